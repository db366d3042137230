/*
 * Exercises two areas through Robolectric against the shared backend. The first is the user's
 * vehicles and equipment: grouped by category, added through a type, brand and model cascade, and
 * deleted by swipe, per item or all at once. The second is the job pages: posting lists with
 * filters, applying, details, collecting, resumes and an enterprise's own postings. Test data is
 * created by direct backend calls (addCar, addMachine, recruit, resume, enterprise), the UI is
 * driven by clicks, and results are checked on screen and in backend tables read under the
 * backend's lock. Screens started for a result are run by answer, which builds the child activity
 * from the recorded intent, lets the test act there and feeds the result back; choose builds on
 * it.
 */
package com.cydelix.ztb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cydelix.ztb.common.activity.SingleSelectionActivity;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.activity.index.IndustryServiceActivity;
import com.cydelix.ztb.ui.activity.index.MainActivity;
import com.cydelix.ztb.ui.activity.index.service.ApplyDetailActivity;
import com.cydelix.ztb.ui.activity.index.service.EmploymentActivity;
import com.cydelix.ztb.ui.activity.index.service.EmploymentDetailActivity;
import com.cydelix.ztb.ui.activity.index.service.ResumeActivity;
import com.cydelix.ztb.ui.activity.user.CollectActivity;
import com.cydelix.ztb.ui.activity.user.MyEmploymentActivity;
import com.cydelix.ztb.ui.activity.user.MyResumeActivity;
import com.cydelix.ztb.ui.activity.user.PersonalCenterBusinessActivity;
import com.cydelix.ztb.ui.activity.user.LoginOrRegisterActivity;
import com.cydelix.ztb.ui.activity.user.UserDetailActivity;
import com.cydelix.ztb.ui.activity.user.MyVehicleEquipmentActivity;
import com.cydelix.ztb.ui.activity.user.equipment.AddEquipmentCategoryNewActivity;
import com.cydelix.ztb.ui.activity.user.equipment.EquipmentListActivity;
import com.cydelix.ztb.ui.activity.user.equipment.MyEquipmentActivity;
import com.cydelix.ztb.ui.activity.user.vehicle.AddVehicleCategoryNewActivity;
import com.cydelix.ztb.ui.activity.user.vehicle.MyVehicleAcivity;
import com.cydelix.ztb.ui.activity.user.vehicle.VehicleListActivity;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.cydelix.ztb.ui.model.EmploymentModel;
import com.cydelix.ztb.ui.model.EquipmentModel;
import com.cydelix.ztb.ui.model.VehicleModel;
import com.cydelix.ztb.ui.model.FilterItemModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import backend.BackendServer;

/** My vehicles and equipment; job postings and resumes. */
public class VehicleJobJobsTest extends AppTestBase {

    /** Each test sees only the postings it publishes (the backend lives for the whole class). */
    @Before
    public void noPostingsYet() {
        // Empties only the infos table. Cars, machines, resumes and deliveries remain and are told
        // apart per user through own, because each test uses its own phone number.
        synchronized (backend) {
            backend.infos.clear();
        }
    }

    // ------------------------------------------------------------------ vehicles and equipment

    @Test
    public void myVehiclesByCategoryAndTheVehiclesOfOne() throws Exception {
        // Three cars, two of them sharing type 20, so the category list groups them into two rows.
        JSONObject me = loginAs("13800170001", "secret1");
        addCar(me, "20", "23", "27", "粤A10001");
        addCar(me, "20", "24", "28", "粤A10002");
        addCar(me, "21", "25", "29", "粤A10003");
        MyVehicleEquipmentActivity hub = start(MyVehicleEquipmentActivity.class);
        click(hub, R.id.civ_vehicle);
        MyVehicleAcivity types = follow(hub, MyVehicleAcivity.class);
        assertEquals("我的车辆", title(types));
        RecyclerView rv = types.findViewById(R.id.rv_vehicle_category);
        // Two rows for three cars: the rows are categories, not vehicles.
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = row(rv, 0);
        // The first row shows the type by name and the load of 30 that addCar sends.
        assertEquals("车辆种类: 泥头车", text(row, R.id.tv_vehicle_type));
        assertEquals("核定载重: 30吨", text(row, R.id.tv_carrying_capacity));
        // Tapping the row's content opens the vehicles of that type, with the type name as title.
        click(row.findViewById(R.id.ll_content));
        VehicleListActivity list = follow(types, VehicleListActivity.class);
        assertEquals("泥头车", title(list));
        RecyclerView cars = list.findViewById(R.id.tv_multi_select);
        assertEquals(2, cars.getAdapter().getItemCount());
        assertEquals("车牌号: 粤A10001", text(row(cars, 0), R.id.tv_plate_number));
        // Both type-20 cars are listed in the order they were added.
        assertEquals("品牌: 重汽", text(row(cars, 1), R.id.tv_brand));
    }

    @Test
    public void addAVehicleThroughTheTypeBrandModelCascade() throws Exception {
        JSONObject me = loginAs("13800170002", "secret1");
        // my_vehicle_type 1 opens the list for managing, where a tap opens a category; 2 opens it
        // for picking, as pickModeHandsTheChosenCategoryBackToTheCaller shows.
        MyVehicleAcivity types = start(MyVehicleAcivity.class, new Intent().putExtra("my_vehicle_type", 1));
        // The title bar's first action opens the add form.
        click(action(types, 0));
        AddVehicleCategoryNewActivity add = follow(types, AddVehicleCategoryNewActivity.class);
        // The brand picker refuses to open before a type is chosen.
        click(add, R.id.tv_vehicle_brand);
        assertEquals("请先选择车辆种类", lastToast());
        click(add, R.id.tv_vehicle_type);
        choose(add, "自卸车");
        click(add, R.id.tv_vehicle_brand);
        choose(add, "陕汽");
        click(add, R.id.tv_vehicle_model);
        choose(add, "德龙X3000");
        assertEquals("德龙X3000", text(add, R.id.tv_vehicle_model));
        ((TextView) add.findViewById(R.id.ccet_carrying_capacity)).setText("25");
        ((TextView) add.findViewById(R.id.ccet_volume_capacity)).setText("18");
        // Confirm reports the first missing field: the plate number, then, once that is typed, the
        // picture.
        click(add, R.id.tv_confirm);
        assertEquals("请输入车牌号码", lastToast());
        ((CustomClearEdittext) add.findViewById(R.id.cce_vehicle_num)).setText("粤B20002");
        click(add, R.id.tv_confirm);
        assertEquals("请选择车辆图片", lastToast());
        pickPicture(add, R.id.image_vehicle);
        click(add, R.id.tv_confirm);
        // A confirmation dialog comes first; only its positive button sends the vehicle.
        confirm();
        assertEquals("添加成功", lastToast());
        assertTrue(add.isFinishing());
        // The new car is the last row of the backend's cars table, and its picture was uploaded
        // and stored as a URL.
        synchronized (backend) {
            BackendServer.Row car = backend.cars.get(backend.cars.size() - 1);
            assertEquals(me.getString("uid"), car.g("uid"));
            assertEquals("21|25|29|25|18|粤B20002", car.g("type_id") + "|" + car.g("brand_id") + "|" + car.g("model_id")
                    + "|" + car.g("load") + "|" + car.g("volume") + "|" + car.g("car_num"));
            assertTrue(car.g("car_pic").startsWith("http://api.backend.example/upload/"));
        }
        // The category list behind the form already shows the new type.
        RecyclerView rv = types.findViewById(R.id.rv_vehicle_category);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("车辆种类: 自卸车", text(row(rv, 0), R.id.tv_vehicle_type));
    }

    @Test
    public void deleteAVehicleCategoryBySwipingAndASingleVehicle() throws Exception {
        JSONObject me = loginAs("13800170003", "secret1");
        addCar(me, "20", "23", "27", "粤A30001");
        addCar(me, "21", "25", "29", "粤A30002");
        addCar(me, "21", "25", "29", "粤A30003");
        MyVehicleAcivity types = start(MyVehicleAcivity.class, new Intent().putExtra("my_vehicle_type", 1));
        RecyclerView rv = types.findViewById(R.id.rv_vehicle_category);
        // Row 0 is the type-20 category with its one car.
        View row = row(rv, 0);
        swipe(rv, row);
        // The swipe leaves the content shifted left by the width of the hidden action area, within
        // half a pixel.
        assertEquals(-row.findViewById(R.id.ll_swipe).getWidth(), row.findViewById(R.id.ll_content).getTranslationX(), 0.5);
        click(row.findViewById(R.id.swipe_tv_delete));
        confirm();
        // Deleting the category also removes its car on the server, leaving the two type-21 cars.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(2, own(backend.cars, me).size());
        // the remaining category: delete its vehicles one by one
        click(row(rv, 0).findViewById(R.id.ll_content));
        VehicleListActivity list = follow(types, VehicleListActivity.class);
        RecyclerView items = list.findViewById(R.id.tv_multi_select);
        // Each single deletion asks for confirmation. The first row was 粤A30002, so 粤A30003
        // remains.
        click(row(items, 0).findViewById(R.id.tv_delete));
        confirm();
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals("粤A30003", own(backend.cars, me).get(0).g("car_num"));
        click(row(items, 0).findViewById(R.id.tv_delete));
        confirm();
        // Removing the last vehicle closes the list and empties the category list behind it.
        assertTrue(list.isFinishing());
        assertEquals(0, own(backend.cars, me).size());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void selectAllAndDeleteRemovesTheVehiclesOnTheServer() throws Exception {
        JSONObject me = loginAs("13800170007", "secret1");
        addCar(me, "21", "25", "29", "粤A30004");
        addCar(me, "21", "25", "29", "粤A30005");
        MyVehicleAcivity types = start(MyVehicleAcivity.class, new Intent().putExtra("my_vehicle_type", 1));
        click(row((RecyclerView) types.findViewById(R.id.rv_vehicle_category), 0).findViewById(R.id.ll_content));
        VehicleListActivity list = follow(types, VehicleListActivity.class);
        // The status button selects every vehicle; delete then removes them all on the server
        // without a dialog and closes the list.
        click(list, R.id.tv_equipment_list_status);
        click(list, R.id.tv_equipment_list_delete);
        assertEquals(0, own(backend.cars, me).size());
        assertTrue(list.isFinishing());
    }

    @Test
    public void myEquipmentByCategoryAndTheEquipmentOfOne() throws Exception {
        JSONObject me = loginAs("13800170004", "secret1");
        // Three machines, two of them of type 31, so there are two category rows.
        addMachine(me, "31", "34", "38");
        addMachine(me, "31", "35", "39");
        addMachine(me, "32", "36", "40");
        MyVehicleEquipmentActivity hub = start(MyVehicleEquipmentActivity.class);
        click(hub, R.id.civ_equipment);
        MyEquipmentActivity types = follow(hub, MyEquipmentActivity.class);
        assertEquals("我的设备", title(types));
        RecyclerView rv = types.findViewById(R.id.rv_equipment_category);
        assertEquals(2, rv.getAdapter().getItemCount());
        // A category tile's first child holds the category name.
        View civ = row(rv, 1).findViewById(R.id.civ_equipment_category);
        assertEquals("装载机", ((TextView) ((ViewGroup) civ).getChildAt(0)).getText().toString());
        click(row(rv, 0).findViewById(R.id.civ_equipment_category));
        EquipmentListActivity list = follow(types, EquipmentListActivity.class);
        assertEquals("挖掘机", title(list));
        RecyclerView items = list.findViewById(R.id.tv_multi_select);
        assertEquals(2, items.getAdapter().getItemCount());
        // The second machine of the type shows its brand and model by name.
        assertEquals("品牌: 卡特彼勒", text(row(items, 1), R.id.tv_brand));
        assertEquals("型号: CAT320", text(row(items, 1), R.id.tv_model));
    }

    @Test
    public void addEquipment() throws Exception {
        JSONObject me = loginAs("13800170005", "secret1");
        MyEquipmentActivity types = start(MyEquipmentActivity.class, new Intent().putExtra("my_equipment_type", 1));
        click(action(types, 0));
        AddEquipmentCategoryNewActivity add = follow(types, AddEquipmentCategoryNewActivity.class);
        // The cascade works as for vehicles, but the equipment form has no load, volume or plate,
        // so only the picture is asked for before confirming.
        click(add, R.id.tv_vehicle_type);
        choose(add, "推土机");
        click(add, R.id.tv_vehicle_brand);
        choose(add, "山推");
        click(add, R.id.tv_vehicle_model);
        choose(add, "SD16");
        click(add, R.id.tv_confirm);
        assertEquals("请选择设备图片", lastToast());
        pickPicture(add, R.id.image_vehicle);
        click(add, R.id.tv_confirm);
        confirm();
        assertEquals("添加成功", lastToast());
        // The stored row carries the user and the three chosen ids, and the picture went up as an
        // uploaded URL.
        synchronized (backend) {
            BackendServer.Row m = backend.machines.get(backend.machines.size() - 1);
            assertEquals(me.getString("uid") + "|33|37|41", m.g("uid") + "|" + m.g("type_id") + "|" + m.g("brand_id") + "|" + m.g("model_id"));
            assertTrue(m.g("pic").startsWith("http://api.backend.example/upload/"));
        }
        RecyclerView rv = types.findViewById(R.id.rv_equipment_category);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void deleteAnEquipmentCategoryBySwipingAndASingleItem() throws Exception {
        JSONObject me = loginAs("13800170006", "secret1");
        addMachine(me, "31", "34", "38");
        addMachine(me, "32", "36", "40");
        addMachine(me, "32", "36", "40");
        MyEquipmentActivity types = start(MyEquipmentActivity.class, new Intent().putExtra("my_equipment_type", 1));
        RecyclerView rv = types.findViewById(R.id.rv_equipment_category);
        View row = row(rv, 0);
        // Row 0 is the type-31 category with its one machine; deleting it leaves the two type-32
        // machines.
        swipe(rv, row);
        click(row.findViewById(R.id.swipe_tv_delete));
        confirm();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(2, own(backend.machines, me).size());
        click(row(rv, 0).findViewById(R.id.civ_equipment_category));
        EquipmentListActivity list = follow(types, EquipmentListActivity.class);
        RecyclerView items = list.findViewById(R.id.tv_multi_select);
        // One of the two machines is deleted, both on screen and on the server.
        click(row(items, 0).findViewById(R.id.tv_delete));
        confirm();
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals(1, own(backend.machines, me).size());
    }

    @Test
    public void selectAllAndDeleteRemovesTheEquipmentOnTheServer() throws Exception {
        JSONObject me = loginAs("13800170008", "secret1");
        addMachine(me, "32", "36", "40");
        addMachine(me, "32", "36", "40");
        MyEquipmentActivity types = start(MyEquipmentActivity.class, new Intent().putExtra("my_equipment_type", 1));
        click(row((RecyclerView) types.findViewById(R.id.rv_equipment_category), 0).findViewById(R.id.civ_equipment_category));
        EquipmentListActivity list = follow(types, EquipmentListActivity.class);
        // Select all, then delete, as for vehicles: the server keeps none and the list closes.
        click(list, R.id.tv_equipment_list_status);
        click(list, R.id.tv_equipment_list_delete);
        assertEquals(0, own(backend.machines, me).size());
        assertTrue(list.isFinishing());
    }

    // ------------------------------------------------------------------ job postings and resumes

    @Test
    public void browseJobPostingsByKeywordAreaSalaryAndSort() throws Exception {
        JSONObject boss = enterprise("13800171001", "鹏程土方");
        // Four postings, each with a name, a district code and a salary bracket index; three of
        // them share one district.
        recruit(boss, "挖机司机", "440106", "3");
        recruit(boss, "泥头车司机", "440104", "2");
        recruit(boss, "调度员", "440106", "4");
        recruit(boss, "挖机学徒", "440106", "1");
        EmploymentActivity jobs = openJobs();
        // With no filter, all four show, newest first.
        assertEquals("挖机学徒|调度员|泥头车司机|挖机司机|", names(jobs));
        filter(jobs, R.id.ll_area, R.id.lv_filter_list_area, "天河区");
        assertEquals("天河区", text(jobs, R.id.tv_area));
        // The area filter keeps the three postings of the district shown as 天河区.
        assertEquals("挖机学徒|调度员|挖机司机|", names(jobs));
        filter(jobs, R.id.ll_rule, R.id.lv_filter_list_rule, "价格从高到低");
        // Sorting by salary descending follows the bracket indexes 4, 3, 1.
        assertEquals("调度员|挖机司机|挖机学徒|", names(jobs));
        CustomClearEdittext search = jobs.findViewById(R.id.ccet_info_list_search);
        // The text goes into the custom view, but the search action is fired on its inner
        // edtInput, which is focused first.
        search.setText("挖机");
        search.edtInput.requestFocus();
        shadowOf(jobs).setCurrentFocus(search.edtInput);   // Robolectric's activity does not follow the focus itself
        search.edtInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("挖机司机|挖机学徒|", names(jobs));
        // The 5万以下 bracket leaves only the posting with index 1.
        filter(jobs, R.id.ll_salary, R.id.lv_filter_list_salary, "5万以下");
        assertEquals("挖机学徒|", names(jobs));
        View row = row(find(jobs.findViewById(R.id.drv_info_list), RecyclerView.class), 0);
        assertEquals("鹏程土方", text(row, R.id.tv_company_name));
        // The row shows the company from the enterprise profile and the bracket as a yearly
        // salary.
        assertEquals("年薪: 5万以下/年", text(row, R.id.tv_price));
    }

    @Test
    public void applyForAJobFromTheListAndFromItsDetail() throws Exception {
        JSONObject boss = enterprise("13800172001", "鹏程土方");
        recruit(boss, "挖机司机", "440106", "3");
        // The dispatcher posting's id is kept to check which delivery came first.
        String dispatcher = recruit(boss, "调度员", "440106", "4");
        JSONObject me = loginAs("13800172002", "secret1");
        // Creates a resume directly through the backend, since applying needs one.
        resume(me, "李四");
        EmploymentActivity jobs = openJobs();
        RecyclerView rv = find(jobs.findViewById(R.id.drv_info_list), RecyclerView.class);
        // Row 0 is the newer posting, 调度员; applying from the list turns its button into a disabled
        // 已申请.
        click(row(rv, 0).findViewById(R.id.id_apply));
        assertEquals("申请成功", lastToast());
        Button applied = row(rv, 0).findViewById(R.id.id_apply);
        assertEquals("已申请", applied.getText().toString());
        assertFalse(applied.isEnabled());
        // Row 1, the older posting, is applied for from its detail screen; the list row then shows
        // 已申请 as well.
        click(row(rv, 1));
        EmploymentDetailActivity detail = follow(jobs, EmploymentDetailActivity.class);
        assertEquals("立即申请", text(detail, R.id.btn_apply));
        click(detail, R.id.btn_apply);
        assertEquals("申请成功", lastToast());
        assertEquals("已申请", text(detail, R.id.btn_apply));
        assertEquals("已申请", text(row(rv, 1), R.id.id_apply));
        // Two deliveries for this user, in the order they were sent, so the first is for the
        // dispatcher posting.
        assertEquals(2, own(backend.deliveries, me).size());
        assertEquals(dispatcher, own(backend.deliveries, me).get(0).g("recruit_id"));
    }

    @Test
    public void aJobPostingsDetailAlsoWhenOpenedFromACollection() throws Exception {
        JSONObject boss = enterprise("13800173001", "鹏程土方");
        recruit(boss, "挖机司机", "440106", "3");
        recruit(boss, "调度员", "440106", "4");
        loginAs("13800173002", "secret1");
        EmploymentActivity jobs = openJobs();
        // Row 1 is the older 挖机司机 posting; its fields come from recruit's fixed values and salary
        // index 3.
        click(row(find(jobs.findViewById(R.id.drv_info_list), RecyclerView.class), 1));
        EmploymentDetailActivity detail = follow(jobs, EmploymentDetailActivity.class);
        assertEquals("挖机司机", text(detail, R.id.tv_position_name));
        assertEquals("鹏程土方", text(detail, R.id.tv_company_title));
        assertEquals("10-15万元/年", text(detail, R.id.tv_position_salary));
        assertEquals("职位: 挖机司机", text(detail, R.id.tv_position));
        assertEquals("要求: 1-3年 大专", text(detail, R.id.tv_requirements));
        assertEquals("福利: 五险一金,年终奖", text(detail, R.id.tv_welfare));
        assertEquals("挖机司机，持证上岗", text(detail, R.id.tv_job_descriptions));
        assertEquals("公司名称: 鹏程土方", text(detail, R.id.tv_company_name));
        // The detail also offers the company's other posting.
        assertEquals("调度员", text(detail, R.id.other_tv_position_name));
        // The first title-bar action collects the posting, which is what the collection screen
        // lists further down.
        click(action(detail, 0));
        assertEquals("收藏成功", lastToast());
        // Tapping the other posting opens a new detail screen on top, showing its name.
        click(detail, R.id.other_position);
        EmploymentDetailActivity other = follow(detail, EmploymentDetailActivity.class);
        assertEquals("调度员", text(other, R.id.tv_position_name));
        // from the collection the row hands on its category code (17), which is no applied flag
        CollectActivity collect = start(CollectActivity.class);
        click(row(find(collect.findViewById(R.id.rv_collect), RecyclerView.class), 0));
        EmploymentDetailActivity collected = follow(collect, EmploymentDetailActivity.class);
        assertEquals("挖机司机", text(collected, R.id.tv_position_name));
        // Opened from the collection, the apply button shows 立即申请 and stays enabled.
        assertEquals("立即申请", text(collected, R.id.btn_apply));
        assertTrue(collected.findViewById(R.id.btn_apply).isEnabled());
    }

    @Test
    public void createThenEditMyResume() throws Exception {
        JSONObject me = loginAs("13800174001", "secret1");
        // Reports external storage as mounted, where picture writes the sample images.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As in openJobs, the main screen runs first so that a current city is set.
        start(MainActivity.class);
        UserDetailActivity user = start(UserDetailActivity.class);
        click(user, R.id.civ_my_resume);
        MyResumeActivity cv = follow(user, MyResumeActivity.class);
        assertEquals("创建简历", title(cv));
        // Submitting before a photo is uploaded only shows a toast.
        click(action(cv, 0));
        assertEquals("您还未上传照片", lastToast());
        click(cv, R.id.tv_upload_avatar);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(cv).getNextStartedActivityForResult();
        shadowOf(cv).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("me.png"))));
        // The app then asks for a crop and passes an output Uri. The test writes a picture at that
        // path itself and returns OK, since no crop app runs here.
        ShadowActivity.IntentForResult crop = shadowOf(cv).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writePicture(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadowOf(cv).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        settle();
        click(cv, R.id.tv_job_area);
        // The area chooser runs through answer: two districts are ticked and the title bar's first
        // action confirms, which gives the joined text checked below.
        answer(cv, child -> {
            RecyclerView rv = child.findViewById(R.id.tv_multi_select);
            click(row(rv, 0));
            click(row(rv, 1));
            click(action(child, 0));
        });
        assertEquals("天河区 ; 越秀区", text(cv, R.id.tv_job_area));
        ((TextView) cv.findViewById(R.id.et_name)).setText("王五");
        click(cv, R.id.tv_birth);
        // The first NumberPicker in the date dialog's tree is set to 1990, then the dialog's
        // positive button is pressed.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).setValue(1990);
        confirm();
        assertTrue(text(cv, R.id.tv_birth).startsWith("1990-"));
        // Pickers and picks pair by index; for example, tv_sex goes with 男.
        int[] pickers = {R.id.tv_sex, R.id.tv_marriage, R.id.tv_salary, R.id.tv_education, R.id.tv_work_time};
        String[] picks = {"男", "已婚", "10-15万", "本科", "3-5年"};
        for (int i = 0; i < pickers.length; i++) {
            click(cv, pickers[i]);
            choose(cv, picks[i]);
        }
        ((TextView) cv.findViewById(R.id.et_phone_number)).setText("13800174001");
        ((TextView) cv.findViewById(R.id.et_email)).setText("wangwu@example.com");
        ((TextView) cv.findViewById(R.id.et_work_experience)).setText("五年挖机驾驶");
        // Submits, then confirms the dialog; the screen closes after success.
        click(action(cv, 0));
        confirm();
        assertEquals("简历提交成功", lastToast());
        assertTrue(cv.isFinishing());
        String photo;
        synchronized (backend) {
            BackendServer.Row r = own(backend.resumes, me).get(0);
            // The stored resume holds 1 for 男 and for 已婚, and the districts joined as shown.
            assertEquals("王五|1|1|10-15万|本科|3-5年|天河区 ; 越秀区", r.g("name") + "|" + r.g("sex") + "|" + r.g("is_marry") + "|"
                    + r.g("salary") + "|" + r.g("education") + "|" + r.g("work_year") + "|" + r.g("area"));
            // The uploaded photo URL is kept to check that an edit leaves it unchanged.
            photo = r.g("photo");
            assertTrue(photo.startsWith("http://api.backend.example/upload/"));
        }
        click(user, R.id.civ_my_resume);
        MyResumeActivity edit = follow(user, MyResumeActivity.class);
        assertEquals("我的简历", title(edit));
        // With a resume stored, the screen is titled 我的简历, its action reads 修改, and the fields
        // come prefilled.
        assertEquals("修改", ((TextView) action(edit, 0)).getText().toString());
        assertEquals("王五", text(edit, R.id.et_name));
        assertEquals("已婚", text(edit, R.id.tv_marriage));
        assertEquals("10-15万", text(edit, R.id.tv_salary));
        click(edit, R.id.tv_salary);
        choose(edit, "15-20万");
        click(action(edit, 0));
        confirm();
        assertEquals("简历修改成功", lastToast());
        // The edit changes the salary and keeps the photo URL.
        assertEquals("15-20万|" + photo, own(backend.resumes, me).get(0).g("salary") + "|" + own(backend.resumes, me).get(0).g("photo"));
    }

    @Test
    public void resumesForEnterpriseUsersOnlyAndTheNextOne() throws Exception {
        JSONObject boss = enterprise("13800175001", "鹏程土方");
        String job = recruit(boss, "挖机司机", "440106", "3");
        // Two applicants, each with a resume (sex 1 and sex 2), deliver to the one posting.
        for (String[] a : new String[][]{{"13800175002", "赵一", "1"}, {"13800175003", "钱二", "2"}}) {
            JSONObject u = register(a[0], "secret1");
            call("info.resume", "uid", u.getString("uid"), "token", u.getString("token"), "name", a[1], "sex", a[2],
                    "is_marry", "0", "salary", "5-10万", "education", "高中", "work_year", "1-3年", "phone", a[0], "area", "天河区",
                    "email", "a@example.com", "birth", "631152000", "experience", a[1] + "的经历", "photo", "");
            call("list.deliver", "uid", u.getString("uid"), "token", u.getString("token"), "id", job);
        }
        loginAs("13800175004", "secret1");
        IndustryServiceActivity hub = start(IndustryServiceActivity.class);
        click(hub, R.id.civ_view_resume);
        assertEquals("企业用户才有此权限", lastToast());
        // Nothing is started for a non-enterprise user.
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
        // Swaps the current user to the enterprise profile without a new login.
        UserManager.getInstance().setUserInfo(boss);
        click(hub, R.id.civ_view_resume);
        ResumeActivity resumes = follow(hub, ResumeActivity.class);
        RecyclerView rv = find(resumes.findViewById(R.id.common_recyclerview), RecyclerView.class);
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        // The later applicant heads the list, and sex 2 shows as 女.
        assertEquals("钱二", text(first, R.id.tv_name));
        assertEquals("应聘: 挖机司机", text(first, R.id.tv_job_requirements));
        assertEquals("女  1-3年  高中", text(first, R.id.tv_content_tips));
        click(first.findViewById(R.id.id_look));
        // The row's look button opens the detail, titled with the posting's name.
        ApplyDetailActivity detail = follow(resumes, ApplyDetailActivity.class);
        assertEquals("挖机司机", title(detail));
        assertEquals("钱二|女|天河区|婚姻状况: 未婚|期望年薪: 5-10万|联系方式: 13800175003", text(detail, R.id.tv_name) + "|"
                + text(detail, R.id.tv_gender) + "|" + text(detail, R.id.tv_address) + "|" + text(detail, R.id.tv_marrige) + "|"
                + text(detail, R.id.tv_annual_pay) + "|" + text(detail, R.id.tv_contact_way));
        assertEquals("下一份", text(detail, R.id.btn_next));
        // Next moves to the other applicant; at the last one, the button reads 已全部浏览 and is
        // disabled.
        click(detail, R.id.btn_next);
        assertEquals("赵一|男|赵一的经历", text(detail, R.id.tv_name) + "|" + text(detail, R.id.tv_gender) + "|"
                + text(detail, R.id.tv_job_experience));
        assertEquals("已全部浏览", text(detail, R.id.btn_next));
        assertFalse(detail.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void myJobPostingsWithTheirStatesAndDeletingOne() throws Exception {
        JSONObject boss = enterprise("13800177001", "鹏程土方");
        String published = recruit(boss, "挖机司机", "440106", "3");
        // Two more postings are created by the bare backend call rather than through recruit; the
        // back office then rejects the second.
        String pending = call("info.recruit", "uid", boss.getString("uid"), "token", boss.getString("token"), "name", "资料员",
                "salary", "2").getString("info_id");
        String rejected = call("info.recruit", "uid", boss.getString("uid"), "token", boss.getString("token"), "name", "会计",
                "salary", "0").getString("info_id");
        backend.admin(Map.of("do", "reject", "what", "info", "id", rejected));
        UserManager.getInstance().setUserInfo(boss);
        PersonalCenterBusinessActivity centre = start(PersonalCenterBusinessActivity.class);
        click(centre, R.id.civ_my_job_invite);
        MyEmploymentActivity mine = follow(centre, MyEmploymentActivity.class);
        RecyclerView rv = find(mine.findViewById(R.id.rv_collect), RecyclerView.class);
        // All three of the enterprise's postings show, newest first, each with its state label:
        // rejected, pending, published.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("会计|年薪: 不限 未通过", text(row(rv, 0), R.id.tv_employment_title) + "|" + text(row(rv, 0), R.id.tv_employment_salary));
        assertEquals("年薪: 5-10万/年 审核中", text(row(rv, 1), R.id.tv_employment_salary));
        assertEquals("年薪: 10-15万/年 已发布", text(row(rv, 2), R.id.tv_employment_salary));
        // Deleting the pending posting needs no dialog, and the published one moves up to row 1.
        click(row(rv, 1).findViewById(R.id.tv_delete));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("挖机司机", text(row(rv, 1), R.id.tv_employment_title));
        synchronized (backend) {
            // On the server the pending posting is gone, while the other two keep states 2 and 3.
            assertEquals(null, info(pending));
            assertEquals("2|3", info(published).g("state") + "|" + info(rejected).g("state"));
        }
    }

    // ------------------------------------------------------------------ rules these jobs rest on

    @Test
    public void pickModeHandsTheChosenCategoryBackToTheCaller() throws Exception {
        JSONObject me = loginAs("13800179001", "secret1");
        addCar(me, "22", "26", "30", "粤C90001");
        addCar(me, "22", "26", "30", "粤C90002");
        addMachine(me, "31", "34", "38");
        // Pick mode (2) titles the screen 选择车辆; tapping a category finishes it with the type name
        // and that type's vehicles as a serializable list.
        MyVehicleAcivity cars = start(MyVehicleAcivity.class, new Intent().putExtra("my_vehicle_type", 2));
        assertEquals("选择车辆", title(cars));
        click(row(cars.findViewById(R.id.rv_vehicle_category), 0).findViewById(R.id.ll_content));
        assertTrue(cars.isFinishing());
        Intent result = shadowOf(cars).getResultIntent();
        assertEquals("搅拌车", result.getStringExtra("vehicle_type"));
        List<?> picked = (List<?>) result.getSerializableExtra("vehicle_models");
        // The list keeps the order in which the cars were added, so the second is 粤C90002.
        assertEquals("粤C90002", ((VehicleModel) picked.get(1)).getCar_num());
        MyEquipmentActivity machines = start(MyEquipmentActivity.class, new Intent().putExtra("my_equipment_type", 2));
        assertEquals("选择设备", title(machines));
        click(row(machines.findViewById(R.id.rv_equipment_category), 0).findViewById(R.id.civ_equipment_category));
        List<?> kit = (List<?>) shadowOf(machines).getResultIntent().getSerializableExtra("equipment_models");
        // Equipment works the same way and returns equipment_models.
        assertEquals("SY215C", ((EquipmentModel) kit.get(0)).getModel());
    }

    @Test
    public void cascadeOffersOnlyTheParentsChildrenAndAnotherParentOrResetClearsThem() throws Exception {
        loginAs("13800179002", "secret1");
        AddVehicleCategoryNewActivity add = start(AddVehicleCategoryNewActivity.class);
        click(add, R.id.tv_vehicle_type);
        choose(add, "泥头车");
        click(add, R.id.tv_vehicle_brand);
        // Only the two brands of 泥头车 are offered, and a single model for the brand chosen next.
        // offered leaves the picker intent queued, so choose can still answer it.
        assertEquals("东风|重汽|", offered(add));
        choose(add, "东风");
        click(add, R.id.tv_vehicle_model);
        assertEquals("DFH3310|", offered(add));
        choose(add, "DFH3310");
        click(add, R.id.tv_vehicle_type);
        choose(add, "搅拌车");
        // Choosing another type sets brand and model back to 选择, so confirming stops at the brand.
        assertEquals("选择|选择", text(add, R.id.tv_vehicle_brand) + "|" + text(add, R.id.tv_vehicle_model));
        click(add, R.id.tv_confirm);
        assertEquals("请选择品牌", lastToast());
        ((TextView) add.findViewById(R.id.ccet_carrying_capacity)).setText("25");
        // Reset asks for confirmation, then clears the type and the typed capacity, so confirming
        // now stops at the type.
        click(add, R.id.tv_reset);
        confirm();
        assertEquals("选择|", text(add, R.id.tv_vehicle_type) + "|" + text(add, R.id.ccet_carrying_capacity));
        click(add, R.id.tv_confirm);
        assertEquals("请选择车辆种类", lastToast());
    }

    @Test
    public void applyingNeedsAResumeAndAnotherCompanysPostingAndResumesNeedALogin() throws Exception {
        JSONObject boss = enterprise("13800179003", "鹏程土方");
        recruit(boss, "挖机司机", "440106", "3");
        JSONObject me = loginAs("13800179004", "secret1");
        EmploymentActivity jobs = openJobs();
        View row = row(find(jobs.findViewById(R.id.drv_info_list), RecyclerView.class), 0);
        // Without a resume, applying only shows a toast: the button stays 申请 and enabled, and no
        // delivery is stored.
        click(row.findViewById(R.id.id_apply));
        assertEquals("请先创建简历", lastToast());
        assertTrue(row.findViewById(R.id.id_apply).isEnabled());
        assertEquals("申请", text(row, R.id.id_apply));
        assertEquals(0, own(backend.deliveries, me).size());
        // As the publishing enterprise, applying for its own posting is refused.
        UserManager.getInstance().setUserInfo(boss);
        click(row.findViewById(R.id.id_apply));
        assertEquals("不能申请自己发布的职位", lastToast());
        // Once logged out, the resume tile leads to login.
        UserManager.getInstance().logout(false);
        IndustryServiceActivity hub = start(IndustryServiceActivity.class);
        click(hub, R.id.civ_view_resume);
        assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** An enterprise account: registered, applied as a company, approved by the back office; its stored profile. */
    private static JSONObject enterprise(String phone, String company) throws Exception {
        // Registers, files a company application of type 1, has the back office approve it, and
        // returns the profile the backend now reports; recruit reads its company field.
        JSONObject u = register(phone, "secret1");
        String id = call("user.apply", "uid", u.getString("uid"), "token", u.getString("token"), "type", "1", "name", "张经理",
                "company", company, "phone", phone).getString("id");
        backend.admin(Map.of("do", "approve", "what", "apply", "id", id));
        return call("user.userInfo", "uid", u.getString("uid"), "token", u.getString("token"));
    }

    /** A published job posting of the enterprise in a district of 广州 at a salary bracket (array_salary_year index). */
    private static String recruit(JSONObject boss, String name, String district, String salary) throws Exception {
        // Publishes with fixed values for phone, head count, experience, education and welfare,
        // using the name as job title and as the start of the description. It returns the info id
        // that publish gives back, which tests compare with delivery rows and pass to info.
        return publish(boss, "info.recruit", "name", name, "job", name, "company", boss.getString("company"), "phone",
                "02088880000", "num", "2", "experience", "2", "education", "4", "salary", salary, "welfare_type", "48,50",
                "district_id", district, "other", name + "，持证上岗");
    }

    private static void resume(JSONObject u, String name) throws Exception {
        // Creates a resume with fixed fields (sex 1, 高中, 1-3年) and the user's own phone.
        call("info.resume", "uid", u.getString("uid"), "token", u.getString("token"), "name", name, "sex", "1", "is_marry", "0",
                "salary", "5-10万", "education", "高中", "work_year", "1-3年", "phone", u.getString("phone"), "area", "天河区",
                "email", "a@example.com", "birth", "631152000", "experience", "三年", "photo", "");
    }

    private static BackendServer.Row info(String id) {
        // Scans infos by id in order and returns null when there is no match, as for a deleted
        // posting; callers hold the backend's lock.
        for (BackendServer.Row r : backend.infos) if (r.g("id").equals(id)) return r;
        return null;
    }

    /** The app started and located (the current city is set), then 行业服务 > 找工作. */
    private static EmploymentActivity openJobs() {
        // Starts the main screen so a current city exists, then the hub, then taps its 找工作 tile.
        start(MainActivity.class);
        IndustryServiceActivity hub = start(IndustryServiceActivity.class);
        click(hub, R.id.civ_looking_for_job);
        return follow(hub, EmploymentActivity.class);
    }

    /** The position names the job list holds, in order. */
    private static String names(EmploymentActivity jobs) {
        // Reads the adapter's items as EmploymentModel, so rows out of sight count. Every name is
        // followed by '|', so two postings give "a|b|" and none gives an empty string.
        BaseRecycleAdapter a = (BaseRecycleAdapter) find(jobs.findViewById(R.id.drv_info_list), RecyclerView.class).getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.getItemCount(); i++) b.append(((EmploymentModel) a.getItem(i)).getName()).append('|');
        return b.toString();
    }

    /** Opens a filter dropdown of the job list and picks the entry named `name`. */
    private static void filter(Activity a, int header, int list, String name) {
        click(a, header);
        ListView lv = a.findViewById(list);
        // The header click must have opened the dropdown.
        assertEquals(View.VISIBLE, lv.getVisibility());
        for (int i = 0; i < lv.getCount(); i++) {
            if (((FilterItemModel) lv.getItemAtPosition(i)).getName().equals(name)) {
                // Performs an item click with no row view, at position i with id i; the first
                // exact match wins.
                lv.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    private static void addMachine(JSONObject u, String type, String brand, String model) throws Exception {
        // Adds a machine straight through the backend, with an empty picture.
        call("info.addMachine", "uid", u.getString("uid"), "token", u.getString("token"), "type_id", type, "brand_id", brand,
                "model_id", model, "pic", "");
    }

    private static void addCar(JSONObject u, String type, String brand, String model, String plate) throws Exception {
        // Adds a car straight through the backend, with load 30, volume 20 and an empty picture.
        call("info.addCar", "uid", u.getString("uid"), "token", u.getString("token"), "type_id", type, "brand_id", brand,
                "model_id", model, "load", "30", "volume", "20", "car_num", plate, "car_pic", "");
    }

    /** The rows of a backend table that belong to user u. */
    private static List<BackendServer.Row> own(List<BackendServer.Row> table, JSONObject u) throws Exception {
        // Filters the table, under the backend's lock, into a new list in table order; the rows in
        // it are the backend's own objects.
        String uid = u.getString("uid");
        synchronized (backend) {
            List<BackendServer.Row> out = new ArrayList<>();
            for (BackendServer.Row r : table) if (r.g("uid").equals(uid)) out.add(r);
            return out;
        }
    }

    private static String title(Activity a) {
        return ((TitleBar) a.findViewById(R.id.title_bar)).getTitle();
    }

    /** The title bar's i-th action view. */
    private static View action(Activity a, int i) {
        // The title bar's third child is the group of action views, and index 0 is the first
        // action.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.title_bar)).getChildAt(2)).getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rv, int position) {
        // Settles first. findViewHolderForAdapterPosition finds only rows bound on screen, so an
        // off-screen position cannot be read this way.
        settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses the positive button of the dialog on screen. */
    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Handles both the support and the framework AlertDialog; any other dialog type fails the
        // cast.
        click(d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Runs the screen `from` started for a result, lets `act` work there, and hands its result back. */
    @SuppressWarnings("unchecked")
    private static void answer(Activity from, Consumer<Activity> act) throws Exception {
        // Takes the next intent started for a result off the queue and builds that activity from
        // it.
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(r.intent.getComponent().getClassName());
        Activity child = Robolectric.buildActivity(cls, r.intent).setup().get();
        settle();
        act.accept(child);
        settle();
        // The act must end the child screen; its result code and data then go back under the
        // original intent, so they match the caller's request.
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** Picks the row named `name` in the single-selection screen that `from` opened. */
    private static void choose(Activity from, String name) throws Exception {
        // Clicks the first row whose name matches. The return ends the act, and answer then
        // requires the screen to have closed on that click.
        answer(from, child -> {
            ListView lv = child.findViewById(R.id.lv_single_select);
            for (int i = 0; i < lv.getCount(); i++) {
                if (((BaseSingleSelectionModel) lv.getItemAtPosition(i)).getName().equals(name)) {
                    lv.performItemClick(null, i, i);
                    return;
                }
            }
            throw new AssertionError(name + " is not offered");
        });
    }

    /** The names the single-selection screen that `from` opened offers; the screen is left open. */
    private static String offered(Activity from) {
        // Peeks, so the intent stays queued for a following choose; the list is shown by a new
        // SingleSelectionActivity started with that intent.
        Intent opened = shadowOf(from).peekNextStartedActivityForResult().intent;
        ListView lv = start(SingleSelectionActivity.class, opened).findViewById(R.id.lv_single_select);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getCount(); i++) b.append(((BaseSingleSelectionModel) lv.getItemAtPosition(i)).getName()).append('|');
        return b.toString();
    }

    /** Taps the image view's add cell and answers the picker with a picture from the device. */
    private static void pickPicture(Activity a, int imageView) throws Exception {
        GridView grid = find(a.findViewById(imageView), GridView.class);
        // Takes the last grid cell as the add cell; for example, with only one cell it clicks
        // position 0.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The picker must be the multi-image selector, and it is answered with one path under
        // select_result.
        assertEquals(com.imagechoose.MultiImageSelectorActivity.class.getName(), r.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("truck.png").getPath());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        settle();
    }

    /** The first view of a class in a view tree. */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A small picture in the device's Pictures folder. */
    private static File picture(String name) throws Exception {
        // Uses the public Pictures folder, creating it if missing; a file of the same name is
        // overwritten.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return writePicture(new File(dir, name));
    }

    private static File writePicture(File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes an 8×8 ARGB PNG. The quality of 100 has no effect on PNG, which is lossless,
            // and the stream closes even if compress throws.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Drags a row towards the start by more than its action width, as a finger would. */
    private static void swipe(RecyclerView rv, View row) {
        // Starts 10 px inside the list's right edge at the row's vertical middle, then moves left
        // by 30, 120 and 400 px, with events 20 ms apart. For example, a 1080 px wide list gives x
        // = 1070, 1040, 950, 670, lifting at 670.
        float y = row.getTop() + row.getHeight() / 2f, x = rv.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        float[] xs = {x, x - 30, x - 120, x - 400, x - 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
            rv.dispatchTouchEvent(e);
            // Recycles each event after dispatch, since each one was obtained fresh.
            e.recycle();
        }
        settle();
    }
}
