/*
 * Loads the company's staff size, ownership type, industry and introduction from the user-info
 * endpoint, turns the numeric codes into labels, and shows them in four rows. Tapping a row opens
 * an editor activity for a result. The returned label and picker position are then shown in the
 * row and sent to the company-modify endpoint. The click handler stores in type which server field
 * the edit belongs to, and modifyConfirm reads it after the editor returns, so type must be set
 * before the editor starts. Row listeners are attached only after the first load succeeds.
 */
package com.cydelix.ztb.ui.activity.user.info;

import android.content.Intent;
import android.view.View;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.ConvertUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.index.BusinessBusinessActivity;
import com.cydelix.ztb.index.BusinessCharacortActivity;
import com.cydelix.ztb.index.BusinessIntroduceActivity;
import com.cydelix.ztb.index.MemberCountActivity;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.utils.JSONUtils;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 功能描述：企业基本信息
 */
public class BusinessBaseInfoActivity extends BaseActivity {

	/**
	 * These constants serve both as request codes and as values of type, shifted by one. For
	 * example, the member-count row starts with request code STATE_MEMBER_COUNT but sets type to
	 * STATE_INFOMATION_ACTIVITY, which modifyConfirm maps to "num".
	 */
	public static final int STATE_INFOMATION_ACTIVITY = 1;
	public static final int STATE_MEMBER_COUNT = 2;
	public static final int STATE_BUSINESS_CHARACOTR = 3;
	public static final int STATE_BUSINESS = 4;
	
	private TitleBar mTitleBar;
	
	private CustomLinearItemView mCivMemberCount;							// 人员数量
	private CustomLinearItemView mCivCharactor;								// 企业性质
	private CustomLinearItemView mCivBusiness;								// 所属行业
	private CustomLinearItemView mCivIntroduce;								// 公司介绍
	/**
	 * Selects which server field modifyConfirm sends. It is set in onClick and read only after the
	 * editor activity returns.
	 */
	private int type;

	@Override
	public int initResource() {
		return R.layout.activity_business_base_info;
	}

	@Override
	public void initView() {
		initTitleBar();
		mCivMemberCount = (CustomLinearItemView) findViewById(R.id.civ_member_count);
		mCivCharactor   = (CustomLinearItemView) findViewById(R.id.civ_character);
		mCivBusiness   = (CustomLinearItemView) findViewById(R.id.civ_business);
		mCivIntroduce = (CustomLinearItemView) findViewById(R.id.civ_introduce);
	}

	@Override
	public void initData() {
		getUserBaseInfo();
	}

	public void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
		mTitleBar.setTitle("基本信息");
		mTitleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitleBar.setDividerColor(R.color.color_app_common_line);
		mTitleBar.setLeftImageResource(R.drawable.ic_back);
	}

	private void getUserBaseInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserManager.getInstance().getUid());
		params.put("token", UserManager.getInstance().getToken());
		// num, nature and trade come back as 1-based codes in string form, where 0 means unset.
		RequestManager.getInstance().startPostRequest(DamaiApi.API_GET_USER_INFO, params, new ResponseDataListener() {
			
			@Override
			public void onSuccess(Object obj) throws JSONException {
				JSONObject dataObject = (JSONObject) obj;
				String num = JSONUtils.getString(dataObject, "num");
				String nature = JSONUtils.getString(dataObject, "nature");
				String trade = JSONUtils.getString(dataObject, "trade");
				String intro = JSONUtils.getString(dataObject, "intro");
				int numValue = ConvertUtils.getIntFromObject(num);
				int natureValue = ConvertUtils.getIntFromObject(nature);
				int tradeValue = ConvertUtils.getIntFromObject(trade);
				// Each code indexes its label array at code-1. A trade of "3" gives index 2,
				// "船舶销售/船舶维修/船舶保养", and 0 gives an empty row. A code larger than its array's
				// length throws ArrayIndexOutOfBoundsException out of onSuccess.
				initCivRightView(new CustomLinearItemView[]{mCivMemberCount, mCivCharactor, mCivBusiness, mCivIntroduce},
						new String[]{numValue==0?"":new String[] {"0-30人","31-100人","101-500人","501-1000人","1000人以上"}[numValue-1],
											 natureValue==0?"":new String[] {"国有企业","集体企业","联营企业","股份合作制企业","私营企业","个体户","合伙企业","有限责任公司"}[natureValue-1],
											 tradeValue==0?"":new String[] {"餐饮","汽车销售/汽车维修/汽车保养","船舶销售/船舶维修/船舶保养","家政公司","法律","保险/金融","国企/事业单位","其他"}[tradeValue-1],
											 intro
									});
				// Listeners are attached here rather than in initView, so the rows stay
				// unclickable until the info has loaded, and a failed load leaves them inert.
				mCivIntroduce.setOnClickListener(BusinessBaseInfoActivity.this);
				mCivMemberCount.setOnClickListener(BusinessBaseInfoActivity.this);
				mCivCharactor.setOnClickListener(BusinessBaseInfoActivity.this);
				mCivBusiness.setOnClickListener(BusinessBaseInfoActivity.this);
			}
			
			@Override
			public void onFailed(String msg) {
				Toaster.toast(msg);
			}
		});		
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == mCivIntroduce.getId()) {
			// The introduction row sends request code STATE_INFOMATION_ACTIVITY but sets type to
			// STATE_BUSINESS, which modifyConfirm maps to "intro".
			type = STATE_BUSINESS;// 公司介绍
			startActivityForResult(new Intent(this, BusinessIntroduceActivity.class), STATE_INFOMATION_ACTIVITY);
		}
		if (v.getId() == mCivMemberCount.getId()) {
			type = STATE_INFOMATION_ACTIVITY;// 人员数量
			startActivityForResult(new Intent(this, MemberCountActivity.class), STATE_MEMBER_COUNT);
		}
		if (v.getId() == mCivCharactor.getId()) {
			type = STATE_MEMBER_COUNT;// 企业性质
			startActivityForResult(new Intent(this, BusinessCharacortActivity.class), STATE_BUSINESS_CHARACOTR);
		}
		if (v.getId() == mCivBusiness.getId()) {
			type = STATE_BUSINESS_CHARACOTR;// 所属行业
			startActivityForResult(new Intent(this, BusinessBusinessActivity.class), STATE_BUSINESS);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are handled whenever data is non-null, whatever the resultCode.
		if(data != null){
			String result = "";
			int resultParam =0;
			switch (requestCode) {
			// This case shows result even when it is null, while the other three cases skip the
			// row update on null.
			case STATE_INFOMATION_ACTIVITY:
				result = data.getExtras().getString("introduce");	
				resultParam =  data.getExtras().getInt("result_param_position",0);
				initCivRightView(new CustomLinearItemView[]{mCivIntroduce}, new String[]{result});
				break;
			
			case STATE_MEMBER_COUNT:
				result = data.getExtras().getString("memberCount");
				resultParam =  data.getExtras().getInt("result_param_position",0);
				if(result!=null){
					initCivRightView(new CustomLinearItemView[]{mCivMemberCount}, new String[]{result});
				}
				break;
			case STATE_BUSINESS_CHARACOTR:
				result = data.getExtras().getString("character");
				resultParam =  data.getExtras().getInt("result_param_position",0);
				if(result != null){
					initCivRightView(new CustomLinearItemView[]{mCivCharactor}, new String[]{result});
				}
				break;
			case STATE_BUSINESS:
				result = data.getExtras().getString("business");
				resultParam =  data.getExtras().getInt("result_param_position",0);
				if(result!= null){
					initCivRightView(new CustomLinearItemView[]{mCivBusiness}, new String[]{result});
				}
				break;
			}
			// Picker positions are 0-based and server codes are 1-based, so position 2 is sent as
			// "3". The introduction sends the result text instead. This call runs for any request
			// code that returned data, using type from the last click.
			modifyConfirm(result,resultParam+1);
		}
	}
		
	private void modifyConfirm(String result,int resultParam){
		Map<String,String> params = new HashMap<>();
		params.put("uid",UserManager.getInstance().getUid());
		params.put("token",UserManager.getInstance().getToken());
		// Only the one field chosen by type is added, so the other fields are absent from the
		// request.
		if ( type == STATE_INFOMATION_ACTIVITY) {
			params.put("num", ""+resultParam);
		}else if(type == STATE_MEMBER_COUNT){
			params.put("nature", ""+resultParam);
		}else if(type == STATE_BUSINESS_CHARACOTR){
			params.put("trade", ""+resultParam);
		}else if(type == STATE_BUSINESS){
			params.put("intro", ""+result);
		}
		RequestManager.getInstance().startPostRequest(DamaiApi.API_MODIFY_COMPANY_INFO, params, new ResponseDataListener() {
			
			// The response is ignored on success, because the row was already updated before the
			// request was sent.
			@Override
			public void onSuccess(Object o) throws JSONException {
				
			}
			
			@Override
			public void onFailed(String msg) {
				Toaster.toast(msg);
			}
		});
	}
}
