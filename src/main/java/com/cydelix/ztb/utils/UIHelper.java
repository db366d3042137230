/*
 * Static helpers that open the app's screens: each method builds an explicit Intent for one target
 * Activity, attaches the values that screen needs under fixed string extra keys, and starts it.
 * The class keeps no state, so the extra keys and their value types are the only contract between
 * a caller and the screen it opens. Methods that expect an answer cast the Context to Activity and
 * use startActivityForResult, so their callers must pass an Activity. Two dispatchers,
 * showPublishTypeActivity and showDetail, turn a numeric category code from 1 to 17 into a call to
 * the matching per-category publish or detail launcher. showDial adds a confirmation dialog in
 * front of a phone call.
 */
package com.cydelix.ztb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ixtanix.library.utils.ConvertUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseWebViewActivity;
import com.cydelix.ztb.common.activity.BindPhoneActivity;
import com.cydelix.ztb.common.activity.EditTextAndSingleSelectActivity;
import com.cydelix.ztb.common.activity.ForgetPwdActivity;
import com.cydelix.ztb.common.activity.MultiSelectActivity;
import com.cydelix.ztb.common.activity.ServiceAreaSelectionActivity;
import com.cydelix.ztb.common.activity.SingleSelectActivity;
import com.cydelix.ztb.common.activity.SingleSelectionActivity;
import com.cydelix.ztb.common.activity.ValidatePwdActivity;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.ui.activity.home.InfoListActivity;
import com.cydelix.ztb.ui.activity.home.PublishActivity;
import com.cydelix.ztb.ui.activity.home.SearchActivity;
import com.cydelix.ztb.ui.activity.home.SearchResultActivity;
import com.cydelix.ztb.ui.activity.index.BackFillPointDetailActivity;
import com.cydelix.ztb.ui.activity.index.DischargePointDetailActivity;
import com.cydelix.ztb.ui.activity.index.IndustryServiceActivity;
import com.cydelix.ztb.ui.activity.index.MachineryEquipmentDetailActivity;
import com.cydelix.ztb.ui.activity.index.MsgCenterActivity;
import com.cydelix.ztb.ui.activity.index.MuckUseDetailActivity;
import com.cydelix.ztb.ui.activity.index.MyPublishActivity;
import com.cydelix.ztb.ui.activity.index.PublishDischargeOrBackFillActivity;
import com.cydelix.ztb.ui.activity.index.PublishInfoActivity;
import com.cydelix.ztb.ui.activity.index.PublishMachineryEquipmentActivity;
import com.cydelix.ztb.ui.activity.index.PublishMuckUseActivity;
import com.cydelix.ztb.ui.activity.index.PublishRecruitActivity;
import com.cydelix.ztb.ui.activity.index.PublishVehicleActivity;
import com.cydelix.ztb.ui.activity.index.PublishVesselActivity;
import com.cydelix.ztb.ui.activity.index.PublishWharfActivity;
import com.cydelix.ztb.ui.activity.index.SettingActivity;
import com.cydelix.ztb.ui.activity.index.VehicleDetailActivity;
import com.cydelix.ztb.ui.activity.index.VesselDetailActivity;
import com.cydelix.ztb.ui.activity.index.WeatherActivity;
import com.cydelix.ztb.ui.activity.index.WharfDetailActivity;
import com.cydelix.ztb.ui.activity.index.address.AddressAddActivity;
import com.cydelix.ztb.ui.activity.index.address.AddressSelectActivity;
import com.cydelix.ztb.ui.activity.index.city.CityListSelectActivity;
import com.cydelix.ztb.ui.activity.index.service.ApplyDetailActivity;
import com.cydelix.ztb.ui.activity.index.service.EmploymentActivity;
import com.cydelix.ztb.ui.activity.index.service.EmploymentDetailActivity;
import com.cydelix.ztb.ui.activity.index.service.OtherDetailActivity;
import com.cydelix.ztb.ui.activity.index.service.RecycleDetailActivity;
import com.cydelix.ztb.ui.activity.index.service.ResumeActivity;
import com.cydelix.ztb.ui.activity.index.service.SecondHandBoatInfoActivity;
import com.cydelix.ztb.ui.activity.index.service.SecondHandCarActivity;
import com.cydelix.ztb.ui.activity.index.service.SecondHandDeviceInfoActivity;
import com.cydelix.ztb.ui.activity.index.service.ServiceInfoListActivity;
import com.cydelix.ztb.ui.activity.publishinfo.PublishRecycleActivity;
import com.cydelix.ztb.ui.activity.publishinfo.PublishServiceActivity;
import com.cydelix.ztb.ui.activity.publishinfo.PublishUsedMachineryEquipmentActivity;
import com.cydelix.ztb.ui.activity.publishinfo.PublishUsedVehicleActivity;
import com.cydelix.ztb.ui.activity.publishinfo.PublishUsedVesselActivity;
import com.cydelix.ztb.ui.activity.user.ApplicationListActivity;
import com.cydelix.ztb.ui.activity.user.CollectActivity;
import com.cydelix.ztb.ui.activity.user.FeedBackActivity;
import com.cydelix.ztb.ui.activity.user.LoginOrRegisterActivity;
import com.cydelix.ztb.ui.activity.user.MsgDetailActivity;
import com.cydelix.ztb.ui.activity.user.MyEmploymentActivity;
import com.cydelix.ztb.ui.activity.user.MyResumeActivity;
import com.cydelix.ztb.ui.activity.user.MyVehicleEquipmentActivity;
import com.cydelix.ztb.ui.activity.user.PersonalCenterBusinessActivity;
import com.cydelix.ztb.ui.activity.user.SubmitApplicationActivity;
import com.cydelix.ztb.ui.activity.user.UserDetailActivity;
import com.cydelix.ztb.ui.activity.user.equipment.AddEquipmentActivity;
import com.cydelix.ztb.ui.activity.user.equipment.AddEquipmentCategoryActivity;
import com.cydelix.ztb.ui.activity.user.equipment.AddEquipmentCategoryNewActivity;
import com.cydelix.ztb.ui.activity.user.equipment.EquipmentListActivity;
import com.cydelix.ztb.ui.activity.user.equipment.MyEquipmentActivity;
import com.cydelix.ztb.ui.activity.user.info.BusinessBaseInfoActivity;
import com.cydelix.ztb.ui.activity.user.info.BusinessInfoActivity;
import com.cydelix.ztb.ui.activity.user.info.ModifyBusinessActivity;
import com.cydelix.ztb.ui.activity.user.info.ModifyBusinessNameActivity;
import com.cydelix.ztb.ui.activity.user.info.ModifyQQActivity;
import com.cydelix.ztb.ui.activity.user.info.ModifyUserActivity;
import com.cydelix.ztb.ui.activity.user.info.ModifyWechatActivity;
import com.cydelix.ztb.ui.activity.user.info.PersonalBaseInfoActivity;
import com.cydelix.ztb.ui.activity.user.info.PersonalInfoActivity;
import com.cydelix.ztb.ui.activity.user.vehicle.AddVehicleActivity;
import com.cydelix.ztb.ui.activity.user.vehicle.AddVehicleCategoryActivity;
import com.cydelix.ztb.ui.activity.user.vehicle.AddVehicleCategoryNewActivity;
import com.cydelix.ztb.ui.activity.user.vehicle.MyVehicleAcivity;
import com.cydelix.ztb.ui.activity.user.vehicle.VehicleListActivity;
import com.cydelix.ztb.ui.activity.user.wallet.PayPwdSettingActivity;
import com.cydelix.ztb.ui.activity.user.wallet.PayPwdSettingInputActivity;
import com.cydelix.ztb.ui.activity.user.wallet.PaySettingActivity;
import com.cydelix.ztb.ui.activity.user.wallet.PaymentDetailsActivity;
import com.cydelix.ztb.ui.activity.user.wallet.WalletActivity;
import com.cydelix.ztb.ui.activity.user.wallet.WalletSettingActivity;
import com.cydelix.ztb.ui.activity.user.wallet.WithdrawalRecordActivity;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.InfoListModel;
import com.cydelix.ztb.ui.model.SearchHistoryAddressModel;
import com.cydelix.ztb.ui.widget.UnitValueModel;

import java.io.Serializable;
import java.util.List;

/**
 * UI相关帮助类
 */

public class UIHelper {
	/**
	 * 只构造拨号Intent，不启动
	 */
	public static void showCall(final Context context, final String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
	}

	/**
	 * Shows a confirmation dialog with the number and places the call only when the positive
	 * button is pressed. The parameter is an Activity because AlertDialog.Builder needs a themed
	 * window context.
	 */
	public static void showDial(final Activity context, final String tel) {
		// A null or empty number, or the literal placeholder text "无", produces no dialog at all,
		// so callers can pass a contact field straight through without checking it first.
		if (TextUtils.isEmpty(tel) || tel.equals("无")) {
			return;
		}
		// The dialog is shown immediately by the chained show() call. The builder reference is not
		// kept, so nothing here can dismiss it later except the two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("拨打：" + tel)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only closes the dialog and starts nothing.
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the call starts, so it is not left on top
						// of the Activity when the user returns from the phone app.
						dialog.dismiss();
						//系统电话
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
						// ACTION_CALL dials directly instead of opening the dialer, which on
						// Android requires the CALL_PHONE permission. NEW_TASK lets the phone app
						// run in its own task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				})
				.show();
	}

	public static void showWeatherActivity(final Context context) {
		Intent intent = new Intent(context, WeatherActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 进入登录或注册页面
	 */
	public static void showLoginOrRegisterActivity(final Context context, int type) {
		// The int type is passed through a Bundle under the key "type". The login screen reads it
		// to decide what it shows.
		Intent intent = new Intent(context, LoginOrRegisterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		// FLAG_ACTIVITY_NEW_TASK is what allows this launcher to start the screen from a
		// non-Activity Context, such as an application context, without the platform throwing.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void showUserDetailActivity(final Context context, boolean isBusiness) {
		Intent intent ;
		// false opens UserDetailActivity and true opens PersonalCenterBusinessActivity. No extras
		// are passed either way.
		if (!isBusiness) {
			intent = new Intent(context, UserDetailActivity.class);
		} else {
			intent = new Intent(context, PersonalCenterBusinessActivity.class);
		}
		context.startActivity(intent);
	}

	public static void showApplicationListActivity(final Context context) {
		Intent intent = new Intent(context, ApplicationListActivity.class);
		context.startActivity(intent);
	}

	public static void showMyPublishActivity(final Context context) {
		// The one-argument form is the same as passing fromDraft = false.
		showMyPublishActivity(context, false);
	}

	public static void showMyPublishActivity(final Context context, boolean fromDraft) {
		Intent intent = new Intent(context, MyPublishActivity.class);
		// Stored under "is_from_draft" as a boolean. The caller decides whether MyPublishActivity
		// opens in its draft mode.
		intent.putExtra("is_from_draft", fromDraft);
		context.startActivity(intent);
	}

	public static void showSubmitApplicationActivity(final Context context, int type) {
		Intent intent = new Intent(context, SubmitApplicationActivity.class);
		Bundle bundle = new Bundle();
		// Same Bundle-then-putExtras pattern as the login launcher, with the int under "type", but
		// without NEW_TASK, so this one needs an Activity-backed Context.
		bundle.putInt("type", type);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void showWalletActivity(final Context context) {
		Intent intent = new Intent(context, WalletActivity.class);
		context.startActivity(intent);
	}

	public static void showSearchActivity(final Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}

	public static void showServiceAreaSelectActivity(final Context context, int requestCode) {
		// No extras are sent. The selected area comes back through onActivityResult with the given
		// requestCode, and the cast throws ClassCastException if the Context is not an Activity.
		Intent intent = new Intent(context, ServiceAreaSelectionActivity.class);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * 设置地址时的选择地址Activity
	 */
	public static void showAddressSelectActivity(final Context context, AddressModel addressModel) {
		Intent intent = new Intent(context, AddressSelectActivity.class);
		// The AddressModel is written as a single extra under "address_model". This call compiles
		// only because the model is Serializable or Parcelable, and the screen is started without
		// waiting for a result.
		intent.putExtra("address_model", addressModel);
		context.startActivity(intent);
	}

	public static void showAddressAddActivity(final Context context, int requestCode) {
		Intent intent = new Intent(context, AddressAddActivity.class);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void showInfoListActivity(final Context context, int type, String key, boolean isAnim) {
		// The list type, the animation flag and the keyword travel as three separate extras.
		// InfoListActivity receives isAnim as well, so it can match the entry animation on its way
		// out.
		Intent intent = new Intent(context, InfoListActivity.class);
		intent.putExtra("info_list_type", type);
		intent.putExtra("info_list_is_anim", isAnim);
		intent.putExtra("info_list_keyword", key);
		context.startActivity(intent);
		// overridePendingTransition has to run straight after startActivity to replace the default
		// transition. It needs an Activity, so a plain Context is only safe when isAnim is false.
		if (isAnim) {
			((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom);
		}
	}
	/**
	 * 服务列表
	 * @param context
	 * @param type
	 * @param key
	 * @param isAnim
	 */
	public static void showServiceInfoListActivity(final Context context, int type, String key, boolean isAnim) {
		// Uses exactly the same three keys as showInfoListActivity, so both list screens can share
		// the code that reads their extras.
		Intent intent = new Intent(context, ServiceInfoListActivity.class);
		intent.putExtra("info_list_type", type);
		intent.putExtra("info_list_is_anim", isAnim);
		intent.putExtra("info_list_keyword", key);
		context.startActivity(intent);
		if (isAnim) {
			((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom);
		}
	}

	public static void showSearchResultActivity(final Context context, SearchHistoryAddressModel addressModels, List<InfoListModel> infoListModels, int requestCode) {
		Intent intent = new Intent(context, SearchResultActivity.class);
		// Both the search address and the result list are sent. The list is cast to Serializable,
		// so it must be a serializable implementation such as ArrayList, or the cast throws.
		intent.putExtra("search_address", addressModels);
		intent.putExtra("search_result", (Serializable) infoListModels);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * The same screen and key as the overload above, but with no "search_result" extra. The
	 * receiving screen then has only the address to work from.
	 */
	public static void showSearchResultActivity(final Context context, SearchHistoryAddressModel addressModels, int requestCode) {
		Intent intent = new Intent(context, SearchResultActivity.class);
		intent.putExtra("search_address", addressModels);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void showCitySelectActivity(final Context context, boolean needResult, int requestCode) {
		// Delegates with openAddress = null, so the "city_open_list" extra is simply left out.
		showCitySelectActivity(context, needResult, null, requestCode);
	}

	public static void showCitySelectActivity(final Context context, boolean needResult, List<AddressModel> openAddress, int requestCode) {
		Intent intent = new Intent(context, CityListSelectActivity.class);
		// The list of open cities is attached only when it is non-null. An empty list is still
		// attached.
		if (openAddress != null) {
			intent.putExtra("city_open_list", (Serializable) openAddress);
		}
		// needResult chooses between startActivityForResult, which needs an Activity, and plain
		// startActivity, which works with any Context.
		if (needResult) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * This no-argument detail launcher sends no extras, unlike the five-argument overload further
	 * down that passes type_id, info_id and coordinates.
	 */
	public static void showVehicleDetailActivity(final Context context) {
		Intent intent = new Intent(context, VehicleDetailActivity.class);
		context.startActivity(intent);
	}

	public static void showVesselDetailActivity(final Context context) {
		Intent intent = new Intent(context, VesselDetailActivity.class);
		context.startActivity(intent);
	}

	public static void showMachineryEquipmentDetailActivity(final Context context) {
		Intent intent = new Intent(context, MachineryEquipmentDetailActivity.class);
		context.startActivity(intent);
	}

	public static void showIndustryServiceActivity(final Context context) {
		Intent intent = new Intent(context, IndustryServiceActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 发布选择界面
	 */
	public static void showPublishActivity(final Context context) {
		Intent intent = new Intent(context, PublishActivity.class);
		context.startActivity(intent);
	}

    /**
     * The full publish launcher used for editing or reopening an item. It sends the category as an
     * int "publish_type" together with the item id, info id, draft flag and draft id.
     */
    public static void showPublishDischargeOrBackfillActivity(final Context context,
															  int type, String id, String infoId, boolean isDraft, String draftId) {
        Intent intent = new Intent(context, PublishDischargeOrBackFillActivity.class);
        // "publish_type" tells the shared discharge/backfill screen which of the two it is
        // editing. showPublishTypeActivity passes 1 or 2 here.
        intent.putExtra("publish_type", type);
        intent.putExtra("id", id);
        intent.putExtra("info_id", infoId);
        // The "is_draft" key carries the isDraft flag. Every publish launcher in this class uses
        // the same pairing, so the publish screens read isDraft from "is_draft".
        intent.putExtra("is_draft", isDraft);
        intent.putExtra("draft", draftId);
        context.startActivity(intent);
    }
	/**
	 * Draft-only overload: it sets just "publish_type" and "draft", so the id, info_id and
	 * is_draft extras are absent in the opened screen.
	 */
	public static void showPublishDischargeOrBackfillActivity(final Context context, int type,String draftId) {
		Intent intent = new Intent(context, PublishDischargeOrBackFillActivity.class);
		intent.putExtra("publish_type", type);
		intent.putExtra("draft", draftId);
		context.startActivity(intent);
	}

	/**
	 * The draft-only vehicle overload sends nothing but "draft". The five-argument overload below
	 * adds id, info_id and is_draft.
	 */
	public static void showPublishVehicleActivity(final Context context, String draftId) {
		Intent intent = new Intent(context, PublishVehicleActivity.class);
		intent.putExtra("draft", draftId);
		context.startActivity(intent);
	}
	public static void showPublishVehicleActivity(final Context context, String id, String infoId, boolean isDraft, String draftId) {
		Intent intent = new Intent(context, PublishVehicleActivity.class);
		intent.putExtra("draft", draftId);
		intent.putExtra("id", id);
		intent.putExtra("info_id", infoId);
		intent.putExtra("is_draft", isDraft);
		context.startActivity(intent);
	}
	/**
	 * The wharf, vessel, machinery and muck-use launchers that follow repeat the vehicle pair: a
	 * draft-only form and a form that also carries id, info_id and is_draft.
	 */
	public static void showPublishWharfActivity(final Context context, String draftId) {
		Intent intent = new Intent(context, PublishWharfActivity.class);
		intent.putExtra("draft",draftId);
		context.startActivity(intent);
	}

	public static void showPublishWharfActivity(final Context context, String id, String infoId, boolean isDraft, String draftId) {
		Intent intent = new Intent(context, PublishWharfActivity.class);
		intent.putExtra("draft", draftId);
		intent.putExtra("id", id);
		intent.putExtra("info_id", infoId);
		intent.putExtra("is_draft", isDraft);
		context.startActivity(intent);
	}

	public static void showPublishVesselActivity(final Context context, String draftId) {
		Intent intent = new Intent(context, PublishVesselActivity.class);
		intent.putExtra("draft", draftId);
		context.startActivity(intent);
	}
	public static void showPublishVesselActivity(final Context context, String id, String infoId, boolean isDraft, String draftId) {
		Intent intent = new Intent(context, PublishVesselActivity.class);
		intent.putExtra("draft",draftId);
		intent.putExtra("id", id);
		intent.putExtra("info_id", infoId);
		intent.putExtra("is_draft", isDraft);
		context.startActivity(intent);
	}

	public static void showPublishMachineryEquipmentActivity(final Context context, String draftId) {
		Intent intent = new Intent(context, PublishMachineryEquipmentActivity.class);
		intent.putExtra("draft",draftId);
		context.startActivity(intent);
	}
	public static void showPublishMachineryEquipmentActivity(final Context context, String id, String infoId, boolean isDraft, String draftId) {
		Intent intent = new Intent(context, PublishMachineryEquipmentActivity.class);
		intent.putExtra("draft",draftId);
		intent.putExtra("id", id);
		intent.putExtra("info_id", infoId);
		intent.putExtra("is_draft", isDraft);
		context.startActivity(intent);
	}

	/**
	 * Here the full overload is declared before the draft-only one. The Java overload is chosen by
	 * the argument count, not by the order of declaration.
	 */
	public static void showPublishMuckUseActivity(final Context context, String id, String infoId, boolean isDraft, String draftId) {
		Intent intent = new Intent(context, PublishMuckUseActivity.class);
		intent.putExtra("draft",draftId);
		intent.putExtra("id", id);
		intent.putExtra("info_id", infoId);
		intent.putExtra("is_draft", isDraft);
		context.startActivity(intent);
	}
	public static void showPublishMuckUseActivity(final Context context, String draftId) {
		Intent intent = new Intent(context, PublishMuckUseActivity.class);
		intent.putExtra("draft",draftId);
		context.startActivity(intent);
	}

	public static void showPublishInfoActivity(final Context context) {
		Intent intent = new Intent(context, PublishInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 发布招聘
	 */
	public static void showPublishRecruitActivity(final Context context) {
		Intent intent = new Intent(context, PublishRecruitActivity.class);
		context.startActivity(intent);
	}
	/**
	 * 发布招聘
	 */
	public static void showPublishRecruitActivity(final Context context,  String id, String infoId, boolean isDraft, String draftId) {
		// The recruit screen has a no-extra form and a full form. It has no draft-only form,
		// unlike the other publish launchers.
		Intent intent = new Intent(context, PublishRecruitActivity.class);
		intent.putExtra("draft",draftId);
		intent.putExtra("id", id);
		intent.putExtra("info_id", infoId);
		intent.putExtra("is_draft", isDraft);
		context.startActivity(intent);
	}

	/**
	 * 二手车
	 */
	public static void showPublishUsedVehicleActivity(final Context context, String draftId) {
		Intent intent = new Intent(context, PublishUsedVehicleActivity.class);
		intent.putExtra("draft",draftId);
		context.startActivity(intent);
	}
	/**
	 * 二手车
	 */
	public static void showPublishUsedVehicleActivity(final Context context,  String id, String infoId, boolean isDraft, String draftId) {
		// The same four extras as the other full publish launchers, written in a different order.
		// Extras are keyed, so the order of the putExtra calls has no effect.
		Intent intent = new Intent(context, PublishUsedVehicleActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("info_id", infoId);
		intent.putExtra("is_draft", isDraft);
		intent.putExtra("draft",draftId);
		context.startActivity(intent);
	}

	/**
	 * 二手船
	 */
	public static void showPublishUsedVesselActivity(final Context context, String draftId) {
		Intent intent = new Intent(context, PublishUsedVesselActivity.class);
		intent.putExtra("draft",draftId);
		context.startActivity(intent);
	}
	/**
	 * 二手船
 	 */
	public static void showPublishUsedVesselActivity(final Context context,  String id, String infoId, boolean isDraft, String draftId) {
		Intent intent = new Intent(context, PublishUsedVesselActivity.class);
		intent.putExtra("draft",draftId);
		intent.putExtra("id", id);
		intent.putExtra("info_id", infoId);
		intent.putExtra("is_draft", isDraft);
		context.startActivity(intent);
	}

	/**
	 * 二手机械设备
	 */
	public static void showPublishUsedMachineryEquipmentActivity(final Context context, String draftId) {
		Intent intent = new Intent(context, PublishUsedMachineryEquipmentActivity.class);
		intent.putExtra("draft",draftId);
		context.startActivity(intent);
	}
	/**
	 * 二手机械设备
	 */
	public static void showPublishUsedMachineryEquipmentActivity(final Context context,  String id, String infoId, boolean isDraft, String draftId) {
		Intent intent = new Intent(context, PublishUsedMachineryEquipmentActivity.class);
		intent.putExtra("draft",draftId);
		intent.putExtra("id", id);
		intent.putExtra("info_id", infoId);
		intent.putExtra("is_draft", isDraft);
		context.startActivity(intent);
	}

	/**
	 * 回收
	 */
	public static void showPublishRecycleActivity(final Context context,  String draftId) {
		// Only "draft" is sent, so the recycle screen opens without an id or info id.
		Intent intent = new Intent(context, PublishRecycleActivity.class);
		intent.putExtra("draft",draftId);

		context.startActivity(intent);
	}
	/**
	 * 回收
	 */
	public static void showPublishRecycleActivity(final Context context,  String id, String infoId, boolean isDraft, String draftId) {
		Intent intent = new Intent(context, PublishRecycleActivity.class);
		intent.putExtra("draft",draftId);
		intent.putExtra("id", id);
		intent.putExtra("info_id", infoId);
		intent.putExtra("is_draft", isDraft);
		context.startActivity(intent);
	}
	/**
	 * 发布服务
	 */
	public static void showPublishServiceActivity(final Context context, int type, String title, String draftId) {
		// The service category is sent as a String under "type" (11 becomes "11"), not as an int.
		// The "title" extra carries the display name chosen by the caller.
		Intent intent = new Intent(context, PublishServiceActivity.class);
		intent.putExtra("type", type + "");
		intent.putExtra("draft",draftId);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	/**
	 * The same String "type" and "title" as above, plus the four edit extras.
	 * showPublishTypeActivity calls this for codes 11 to 15, each with its own fixed title.
	 */
	public static void showPublishServiceActivity(final Context context, int type, String title, String id, String infoId, boolean isDraft, String draftId) {
		Intent intent = new Intent(context, PublishServiceActivity.class);
		intent.putExtra("type", type + "");
		intent.putExtra("draft",draftId);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		intent.putExtra("info_id", infoId);
		intent.putExtra("is_draft", isDraft);
		context.startActivity(intent);
	}

	/**
	 * Opens multi-select with the option list only. The options list is cast to Serializable under
	 * "multi_select_data".
	 */
	public static void showMultiSelectActivity(final Context context, String title, List<BaseSingleSelectionModel> options, int requestCode) {
		Intent intent = new Intent(context, MultiSelectActivity.class);
		intent.putExtra("multi_select_title", title);
		intent.putExtra("multi_select_data", (Serializable) options);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/*多选界面有选中数据时使用*/
	public static void showMultiSelectActivity(final Context context, String title, List<BaseSingleSelectionModel> options, List<BaseSingleSelectionModel> selectedOptions, int requestCode) {
		Intent intent = new Intent(context, MultiSelectActivity.class);
		intent.putExtra("multi_select_title", title);
		intent.putExtra("multi_select_data", (Serializable) options);
		// This overload adds "multi_selected_data", the options that are already chosen. The first
		// overload leaves that key absent, not empty.
		intent.putExtra("multi_selected_data", (Serializable) selectedOptions);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * Single selection over model objects. The current choice is one BaseSingleSelectionModel
	 * under "single_selected_data".
	 */
	public static void showSingleSelectionActivity(final Context context, String title, List<BaseSingleSelectionModel> options,
												   BaseSingleSelectionModel selection, int requestCode) {
		Intent intent = new Intent(context, SingleSelectionActivity.class);
		intent.putExtra("single_select_title", title);
		intent.putExtra("single_select_data", (Serializable) options);
		// The selection is passed as-is. A null selection puts a null value under the key.
		intent.putExtra("single_selected_data", selection);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * Uses the same three keys as showSingleSelectionActivity, but sends a String[] and a String
	 * instead of model objects. The target screen is a different class, SingleSelectActivity.
	 */
	public static void showSingleSelectActivity(final Context context, String title, String[] options, String selection, int requestCode) {
		Intent intent = new Intent(context, SingleSelectActivity.class);
		intent.putExtra("single_select_title", title);
		intent.putExtra("single_select_data", options);
		intent.putExtra("single_selected_data", selection);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * Adds the prompt text under "edt_remind_text". The current selection is sent as a String.
	 */
	public static void showEditTextAndSingleSelectActivity(final Context context, String title, String reminder, String[] options, String selection, int requestCode) {
		Intent intent = new Intent(context, EditTextAndSingleSelectActivity.class);
		intent.putExtra("single_select_title", title);
		intent.putExtra("single_select_data", options);
		intent.putExtra("single_selected_data", selection);
		intent.putExtra("edt_remind_text", reminder);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * This overload puts a UnitValueModel under the same "single_selected_data" key. The value
	 * type in that extra therefore depends on which overload the caller used.
	 */
	public static void showEditTextAndSingleSelectActivity(final Context context, String title, String reminder, String[] options, UnitValueModel selection
			, int requestCode) {
		Intent intent = new Intent(context, EditTextAndSingleSelectActivity.class);
		intent.putExtra("single_select_title", title);
		intent.putExtra("single_select_data", options);
		intent.putExtra("single_selected_data", selection);
		intent.putExtra("edt_remind_text", reminder);
		((Activity) context).startActivityForResult(intent, requestCode);
	}


	public static void showMyVehicleAcivity(final Context context, int myVehicleType) {
		// The two-argument form passes requestCode -1. startActivityForResult with a negative code
		// sends no result back, so it behaves like a plain start, yet still needs an Activity
		// because of the cast.
		showMyVehicleAcivity(context, myVehicleType, -1);
	}

	public static void showMyVehicleAcivity(final Context context, int myVehicleType, int requestCode) {
		Intent intent = new Intent(context, MyVehicleAcivity.class);
		// "my_vehicle_type" selects the mode of MyVehicleAcivity. The equipment launcher below
		// follows the same pattern with "my_equipment_type".
		intent.putExtra("my_vehicle_type", myVehicleType);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void showMyEquipmentActivity(final Context context, int myEquipmentType) {
		showMyEquipmentActivity(context, myEquipmentType, -1);
	}

	public static void showMyEquipmentActivity(final Context context, int myEquipmentType, int requestCode) {
		Intent intent = new Intent(context, MyEquipmentActivity.class);
		intent.putExtra("my_equipment_type", myEquipmentType);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * Reuses the "my_vehicle_type" key for a different screen and starts it with plain
	 * startActivity, so no result comes back.
	 */
	public static void showMyVehicleEquipmentActivity(final Context context, int myVehicleType) {
		Intent intent = new Intent(context, MyVehicleEquipmentActivity.class);
		intent.putExtra("my_vehicle_type", myVehicleType);
		context.startActivity(intent);
	}

	public static void showAddEquipmentActivity(final Context context, int equipmentCategory) {
		Intent intent = new Intent(context, AddEquipmentActivity.class);
		// The category is an int under "intent_equipment_category".
		intent.putExtra("intent_equipment_category", equipmentCategory);
		context.startActivity(intent);
	}

	public static void showEquipmentListActivity(final Context context, String equipmentCategoryName, String equipmentCategoryId) {
		Intent intent = new Intent(context, EquipmentListActivity.class);
		// The category is identified by two Strings, its name and its id. The vehicle list
		// launcher below uses the same pair with vehicle-prefixed keys.
		intent.putExtra("intent_equipment_category_name", equipmentCategoryName);
		intent.putExtra("intent_equipment_category_id", equipmentCategoryId);
		context.startActivity(intent);
	}

	public static void showVehicleListActivity(final Context context, String vehicleCategoryName, String vehicleCategoryId) {
		Intent intent = new Intent(context, VehicleListActivity.class);
		intent.putExtra("intent_vehicle_category_name", vehicleCategoryName);
		intent.putExtra("intent_vehicle_category_id", vehicleCategoryId);
		context.startActivity(intent);
	}

	/**
	 * Takes the same extras as showSingleSelectActivity (title, String[] options, current
	 * selection), so the category picker can be filled like the generic single-select screen.
	 */
	public static void showAddEquipmentCategoryActivity(final Context context, String title, String[] options, String selection, int requestCode) {
		Intent intent = new Intent(context, AddEquipmentCategoryActivity.class);
		intent.putExtra("single_select_title", title);
		intent.putExtra("single_select_data", options);
		intent.putExtra("single_selected_data", selection);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void showAddEquipmentCategoryNewActivity(final Context context) {
		Intent intent = new Intent(context, AddEquipmentCategoryNewActivity.class);
		context.startActivity(intent);
	}

	public static void showAddVehicleCategoryActivity(final Context context) {
		Intent intent = new Intent(context, AddVehicleCategoryActivity.class);
		context.startActivity(intent);
	}

	public static void showAddVehicleCategoryNewActivity(final Context context) {
		Intent intent = new Intent(context, AddVehicleCategoryNewActivity.class);
		context.startActivity(intent);
	}

	public static void showAddVehicleActivity(final Context context,int equipmentCategory) {
		Intent intent = new Intent(context, AddVehicleActivity.class);
		// The vehicle screen receives its category under the equipment key
		// "intent_equipment_category", the same key AddEquipmentActivity uses.
		intent.putExtra("intent_equipment_category", equipmentCategory);
		context.startActivity(intent);
	}

	public static void showMyEmploymentActivity(final Context context) {
		Intent intent = new Intent(context, MyEmploymentActivity.class);
		context.startActivity(intent);
	}
	public static void showMyResumeActivity(final Context context) {
		Intent intent = new Intent(context, MyResumeActivity.class);
		context.startActivity(intent);
	}
	public static void showEmploymentDetailActivity(final Context context) {
		Intent intent = new Intent(context, EmploymentDetailActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The overload without arguments sends nothing, while this one sends both extras as Strings.
	 * showDetail calls this with a null type.
	 */
	public static void showEmploymentDetailActivity(final Context context, String infoId,String type) {
		Intent intent = new Intent(context, EmploymentDetailActivity.class);
		// infoId is stored under "info_id", and type under "type" as a String.
		intent.putExtra("info_id",infoId);
		intent.putExtra("type",type);
		context.startActivity(intent);
	}

	public static void showApplyDetailActivity(final Context context, String jobId, String resumeId, String job) {
		Intent intent = new Intent(context, ApplyDetailActivity.class);
		// The keys do not follow the parameter names: resumeId is stored under "to_uid", jobId
		// under "id", and the job text under "job".
		intent.putExtra("to_uid",resumeId);
		intent.putExtra("id",jobId);
		intent.putExtra("job",job);
		context.startActivity(intent);
	}

	public static void showCollectActivity(final Context context) {
		Intent intent = new Intent(context, CollectActivity.class);
		context.startActivity(intent);
	}

	public static void showWalletSettingActivity(final Context context) {
		Intent intent = new Intent(context, WalletSettingActivity.class);
		context.startActivity(intent);
	}

	public static void showPaySettingActivity(final Context context) {
		Intent intent = new Intent(context, PaySettingActivity.class);
		context.startActivity(intent);
	}

	public static void showPayPwdSettingActivity(final Context context) {
		Intent intent = new Intent(context, PayPwdSettingActivity.class);
		context.startActivity(intent);
	}

	public static void showPayPwdSettingInputActivity(final Context context) {
		Intent intent = new Intent(context, PayPwdSettingInputActivity.class);
		context.startActivity(intent);
	}

	public static void showWithdrawalRecordActivity(final Context context) {
		Intent intent = new Intent(context, WithdrawalRecordActivity.class);
		context.startActivity(intent);
	}

	public static void showPaymentDetailsActivity(final Context context) {
		Intent intent = new Intent(context, PaymentDetailsActivity.class);
		context.startActivity(intent);
	}

	public static void showSettingActivity(final Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}

	public static void showValidatePwdActivity(final Context context) {
		Intent intent = new Intent(context, ValidatePwdActivity.class);
		context.startActivity(intent);
	}

	public static void showPersonalBaseInfoActivity(final Context context) {
		Intent intent = new Intent(context, PersonalBaseInfoActivity.class);
		context.startActivity(intent);
	}

	public static void showBusinessBaseInfoActivity(final Context context) {
		Intent intent = new Intent(context, BusinessBaseInfoActivity.class);
		context.startActivity(intent);
	}

	public static void showBusinessInfoActivity(final Context context) {
		Intent intent = new Intent(context, BusinessInfoActivity.class);
		context.startActivity(intent);
	}

	public static void showPersonalInfoActivity(final Context context) {
		Intent intent = new Intent(context, PersonalInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The modify launchers each pass the current value under "modify_name", so the edit screen can
	 * prefill it.
	 */
	public static void showModifyActivity(final Context context, String name) {
		Intent intent = new Intent(context, ModifyUserActivity.class);
		intent.putExtra("modify_name", name);
		context.startActivity(intent);
	}

	public static void showModifyQQActivity(final Context context, String name) {
		Intent intent = new Intent(context, ModifyQQActivity.class);
		intent.putExtra("modify_name", name);
		context.startActivity(intent);
	}

	public static void showModifyWechatActivity(final Context context, String name) {
		Intent intent = new Intent(context, ModifyWechatActivity.class);
		intent.putExtra("modify_name", name);
		context.startActivity(intent);
	}

	/**
	 * This launcher and the next take an Activity directly, so no cast is needed. The edited value
	 * comes back through onActivityResult with the given code.
	 */
	public static void showModifyBusinessNameActivity(final Activity context, String name, int code) {
		Intent intent = new Intent(context, ModifyBusinessNameActivity.class);
		intent.putExtra("modify_name", name);
		context.startActivityForResult(intent, code);
	}

	public static void showModifyBusinessActivityForResult(final Activity context, String name, int code) {
		Intent intent = new Intent(context, ModifyBusinessActivity.class);
		intent.putExtra("modify_name", name);
		context.startActivityForResult(intent, code);
	}

	public static void showBindPhoneActivity(final Context context, int type) {
		Intent intent = new Intent(context, BindPhoneActivity.class);
		// The int "type" is passed directly with putExtra rather than through a Bundle. The
		// receiver still sees the same key.
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public static void showForgetPwdActivity(final Context context, int type) {
		Intent intent = new Intent(context, ForgetPwdActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * Turns a category code in String form into the matching full publish launcher, forwarding the
	 * id, info_id, draft flag and draft id unchanged. For example, type "7" opens
	 * PublishVesselActivity in edit mode.
	 */
	public static void showPublishTypeActivity(final Context context,
											   String type,
											   String id,String info_id,
											   boolean isDraft,
											   String draftId) {
		// The String code is converted to an int through the library converter, and that int
		// selects the branch below.
		int textType = ConvertUtils.getIntFromObject(type);
		switch (textType) {
			case 1://泄
				textType = 1;
				// Codes 1 and 2 both open PublishDischargeOrBackFillActivity. The code itself goes
				// into "publish_type" to tell discharge from backfill.
				showPublishDischargeOrBackfillActivity(context, textType, id,info_id,isDraft,draftId);
				break;
			case 2://填
				textType = 2;
				showPublishDischargeOrBackfillActivity(context, textType, id,info_id,isDraft,draftId);
				break;
			case 3://渣
				showPublishMuckUseActivity(context, id,info_id,isDraft,draftId);
				break;
			case 4://码头
				showPublishWharfActivity(context, id,info_id,isDraft,draftId);
				break;
			case 5://车辆
				showPublishVehicleActivity(context, id,info_id,isDraft,draftId);
				break;
			case 6://机械设备
				showPublishMachineryEquipmentActivity(context, id,info_id,isDraft,draftId);
				break;
			case 7://船舶
				showPublishVesselActivity(context, id,info_id,isDraft,draftId);
				break;
			case 8://二手车
				showPublishUsedVehicleActivity(context, id,info_id,isDraft,draftId);
				break;
			case 9://二手设备
				showPublishUsedMachineryEquipmentActivity(context, id,info_id,isDraft,draftId);
				break;
			case 10://二手船舶
				showPublishUsedVesselActivity(context, id,info_id,isDraft,draftId);
				break;

			// Codes 11 to 15 share PublishServiceActivity. Each passes its own code, which becomes
			// "type" as a String, and a fixed title. For example, 13 opens the screen titled
			// "法律咨询".
			case 11://快餐
				showPublishServiceActivity(context, textType, "快餐", id,info_id,isDraft,draftId);
				break;
			case 12://保洁
				showPublishServiceActivity(context, textType, "保洁", id,info_id,isDraft,draftId);
				break;
			case 13://法律
				showPublishServiceActivity(context, textType, "法律咨询", id,info_id,isDraft,draftId);
				break;
			case 14://保险
				showPublishServiceActivity(context, textType, "保险", id,info_id,isDraft,draftId);
				break;
			case 15://维修
				showPublishServiceActivity(context, textType, "维修", id,info_id,isDraft,draftId);
				break;

			case 16://回收
				showPublishRecycleActivity(context, id,info_id,isDraft,draftId);
				break;

			case 17://招聘
				showPublishRecruitActivity(context, id,info_id,isDraft,draftId);
				break;
			// A code outside 1 to 17 matches no case, and nothing is launched and nothing is
			// reported.
			default:
				break;
		}
	}


	/**
	 * Opens the detail screen for a category code in the same 1 to 17 numbering that
	 * showPublishTypeActivity uses. The code, info id and coordinates are passed on as Strings.
	 */
	public static void showDetail(Context context, String type,String info_id,String lng,String lat) {
		int textType = ConvertUtils.getIntFromObject(type);
		switch (textType) {
			case 1://泄
				// For a non-null type, type+"" is the same String, so "type_id" receives the
				// caller's original text. For example, "1" opens DischargePointDetailActivity with
				// type_id "1".
				showDischargePointActivity(context, type+"",info_id,lng,lat);
				break;
			case 2://填
				showBackFillPointInfoActivity(context, type+"",info_id,lng,lat);
				break;
			case 3://渣
				showMuckUseDetailActivity(context, type+"",info_id,lng,lat);
				break;
			case 4://码头
				showWharfDetailActivity(context, type+"",info_id,lng,lat);
				break;
			case 5://车辆
				showVehicleDetailActivity(context, type+"",info_id,lng,lat);
				break;
			case 6://机械设备
				showMachineryEquipmentDetailActivity(context, type+"",info_id,lng,lat);
				break;
			case 7://船舶
				showVesselDetailActivity(context, type+"",info_id,lng,lat);
				break;
			case 8://二手车
				showSecondHandCarActivity(context, type+"",info_id,lng,lat);
				break;
			case 9://二手设备
				showSecondHandDeviceInfoActivity(context, type+"",info_id,lng,lat);
				break;
			case 10://二手船舶
				showSecondHandBoatInfoActivity(context, type+"",info_id,lng,lat);
				break;

			case 11://快餐
				// Codes 11 to 15 all open OtherDetailActivity. They differ only in the title
				// String, which matches the titles used by the publish dispatcher.
				showOtherDetailActivity(context, type+"",info_id,lng,lat,"快餐");
				break;
			case 12://保洁
				showOtherDetailActivity(context, type+"",info_id,lng,lat,"保洁");
				break;
			case 13://法律
				showOtherDetailActivity(context, type+"",info_id,lng,lat,"法律咨询");
				break;
			case 14://保险
				showOtherDetailActivity(context, type+"",info_id,lng,lat,"保险");
				break;
			case 15://维修
				showOtherDetailActivity(context, type+"",info_id,lng,lat,"维修");
				break;

			case 16://回收
				showRecycleDetailActivity(context, type+"",info_id,lng,lat);
				break;

			case 17://招聘
				// Recruitment takes no coordinates. The detail reads its "type" extra as the applied
				// flag, so the category code is not handed on.
				showEmploymentDetailActivity(context, info_id,null);
				break;
			default:
				break;
		}
	}

	/**
	 * Each detail launcher stores the category under "type_id", not "type", and passes lng and lat
	 * as Strings with no conversion or check.
	 */
	public static void showDischargePointActivity(final Context context, String type,String info_id,String lng,String lat) {
		Intent intent = new Intent(context, DischargePointDetailActivity.class);
		intent.putExtra("type_id", type);
		intent.putExtra("info_id", info_id);
		intent.putExtra("lng", lng);
		intent.putExtra("lat", lat);
		context.startActivity(intent);
	}

	public static void showBackFillPointInfoActivity(final Context context, String type,String info_id,String lng,String lat) {
		Intent intent = new Intent(context, BackFillPointDetailActivity.class);
		intent.putExtra("type_id", type);
		intent.putExtra("info_id", info_id);
		intent.putExtra("lng", lng);
		intent.putExtra("lat", lat);
		context.startActivity(intent);
	}
	public static void showMuckUseDetailActivity(final Context context, String type,String info_id,String lng,String lat) {
		Intent intent = new Intent(context, MuckUseDetailActivity.class);
		intent.putExtra("type_id", type);
		intent.putExtra("info_id", info_id);
		intent.putExtra("lng", lng);
		intent.putExtra("lat", lat);
		context.startActivity(intent);
	}

	public static void showWharfDetailActivity(final Context context, String type,String info_id,String lng,String lat) {
		Intent intent = new Intent(context, WharfDetailActivity.class);
		intent.putExtra("type_id", type);
		intent.putExtra("info_id", info_id);
		intent.putExtra("lng", lng);
		intent.putExtra("lat", lat);
		context.startActivity(intent);
	}

	public static void showVehicleDetailActivity(final Context context, String type,String info_id,String lng,String lat) {
		Intent intent = new Intent(context, VehicleDetailActivity.class);
		intent.putExtra("type_id", type);
		intent.putExtra("info_id", info_id);
		intent.putExtra("lng", lng);
		intent.putExtra("lat", lat);
		context.startActivity(intent);
	}

	public static void showMachineryEquipmentDetailActivity(final Context context,String type,String info_id,String lng,String lat) {
		Intent intent = new Intent(context, MachineryEquipmentDetailActivity.class);
		intent.putExtra("type_id", type);
		intent.putExtra("info_id", info_id);
		intent.putExtra("lng", lng);
		intent.putExtra("lat", lat);
		context.startActivity(intent);
	}

	public static void showVesselDetailActivity(final Context context, String type,String info_id,String lng,String lat) {
		Intent intent = new Intent(context, VesselDetailActivity.class);
		intent.putExtra("type_id", type);
		intent.putExtra("info_id", info_id);
		intent.putExtra("lng", lng);
		intent.putExtra("lat", lat);
		context.startActivity(intent);
	}

	/**
	 * The same four extras as the other detail launchers, plus "title", because one screen serves
	 * all five service categories.
	 */
	public static void showOtherDetailActivity(final Context context, String type, String info_id, String lng, String lat,String title) {
		Intent intent = new Intent(context, OtherDetailActivity.class);
		intent.putExtra("type_id", type);
		intent.putExtra("info_id", info_id);
		intent.putExtra("lng", lng);
		intent.putExtra("lat", lat);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public static void showSecondHandCarActivity(final Context context,String type, String info_id, String lng, String lat) {
		Intent intent = new Intent(context, SecondHandCarActivity.class);
		intent.putExtra("type_id", type);
		intent.putExtra("info_id", info_id);
		intent.putExtra("lng", lng);
		intent.putExtra("lat", lat);
		context.startActivity(intent);
	}
	public static void showSecondHandDeviceInfoActivity(final Context context,String type, String info_id, String lng, String lat) {
		Intent intent = new Intent(context, SecondHandDeviceInfoActivity.class);
		intent.putExtra("type_id", type);
		intent.putExtra("info_id", info_id);
		intent.putExtra("lng", lng);
		intent.putExtra("lat", lat);
		context.startActivity(intent);
	}
	public static void showSecondHandBoatInfoActivity(final Context context,String type, String info_id, String lng, String lat) {
		Intent intent = new Intent(context, SecondHandBoatInfoActivity.class);
		intent.putExtra("type_id", type);
		intent.putExtra("info_id", info_id);
		intent.putExtra("lng", lng);
		intent.putExtra("lat", lat);
		context.startActivity(intent);
	}

	public static void showRecycleDetailActivity(final Context context, String type, String info_id, String lng, String lat) {
		Intent intent = new Intent(context, RecycleDetailActivity.class);
		intent.putExtra("type_id", type);
		intent.putExtra("info_id", info_id);
		intent.putExtra("lng", lng);
		intent.putExtra("lat", lat);
		context.startActivity(intent);
	}

	public static void showMsgCenterActivity(final Context context) {
		Intent intent = new Intent(context, MsgCenterActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The title and URL go into a Bundle under "intent_title" and "intent_url". A null url is
	 * passed through unchanged.
	 */
	public static void showBaseWebviewActivity(final Context context, String url, String title) {
		Intent intent = new Intent(context, BaseWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("intent_title", title);
		bundle.putString("intent_url", url);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Reuses the "intent_title" key from the web view launcher, with the message body under
	 * "intent_content".
	 */
	public static void showMsgDetailActivity(final Context context, String title, String content) {
		Intent intent = new Intent(context, MsgDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("intent_title", title);
		bundle.putString("intent_content", content);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void showFeedbackActivity(final Context context) {
		Intent intent = new Intent(context, FeedBackActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens the employment screen with no extras. Showing a single posting goes through
	 * showEmploymentDetailActivity.
	 */
	public static void showEmploymentActivity(final Context context) {
		Intent intent = new Intent(context, EmploymentActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Opens ResumeActivity with no extras. It is a different class from MyResumeActivity, which
	 * showMyResumeActivity opens.
	 */
	public static void showResumeActivity(final Context context) {
		Intent intent = new Intent(context, ResumeActivity.class);
		context.startActivity(intent);
	}

}
