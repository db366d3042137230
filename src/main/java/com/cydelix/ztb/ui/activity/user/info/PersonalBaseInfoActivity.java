/*
 * Shows the signed-in user's sex, birthday and district and lets each be changed in place.
 * initData fetches the current values from the user-info endpoint and fills the three rows. A
 * click on a row records which field is being edited in type, then opens a sex dialog, a date
 * picker or the address screen. The chosen value is written into the row and sent by
 * modifyConfirm, which picks the request key from type. Address results come back through
 * EventBus, so the activity stays registered from initData until onDestroy.
 */
package com.cydelix.ztb.ui.activity.user.info;

import android.text.TextUtils;
import android.view.View;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.picker.DateTimePicker;
import com.ixtanix.library.ui.picker.util.DateUtils;
import com.ixtanix.library.utils.ConvertUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.widget.SexSelectDialog;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.UIHelper;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalBaseInfoActivity extends BaseActivity {

    private CustomLinearItemView civ_sex;
    private CustomLinearItemView civ_birthday;
    private CustomLinearItemView civ_address;
    private TitleBar mTitleBar;

    /**
     * Field being edited: 1 sex, 2 birthday, 3 district. It is set on each row click and read
     * later by modifyConfirm, so the address request uses whatever the last click stored.
     */
    private int type;

    @Override
    public int initResource() {

        return R.layout.activity_personal_base_info;
    }

    @Override
    public void initView() {
        initTitleBar();
        civ_sex = (CustomLinearItemView) findViewById(R.id.civ_sex);
        civ_birthday = (CustomLinearItemView) findViewById(R.id.civ_birthday);
        civ_address = (CustomLinearItemView) findViewById(R.id.civ_address);
        civ_sex.setOnClickListener(this);
        civ_birthday.setOnClickListener(this);
        civ_address.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getUserBaseInfo();
        // Registration lets selectAddressEvent receive the result of the address screen opened
        // from onClick; onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_address:
                type = 3;
                // The address comes back later as a SelectAddressEvent, not through a callback
                // here.
                UIHelper.showAddressSelectActivity(this, null);
                break;
            case R.id.civ_sex:
                type = 1;
                new SexSelectDialog(this).setOnSexChangeListener(new SexSelectDialog.OnSexChangeListener() {
                    @Override
                    public void onSexChange(String sex, int id) {
                        // The dialog's numeric id is sent as a string, so 1 becomes "1", while the
                        // row shows the sex text.
                        modifyConfirm(id + "");
                        initCivRightView(new CustomLinearItemView[]{civ_sex}, new String[]{sex});
                    }
                }).show();
                break;
            case R.id.civ_birthday:
                type = 2;
                DateTimePicker workFromPicker = new DateTimePicker(this, 0);
                Calendar calendarWorkFrom = Calendar.getInstance();
                // Preselects today's date. The picker takes a 1-based month.
                workFromPicker.setYearMonthDaySelectedItem(
                        calendarWorkFrom.get(Calendar.YEAR),
                        calendarWorkFrom.get(Calendar.MONTH) + 1,
                        calendarWorkFrom.get(Calendar.DAY_OF_MONTH));
                workFromPicker
                        .setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                            @Override
                            public void onDateTimePicked(
                                    GregorianCalendar gregorianCalendar) {
                                // Calendar months run from 0, so a MONTH of 2 (March) becomes 3
                                // before DateUtils.fillZero; the parts are joined with hyphens in
                                // year-month-day order.
                                String birthday = (gregorianCalendar
                                        .get(Calendar.YEAR)
                                        + "-"
                                        + DateUtils
                                        .fillZero(gregorianCalendar
                                                .get(Calendar.MONTH) + 1)
                                        + "-" + DateUtils
                                        .fillZero(gregorianCalendar
                                                .get(Calendar.DAY_OF_MONTH)));
                                // The row changes before the request is sent, and neither callback
                                // of modifyConfirm touches it afterwards.
                                initCivRightView(new CustomLinearItemView[]{civ_birthday}, new String[]{birthday});
                                modifyConfirm(birthday);
                            }
                        });
                workFromPicker.show();
                break;
        }
    }

    //获取用户信息
    private void getUserBaseInfo() {
        // Posts uid and token only. On success the response data is cast to JSONObject, and its
        // user_sex, district and birthday fields fill the three rows.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        RequestManager.getInstance().startPostRequest(DamaiApi.API_GET_USER_INFO, params,
                new ResponseDataListener() {
                    @Override
                    public void onFailed(String msg) {
                        Toaster.toast(msg);
                    }

                    @Override
                    public void onSuccess(Object data) throws JSONException {
                        JSONObject dataObject = (JSONObject) data;
                        int sex = ConvertUtils.getIntFromObject((JSONUtils.get(dataObject, "user_sex")));
                        // Only a user_sex of 1 is shown as male; any other value, including 0,
                        // shows female.
                        String sexText = sex == 1 ? "男" : "女";
                        String address = JSONUtils.getString(dataObject, "district");
                        String birthday = JSONUtils.getString(dataObject, "birthday");
                        initCivRightView(new CustomLinearItemView[]{civ_sex, civ_address, civ_birthday}, new String[]{sexText, address, birthday});
                    }
                });
    }

    //修改用户信息
    private void modifyConfirm(String param) {
        // Every request carries uid and token plus exactly one field: type 1 sends sex, 2 sends
        // birthday, and any other value, including the initial 0, falls through to district.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        if (type == 1) {
            params.put("sex", param);
        } else if (type == 2) {
            params.put("birthday", param);
        } else {
            params.put("district", param);
        }
        RequestManager.getInstance().startPostRequest(DamaiApi.API_MODIFY_USER_INFO, params,
                new ResponseDataListener() {
                    @Override
                    public void onFailed(String msg) {
                        Toaster.toast(msg);
                    }

                    // Success is silent because the caller has already written the new value into
                    // its row.
                    @Override
                    public void onSuccess(Object data) throws JSONException {
                    }
                });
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

    /**
     * Runs on the main thread, so it can update the row directly. A null model or empty detail is
     * ignored, leaving both the row and the server value unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAddressEvent(Event.SelectAddressEvent event) {
        if (event.addressModel != null) {
            AddressModel mAddressModel = event.addressModel;
            String addressDetail = mAddressModel.getmAddressDetail();
            if (!TextUtils.isEmpty(addressDetail)) {
                initCivRightView(new CustomLinearItemView[]{civ_address}, new String[]{addressDetail});
                // Relies on type still being 3 from the address row click.
                modifyConfirm(addressDetail);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in initData, so the bus no longer
        // delivers to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
