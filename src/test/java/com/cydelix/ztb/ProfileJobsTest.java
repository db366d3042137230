/*
 * Drives the user centre, the personal and company profile screens and the membership application
 * screens under Robolectric, then checks each result both on screen and in the backend's stored
 * rows. Each test signs in with loginAs, or with enterprise, which registers and has an
 * application approved through the admin route. It then opens a screen and acts through taps,
 * typed text and dialog choices, and uses back or close to replay Android's result and lifecycle
 * calls before asserting. Stored state is read through user and applies while holding the shared
 * backend's lock. Pictures are real PNGs written under the public pictures directory and fetched
 * back over HTTP to check the sizes that were uploaded.
 */
package com.cydelix.ztb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cydelix.ztb.common.activity.MultiSelectActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.index.BusinessBusinessActivity;
import com.cydelix.ztb.index.BusinessCharacortActivity;
import com.cydelix.ztb.index.BusinessIntroduceActivity;
import com.cydelix.ztb.index.MemberCountActivity;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.activity.index.MainActivity;
import com.cydelix.ztb.ui.activity.index.address.AddressSelectActivity;
import com.cydelix.ztb.ui.activity.user.ApplicationListActivity;
import com.cydelix.ztb.ui.activity.user.LoginOrRegisterActivity;
import com.cydelix.ztb.ui.activity.user.PersonalCenterBusinessActivity;
import com.cydelix.ztb.ui.activity.user.SubmitApplicationActivity;
import com.cydelix.ztb.ui.activity.user.UserDetailActivity;
import com.cydelix.ztb.ui.activity.user.info.BusinessBaseInfoActivity;
import com.cydelix.ztb.ui.activity.user.info.BusinessInfoActivity;
import com.cydelix.ztb.ui.activity.user.info.ModifyBusinessActivity;
import com.cydelix.ztb.ui.activity.user.info.ModifyBusinessNameActivity;
import com.cydelix.ztb.ui.activity.user.info.ModifyQQActivity;
import com.cydelix.ztb.ui.activity.user.info.ModifyUserActivity;
import com.cydelix.ztb.ui.activity.user.info.ModifyWechatActivity;
import com.cydelix.ztb.ui.activity.user.info.PersonalBaseInfoActivity;
import com.cydelix.ztb.ui.activity.user.info.PersonalInfoActivity;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.widget.publish.BasePublishView;
import com.cydelix.ztb.ui.widget.wheelSelection.WheelView;
import com.imagechoose.MultiImageSelectorActivity;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.CustomLinearItemView;
import com.zhy.http.okhttp.OkHttpUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import backend.BackendServer.Row;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** The user centre, QQ, WeChat and the personal profile; the company profile and applications. */
public class ProfileJobsTest extends AppTestBase {

    /**
     * Each test begins with external storage mounted, because the picture files live under the
     * public pictures directory; the cancelled-crop test later unmounts it to reach the camera's
     * refusal toast.
     */
    @Before
    public void storageMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void userCentreOpensByUserType() throws Exception {
        JSONObject me = loginAs("13710000001", "secret1");
        // The QQ number is set on the server after sign-in, so the centre's row can only show it
        // if the screen reads the profile when it opens.
        call("user.modifyUserInfo", "uid", me.getString("uid"), "token", me.getString("token"), "qq", "10001");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_user_center);
        UserDetailActivity centre = follow(main, UserDetailActivity.class);
        assertEquals("13710000001", rowText(centre, R.id.civ_bind_phone));
        assertEquals("10001", rowText(centre, R.id.civ_qq_number));

        // enterprise replaces the stored session with an approved enterprise profile, so the
        // MainActivity started next shows the enterprise label and its user-centre tab leads to
        // the business centre.
        enterprise("13710000002");
        main = start(MainActivity.class);
        assertEquals("企业用户", ((TextView) main.findViewById(R.id.id_header_identity)).getText().toString());
        click(main, R.id.tv_user_center);
        PersonalCenterBusinessActivity business = follow(main, PersonalCenterBusinessActivity.class);
        assertEquals("13710000002", rowText(business, R.id.civ_bind_phone));
    }

    @Test
    public void qqNumberIsBound() throws Exception {
        JSONObject me = loginAs("13710000003", "secret1");
        UserDetailActivity centre = start(UserDetailActivity.class);
        click(centre, R.id.civ_qq_number);
        ModifyQQActivity qq = follow(centre, ModifyQQActivity.class);
        // Saving an empty field must give the prompt toast before any value is accepted.
        clickText(qq, "保存");
        assertEquals("请输入QQ", lastToast());
        edit(qq).setText("123456789");
        clickText(qq, "保存");
        assertEquals("绑定成功", lastToast());
        // A successful bind finishes the edit screen, and the centre's row shows the new value
        // without being restarted.
        assertTrue(qq.isFinishing());
        assertEquals("123456789", user(me).g("qq"));
        assertEquals("123456789", rowText(centre, R.id.civ_qq_number));
    }

    @Test
    public void wechatIdIsBound() throws Exception {
        JSONObject me = loginAs("13710000004", "secret1");
        UserDetailActivity centre = start(UserDetailActivity.class);
        click(centre, R.id.civ_wechat_number);
        ModifyWechatActivity wechat = follow(centre, ModifyWechatActivity.class);
        // The same flow as the QQ binding, but the value is stored in the wx_id column.
        edit(wechat).setText("muck_wang");
        clickText(wechat, "保存");
        assertEquals("绑定成功", lastToast());
        assertEquals("muck_wang", user(me).g("wx_id"));
        assertEquals("muck_wang", rowText(centre, R.id.civ_wechat_number));
    }

    @Test
    public void personalAvatarAndNicknameAreChanged() throws Exception {
        JSONObject me = loginAs("13710000005", "secret1");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rl_user_info_header);
        PersonalInfoActivity info = follow(main, PersonalInfoActivity.class);

        click(info, R.id.layout_user_head);
        chooseItem(0); // 从相册选择
        // The album choice starts a chooser intent; back() then feeds it a result whose data is
        // the uri of a 640x480 PNG.
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        back(info, pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(pictures("me.png"), 640, 480))));
        // The uploaded url must match both the server row and the local UserManager copy. On the
        // personal path the picture reaches the server 200 pixels wide, and MainActivity's header
        // bitmap has the same width.
        String url = user(me).g("user_img");
        assertEquals(url, UserManager.getInstance().getUserImage());
        assertEquals(200, fetchImage(url).getWidth());
        assertEquals(200, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.id_header_image)).getDrawable()).getBitmap().getWidth());

        click(info, R.id.civ_name);
        ModifyUserActivity name = follow(info, ModifyUserActivity.class);
        edit(name).setText("土方老王");
        clickText(name, "保存");
        assertEquals("修改成功", lastToast());
        // No request is replayed here, so this is only a pause and a resume, which is enough for
        // the info screen and the main header to show the new nickname.
        back(info, null, 0, null);
        assertEquals("土方老王", rowText(info, R.id.civ_name));
        assertEquals("土方老王", ((TextView) main.findViewById(R.id.id_header_name)).getText().toString());
        assertEquals("土方老王", user(me).g("nickname"));
    }

    @Test
    public void personalBaseInfoIsChanged() throws Exception {
        JSONObject me = loginAs("13710000006", "secret1");
        PersonalInfoActivity info = start(PersonalInfoActivity.class);
        click(info, R.id.civ_base_information);
        PersonalBaseInfoActivity base = follow(info, PersonalBaseInfoActivity.class);

        click(base, R.id.civ_sex);
        // The sex picker is a custom dialog holding a wheel; index 1 shows 女 on the row and is
        // stored as "2" on the server.
        Dialog sex = ShadowDialog.getLatestDialog();
        ((WheelView) sex.findViewById(R.id.id_bank)).setCurrentItem(1);
        click(sex.findViewById(R.id.id_dialog_sure));
        assertEquals("女", rowText(base, R.id.civ_sex));

        click(base, R.id.civ_birthday);
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker[] ymd = new NumberPicker[3];
        // The date dialog's pickers are collected in view-tree order. The assertions treat slot 0
        // as the year, slot 1 as the month (1-based on screen, hence MONTH + 1) and slot 2 as the
        // day.
        collect(date.getWindow().getDecorView(), ymd, new int[1]);
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.MONTH) + 1, ymd[1].getValue()); // preselects today
        assertEquals(today.get(Calendar.DAY_OF_MONTH), ymd[2].getValue());
        // Picking 1990, 5 and 20 must give the zero-padded text 1990-05-20 on the row and on the
        // server.
        ymd[0].setValue(1990);
        ymd[1].setValue(5);
        ymd[2].setValue(20);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1990-05-20", rowText(base, R.id.civ_birthday));

        click(base, R.id.civ_address);
        String where = pickLocatedAddress(base);
        assertEquals(where, rowText(base, R.id.civ_address));

        Row u = user(me);
        assertEquals("2", u.g("sex"));
        assertEquals("1990-05-20", u.g("birthday"));
        assertEquals(where, u.g("district"));
        close(base);
        base = start(PersonalBaseInfoActivity.class); // opened again, it shows what the server holds
        assertEquals("女", rowText(base, R.id.civ_sex));
        assertEquals("1990-05-20", rowText(base, R.id.civ_birthday));
        assertEquals(where, rowText(base, R.id.civ_address));
        // close destroys the screen before the stray address event is posted, so the district must
        // not change when another screen's pick arrives afterwards.
        close(base);
        pickAddressElsewhere(); // closed screens send no later pick
        assertEquals(where, user(me).g("district"));
    }

    @Test
    public void companyAvatarIsPickedCroppedAndUploaded() throws Exception {
        JSONObject me = enterprise("13710000011");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rl_user_info_header);
        BusinessInfoActivity info = follow(main, BusinessInfoActivity.class);
        click(info, R.id.layout_user_head);
        chooseItem(0); // 从相册选择
        Intent pick = shadowOf(info).getNextStartedActivity();
        // Unlike the personal path, the company path does not upload the picked picture straight
        // away: it starts a crop intent for it.
        back(info, pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(pictures("shop.png"), 640, 480))));
        Intent crop = shadowOf(info).getNextStartedActivity();
        // The crop request asks for 200-pixel output and names an EXTRA_OUTPUT file. The test
        // writes a 300x300 square into that file and reports RESULT_OK with an empty intent, so
        // the screen must read the file from the uri it chose itself.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        // the crop app writes the square it cut where it was asked to
        image(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 300);
        back(info, crop, Activity.RESULT_OK, new Intent());
        String url = user(me).g("user_img");
        assertEquals(url, UserManager.getInstance().getUserImage());
        // The square was written at 300x300 but is stored and shown at 200 high, so it is scaled
        // down somewhere between the crop file and the displayed bitmap.
        assertEquals(200, fetchImage(url).getHeight());
        assertEquals(200, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.id_header_image)).getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void companyAddressIsPicked() throws Exception {
        JSONObject me = enterprise("13710000012");
        BusinessInfoActivity info = start(BusinessInfoActivity.class);
        click(info, R.id.civ_address);
        String where = pickLocatedAddress(info);
        assertEquals(where, rowText(info, R.id.civ_address));
        Row u = user(me);
        assertEquals(where, u.g("address"));
        // The city and district ids are compared as the exact strings the located address yields.
        assertEquals("020", u.g("city_id"));
        assertEquals("440106", u.g("district_id"));
        // Both coordinates are parsed as doubles before joining, so the comparison with LOCATION
        // ignores text formatting such as a trailing zero in "23.10".
        assertEquals(LOCATION, Double.parseDouble(u.g("lat")) + "," + Double.parseDouble(u.g("lng")));
        close(info);
        pickAddressElsewhere(); // a closed screen sends no later pick
        assertEquals(where, user(me).g("address"));
    }

    @Test
    public void companyPhoneIsChanged() throws Exception {
        JSONObject me = enterprise("13710000013");
        BusinessInfoActivity info = start(BusinessInfoActivity.class);
        // The contact row begins with the registration phone, because enterprise sends it as the
        // application's phone.
        assertEquals("13710000013", rowText(info, R.id.civ_contact_info));
        click(info, R.id.civ_contact_info);
        ModifyBusinessActivity phone = follow(info, ModifyBusinessActivity.class);
        assertEquals("13710000013", edit(phone).getText());
        edit(phone).setText("02088886666");
        clickText(phone, "保存");
        assertEquals("修改成功", lastToast());
        // back(info, phone) replays the finished edit screen's result code and data to the info
        // screen as its request result.
        back(info, phone);
        assertEquals("02088886666", rowText(info, R.id.civ_contact_info));
        assertEquals("02088886666", user(me).g("contact_phone"));
    }

    @Test
    public void companyBaseInfoIsPicked() throws Exception {
        JSONObject me = enterprise("13710000014");
        BusinessInfoActivity info = start(BusinessInfoActivity.class);
        click(info, R.id.civ_base_information);
        BusinessBaseInfoActivity base = follow(info, BusinessBaseInfoActivity.class);
        // An empty string here means the right panel holds a view with no text; rowText returns
        // null only when that panel has no child at all.
        assertEquals("", rowText(base, R.id.civ_member_count));

        click(base, R.id.civ_member_count);
        // Each picker stores one more than the tapped position: position 2 gives "3", 4 gives "5"
        // and 7 gives "8", as the assertions below require.
        pickItem(base, follow(base, MemberCountActivity.class), 2);
        click(base, R.id.civ_character);
        pickItem(base, follow(base, BusinessCharacortActivity.class), 4);
        click(base, R.id.civ_business);
        pickItem(base, follow(base, BusinessBusinessActivity.class), 7);
        click(base, R.id.civ_introduce);
        BusinessIntroduceActivity intro = follow(base, BusinessIntroduceActivity.class);
        ((TextView) intro.findViewById(R.id.et_business_introduce)).setText("承接土方运输与消纳");
        clickText(intro, "确定");
        back(base, intro);

        Row u = user(me);
        assertEquals("3", u.g("num"));
        assertEquals("5", u.g("nature"));
        assertEquals("8", u.g("trade"));
        assertEquals("承接土方运输与消纳", u.g("intro"));
        // A fresh instance turns the stored codes back into labels, for example "3" into 101-500人.
        base = start(BusinessBaseInfoActivity.class);
        assertEquals("101-500人", rowText(base, R.id.civ_member_count));
        assertEquals("私营企业", rowText(base, R.id.civ_character));
        assertEquals("其他", rowText(base, R.id.civ_business));
        assertEquals("承接土方运输与消纳", rowText(base, R.id.civ_introduce));
    }

    @Test
    public void companyNameIsChanged() throws Exception {
        JSONObject me = enterprise("13710000015");
        BusinessInfoActivity info = start(BusinessInfoActivity.class);
        // enterprise names the company 公司 followed by the phone number, so that is the starting
        // value here.
        assertEquals("公司13710000015", rowText(info, R.id.civ_name));
        click(info, R.id.civ_name);
        ModifyBusinessNameActivity name = follow(info, ModifyBusinessNameActivity.class);
        assertEquals("公司13710000015", edit(name).getText());
        edit(name).setText("广州新土方有限公司");
        clickText(name, "保存");
        assertEquals("修改成功", lastToast());
        back(info, name);
        assertEquals("广州新土方有限公司", rowText(info, R.id.civ_name));
        assertEquals("广州新土方有限公司", user(me).g("company"));
    }

    @Test
    public void applicationsAreListedWithTheirStates() throws Exception {
        JSONObject me = loginAs("13710000021", "secret1");
        // apply returns the new application's id; the admin route then rejects it, so the list
        // holds one rejected type-1 record and one pending type-2 record.
        String rejected = apply(me, "1", "company", "被拒公司");
        admin("do", "reject", "what", "apply", "id", rejected);
        apply(me, "2", "operate", "1");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_apply_business);
        ApplicationListActivity list = follow(main, ApplicationListActivity.class);
        // By these assertions the type-2 record is titled 申请成为企业用户 and the type-1 record 申请成为企业.
        assertEquals("申请成为企业用户", rowOf(list, "待审核").<TextView>findViewById(R.id.item_application_title).getText().toString());
        assertEquals("申请成为企业", rowOf(list, "未通过").<TextView>findViewById(R.id.item_application_title).getText().toString());
        // Tapping a row shows a toast that depends on its state.
        click(rowOf(list, "待审核"));
        assertEquals("正在审核中,请耐心等待", lastToast());
        click(rowOf(list, "未通过"));
        assertEquals("未通过，请重新申请", lastToast());
        // With no pending or approved type-1 record, the bottom button still reads 马上申请.
        assertNotNull(find(list.getWindow().getDecorView(), "马上申请"));
    }

    @Test
    public void enterpriseApplicationIsSubmittedAndFollowsTheReview() throws Exception {
        JSONObject me = loginAs("13710000022", "secret1");
        // applicationList zeroes the pull header's close durations, so the list can refresh
        // without waiting on an animation that the frozen clock never advances.
        ApplicationListActivity list = applicationList();
        clickText(list, "马上申请");
        SubmitApplicationActivity form = follow(list, SubmitApplicationActivity.class);
        click(form, R.id.id_application_type_company);
        type(form, "*名称", "广州远航土方有限公司");
        type(form, "*联系人", "李明");
        type(form, "*联系方式", "13710000022");
        // 选择 opens the address screen; pickLocatedAddress returns the text it picks so it can be
        // compared with the stored row.
        clickText(form, "选择");
        String where = pickLocatedAddress(form);
        attach(form, "*身份证", image(pictures("id-front.png"), 320, 200), image(pictures("id-back.png"), 320, 200));
        attach(form, "*营业证书", image(pictures("licence.png"), 400, 300));
        clickText(form, "提交");
        // The confirm box is the support-library AlertDialog, unlike the platform dialog used for
        // the birthday, so it needs its own cast before its positive button is pressed.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("发布成功", lastToast());
        assertTrue(form.isFinishing());

        assertEquals(1, applies(me).length); // sent once, after both uploads
        Row a = applies(me)[0];
        assertEquals("1", a.g("type"));
        assertEquals("广州远航土方有限公司", a.g("company"));
        assertEquals("李明", a.g("name"));
        assertEquals(where, a.g("address"));
        // Application pictures keep their original widths (320 and 400), unlike avatars.
        assertEquals(320, fetchImage(a.g("front")).getWidth());
        assertEquals(320, fetchImage(a.g("reverse")).getWidth());
        assertEquals(400, fetchImage(a.g("business")).getWidth());
        assertNotNull(rowOf(list, "待审核"));
        // A pending type-1 record relabels the list's button as 重新申请.
        assertNotNull(find(list.getWindow().getDecorView(), "重新申请"));

        // Once approved, the account's type becomes "2", it takes the company name from the
        // application, and the apply button no longer shows.
        admin("do", "approve", "what", "apply", "id", a.g("id"));
        list = start(ApplicationListActivity.class);
        assertNotNull(rowOf(list, "已通过"));
        assertNull(find(list.getWindow().getDecorView(), "马上申请"));
        assertEquals("2", user(me).g("type"));
        assertEquals("广州远航土方有限公司", user(me).g("company"));
    }

    @Test
    public void merchantApplicationIsSubmitted() throws Exception {
        JSONObject me = loginAs("13710000023", "secret1");
        ApplicationListActivity list = applicationList();
        clickText(list, "马上申请");
        SubmitApplicationActivity form = follow(list, SubmitApplicationActivity.class);
        click(form, R.id.id_application_type_business);
        clickText(form, "选择(多选)");
        MultiSelectActivity scope = follow(form, MultiSelectActivity.class); // type list 18
        // Each tap toggles a scope row; the form then shows the chosen names joined by a comma.
        click(rowOf(scope, "快餐"));
        click(rowOf(scope, "保险"));
        clickText(scope, "确定");
        back(form, scope);
        assertNotNull(find(form.getWindow().getDecorView(), "快餐,保险"));
        type(form, "*姓名", "陈老板");
        click(form, R.id.item_sex_man);
        attach(form, "*身份证", image(pictures("m-front.png"), 320, 200), image(pictures("m-back.png"), 320, 200));
        attach(form, "*营业证书", image(pictures("m-licence.png"), 400, 300));
        clickText(form, "提交");
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("发布成功", lastToast());

        Row a = applies(me)[0];
        assertEquals("2", a.g("type"));
        // The chosen scopes are stored as one comma-joined string of ids.
        assertEquals("52,55", a.g("operate"));
        assertEquals("陈老板", a.g("name"));
        // The man radio button is stored as the text 男.
        assertEquals("男", a.g("sex"));
        assertEquals(400, fetchImage(a.g("business")).getWidth());
        assertEquals("申请成为企业用户", rowOf(list, "待审核").<TextView>findViewById(R.id.item_application_title).getText().toString());
        assertNotNull(find(list.getWindow().getDecorView(), "马上申请")); // only an enterprise record relabels it
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void editScreensRefuseEmptyOrUnchangedValues() throws Exception {
        JSONObject me = loginAs("13710000031", "secret1");
        // Each case holds the screen class, the current value passed as modify_name, the text
        // entered and the expected toast.
        Object[][] cases = {
                {ModifyWechatActivity.class, "wx_old", "wx_old", "微信号未修改"},
                {ModifyUserActivity.class, "老王", "老王", "昵称未修改"},
                {ModifyBusinessActivity.class, "020123", "", "请输入联系方式"},
                {ModifyBusinessActivity.class, "020123", "020123", "联系方式未修改"},
                {ModifyBusinessNameActivity.class, "某公司", "", "请输入企业名称"},
        };
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) c[0], new Intent().putExtra("modify_name", (String) c[1]));
            edit(screen).setText((String) c[2]);
            clickText(screen, "保存");
            assertEquals(c[3], lastToast());
            // A refused save leaves the edit screen open.
            assertFalse(screen.isFinishing());
        }
        Row u = user(me);
        // The four columns are joined into one string, which is empty only if no case stored
        // anything.
        assertEquals("", u.g("wx_id") + u.g("nickname") + u.g("contact_phone") + u.g("company"));
    }

    @Test
    public void userCentreNeedsAValidLogin() throws Exception {
        // Without a session, the user-centre tab leads to the login or register screen.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_user_center);
        follow(main, LoginOrRegisterActivity.class);

        JSONObject me = loginAs("13710000032", "secret1");
        main = start(MainActivity.class);
        // The token is overwritten in the stored preferences with commit, which writes
        // synchronously, so the next screen sends a token the server rejects.
        UserManager.getInstance().getUserInfo().edit().putString("token", "stale").commit();
        start(UserDetailActivity.class);
        // The rejected token gives the expiry toast, ends the local session and leads on to the
        // login screen.
        assertEquals("登录已失效，请重新登录", lastToast());
        assertFalse(UserManager.getInstance().isLogin());
        follow(main, LoginOrRegisterActivity.class);
        assertEquals("", user(me).g("qq"));
    }

    @Test
    public void applicationFormChecksEachRequiredPart() throws Exception {
        JSONObject me = loginAs("13710000033", "secret1");
        Intent intent = new Intent();
        // type 1 opens the company form straight away, without tapping a type.
        intent.putExtra("type", 1);
        SubmitApplicationActivity form = start(SubmitApplicationActivity.class, intent);
        clickText(form, "提交");
        // Checks run in a fixed order: name, then address, then pictures, and each failing check
        // stops the submit with its own toast.
        assertEquals("请输入名称", lastToast());
        type(form, "*名称", "某土方公司");
        type(form, "*联系人", "张三");
        type(form, "*联系方式", "13710000033");
        clickText(form, "提交");
        assertEquals("请选择地址", lastToast());
        clickText(form, "选择");
        pickLocatedAddress(form);
        clickText(form, "提交");
        assertEquals("请上传图片", lastToast());
        // Failed checks never open the confirm dialog, and the server receives no application.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, applies(me).length);
    }

    @Test
    public void applyingAgainAndWithoutABoundPhone() throws Exception {
        JSONObject me = loginAs("13710000034", "secret1");
        // A rejected type-1 record makes the list offer 重新申请.
        admin("do", "reject", "what", "apply", "id", apply(me, "1", "company", "旧公司"));
        ApplicationListActivity list = start(ApplicationListActivity.class);
        assertNotNull(rowOf(list, "未通过"));
        clickText(list, "重新申请");
        follow(list, SubmitApplicationActivity.class);

        UserManager.getInstance().setPhone(""); // e.g. signed in through WeChat
        clickText(list, "重新申请");
        // With no phone bound, 重新申请 leads to phone binding instead of the form.
        follow(list, com.cydelix.ztb.common.activity.BindPhoneActivity.class);
    }

    @Test
    public void aCancelledCropUploadsNothingAndTheCameraNeedsStorage() throws Exception {
        JSONObject me = enterprise("13710000035");
        BusinessInfoActivity info = start(BusinessInfoActivity.class);
        click(info, R.id.layout_user_head);
        chooseItem(0); // 从相册选择
        Intent pick = shadowOf(info).getNextStartedActivity();
        Uri photo = Uri.fromFile(image(pictures("site.png"), 640, 480));
        back(info, pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(info).getNextStartedActivity();
        // The crop request carries the picked picture's uri as its data.
        assertEquals(photo, crop.getData());
        // A cancelled crop result leaves user_img empty on the server.
        back(info, crop, Activity.RESULT_CANCELED, null);
        assertEquals("", user(me).g("user_img"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(info, R.id.layout_user_head);
        // With storage unmounted, the camera choice shows a toast and starts no activity.
        chooseItem(1); // 拍照
        assertEquals("无法保存照片，请检查SD卡是否挂载", lastToast());
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers
    /**
     * The application list, whose pull header scrolls on each self refresh: the scroll never ends on
     * the test's frozen clock, so it jumps.
     */
    static ApplicationListActivity applicationList() {
        ApplicationListActivity list = start(ApplicationListActivity.class);
        PtrFrameLayout ptr = list.findViewById(R.id.application_recyclerview);
        ptr.setDurationToCloseHeader(0);
        ptr.setDurationToClose(0);
        return list;
    }

    /** A user whose enterprise application the back office approved, signed in again. */
    static JSONObject enterprise(String phone) throws Exception {
        // The profile returned by register predates the approval, so a fresh login is needed
        // below.
        JSONObject me = register(phone, "secret1");
        admin("do", "approve", "what", "apply", "id", apply(me, "1", "company", "公司" + phone, "phone", phone));
        // Logging in again after the approval gives a profile carrying the enterprise type, and
        // setUserInfo makes it the session that later screens read.
        JSONObject profile = call("user.login", "phone", phone, "password", "secret1");
        UserManager.getInstance().setUserInfo(profile);
        return profile;
    }

    /**
     * Collects this user's applications in the backend's list order. The filter runs while holding
     * the backend's lock, and the returned array does not change when rows are added later.
     */
    static Row[] applies(JSONObject me) throws Exception {
        String uid = me.getString("uid");
        synchronized (backend) {
            return backend.applies.stream().filter(a -> a.g("uid").equals(uid)).toArray(Row[]::new);
        }
    }

    /**
     * The kv pairs are appended after the fixed uid, token, type and name pairs; the id comes from
     * the response.
     */
    static String apply(JSONObject me, String type, String... kv) throws Exception {
        return call("user.apply", cat(new String[]{"uid", me.getString("uid"), "token", me.getString("token"),
                "type", type, "name", "申请人"}, kv)).getString("id");
    }

    /** The back office's decision, through the backend's admin route. */
    static void admin(String... kv) throws Exception {
        // kv is read as name and value pairs; an odd count throws an
        // ArrayIndexOutOfBoundsException on the last name.
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url("http://api.backend.example/admin").post(form.build()).build();
        try (Response r = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            // Any state other than 1 fails the test; try-with-resources closes the response body.
            assertEquals(1, new JSONObject(r.body().string()).getInt("state"));
        }
    }

    /**
     * ImageIO.read returns null for bytes it cannot decode, so a body that is not an image shows
     * up as a NullPointerException in the caller.
     */
    static BufferedImage fetchImage(String url) throws Exception {
        try (Response r = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return ImageIO.read(r.body().byteStream());
        }
    }

    /**
     * The path sits under the external storage directory that Robolectric provides, which the
     * setup marks as mounted.
     */
    static File pictures(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    /** Writes a real PNG of this size (a photo on the device). */
    static File image(File file, int w, int h) throws Exception {
        // The parent directories are created first because ImageIO.write does not create them.
        file.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x4A90D9));
        g.fillRect(0, 0, w, h);
        g.dispose();
        // ImageIO.write returns false when no PNG writer is found, so the assertion catches a file
        // that was never written.
        assertTrue(ImageIO.write(img, "png", file));
        return file;
    }

    /**
     * A linear scan of the users under the backend lock; a missing uid raises an AssertionError
     * after the lock is released.
     */
    static Row user(JSONObject me) throws Exception {
        String uid = me.getString("uid");
        synchronized (backend) {
            for (Row u : backend.users) if (u.g("id").equals(uid)) return u;
        }
        throw new AssertionError("no user " + uid);
    }

    /**
     * Back to `parent` as Android does: it pauses, gets the result of `request` (if any), resumes.
     */
    static void back(Activity parent, Intent request, int code, Intent data) {
        // The order follows a device: the parent pauses, receives onActivityResult, then resumes,
        // and settle runs the work this queues, such as the server call after a pick.
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(parent);
        // Without a request only pause and resume happen, which is enough for screens that refresh
        // on resume.
        if (request != null) shadowOf(parent).receiveResult(request, code, data);
        in.callActivityOnResume(parent);
        settle();
    }

    static void back(Activity parent, Activity finished) {
        // The finished screen's own starting intent is passed as the request, so the parent
        // receives the result under the request it used, with the code and data that screen set.
        assertTrue(finished.isFinishing());
        back(parent, finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Closes `a` as the back key does. */
    static void close(Activity a) {
        // finish alone does not run onDestroy under Robolectric, so destroy is called explicitly
        // and anything cleared there (such as bus subscriptions) is gone before later events.
        a.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        settle();
    }

    /** Another screen's address pick, such as the application form's, as the address screen posts it. */
    static void pickAddressElsewhere() {
        // Posted on the default EventBus, so any subscriber still registered would receive it as a
        // new address pick.
        EventBus.getDefault().post(new Event.SelectAddressEvent(new AddressModel("广州市", "广东省广州市越秀区北京路1号")));
        settle();
    }

    static void chooseItem(int which) {
        // Clicks an item in the most recent AlertDialog's list, here the album or camera choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        settle();
    }

    /** In an index picker: taps row `pos`, confirms, and returns to `parent`. */
    static void pickItem(Activity parent, Activity picker, int pos) {
        // All three index pickers share the lv_member_count list id.
        ListView list = picker.findViewById(R.id.lv_member_count);
        // A row beyond the laid-out children has no child view, so the adapter builds one;
        // position 7 may be such a row.
        View row = list.getChildAt(pos) != null ? list.getChildAt(pos) : list.getAdapter().getView(pos, null, list);
        // The position doubles as the item id.
        list.performItemClick(row, pos, pos);
        clickText(picker, "确定");
        back(parent, picker);
    }

    /** In AddressSelectActivity (started from `from`): takes the located address; returns its text. */
    static String pickLocatedAddress(Activity from) {
        // The address screen must be the one that from has just started.
        AddressSelectActivity select = follow(from, AddressSelectActivity.class);
        String where = ((TextView) select.findViewById(R.id.tv_address_detail)).getText().toString();
        // The located text must name 广州市; the failure message shows the text actually found.
        assertTrue(where, where.contains("广州市"));
        // Tapping the located-address row picks it and finishes the address screen.
        click(select, R.id.rl_address_select_location);
        assertTrue(select.isFinishing());
        return where;
    }

    /** In a PublishView form: types into the input row labelled `label`. */
    static void type(Activity form, String label, String text) {
        // Climbs from the label's TextView to its enclosing BasePublishView; if the label is not
        // shown, find returns null and the climb fails with a NullPointerException.
        View row = find(form.getWindow().getDecorView(), label);
        while (!(row instanceof BasePublishView)) row = (View) row.getParent();
        ((CustomClearEdittext) row.findViewById(R.id.item_publish_input)).setText(text);
    }

    /** In a PublishView form: adds these pictures to the image row titled `title` via the chooser. */
    static void attach(Activity form, String title, File... files) {
        View row = find(form.getWindow().getDecorView(), title);
        while (!(row instanceof BasePublishView)) row = (View) row.getParent();
        // The picture grid of that row; its last cell is the add cell.
        AbsListView grid = row.findViewById(R.id.gv_img_add_selector);
        // The add cell is tapped with no view, at position count - 1.
        grid.performItemClick(null, grid.getCount() - 1, 0); // the add cell
        settle();
        MultiImageSelectorActivity chooser = follow(form, MultiImageSelectorActivity.class);
        // The first ListView found in the chooser holds the picture rows.
        ListView list = (ListView) find(chooser.getWindow().getDecorView(), ListView.class);
        for (File f : files) {
            for (int pos = 0; pos < list.getCount(); pos++) {
                // Each row is built through the adapter and matched by its CheckBox text against
                // the file name; every row with a matching name is clicked for each file.
                View item = list.getAdapter().getView(pos, null, list);
                View tick = find(item, CheckBox.class);
                if (tick != null && f.getName().equals(((CheckBox) tick).getText().toString())) list.performItemClick(item, pos, pos);
            }
        }
        // The done button's text combines the number chosen with the maximum: two files and a
        // maximum of 9 give 完成(2/9).
        int max = chooser.getIntent().getIntExtra("max_select_count", 0);
        clickText(chooser, "完成(" + files.length + "/" + max + ")");
        // Returns the chooser's result to the form as its activity result.
        back(form, chooser);
    }

    /** The list row (item view) that shows this text. */
    static View rowOf(Activity a, String text) {
        // The failure message names the missing text.
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull("no row shows " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static CustomClearEdittext edit(Activity a) {
        // Every modify screen uses the et_clear_modify id for its input.
        return a.findViewById(R.id.et_clear_modify);
    }

    /** The value a settings row shows on its right. */
    static String rowText(Activity a, int id) {
        // Child 1 of the item view is the right panel; it returns null when that panel is empty,
        // otherwise the text of its first child.
        ViewGroup right = (ViewGroup) ((CustomLinearItemView) a.findViewById(id)).getChildAt(1);
        return right.getChildCount() == 0 ? null : ((TextView) right.getChildAt(0)).getText().toString();
    }

    static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        // The failure message names the missing text.
        assertNotNull("no view shows " + text, v);
        click(v);
    }

    static TextView find(View v, String text) {
        // A depth-first search that returns the first TextView whose whole text equals the given
        // text and which is shown on screen.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static View find(View v, Class<?> type) {
        // Returns the first view of that type in depth-first order, whether or not it is shown.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void collect(View v, NumberPicker[] out, int[] n) {
        // Fills out in depth-first order until it is full, keeping the count in n[0] so every
        // recursive call shares it; the children of a NumberPicker are not searched.
        if (v instanceof NumberPicker && n[0] < out.length) out[n[0]++] = (NumberPicker) v;
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, n);
    }
}
