/*
 * Robolectric tests that drive the app's publishing screens the way a user would, then check what
 * the in-process backend stored. Each test logs in under a fresh phone from nextPhone, opens the
 * publish chooser or a form, fills the form through the helpers at the bottom, and then publishes
 * it or saves it as a draft. The result is read back from the stored row (lastInfo,
 * backend.drafts) or from the list routes. In the helpers, a tap or click makes the screen under
 * test record a started Intent, and follow or pick takes that Intent next. pick also runs the
 * started screen and hands its result back before settle. Every read of backend's lists is
 * synchronized on backend.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydelix.ztb.common.activity.EditTextAndSingleSelectActivity;
import com.cydelix.ztb.common.activity.MultiSelectActivity;
import com.cydelix.ztb.common.activity.ServiceAreaSelectionActivity;
import com.cydelix.ztb.common.activity.SingleSelectionActivity;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.activity.home.PublishActivity;
import com.cydelix.ztb.ui.activity.index.MainActivity;
import com.cydelix.ztb.ui.activity.index.MyPublishActivity;
import com.cydelix.ztb.ui.activity.index.PublishDischargeOrBackFillActivity;
import com.cydelix.ztb.ui.activity.index.PublishInfoActivity;
import com.cydelix.ztb.ui.activity.index.PublishMachineryEquipmentActivity;
import com.cydelix.ztb.ui.activity.index.PublishMuckUseActivity;
import com.cydelix.ztb.ui.activity.index.PublishRecruitActivity;
import com.cydelix.ztb.ui.activity.index.PublishVehicleActivity;
import com.cydelix.ztb.ui.activity.index.PublishVesselActivity;
import com.cydelix.ztb.ui.activity.index.PublishWharfActivity;
import com.cydelix.ztb.ui.activity.publishinfo.PublishRecycleActivity;
import com.cydelix.ztb.ui.activity.publishinfo.PublishServiceActivity;
import com.cydelix.ztb.ui.activity.publishinfo.PublishUsedMachineryEquipmentActivity;
import com.cydelix.ztb.ui.activity.publishinfo.PublishUsedVehicleActivity;
import com.cydelix.ztb.ui.activity.publishinfo.PublishUsedVesselActivity;
import com.cydelix.ztb.ui.activity.user.LoginOrRegisterActivity;
import com.cydelix.ztb.ui.activity.user.MyEmploymentActivity;
import com.cydelix.ztb.ui.activity.user.equipment.MyEquipmentActivity;
import com.cydelix.ztb.ui.activity.user.vehicle.MyVehicleAcivity;
import com.cydelix.ztb.ui.activity.index.address.AddressSelectActivity;
import com.cydelix.ztb.ui.widget.publish.CascadingTypeSelectView;
import com.cydelix.ztb.ui.widget.publish.DateSelectItemView;
import com.cydelix.ztb.ui.widget.publish.EditSelectItemView;
import com.cydelix.ztb.ui.widget.publish.ImageSelectItemView;
import com.cydelix.ztb.ui.widget.publish.InputItemView;
import com.cydelix.ztb.ui.widget.publish.OtherInputItemView;
import com.cydelix.ztb.ui.widget.publish.PublishView;
import com.cydelix.ztb.ui.widget.publish.SelectAddressItemView;
import com.cydelix.ztb.ui.widget.publish.SelectEquipmentView;
import com.cydelix.ztb.ui.widget.publish.SelectItemView;
import com.cydelix.ztb.ui.widget.publish.SelectServiceAreaItemView;
import com.cydelix.ztb.ui.widget.publish.SelectVehicleView;
import com.imagechoose.MultiImageSelectorActivity;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.TitleBar;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer.Row;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** The publishing jobs: choosing a kind, each kind's form, drafts. */
public class PublishJobsTest extends AppTestBase {
    /**
     * Counter behind nextPhone. It is static rather than a field because JUnit makes a new
     * instance for each test; nextPhone pre-increments it, so each call gets a number no earlier
     * call in this class got.
     */
    private static int phones;

    /**
     * Taps every kind in the chooser and checks which form class the resulting Intent names. kinds
     * and forms are parallel arrays, so adding or reordering an entry in one needs the same change
     * in the other.
     */
    @Test
    public void chooseWhatToPublish() {
        PublishActivity chooser = start(PublishActivity.class);
        String[] kinds = {"渣土工程", "消纳(回填)点", "码头", "渣土利用", "船舶出租", "车辆出租", "机械出租", "行业服务"};
        Class<?>[] forms = {PublishDischargeOrBackFillActivity.class, PublishDischargeOrBackFillActivity.class,
                PublishWharfActivity.class, PublishMuckUseActivity.class, PublishVesselActivity.class, PublishVehicleActivity.class,
                PublishMachineryEquipmentActivity.class, PublishInfoActivity.class};
        for (int i = 0; i < kinds.length; i++) {
            tap(chooser, kinds[i]);
            // getNextStartedActivity removes the Intent it returns, so each round sees only the
            // Intent its own tap produced.
            Intent next = shadowOf(chooser).getNextStartedActivity();
            assertEquals(kinds[i], forms[i].getName(), next.getComponent().getClassName());
            if (i < 2) assertEquals(i + 1, next.getIntExtra("publish_type", 0));
        }
        PublishInfoActivity industry = start(PublishInfoActivity.class);
        String[] services = {"二手车辆", "二手船舶", "二手机械", "快餐", "保洁", "法律咨询", "保险", "维修", "循环利用产品"};
        Class<?> service = PublishServiceActivity.class;
        Class<?>[] serviceForms = {PublishUsedVehicleActivity.class, PublishUsedVesselActivity.class,
                PublishUsedMachineryEquipmentActivity.class, service, service, service, service, service, PublishRecycleActivity.class};
        for (int i = 0; i < services.length; i++) {
            tap(industry, services[i]);
            Intent next = shadowOf(industry).getNextStartedActivity();
            assertEquals(services[i], serviceForms[i].getName(), next.getComponent().getClassName());
            // Plain service kinds carry their type as "8 + index". For example, 快餐 at index 3
            // gives "11", 保洁 at 4 gives "12" and 维修 at 7 gives "15". These are the values the
            // other tests pass by hand and expect in the stored row.
            if (serviceForms[i] == service) assertEquals(String.valueOf(8 + i), next.getStringExtra("type"));
        }
    }

    /**
     * Checks the three states of the 招聘 entry in turn. Logged out, it opens the login screen.
     * Logged in without enterprise approval, it shows a toast and starts nothing. After
     * enterprise(), it opens the recruit form.
     */
    @Test
    public void recruitmentOnlyForAnEnterpriseUser() throws Exception {
        PublishActivity chooser = start(PublishActivity.class);
        tap(chooser, "招聘");
        assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        JSONObject me = loginAs(nextPhone(), "secret1");
        tap(chooser, "招聘");
        assertEquals("请先申请为企业用户", lastToast());
        assertNull(shadowOf(chooser).getNextStartedActivity());
        enterprise(me, "广州渣土运输有限公司");
        tap(chooser, "招聘");
        assertEquals(PublishRecruitActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Publishes a muck project end to end through the real image chooser screen, then checks the
     * stored row, that an uploaded picture can be fetched, and that the project shows in the
     * public list and in my list once it is approved.
     */
    @Test
    public void publishAMuckProjectWithPicturesFromTheChooser() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        PublishActivity chooser = start(PublishActivity.class);
        tap(chooser, "渣土工程");
        PublishDischargeOrBackFillActivity form = follow(chooser, PublishDischargeOrBackFillActivity.class);
        ((CustomClearEdittext) form.findViewById(R.id.cce_name)).setText("天河地铁十一号线出土");
        ((CustomClearEdittext) form.findViewById(R.id.cce_build_company)).setText("广州地铁集团");
        letOutCommon(form, "2000 万方");
        click(form, R.id.tv_project_type_select);
        pick(form, MultiSelectActivity.class, s -> { tap(s, "地铁隧道"); tap(s, "确定"); });
        ((CustomClearEdittext) form.findViewById(R.id.ccet_work_period)).setText("180");
        // the pictures: two files on the device, ticked in the image chooser
        ArrayList<String> files = photos(2);
        // Tapping cell 0 stands in for the add cell here, because the grid holds no pictures yet;
        // attachPhotos instead takes the last cell as the add cell. The chooser screen is then
        // worked by pick rather than answered directly.
        AdapterView<?> grid = find(form.findViewById(R.id.image_select_view), AdapterView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pick(form, MultiImageSelectorActivity.class, s -> {
            // Each file is ticked by its own name. photos() makes the names with createTempFile,
            // so they never collide with files left by earlier tests.
            for (String f : files) tap(s, new File(f).getName());
            // The confirm button's label has to match exactly after both files are ticked, so the
            // count inside it must follow the number passed to photos().
            tap(s, "完成(2/5)");
        });
        action(form, "发布");
        assertEquals("发布成功", lastToast());
        assertTrue(form.isFinishing());
        // Publishing closes the chooser that opened the form as well as the form itself.
        assertTrue(chooser.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity()); // it only closes
        Row info = lastInfo();
        assertEquals("1", info.g("type"));
        assertEquals("天河地铁十一号线出土", info.g("name"));
        assertEquals("广州地铁集团", info.g("organization"));
        assertEquals("3", info.g("project_type"));
        assertEquals("5", info.g("muck_type"));
        assertEquals("10", info.g("contract_type"));
        assertEquals("2000", info.g("quantity"));
        assertEquals("5", info.g("quantity_unit")); // the chooser's 4th unit (万方) is the server's 5
        assertEquals("180", info.g("price"));
        assertEquals("440106", info.g("district_id"));
        // pic holds the uploaded picture URLs joined by '|'. Fetching the second URL and getting
        // 200 shows the upload really reached the server.
        String[] pics = info.g("pic").split("\\|");
        assertEquals(2, pics.length);
        assertEquals(200, get(pics[1]));
        // the back office approves it: the list finds it
        backend.admin(Map.of("do", "approve", "id", info.g("id")));
        assertTrue(list("list.infoList", "city_id", "020", "type_id", "1", "page", "1").contains("天河地铁十一号线出土"));
        assertTrue(list("list.myInfo", "uid", me.getString("uid"), "token", me.getString("token"), "state", "2", "page", "1")
                .contains("天河地铁十一号线出土"));
    }

    /**
     * Shows that the discharge point form checks its fields in order: the name, then the price,
     * then the pictures. Each refusal is a toast, and no row is stored until all three are
     * present.
     */
    @Test
    public void publishADischargePoint() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        // publish_type 2 selects the discharge point variant of the shared form, which is why the
        // first refusal asks for a 回填点 name.
        Intent intent = new Intent().putExtra("publish_type", 2);
        PublishDischargeOrBackFillActivity form = start(PublishDischargeOrBackFillActivity.class, intent);
        int before = infoCount();
        tap(form, "发布");
        assertEquals("请输入回填点名称", lastToast());
        ((CustomClearEdittext) form.findViewById(R.id.cce_name)).setText("黄埔回填点");
        ((CustomClearEdittext) form.findViewById(R.id.cce_working_company)).setText("黄埔建工");
        letOutCommon(form, "5000 方");
        tap(form, "发布");
        assertEquals("请输入价格", lastToast());
        click(form, R.id.uvv_price);
        pick(form, EditTextAndSingleSelectActivity.class, s -> {
            ((EditText) s.findViewById(R.id.et_input_number)).setText("12");
            tap(s, "元/平方米");
            tap(s, "确定");
        });
        tap(form, "发布");
        assertEquals("请选择图片", lastToast());
        // The two refusals above stored nothing, because the count taken before the first tap is
        // unchanged.
        assertEquals(before, infoCount());
        // Answers the image chooser with one file directly rather than working its screen.
        attachPhotos(form, form.findViewById(R.id.image_select_view), 1);
        action(form, "发布");
        assertEquals("发布成功", lastToast());
        Row info = lastInfo();
        assertEquals("2", info.g("type"));
        assertEquals("黄埔建工", info.g("execution"));
        assertEquals("12", info.g("price"));
        assertEquals("10", info.g("price_unit")); // the chooser's 5th unit (元/平方米) is the server's 10
        assertTrue(info.g("pic").startsWith("http://api.backend.example/upload/"));
        assertTrue(mine(me).contains("黄埔回填点"));
    }

    /**
     * Fills a PublishView form from label/value pairs. An empty value still triggers the default
     * pick: the located address, or an end date one year on.
     */
    @Test
    public void publishAMuckUse() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        PublishMuckUseActivity form = start(PublishMuckUseActivity.class);
        fill(form, "信息标题", "黄埔渣土制砖", "企业名称", "黄埔建材", "地址", "", "渣土类型", "黄土,砂石", "用途", "制砖",
                "数量", "300 方", "价格", "15 元/方", "结算方式", "月结", "有效期", "", "样品图片", "2", "其他", "可来样");
        published(form, MyPublishActivity.class);
        Row info = lastInfo();
        assertEquals("3", info.g("type"));
        assertEquals("黄埔渣土制砖", info.g("name"));
        assertEquals("黄埔建材", info.g("company"));
        assertEquals("5,8", info.g("muck_type"));
        assertEquals("17", info.g("use_type"));
        assertEquals("300", info.g("quantity"));
        assertEquals("2", info.g("quantity_unit"));
        assertEquals("2", info.g("price_unit"));
        assertEquals("15", info.g("payment_type"));
        assertEquals("可来样", info.g("other"));
        assertEquals(2, info.g("pic").split("\\|").length);
        // st and et are compared in seconds. fill puts the end one year after the shown start, so
        // the gap must exceed 360 days; this leaves room for either a 365- or a 366-day year.
        assertTrue(Long.parseLong(info.g("et")) - Long.parseLong(info.g("st")) > 360 * 86400L);
        assertTrue(mine(me).contains("黄埔渣土制砖"));
    }

    @Test
    public void publishAWharf() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        PublishWharfActivity form = start(PublishWharfActivity.class);
        fill(form, "码头名称", "新沙码头", "地址", "", "备注", "可停靠千吨船", "渣土类型", "淤泥", "数量", "2 万方",
                "价格", "8 元/吨", "结算方式", "周结", "有效期", "", "样品图片", "1");
        published(form, MyPublishActivity.class);
        Row info = lastInfo();
        assertEquals("4", info.g("type"));
        // The test never sets the business hours, so these are the values the form sends
        // untouched.
        assertEquals("09:00", info.g("business_st"));
        assertEquals("18:00", info.g("business_et"));
        assertEquals("可停靠千吨船", info.g("remark"));
        assertEquals("6", info.g("muck_type"));
        assertEquals("5", info.g("quantity_unit"));
        assertEquals("3", info.g("price_unit"));
        assertTrue(mine(me).contains("新沙码头"));
    }

    @Test
    public void publishAVehicleRentalPickingMyVehicles() throws Exception {
        // The cars are registered through the API before the form opens, so MyVehicleAcivity has
        // plates to offer. The form is reached through the map screen's publish entry.
        JSONObject me = loginAs(nextPhone(), "secret1");
        String car1 = addCar(me, "粤A12345"), car2 = addCar(me, "粤A67890");
        PublishVehicleActivity form = fromTheMap("车辆出租", PublishVehicleActivity.class);
        fill(form, "信息标题", "泥头车出租", "车辆", "泥头车:粤A12345,粤A67890", "选择地址", "", "服务范围", "天河区,越秀区",
                "价格", "800 元/天", "是否带驾驶员", "是", "是否包油", "否", "有效期", "");
        published(form, MyPublishActivity.class);
        Row info = lastInfo();
        assertEquals("5", info.g("type"));
        // car_id lists the picked cars' ids joined by commas, in the order they were registered
        // here.
        assertEquals(car1 + "," + car2, info.g("car_id"));
        assertEquals("广州市-天河区,越秀区", info.g("area"));
        assertEquals("5", info.g("price_unit"));
        assertEquals("1", info.g("is_driver"));
        assertEquals("0", info.g("is_bao_oil"));
        assertTrue(mine(me).contains("泥头车出租"));
    }

    @Test
    public void publishAMachineryRentalPickingMyEquipment() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        // The machine is registered with fixed type, brand and model ids. Picking 挖掘机 in
        // MyEquipmentActivity must then resolve to this machine's id.
        String machine = call("info.addMachine", "uid", me.getString("uid"), "token", me.getString("token"), "type_id", "31",
                "brand_id", "34", "model_id", "38", "pic", "").getString("id");
        PublishMachineryEquipmentActivity form = fromTheMap("机械出租", PublishMachineryEquipmentActivity.class);
        fill(form, "信息标题", "挖掘机出租", "选择地址", "", "设备", "挖掘机", "服务范围", "天河区", "价格", "1500", "有效期", "");
        published(form, MyPublishActivity.class);
        Row info = lastInfo();
        assertEquals("6", info.g("type"));
        assertEquals(machine, info.g("machine_id"));
        assertEquals("1500", info.g("price"));
        assertEquals("广州市-天河区", info.g("area"));
        assertTrue(mine(me).contains("挖掘机出租"));
    }

    @Test
    public void publishAVesselRentalWithServiceAreas() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        PublishVesselActivity form = start(PublishVesselActivity.class);
        // The service area is written as "province:city,city". 运输许可 is an image item, so its "1"
        // attaches one picture, which is stored in licence.
        fill(form, "船舶名称", "粤穗驳001", "运输许可", "1", "目前停靠位置", "", "服务范围", "广东省:广州市,深圳市", "船舶种类", "泥驳船",
                "核定载重", "800", "价格", "30 元/航次", "有效期", "", "船舶图片", "2");
        published(form, MyPublishActivity.class);
        Row info = lastInfo();
        assertEquals("7", info.g("type"));
        // Each picked city is stored as "province-city", and the cities are joined by commas.
        assertEquals("广东省-广州市,广东省-深圳市", info.g("area"));
        assertEquals("42", info.g("ship_type"));
        assertEquals("800", info.g("load"));
        assertEquals("11", info.g("price_unit"));
        assertTrue(info.g("licence").startsWith("http://api.backend.example/upload/"));
        assertEquals(2, info.g("pic").split("\\|").length);
        assertTrue(mine(me).contains("粤穗驳001"));
    }

    @Test
    public void publishAUsedVehicleWithTheCascade() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        PublishUsedVehicleActivity form = start(PublishUsedVehicleActivity.class);
        // 车辆类别 is a cascade written as "type>brand>model". fill picks each level in turn on a
        // SingleSelectionActivity.
        fill(form, "信息标题", "二手泥头车转让", "地址", "", "车辆类别", "自卸车>陕汽>德龙X3000", "核定载重", "30", "车厢容积", "20",
                "车龄", "3", "行驶总公里数", "120000", "数量", "2", "价格", "25", "有效期", "", "车辆图片", "3");
        published(form, MyPublishActivity.class);
        Row info = lastInfo();
        assertEquals("8", info.g("type"));
        // Joins the three ids so one assertion checks the whole cascade.
        assertEquals("21/25/29", info.g("type_id") + "/" + info.g("brand_id") + "/" + info.g("model_id"));
        assertEquals("30/20/3/120000/2/25", String.join("/", info.g("load"), info.g("volume"), info.g("car_year"), info.g("km"),
                info.g("quantity"), info.g("price")));
        assertEquals(3, info.g("pic").split("\\|").length);
        assertTrue(mine(me).contains("二手泥头车转让"));
    }

    @Test
    public void publishUsedMachinery() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        PublishUsedMachineryEquipmentActivity form = start(PublishUsedMachineryEquipmentActivity.class);
        fill(form, "信息标题", "二手挖掘机", "地址", "", "设备种类", "挖掘机>卡特彼勒>CAT320", "总工作时长", "6000", "数量", "1",
                "价格", "45", "有效期", "", "机械图片", "1");
        published(form, MyPublishActivity.class);
        Row info = lastInfo();
        assertEquals("9", info.g("type"));
        assertEquals("31/35/39", info.g("type_id") + "/" + info.g("brand_id") + "/" + info.g("model_id"));
        assertEquals("6000", info.g("work_time"));
        assertTrue(mine(me).contains("二手挖掘机"));
    }

    @Test
    public void publishAUsedVessel() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        PublishUsedVesselActivity form = start(PublishUsedVesselActivity.class);
        fill(form, "信息标题", "二手自航驳", "目前停靠位置", "", "船舶种类", "自航驳", "核定载重", "1000", "船龄", "8", "数量", "1",
                "价格", "120", "有效期", "", "船舶图片", "1");
        published(form, MyPublishActivity.class);
        Row info = lastInfo();
        assertEquals("10", info.g("type"));
        assertEquals("43", info.g("ship_type"));
        assertEquals("8", info.g("ship_year"));
        assertTrue(mine(me).contains("二手自航驳"));
    }

    /**
     * The service form takes its title from the kind tapped in the industry chooser. Publishing it
     * also closes that chooser.
     */
    @Test
    public void publishAService() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        PublishInfoActivity industry = start(PublishInfoActivity.class);
        tap(industry, "保洁");
        PublishServiceActivity form = follow(industry, PublishServiceActivity.class);
        assertEquals("保洁", ((TitleBar) form.findViewById(R.id.title_bar)).getTitle());
        fill(form, "信息标题", "工地保洁", "地址", "", "价格", "300 元/天", "有效期", "", "图片", "1");
        published(form, MyPublishActivity.class);
        Row info = lastInfo();
        assertEquals("12", info.g("type"));
        assertTrue(industry.isFinishing());
        assertEquals("5", info.g("price_unit"));
        assertTrue(mine(me).contains("工地保洁"));
    }

    @Test
    public void publishARecycledProduct() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        PublishRecycleActivity form = start(PublishRecycleActivity.class);
        fill(form, "信息标题", "再生砖批发", "地址", "", "联系电话", "13800001111", "产品类型", "再生砖", "价格", "200 元/吨",
                "有效期", "", "产品图片", "1");
        published(form, MyPublishActivity.class);
        Row info = lastInfo();
        assertEquals("16", info.g("type"));
        assertEquals("13800001111", info.g("phone"));
        assertEquals("45", info.g("product_type"));
        assertEquals("3", info.g("price_unit"));
        assertTrue(mine(me).contains("再生砖批发"));
    }

    /**
     * The enterprise approval is done before the chooser opens, so the recruit form shows the
     * approved company name.
     */
    @Test
    public void publishingAJobPostingOpensMyEmployment() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        enterprise(me, "广州渣土运输有限公司");
        PublishActivity chooser = start(PublishActivity.class);
        tap(chooser, "招聘");
        PublishRecruitActivity form = follow(chooser, PublishRecruitActivity.class);
        assertNotNull(withText(form.getWindow().getDecorView(), "广州渣土运输有限公司"));
        fill(form, "招聘信息", "招聘泥头车司机", "联系方式", "02088886666", "选择地址", "", "职位", "司机", "岗位招聘人数", "5",
                "经验要求", "3-5年", "年薪", "10-15万", "福利", "五险一金,包吃住", "有效期", "", "其他", "持A2驾照");
        MyEmploymentActivity mine = published(form, MyEmploymentActivity.class);
        Row info = lastInfo();
        assertEquals("17", info.g("type"));
        assertEquals("广州渣土运输有限公司", info.g("company"));
        // Two benefits are ticked, so welfare_type holds two ids joined by a comma.
        assertEquals("48,49", info.g("welfare_type"));
        // education is never filled, so it is stored empty and the joined string ends with a bare
        // '/'.
        assertEquals("3/3/", info.g("experience") + "/" + info.g("salary") + "/" + info.g("education"));
        assertTrue(chooser.isFinishing());
        assertEquals("持A2驾照", info.g("other"));
        assertNotNull(withText(mine.getWindow().getDecorView(), "招聘泥头车司机"));
    }

    /**
     * Saves a filled wharf form as a draft. The draft opens in the draft tab of my posts, reaches
     * the draft list route, and stays out of the review list.
     */
    @Test
    public void saveAFormAsADraft() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        PublishWharfActivity form = start(PublishWharfActivity.class);
        fill(form, "码头名称", "南沙码头", "地址", "", "渣土类型", "砂石", "数量", "3 吨", "价格", "9 元/方", "结算方式", "现结",
                "有效期", "", "样品图片", "1");
        action(form, "存草稿");
        assertEquals("保存成功", lastToast());
        MyPublishActivity mine = follow(form, MyPublishActivity.class);
        assertTrue(((RadioButton) mine.findViewById(R.id.radio_draft_box)).isChecked());
        assertNotNull(withText(mine.getWindow().getDecorView(), "南沙码头"));
        Row draft;
        // The newest draft is the last element. The read is locked on backend like every other
        // read of its lists here.
        synchronized (backend) {
            draft = backend.drafts.get(backend.drafts.size() - 1);
        }
        assertEquals("4", draft.g("type"));
        // The draft's content already holds an upload URL, so the pictures are uploaded before the
        // draft is stored.
        assertTrue(draft.g("content").contains("http://api.backend.example/upload/"));
        assertTrue(list("list.draftList", "uid", me.getString("uid"), "token", me.getString("token"), "page", "1").contains("南沙码头"));
        assertFalse(mine(me).contains("南沙码头"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void requiredFieldsAreCheckedInFormOrderAndNothingIsSent() throws Exception {
        loginAs(nextPhone(), "secret1");
        PublishUsedVehicleActivity form = start(PublishUsedVehicleActivity.class);
        int infos = infoCount();
        // expected[i] is the toast for round i, and steps[i] fills just what that toast asked for,
        // so the next tap reaches the next check. There are six toasts and five steps; the last
        // round only checks.
        String[] expected = {"请输入信息标题", "请选择地址", "请选择车辆类别", "请选择品牌", "请选择结束时间", "请上传图片"};
        String[][] steps = {{"信息标题", "二手车"}, {"地址", ""}, {"车辆类别", "泥头车>东风>DFH3310"},
                {"车辆类别", "自卸车>陕汽>德龙X3000", "核定载重", "30", "车厢容积", "20", "车龄", "3", "行驶总公里数", "9", "数量", "1", "价格", "9"},
                {"有效期", ""}};
        for (int i = 0; i < expected.length; i++) {
            tap(form, "发布");
            assertEquals(expected[i], lastToast());
            assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog); // no "确认发布?"
            if (i == 2) { // the cascade is picked in order: a brand needs a type first
                click(find(form.getWindow().getDecorView(), CascadingTypeSelectView.class).findViewById(R.id.tv_vehicle_brand));
                assertEquals("请先选择车辆类别", lastToast());
            }
            if (i == 4) { // an end before the start is refused
                // Passing -1 tries an end date one year before the shown start; the form refuses
                // it, and steps[4] then sets a valid end.
                pickEndDate(find(form.getWindow().getDecorView(), DateSelectItemView.class).findViewById(R.id.item_date_to), -1);
                assertEquals("开始时间不能晚于结束时间", lastToast());
            }
            if (i < steps.length) fill(form, steps[i]);
            if (i == 2) fill(form, "车辆类别", "自卸车"); // another type clears brand and model
        }
        // None of the six refused taps stored a row.
        assertEquals(infos, infoCount());
    }

    /**
     * Covers the vehicle form's two checks: a vehicle kind before plates, and then plates. It also
     * checks the machinery form's equipment check.
     */
    @Test
    public void vehiclesPlatesAndEquipmentMustBePicked() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        addCar(me, "粤B55555");
        PublishVehicleActivity vehicles = fromTheMap("车辆出租", PublishVehicleActivity.class);
        // The plate picker refuses to open before a vehicle kind is chosen.
        tap(vehicles, "选择(多选)");
        assertEquals("请先选择车辆", lastToast());
        fill(vehicles, "信息标题", "出租");
        tap(vehicles, "发布");
        assertEquals("请选择车辆", lastToast());
        SelectVehicleView pickView = find(vehicles.getWindow().getDecorView(), SelectVehicleView.class);
        click(pickView.findViewById(R.id.ll_select_vehicle));
        // A vehicle kind is chosen but no plate, so the next publish asks for plates.
        pick(vehicles, MyVehicleAcivity.class, s -> tap(s, "车辆种类: 泥头车"));
        tap(vehicles, "发布");
        assertEquals("请选择车牌号", lastToast());
        PublishMachineryEquipmentActivity machines = start(PublishMachineryEquipmentActivity.class);
        fill(machines, "信息标题", "出租", "选择地址", "");
        tap(machines, "发布");
        assertEquals("请选择设备", lastToast());
        // No dialog was shown anywhere in this test, so neither form got as far as a confirmation.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * The muck form checks the login itself. A PublishView form goes ahead with the stored account
     * and is refused only when it uploads.
     */
    @Test
    public void theMuckFormsNeedALoginTheOthersAreRefusedByTheServer() throws Exception {
        // No loginAs here: the test runs logged out.
        PublishDischargeOrBackFillActivity letOut = start(PublishDischargeOrBackFillActivity.class, new Intent().putExtra("publish_type", 1));
        tap(letOut, "发布");
        assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(letOut).getNextStartedActivity().getComponent().getClassName());
        // a PublishView form sends whatever account is stored: the upload is refused, nothing is stored
        PublishServiceActivity form = start(PublishServiceActivity.class, new Intent().putExtra("type", "15").putExtra("title", "维修"));
        int infos = infoCount();
        fill(form, "信息标题", "修车", "地址", "", "价格", "100 元/次", "有效期", "", "图片", "1");
        action(form, "发布");
        assertEquals("请先登录", lastToast());
        // A refused upload leaves the form open, so the user can log in and retry.
        assertFalse(form.isFinishing());
        assertEquals(infos, infoCount());
    }

    @Test
    public void draftsAreCheckedLikePostsAndLeavingAsksFirst() throws Exception {
        JSONObject me = loginAs(nextPhone(), "secret1");
        PublishServiceActivity service = start(PublishServiceActivity.class, new Intent().putExtra("type", "11").putExtra("title", "快餐"));
        fill(service, "信息标题", "工地快餐", "地址", "", "价格", "15 元/次", "有效期", "");
        tap(service, "存草稿");
        assertEquals("请上传图片", lastToast());
        service.onBackPressed();
        // The latest dialog is the one onBackPressed just showed. Confirming it finishes the
        // activity.
        confirm(ShadowDialog.getLatestDialog());
        assertTrue(service.isFinishing());
        // the muck forms save drafts through their own code
        PublishDischargeOrBackFillActivity form = start(PublishDischargeOrBackFillActivity.class, new Intent().putExtra("publish_type", 1));
        ((CustomClearEdittext) form.findViewById(R.id.cce_name)).setText("海珠工地出土");
        letOutCommon(form, "100 车");
        ((CustomClearEdittext) form.findViewById(R.id.ccet_work_period)).setText("30");
        attachPhotos(form, form.findViewById(R.id.image_select_view), 1);
        action(form, "存草稿");
        assertEquals("保存成功", lastToast());
        // After a draft is saved, the muck form opens my posts with is_from_draft set.
        assertTrue(follow(form, MyPublishActivity.class).getIntent().getBooleanExtra("is_from_draft", false));
        String drafts = list("list.draftList", "uid", me.getString("uid"), "token", me.getString("token"), "page", "1");
        // The refused service draft never reached the backend; only the muck draft is listed.
        assertFalse(drafts.contains("工地快餐"));
        assertTrue(drafts.contains("海珠工地出土"));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The address, muck type, contract, quantity, settlement and end date of the muck project and
     * discharge point form.
     */
    static void letOutCommon(PublishDischargeOrBackFillActivity form, String quantity) throws Exception {
        // Each click records one started Intent, and the very next follow or pick takes it. A
        // click with no matching pick would leave its Intent to be taken by the next step.
        click(form, R.id.tv_address_select);
        // Choosing the current-location row is how the address screen is answered here.
        click(follow(form, AddressSelectActivity.class), R.id.rl_address_select_location);
        click(form, R.id.tv_muck_type_select);
        pick(form, MultiSelectActivity.class, s -> { tap(s, "黄土"); tap(s, "确定"); });
        click(form, R.id.tv_contract_mode_select);
        pick(form, SingleSelectionActivity.class, s -> tap(s, "包干"));
        click(form, R.id.uvv_count);
        pick(form, EditTextAndSingleSelectActivity.class, s -> {
            ((EditText) s.findViewById(R.id.et_input_number)).setText(quantity.split(" ")[0]);
            tap(s, quantity.split(" ")[1]);
            tap(s, "确定");
        });
        click(form, R.id.tv_settlement_modes_select);
        pick(form, SingleSelectionActivity.class, s -> tap(s, "月结"));
        // The end date is set one year after the date the picker shows.
        pickEndDate(form.findViewById(R.id.tv_valid_date_end), 1);
    }

    /** Publishes a filled PublishView form; it says so, closes and opens `next`, which is returned. */
    static <T extends Activity> T published(Activity form, Class<T> next) {
        action(form, "发布");
        assertEquals("发布成功", lastToast());
        assertTrue(form.isFinishing());
        // The form has finished, so the Intent it recorded is the screen it opened afterwards.
        return follow(form, next);
    }

    /** The located map screen's drawer "发布", then `kind` in the chooser: its form. */
    static <T extends Activity> T fromTheMap(String kind, Class<T> form) {
        MainActivity main = start(MainActivity.class);
        // The publish entry sits on the main screen; this reaches the same chooser a user would
        // open from there.
        click(main, R.id.tv_publish);
        PublishActivity chooser = follow(main, PublishActivity.class);
        tap(chooser, kind);
        return follow(chooser, form);
    }

    /**
     * Registers a car for me through the API, with fixed type, brand and model ids, the given
     * plate and no picture. It returns the new id, which publish rows later list in car_id.
     */
    static String addCar(JSONObject me, String plate) throws Exception {
        return call("info.addCar", "uid", me.getString("uid"), "token", me.getString("token"), "type_id", "20", "brand_id", "23",
                "model_id", "27", "load", "30", "volume", "20", "car_num", plate, "car_pic", "").getString("id");
    }

    /** Makes `me` an enterprise user: it applies, the back office approves, the app reloads the profile. */
    static void enterprise(JSONObject me, String company) throws Exception {
        String id = call("user.apply", "uid", me.getString("uid"), "token", me.getString("token"), "type", "1", "name", "王经理",
                "company", company, "phone", "02088886666").getString("id");
        // Approval goes through the back office route, keyed by the id the application returned.
        backend.admin(Map.of("do", "approve", "what", "apply", "id", id));
        // Loads the fresh profile into the app's UserManager, so the app sees the enterprise
        // status without a new login.
        UserManager.getInstance().setUserInfo(call("user.userInfo", "uid", me.getString("uid"), "token", me.getString("token")));
    }

    /**
     * Number of stored posts. Tests compare it before and after a refusal to prove nothing was
     * sent.
     */
    static int infoCount() {
        synchronized (backend) {
            return backend.infos.size();
        }
    }

    /**
     * Returns the HTTP status of a plain GET sent through the app's own OkHttp client.
     * try-with-resources closes the response.
     */
    static int get(String url) throws Exception {
        try (Response r = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.code();
        }
    }

    static String nextPhone() {
        // Because of the pre-increment, the first call returns 13700000001.
        return String.valueOf(13700000000L + ++phones);
    }

    /**
     * The newest stored post is the last element, so an empty list makes get fail.
     */
    static Row lastInfo() {
        synchronized (backend) {
            return backend.infos.get(backend.infos.size() - 1);
        }
    }

    /** The names in my posts under review (list.myInfo state 1). */
    static String mine(JSONObject me) throws Exception {
        return list("list.myInfo", "uid", me.getString("uid"), "token", me.getString("token"), "state", "1", "page", "1");
    }

    /** A list route's answer ("data"), as text. */
    static String list(String method, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        // The route is selected by the method query parameter, and its arguments are sent as a
        // form body.
        Request request = new Request.Builder().url("http://api.backend.example/api.php?&method=" + method).post(form.build()).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            JSONObject body = new JSONObject(response.body().string());
            // body.toString() is the failure message, so a refused call prints the server's whole
            // answer.
            assertEquals(body.toString(), "1", body.getString("state"));
            // data is returned as text, so callers only check it with contains.
            return body.get("data").toString();
        }
    }

    static String label(View item, int id) {
        // Drops every '*' and the surrounding spaces, so a label shown as "*信息标题" matches the
        // plain key "信息标题".
        return ((TextView) item.findViewById(id)).getText().toString().replace("*", "").trim();
    }

    /**
     * Fills a PublishView form as a user would: label/value pairs; a select takes its option names
     * (comma-separated), a number with unit "300 方", images a count, an address or the dates "".
     */
    static void fill(Activity form, String... labelValues) throws Exception {
        // Labels go into a map, so a repeated label keeps its last value. The order of fields
        // comes from the form's children, not from the argument order.
        Map<String, String> v = new HashMap<>();
        for (int i = 0; i < labelValues.length; i += 2) v.put(labelValues[i], labelValues[i + 1]);
        PublishView publish = find(form.getWindow().getDecorView(), PublishView.class);
        // Only direct children of the first PublishView found are visited; nested items are not.
        for (int i = 0; i < publish.getChildCount(); i++) {
            View item = publish.getChildAt(i);
            // The checks run in this order and the first match wins, so a listed item class that
            // extends another listed class must stay above it.
            if (item instanceof InputItemView) {
                String value = v.get(label(item, R.id.item_publish_lefttext));
                if (value != null) find(item, EditText.class).setText(value);
            } else if (item instanceof OtherInputItemView) {
                // This item is keyed by "其他" whatever its label shows.
                if (v.containsKey("其他")) find(item, EditText.class).setText(v.get("其他"));
            } else if (item instanceof SelectAddressItemView) {
                // Only the label's presence counts; the paired value is ignored and the current
                // location is taken.
                if (v.containsKey(label(item, R.id.item_publish_select_lefttext))) {
                    click(item.findViewById(R.id.item_publish_select_text));
                    AddressSelectActivity select = follow(form, AddressSelectActivity.class);
                    click(select, R.id.rl_address_select_location);
                }
            } else if (item instanceof SelectItemView) {
                String names = v.get(label(item, R.id.item_publish_select_lefttext));
                if (names == null) continue;
                click(item.findViewById(R.id.item_publish_select_text));
                // peekNextStartedActivity leaves the Intent in place for pick. Its target decides
                // between ticking several names and tapping a single one.
                boolean multi = shadowOf(form).peekNextStartedActivity().getComponent().getClassName()
                        .equals(MultiSelectActivity.class.getName());
                if (multi) {
                    pick(form, MultiSelectActivity.class, s -> {
                        for (String n : names.split(",")) tap(s, n);
                        tap(s, "确定");
                    });
                } else {
                    pick(form, SingleSelectionActivity.class, s -> tap(s, names));
                }
            } else if (item instanceof EditSelectItemView) {
                // Keyed by whether the item's first text contains 数量; any other such item is taken
                // as the price. This allows at most one quantity and one price per form.
                String key = ((TextView) find(item, TextView.class)).getText().toString().contains("数量") ? "数量" : "价格";
                String value = v.get(key);
                if (value == null) continue;
                click(find(item, com.cydelix.ztb.ui.widget.UnitValueView.class));
                pick(form, EditTextAndSingleSelectActivity.class, s -> {
                    ((EditText) s.findViewById(R.id.et_input_number)).setText(value.split(" ")[0]);
                    // Same "number unit" split as in letOutCommon, for example "800 元/天".
                    tap(s, value.split(" ")[1]);
                    tap(s, "确定");
                });
            } else if (item instanceof SelectServiceAreaItemView) {
                String areas = v.get("服务范围");
                if (areas == null) continue;
                click(item.findViewById(R.id.item_publish_select_text));
                pick(form, ServiceAreaSelectionActivity.class, s -> {
                    // The province is tapped first, then each city after the colon, for example
                    // "广东省:广州市,深圳市".
                    tap(s, areas.split(":")[0]);
                    for (String city : areas.split(":")[1].split(",")) tap(s, city);
                    tap(s, "确定");
                });
            } else if (item instanceof SelectVehicleView) {
                String cars = v.get("车辆");
                if (cars == null) continue;
                click(item.findViewById(R.id.ll_select_vehicle));
                // cars is "kind:plate,plate". The kind row is tapped by its full "车辆种类: kind"
                // text, then the plates are ticked in a MultiSelectActivity.
                pick(form, MyVehicleAcivity.class, s -> tap(s, "车辆种类: " + cars.split(":")[0]));
                click(item.findViewById(R.id.tv_plate_number));
                pick(form, MultiSelectActivity.class, s -> {
                    for (String plate : cars.split(":")[1].split(",")) tap(s, plate);
                    tap(s, "确定");
                });
            } else if (item instanceof SelectEquipmentView) {
                String kind = v.get("设备");
                if (kind == null) continue;
                // The equipment item opens its picker from a row with the same id the vehicle item
                // uses.
                click(item.findViewById(R.id.ll_select_vehicle));
                pick(form, MyEquipmentActivity.class, s -> tap(s, kind));
            } else if (item instanceof CascadingTypeSelectView) {
                // chain is "type>brand>model", one SingleSelectionActivity per level. A one-level
                // chain such as "自卸车" picks just the type, and more than three levels would
                // overrun levels.
                String chain = v.get(label(item, R.id.tv_type_remind));
                if (chain == null) continue;
                int[] levels = {R.id.tv_vehicle_type, R.id.tv_vehicle_brand, R.id.tv_vehicle_model};
                for (int l = 0; l < chain.split(">").length; l++) {
                    String name = chain.split(">")[l];
                    click(item.findViewById(levels[l]));
                    pick(form, SingleSelectionActivity.class, s -> tap(s, name));
                }
            } else if (item instanceof DateSelectItemView) {
                // The value is ignored; the end is always set one year on.
                if (v.containsKey("有效期")) pickEndDate(item.findViewById(R.id.item_date_to), 1);
            } else if (item instanceof ImageSelectItemView) {
                // The image item is keyed by its first text with '*' removed, and its value is a
                // picture count.
                String n = v.get(find(item, TextView.class).getText().toString().replace("*", ""));
                if (n != null) attachPhotos(form, item, Integer.parseInt(n));
            }
        }
    }

    /** Opens the end-date picker and confirms it `years` on from the date it shows. */
    static void pickEndDate(View dateTo, int years) {
        click(dateTo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Takes the first NumberPicker in the dialog as the year column.
        NumberPicker year = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        year.setValue(year.getValue() + years);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle runs after the positive button so the form has handled the date before the caller
        // checks it.
        settle();
    }

    /** Taps the image grid's add cell and answers the chooser with `n` new picture files. */
    static void attachPhotos(Activity form, View item, int n) throws Exception {
        AdapterView<?> grid = find(item, AdapterView.class);
        // The last cell is taken as the add cell, so with no pictures yet it is position 0.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(add), add, add);
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), chooser.getComponent().getClassName());
        // Answers the chooser's Intent directly with new file paths under select_result, without
        // starting its screen.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", photos(n)));
        settle();
    }

    static ArrayList<String> photos(int n) throws Exception {
        // mkdirs may find the directory already present, and createTempFile still works then.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // createTempFile gives each file a unique name, which lets a test tap files by name in
            // the chooser screen.
            File f = File.createTempFile("photo", ".jpg", dir);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
            }
            paths.add(f.getAbsolutePath());
        }
        return paths;
    }

    /**
     * Like a consumer, but its body may throw checked exceptions, so the lambdas passed to pick
     * can call fill-style helpers.
     */
    interface Act<T> {
        void on(T t) throws Exception;
    }

    /** Opens the screen `form` started for a result, works it, and hands its result back to `form`. */
    static <T extends Activity> T pick(Activity form, Class<T> cls, Act<T> act) throws Exception {
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The screen is started with the very Intent the form recorded, so it sees the form's
        // extras.
        T screen = start(cls, next);
        act.on(screen);
        // The result code and data are only final once the screen has finished.
        assertTrue(cls.getSimpleName() + " did not finish", screen.isFinishing());
        // Hands the screen's result to the form as if the form's own request had returned.
        shadowOf(form).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
        return screen;
    }

    /** Taps a title-bar action (e.g. "发布") and confirms its dialog, if any. */
    static void action(Activity form, String text) {
        tap(form, text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be left over from an earlier step. isShowing keeps a dismissed one
        // from being confirmed again, and a tap that shows no dialog simply returns.
        if (dialog != null && dialog.isShowing()) {
            confirm(dialog);
        }
    }

    static void confirm(Dialog dialog) {
        // Handles both the platform and the support-library AlertDialog. Any other Dialog type
        // fails the cast.
        View ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        settle();
    }

    static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps what shows `text`: its nearest clickable ancestor, or its row in a list. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view shows " + text, v);
        // Climbs from the matching text toward the root until a view has a click listener. A list
        // row stops the climb early, since rows are answered through their AdapterView.
        while (!v.hasOnClickListeners()) {
            ViewParent p = v.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                // The row's position and id are looked up from the list itself, so the item click
                // matches a real tap.
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                settle();
                return;
            }
            v = (View) p;
        }
        v.performClick();
        settle();
    }

    static View withText(View v, String text) {
        // Depth-first and in child order. Only shown TextViews whose whole text equals text match,
        // and the first one found wins.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <V> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) return (V) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }
}
