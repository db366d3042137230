/*
 * Tests the my-posts screen, the detail screens of each listing type, collecting, following and
 * sharing. Each test creates users and listings over HTTP and then drives the activities with
 * Robolectric. Setup calls the backend through call() and admin(), sets the user in UserManager,
 * and walks from the main or search screen to the list, row and detail under test. Assertions read
 * both the screen (texts gathered from the view tree, or the RecyclerView's laid-out rows) and the
 * backend's tables, which are read under the backend lock. The helpers are static and
 * package-visible, so other tests in the package can reuse them.
 */
package com.cydelix.ztb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.ztb.index.CollectFileActivity;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.activity.home.InfoListActivity;
import com.cydelix.ztb.ui.activity.index.*;
import com.cydelix.ztb.ui.activity.index.service.*;
import com.cydelix.ztb.ui.activity.publishinfo.PublishServiceActivity;
import com.cydelix.ztb.ui.activity.user.CollectActivity;
import com.cydelix.ztb.ui.activity.user.LoginOrRegisterActivity;
import com.cydelix.ztb.ui.activity.user.UserDetailActivity;
import com.imagebrowser.ImageBrowserActivity;
import com.imagebrowser.bean.NetImageBean;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.dialog.ShareDialog;
import com.ixtanix.library.utils.share.model.ShareContentBean;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer.Row;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/** My posts, the detail screens, collecting and sharing. */
public class PostsDetailJobsTest extends AppTestBase {

    @Test
    public void myPostsByStateAndDrafts() throws Exception {
        JSONObject me = loginAs("13911110001", "secret1");
        publish(me, "info.wharf", "name", "已发布码头");
        String rejected = publish(me, "info.muck", "name", "被拒渣土");
        // The back office rejects one published post, so that post lands in the failed tab.
        admin("do", "reject", "id", rejected);
        // Posted straight through call(). The first tab, shown before any tab is clicked, must
        // list only this post.
        call("info.wharf", "uid", me.getString("uid"), "token", me.getString("token"), "name", "待审码头");
        // A draft of type 4, the type that the wharf collects and share links use, for the draft
        // tab.
        call("info.saveDraft", "uid", me.getString("uid"), "token", me.getString("token"), "type", "4", "name", "草稿码头");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_my_publish);
        MyPublishActivity my = follow(main, MyPublishActivity.class);
        assertEquals(List.of("待审码头"), names(my));
        click(my, R.id.radio_published);
        assertEquals(List.of("已发布码头"), names(my));
        click(my, R.id.radio_publish_failed);
        assertEquals(List.of("被拒渣土"), names(my));
        // The row shows the type label for an info.muck post rather than its name.
        assertEquals(List.of("渣土利用"), texts(my, R.id.tv_info_type));
        click(my, R.id.radio_draft_box);
        assertEquals(List.of("草稿码头"), names(my));
    }

    @Test
    public void editAPublishedPostInItsFilledForm() throws Exception {
        JSONObject me = loginAs("13911110002", "secret1");
        // The coded fields (muck_type 7, use_type 17, payment_type 15, quantity_unit 1) must come
        // back as labels in the filled form.
        String id = publish(me, "info.muck", "name", "制砖用土", "company", "砖厂", "muck_type", "7", "use_type", "17",
                "payment_type", "15", "quantity", "200", "quantity_unit", "1", "pic", PIC, "other", "长期");
        MyPublishActivity my = start(MyPublishActivity.class);
        click(my, R.id.radio_published);
        // The edit button on the only published row opens that post's own form.
        click(rows(my).get(0).findViewById(R.id.tv_edit));
        PublishMuckUseActivity form = follow(my, PublishMuckUseActivity.class);
        String text = screenText(form);
        for (String shown : new String[]{"建筑垃圾", "制砖", "月结", "200  车", "20  元/方", "长期"}) assertTrue(shown + " in " + text, text.contains(shown));
        List<EditText> edits = edits(form);
        assertEquals(List.of("制砖用土", "砖厂"), List.of(edits.get(0).getText().toString(), edits.get(1).getText().toString()));
        // With the title cleared, submit (title bar action 1) must be refused with a toast, before
        // any confirmation.
        edits.get(0).setText("");
        click(action(form, 1));
        assertEquals("请输入信息标题", lastToast());
        edits.get(0).setText("制砖用土(长期)");
        click(action(form, 1));
        // Submit asks for confirmation first; confirm() presses its positive button.
        confirm();
        assertEquals("发布成功", lastToast());
        synchronized (backend) {
            Row info = row(backend.infos, id);
            // Editing saves the same id. After the edit the state is "1", and the coded fields are
            // unchanged.
            assertEquals(List.of("制砖用土(长期)", "1", "7", "17"), List.of(info.g("name"), info.g("state"), info.g("muck_type"), info.g("use_type")));
        }
    }

    @Test
    public void resubmitARejectedPost() throws Exception {
        JSONObject me = loginAs("13911110023", "secret1");
        String id = publish(me, "info.wharf", wharf("被拒码头"));
        admin("do", "reject", "id", id);
        MyPublishActivity my = start(MyPublishActivity.class);
        click(my, R.id.radio_publish_failed);
        click(rows(my).get(0));
        PublishWharfActivity form = follow(my, PublishWharfActivity.class);
        // The wharf's hours 08:00 and 18:00 appear as 8:00, 至 and 18:00 on three lines of
        // screenText.
        assertTrue(screenText(form).contains("8:00\n至\n18:00"));
        edits(form).get(0).setText("改后码头");
        click(action(form, 1));
        confirm();
        assertEquals("发布成功", lastToast());
        // back to review: in 审核中, and out of 未通过, until the back office approves it
        my = follow(form, MyPublishActivity.class);
        assertEquals(List.of("改后码头"), names(my));
        click(my, R.id.radio_publish_failed);
        assertEquals(List.of(), names(my));
        // Once the back office approves it, the post moves to the published tab.
        admin("do", "approve", "id", id);
        click(my, R.id.radio_published);
        assertEquals(List.of("改后码头"), names(my));
    }

    @Test
    public void continueADraftInItsOwnForm() throws Exception {
        JSONObject me = loginAs("13911110012", "secret1");
        // Seconds since the epoch; st is now and et is one day (86400 s) later.
        long now = System.currentTimeMillis() / 1000;
        String draft = call("info.saveDraft", "uid", me.getString("uid"), "token", me.getString("token"), "type", "12",
                "name", "写字楼保洁", "address", "广东省广州市天河区天河路1号", "city_id", "020", "district_id", "440106",
                "lng", "113.3650", "lat", "23.1260", "price", "80", "price_unit", "1", "st", String.valueOf(now),
                "et", String.valueOf(now + 86400), "pic", PIC, "other", "自带工具").getString("draft_id");
        // is_from_draft opens the screen on the draft tab, whose only row is this draft.
        MyPublishActivity my = start(MyPublishActivity.class, new Intent().putExtra("is_from_draft", true));
        click(rows(my).get(0));
        PublishServiceActivity form = follow(my, PublishServiceActivity.class);
        // A type 12 draft opens the generic service form, and the title bar shows the type's name.
        assertEquals("保洁", ((TitleBar) form.findViewById(R.id.title_bar)).getTitle());
        assertEquals("写字楼保洁", edits(form).get(0).getText().toString());
        click(action(form, 1));
        confirm();
        assertEquals("发布成功", lastToast());
        follow(form, MyPublishActivity.class);
        synchronized (backend) {
            // Publishing from a draft removes the draft row and appends a post, in state "1", that
            // carries the draft's fields.
            assertNull(row(backend.drafts, draft));
            Row info = backend.infos.get(backend.infos.size() - 1);
            assertEquals(List.of("12", "写字楼保洁", "80", "自带工具", "1"),
                    List.of(info.g("type"), info.g("name"), info.g("price"), info.g("other"), info.g("state")));
        }
    }

    @Test
    public void deleteAPostAndADraft() throws Exception {
        JSONObject me = loginAs("13911110003", "secret1");
        String id = publish(me, "info.wharf", wharf("要删码头"));
        call("info.saveDraft", "uid", me.getString("uid"), "token", me.getString("token"), "type", "4", "name", "要删草稿");
        MyPublishActivity my = start(MyPublishActivity.class);
        click(my, R.id.radio_published);
        // Delete asks for confirmation, and after it the published tab is empty.
        click(rows(my).get(0).findViewById(R.id.tv_delete));
        confirm();
        assertEquals(List.of(), names(my));
        click(my, R.id.radio_draft_box);
        click(rows(my).get(0).findViewById(R.id.tv_delete));
        confirm();
        assertEquals(List.of(), names(my));
        synchronized (backend) {
            assertNull(row(backend.infos, id));
            // The deleted draft was this user's only draft, so no draft with this uid may remain.
            for (Row d : backend.drafts) assertNotEquals(me.getString("uid"), d.g("uid"));
        }
    }

    @Test
    public void takeAPublishedPostOffline() throws Exception {
        JSONObject me = loginAs("13911110004", "secret1");
        String id = publish(me, "info.wharf", wharf("下架码头"));
        MyPublishActivity my = start(MyPublishActivity.class);
        click(my, R.id.radio_published);
        // Taking a post offline asks for confirmation. The row then leaves the published tab and
        // shows in the draft box tagged as once published, and the backend state becomes "4".
        click(rows(my).get(0).findViewById(R.id.tv_unshelve));
        confirm();
        assertEquals(List.of(), names(my));
        click(my, R.id.radio_draft_box);
        assertEquals(List.of("下架码头"), names(my));
        assertEquals(View.VISIBLE, rows(my).get(0).findViewById(R.id.iv_tag_published).getVisibility());
        synchronized (backend) {
            assertEquals("4", row(backend.infos, id).g("state"));
        }
    }

    @Test
    public void refreshAPublishedPost() throws Exception {
        JSONObject me = loginAs("13911110005", "secret1");
        String old = publish(me, "info.wharf", wharf("旧码头"));
        String recent = publish(me, "info.wharf", wharf("新码头"));
        long now = System.currentTimeMillis() / 1000;
        synchronized (backend) { // posted yesterday and an hour ago
            row(backend.infos, old).put("ct", String.valueOf(now - 86400));
            row(backend.infos, recent).put("ct", String.valueOf(now - 3600));
        }
        MyPublishActivity my = start(MyPublishActivity.class);
        click(my, R.id.radio_published);
        // Newest ct first: the post from 3600 s ago comes before the one from 86400 s ago.
        assertEquals(List.of("新码头", "旧码头"), names(my));
        // Refreshing row 1, the older post, sets its ct to now or later, so that post moves to the
        // top.
        click(rows(my).get(1).findViewById(R.id.tv_refresh));
        assertEquals(List.of("旧码头", "新码头"), names(my));
        synchronized (backend) {
            assertTrue(Long.parseLong(row(backend.infos, old).g("ct")) >= now);
        }
    }

    @Test
    public void detailsOfTypes1To7() throws Exception {
        JSONObject u = publisher("13911110006");
        String q = "quantity", qu = "quantity_unit";
        publish(u, "info.letOut", "type", "1", "name", "地铁工地", "organization", "地铁公司", "project_type", "3", "muck_type", "5",
                "contract_type", "10", "payment_type", "13", q, "5000", qu, "1", "price", "30", "pic", PIC);
        publish(u, "info.letOut", "type", "2", "name", "回填坑", "organization", "城建", "execution", "一建", "project_type", "1",
                "muck_type", "6", "contract_type", "11", "payment_type", "14", q, "800", qu, "1", "pic", PIC);
        publish(u, "info.muck", "name", "制砖厂", "company", "砖厂", "muck_type", "7", "use_type", "17", "payment_type", "15",
                q, "200", qu, "1", "pic", PIC);
        publish(u, "info.wharf", wharf("黄埔码头"));
        publish(u, "info.car", "name", "泥头车出租", "company", "车队", "car_id", u.getString("car"), "area", "广州-天河区",
                "is_driver", "1", "is_bao_oil", "0");
        publish(u, "info.machine", "name", "挖机出租", "company", "机械队", "machine_id", u.getString("machine"), "area", "广州-海珠区",
                "is_driver", "0", "is_bao_oil", "1");
        publish(u, "info.ship", "name", "驳船出租", "company", "船队", "ship_type", "42", "load", "500", "area", "广州-黄埔区", "pic", PIC);
        UserManager.getInstance().setUserInfo(u);
        MyPublishActivity my = myPosts();
        click(my, R.id.radio_published);
        // The list shows the newest post first, so this order is the reverse of the publishing
        // order: the ship (type 7) comes first and the discharge point (type 1) last. Each entry
        // is the detail class followed by three texts that the detail must show.
        Object[][] expected = {
                {VesselDetailActivity.class, "驳船出租", "泥驳船", "500吨"},
                {MachineryEquipmentDetailActivity.class, "挖机出租", "挖掘机", "SY215C"},
                {VehicleDetailActivity.class, "泥头车出租", "粤A12345", "东风"},
                {WharfDetailActivity.class, "黄埔码头", "黄土,淤泥", "08:00-18:00"},
                {MuckUseDetailActivity.class, "制砖厂", "制砖", "建筑垃圾"},
                {BackFillPointDetailActivity.class, "回填坑", "一建", "淤泥"},
                {DischargePointDetailActivity.class, "地铁工地", "地铁公司", "工期: 30天\n"}};
        for (int i = 0; i < expected.length; i++) {
            click(rowAt(my, i));
            @SuppressWarnings("unchecked")
            Activity detail = follow(my, (Class<? extends Activity>) expected[i][0]);
            String text = screenText(detail);
            for (int k = 1; k < 4; k++) assertTrue(expected[i][k] + " in " + text, text.contains((String) expected[i][k]));
            // Every detail shows the nickname and company that publisher() set.
            assertTrue(text, text.contains("老王") && text.contains("王记土方"));
            if (i == 0) {
                // the banner opens the picture in the browser; the publisher's other post opens its own detail
                click(find(detail.findViewById(R.id.banner), ImageView.class));
                assertEquals(PIC, ((NetImageBean) ((List<?>) follow(detail, ImageBrowserActivity.class).getIntent()
                        .getSerializableExtra("photos")).get(0)).getImageUrl());
                // The other-posts list starts with the publisher's next-newest post, the machine,
                // so its first item opens the machinery detail.
                tapItem(detail.findViewById(R.id.view_publish_other));
                assertTrue(screenText(follow(detail, MachineryEquipmentDetailActivity.class)).contains("挖机出租"));
            }
        }
    }

    @Test
    public void detailsOfTypes8To16() throws Exception {
        JSONObject u = publisher("13911110007");
        String q = "quantity";
        publish(u, "info.usedCar", "name", "二手泥头车", "company", "车行", "type_id", "20", "brand_id", "23", "model_id", "27",
                "load", "25", "volume", "18", "car_year", "2018", "km", "56000", q, "2", "pic", PIC);
        publish(u, "info.usedMachine", "name", "二手挖机", "company", "机行", "type_id", "31", "brand_id", "34", "model_id", "38",
                "work_time", "3200", q, "1", "pic", PIC);
        publish(u, "info.usedShip", "name", "二手驳船", "company", "船行", "ship_type", "43", "load", "800", "ship_year", "2015", q, "1", "pic", PIC);
        String[] services = {"快餐", "保洁", "法律咨询", "保险", "维修"};
        // Types 11 to 15 are named by services[t - 11]; for example, t = 13 gives 法律咨询服务.
        for (int t = 11; t <= 15; t++) publish(u, "info.other", "type", "" + t, "name", services[t - 11] + "服务", "pic", PIC);
        publish(u, "info.cyclic", "name", "再生砖批发", "product_type", "45", "phone", "13800001111", "pic", PIC);
        UserManager.getInstance().setUserInfo(u);
        MyPublishActivity my = myPosts();
        click(my, R.id.radio_published);
        // Newest first again: the cyclic product, then the other-service posts from type 15 down
        // to 11, then the used ship, machine and car. Each entry is the class and the bar title,
        // followed by texts that the screen must show.
        List<Object[]> expected = new ArrayList<>(List.of(new Object[][]{
                {RecycleDetailActivity.class, "循环利用产品", "再生砖批发", "再生砖", "13800001111"}}));
        for (int t = 15; t >= 11; t--) expected.add(new Object[]{OtherDetailActivity.class, services[t - 11], services[t - 11] + "服务"});
        expected.add(new Object[]{SecondHandBoatInfoActivity.class, "二手船舶", "二手驳船", "自航驳", "800", "2015"});
        expected.add(new Object[]{SecondHandDeviceInfoActivity.class, "二手机械设备", "二手挖机", "挖掘机", "SY215C", "3200"});
        expected.add(new Object[]{SecondHandCarActivity.class, "二手车辆", "二手泥头车", "泥头车", "DFH3310", "56000", "20万元"});
        for (int i = 0; i < expected.size(); i++) {
            Object[] e = expected.get(i);
            click(rowAt(my, i));
            @SuppressWarnings("unchecked")
            Activity detail = follow(my, (Class<? extends Activity>) e[0]);
            assertEquals(e[1], ((TitleBar) detail.findViewById(R.id.title_bar)).getTitle());
            String text = screenText(detail);
            for (int k = 2; k < e.length; k++) assertTrue(e[k] + " in " + text, text.contains((String) e[k]));
            assertTrue(text, text.contains("老王") && text.contains("王记土方"));
            if (i == 0) {
                click(find(detail.findViewById(R.id.detail_header), ImageView.class));
                follow(detail, ImageBrowserActivity.class);
                // The footer's list starts with the newest other post, the type 15 one, whose name
                // ends in 维修服务.
                tapItem(detail.findViewById(R.id.detail_footer));
                assertTrue(screenText(follow(detail, OtherDetailActivity.class)).contains("维修服务"));
            }
        }
    }

    @Test
    public void collectAndUncollectAListingFromTheTitleBar() throws Exception {
        String id = publish(publisher("13911110008"), "info.wharf", wharf("南沙码头"));
        JSONObject viewer = register("13911110009", "secret1");
        WharfDetailActivity detail = wharfFromList(viewer);
        // Title bar action 0 is the collect toggle. After a collect its icon must be ic_collected.
        click(action(detail, 0));
        assertEquals("收藏成功", lastToast());
        assertEquals(R.drawable.ic_collected, shadowOf(((ImageView) action(detail, 0)).getDrawable()).getCreatedFromResId());
        synchronized (backend) {
            // A collect of type 1 marks a listing, and its type_id must be 4 for a wharf.
            assertEquals(1, collects(viewer, "1", id));
            assertEquals("4", backend.collects.get(backend.collects.size() - 1).g("type_id"));
        }
        click(action(detail, 0));
        assertEquals("取消收藏成功", lastToast());
        synchronized (backend) {
            // A second click removes the collect, and no matching row remains.
            assertEquals(0, collects(viewer, "1", id));
        }
    }

    @Test
    public void collectAndUncollectAJobPosting() throws Exception {
        String id = job(publisher("13911110019"));
        JSONObject viewer = register("13911110020", "secret1");
        EmploymentDetailActivity detail = jobFromList(viewer);
        click(action(detail, 0));
        assertEquals("收藏成功", lastToast());
        synchronized (backend) {
            assertEquals(1, collects(viewer, "1", id));
        }
        click(action(detail, 0));
        assertEquals("取消收藏成功", lastToast());
        synchronized (backend) {
            assertEquals(0, collects(viewer, "1", id));
        }
    }

    @Test
    public void followAndUnfollowAPublisher() throws Exception {
        JSONObject u = publisher("13911110010");
        publish(u, "info.usedCar", "name", "二手自卸车", "type_id", "21", "brand_id", "25", "model_id", "29", "pic", PIC);
        publish(u, "info.wharf", wharf("莲花山码头"));
        JSONObject viewer = register("13911110011", "secret1");
        WharfDetailActivity detail = wharfFromList(viewer);
        // img_collect on the wharf detail follows the publisher: it stores a collect of type 2
        // whose from_id is the publisher's uid.
        click(detail, R.id.img_collect);
        assertEquals("收藏成功", lastToast());
        synchronized (backend) {
            assertEquals(1, collects(viewer, "2", u.getString("uid")));
        }
        // the publisher's other post: a detail with the footer view, which shows the publisher as followed
        tapItem(detail.findViewById(R.id.view_publish_other));
        SecondHandCarActivity car = follow(detail, SecondHandCarActivity.class);
        // The used-car detail shows the publisher in its footer, and its follow icon is already in
        // the collected state.
        ImageView follow = car.findViewById(R.id.detail_footer).findViewById(R.id.img_collect);
        assertEquals(R.drawable.ic_collected, shadowOf(follow.getDrawable()).getCreatedFromResId());
        click(follow);
        assertEquals("取消收藏成功", lastToast());
        synchronized (backend) {
            assertEquals(0, collects(viewer, "2", u.getString("uid")));
        }
    }

    @Test
    public void myCollectionsOfInfosAndPublishers() throws Exception {
        JSONObject u = publisher("13911110013");
        String wharfId = publish(u, "info.wharf", wharf("新港码头"));
        String jobId = job(u);
        JSONObject viewer = register("13911110014", "secret1");
        // The viewer's uid and token pairs, passed through cat() along with each call's own
        // fields.
        String[] ut = {"uid", viewer.getString("uid"), "token", viewer.getString("token")};
        // type 1 with type_id 4 collects the wharf and type 1 with type_id 17 collects the job.
        // type 2 follows the publisher.
        call("my.collect", cat(ut, "type", "1", "from_id", wharfId, "type_id", "4"));
        call("my.collect", cat(ut, "type", "1", "from_id", jobId, "type_id", "17"));
        call("my.collect", cat(ut, "type", "2", "from_id", u.getString("uid")));
        UserManager.getInstance().setUserInfo(viewer);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_user_center);
        Activity user = follow(main, UserDetailActivity.class);
        click(user, R.id.civ_collect);
        CollectActivity collect = follow(user, CollectActivity.class);
        // The order of collected items is not asserted, so indexOf finds each row's position by
        // its name.
        List<String> infos = texts(collect, R.id.tv_info_name);
        assertEquals(2, infos.size());
        assertTrue(infos.containsAll(List.of("新港码头", "招聘泥头车司机")));
        click(rowAt(collect, infos.indexOf("新港码头")));
        assertTrue(screenText(follow(collect, WharfDetailActivity.class)).contains("新港码头"));
        click(rowAt(collect, infos.indexOf("招聘泥头车司机")));
        assertTrue(screenText(follow(collect, EmploymentDetailActivity.class)).contains("司机"));
        click(collect, R.id.radio_publisher);
        assertEquals(List.of("老王"), texts(collect, R.id.tv_publisher_name));
        assertEquals(List.of("13911110013"), texts(collect, R.id.tv_publisher_phone));
    }

    @Test
    public void theFavouritesFolderTitleHasTheSizeOfTheOtherTitles() {
        // Child 1 of the TitleBar is its title TextView.
        TitleBar bar = start(CollectFileActivity.class).findViewById(R.id.title_bar);
        TextView title = (TextView) bar.getChildAt(1);
        assertEquals("收藏夹", title.getText().toString());
        // Compared against the title size of a default TitleBar, with zero tolerance.
        assertEquals(((TextView) new TitleBar(RuntimeEnvironment.getApplication()).getChildAt(1)).getTextSize(), title.getTextSize(), 0f);
    }

    @Test
    public void shareAListing() throws Exception {
        String id = publish(publisher("13911110015"), "info.wharf", wharf("虎门码头"));
        WharfDetailActivity detail = wharfFromList(register("13911110016", "secret1"));
        click(action(detail, 1));
        ShareContentBean shared = share("QQ");
        assertEquals(List.of("码头", "虎门码头  广东省广州市天河区天河路1号", PIC), List.of(shared.getTitle(), shared.getContent(), shared.getImageUrl()));
        // LOCATION is split as lat,lng: at[0] goes into the URL's lat and at[1] into its lng.
        String[] at = LOCATION.split(",");
        // type_id 4 marks a wharf and is followed by the post's id.
        assertEquals("http://app.example/m/#info/type_id=4&info_id=" + id + "&lng=" + at[1] + "&lat=" + at[0], shared.getTargetUrl());
        assertQqReportedSuccess();
    }

    @Test
    public void shareAPublishersCard() throws Exception {
        publish(publisher("13911110017"), "info.wharf", wharf("沙角码头"));
        WharfDetailActivity detail = wharfFromList(register("13911110018", "secret1"));
        // iv_share shares the publisher's card rather than the listing.
        click(detail, R.id.iv_share);
        ShareContentBean shared = share("微信好友");
        assertEquals("老王", shared.getTitle());
        // The card page, fetched as a browser would fetch it, must show the nickname, the phone
        // and the enterprise phone.
        String card = get(shared.getTargetUrl());
        assertTrue(card, card.contains("老王") && card.contains("13911110017") && card.contains("02088886666"));
    }

    @Test
    public void shareAJobPosting() throws Exception {
        String id = job(publisher("13911110021"));
        EmploymentDetailActivity detail = jobFromList(register("13911110022", "secret1"));
        click(action(detail, 1));
        ShareContentBean shared = share("朋友圈");
        assertEquals("http://app.example/m/#job/id=" + id, shared.getTargetUrl());
        // A job share carries the launcher icon resource rather than an image URL.
        assertEquals(R.mipmap.ic_launcher, shared.getImageResource());
        assertTrue(shared.getTitle(), shared.getTitle().contains("司机"));
    }

    @Test
    public void shareTheAppFromTheDrawer() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_share);
        ShareContentBean shared = share("QQ空间");
        assertEquals(List.of("渣土宝", "专注于余泥渣土行业的分类信息平台"), List.of(shared.getTitle(), shared.getContent()));
        assertEquals(R.mipmap.ic_launcher, shared.getImageResource());
        assertQqReportedSuccess();
        assertTrue(get(shared.getTargetUrl()).contains("专注于余泥渣土行业的分类信息平台"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void loggedOutUsersAreSentToTheLoginInsteadOfMyPostsCollectFollowOrShare() throws Exception {
        String id = publish(publisher("13911110024"), "info.wharf", wharf("白云码头"));
        // Given null, wharfFromList sets no user.
        WharfDetailActivity detail = wharfFromList(null);
        // The collect and share actions in the bar, and the follow and card-share views in the
        // body: each must start the login screen.
        for (View v : new View[]{action(detail, 0), action(detail, 1), detail.findViewById(R.id.img_collect), detail.findViewById(R.id.iv_share)}) {
            click(v);
            assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
        // No share dialog may have opened.
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof ShareDialog));
        synchronized (backend) {
            // No collect of this post may have been stored.
            for (Row c : backend.collects) assertNotEquals(id, c.g("from_id"));
        }
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_my_publish);
        assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myPostsComeTwentyAPageAndTheNextPageOnScrollingToTheEnd() throws Exception {
        JSONObject me = loginAs("13911110029", "secret1");
        // 21 wharves: 码头1 is the oldest and 码头21 the newest.
        for (int i = 1; i <= 21; i++) publish(me, "info.wharf", "name", "码头" + i);
        MyPublishActivity my = start(MyPublishActivity.class);
        click(my, R.id.radio_published);
        RecyclerView list = find(my.getWindow().getDecorView(), RecyclerView.class);
        // Only the first page of 20 is loaded at first.
        assertEquals(20, list.getAdapter().getItemCount());
        // Scrolling to the last loaded row (position 19) loads the next page, whose single row,
        // the oldest post 码头1, lands at position 20.
        scroll(my, 19);
        settle();
        assertEquals("码头1", ((TextView) rowAt(my, 20).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void eachTabOffersItsOwnRowActions() throws Exception {
        JSONObject me = loginAs("13911110025", "secret1");
        String[] ut = {"uid", me.getString("uid"), "token", me.getString("token")};
        // Posted through call(), so it lists in the first tab, the one the screen opens on.
        call("info.wharf", cat(ut, wharf("审核中码头")));
        admin("do", "reject", "id", publish(me, "info.wharf", wharf("未通过码头")));
        MyPublishActivity my = start(MyPublishActivity.class);
        View row = rows(my).get(0);
        // Rows under review offer none of edit, take offline or refresh, and tapping one shows
        // only a toast and starts nothing.
        for (int id : new int[]{R.id.tv_edit, R.id.tv_unshelve, R.id.tv_refresh}) assertEquals(View.GONE, row.findViewById(id).getVisibility());
        click(row);
        assertEquals("正在审核中请耐心等待", lastToast());
        assertNull(shadowOf(my).getNextStartedActivity());
        click(my, R.id.radio_publish_failed);
        row = rows(my).get(0);
        // In the failed tab only delete is offered.
        for (int id : new int[]{R.id.tv_edit, R.id.tv_unshelve, R.id.tv_refresh}) assertEquals(View.GONE, row.findViewById(id).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_delete).getVisibility());
    }

    @Test
    public void refreshOrTakeOfflineFailWhenTheBackOfficeRejectedThePostMeanwhile() throws Exception {
        JSONObject me = loginAs("13911110026", "secret1");
        String id = publish(me, "info.wharf", wharf("刚被拒码头"));
        MyPublishActivity my = start(MyPublishActivity.class);
        click(my, R.id.radio_published);
        // The row is taken while the post is still published, and the back office then rejects it,
        // so both buttons act on a post the screen still shows as published.
        View row = rows(my).get(0);
        admin("do", "reject", "id", id);
        click(row.findViewById(R.id.tv_refresh));
        assertEquals("只有已发布的信息可以刷新", lastToast());
        click(row.findViewById(R.id.tv_unshelve));
        confirm();
        assertEquals("只有已发布的信息可以下架", lastToast());
        synchronized (backend) {
            // Neither failed action changes the rejected state "3".
            assertEquals("3", row(backend.infos, id).g("state"));
        }
    }

    @Test
    public void aCollectedPostTakenOfflineNoLongerOpens() throws Exception {
        JSONObject u = publisher("13911110027");
        String id = publish(u, "info.wharf", wharf("已下架码头"));
        JSONObject viewer = register("13911110028", "secret1");
        call("my.collect", "uid", viewer.getString("uid"), "token", viewer.getString("token"), "type", "1", "from_id", id, "type_id", "4");
        // The publisher removes the post after the viewer has collected it.
        call("list.delInfo", "uid", u.getString("uid"), "token", u.getString("token"), "info_id", id, "type_id", "4", "type", "1");
        UserManager.getInstance().setUserInfo(viewer);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_user_center);
        Activity user = follow(main, UserDetailActivity.class);
        click(user, R.id.civ_collect);
        CollectActivity collect = follow(user, CollectActivity.class);
        click(rowAt(collect, 0));
        WharfDetailActivity detail = follow(collect, WharfDetailActivity.class);
        assertEquals("信息不存在或已下架", lastToast());
        // The detail still opens, but it shows a toast and leaves its title empty.
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** A publisher with a nickname and a company, and its car and machine; returns it. */
    static JSONObject publisher(String phone) throws Exception {
        // Registers a user and then adds to the returned JSONObject: the car and machine ids are
        // stored under "car" and "machine" for use in info.car and info.machine posts.
        JSONObject u = register(phone, "secret1");
        String[] ut = {"uid", u.getString("uid"), "token", u.getString("token")};
        call("user.modifyUserInfo", cat(ut, "nickname", "老王"));
        call("user.modifyEnterprise", cat(ut, "company", "王记土方", "phone", "02088886666", "address", "天河路2号"));
        u.put("car", call("info.addCar", cat(ut, "type_id", "20", "brand_id", "23", "model_id", "27", "car_num", "粤A12345",
                "load", "30", "volume", "20")).getString("id"));
        u.put("machine", call("info.addMachine", cat(ut, "type_id", "31", "brand_id", "34", "model_id", "38")).getString("id"));
        return u;
    }

    /** From the app's start as `viewer`: search, the wharf list, its first row's detail. */
    static WharfDetailActivity wharfFromList(JSONObject viewer) throws Exception {
        // Sets the user only when one is given; null keeps whatever UserManager already holds.
        if (viewer != null) UserManager.getInstance().setUserInfo(viewer);
        Activity search = openSearch();
        click(search, R.id.tv_wharf);
        Activity list = follow(search, InfoListActivity.class);
        click(rowAt(list, 0));
        return follow(list, WharfDetailActivity.class);
    }

    /** An enterprise publisher (its application approved by the back office) with one job posting; returns the posting's id. */
    static String job(JSONObject u) throws Exception {
        String[] ut = {"uid", u.getString("uid"), "token", u.getString("token")};
        // The enterprise application is approved (what=apply) before the recruit post is
        // published.
        admin("do", "approve", "what", "apply", "id",
                call("user.apply", cat(ut, "type", "1", "name", "王五", "company", "王记土方", "phone", "02088886666")).getString("id"));
        return publish(u, "info.recruit", "name", "招聘泥头车司机", "company", "王记土方", "phone", "02088886666", "job", "司机",
                "num", "3", "experience", "1", "education", "2", "salary", "2", "welfare_type", "48,49", "other", "持A2驾照");
    }

    /** From the app's start as `viewer`: search, 行业服务, 找工作, the first posting. */
    static EmploymentDetailActivity jobFromList(JSONObject viewer) throws Exception {
        // Unlike wharfFromList, this always sets viewer, even when it is null.
        UserManager.getInstance().setUserInfo(viewer);
        Activity search = openSearch();
        click(search, R.id.tv_industry_service);
        Activity services = follow(search, IndustryServiceActivity.class);
        click(services, R.id.civ_looking_for_job);
        Activity list = follow(services, EmploymentActivity.class);
        click(rowAt(list, 0));
        return follow(list, EmploymentDetailActivity.class);
    }

    /** The share dialog on screen (titled 分享到): presses a platform's button; returns what was shared. */
    static ShareContentBean share(String platform) throws Exception {
        // The latest dialog must be a ShareDialog that is showing, and its first TextView in
        // pre-order must be the 分享到 title.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        List<TextView> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), TextView.class, views);
        assertEquals("分享到", views.get(0).getText().toString());
        // The content is read by reflection from the dialog's private mBean field.
        Field bean = ShareDialog.class.getDeclaredField("mBean");
        bean.setAccessible(true);
        // Every TextView whose text equals platform is clicked, and the dialog must then be
        // dismissed.
        for (TextView v : views) if (v.getText().toString().equals(platform)) click(v);
        assertTrue(!dialog.isShowing());
        return (ShareContentBean) bean.get(dialog);
    }

    /** QQ's answer, which the app's QQ share helper broadcasts. */
    static void assertQqReportedSuccess() {
        // Only the newest broadcast is checked, so it must be the QQ share result with the OK
        // code.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("intent_action_qq_share", last.getAction());
        assertEquals("intent_action_share_errcode_ok", last.getStringExtra("intent_action_share_code"));
    }

    /** A page as a browser gets it. */
    static String get(String url) throws Exception {
        try (Response r = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    /** How many collects of this kind `user` holds for `from`. */
    static int collects(JSONObject user, String type, String from) throws Exception {
        // Does not lock: callers hold the backend lock around the call. It counts the rows that
        // match uid, type and from_id, so repeated collects would count more than once.
        int n = 0;
        for (Row c : backend.collects)
            if (c.g("uid").equals(user.getString("uid")) && c.g("type").equals(type) && c.g("from_id").equals(from)) n++;
        return n;
    }

    /** The app's start (located), then 我发布的 in the drawer. */
    static MyPublishActivity myPosts() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_my_publish);
        return follow(main, MyPublishActivity.class);
    }

    /** Taps the first row of the list inside `v`. */
    static void tapItem(View v) {
        ListView list = find(v, ListView.class);
        // Clicks position 0 with a new view built by the adapter and id 0, then calls settle().
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
    }

    /** Every shown text of the screen, one a line. */
    static String screenText(Activity a) {
        List<TextView> views = new ArrayList<>();
        collect(a.getWindow().getDecorView(), TextView.class, views);
        StringBuilder b = new StringBuilder();
        // Texts in view-tree pre-order, one per line; only views for which isShown() is true are
        // included, so hidden texts are skipped.
        for (TextView t : views) if (t.isShown()) b.append(t.getText()).append('\n');
        return b.toString();
    }

    static final String PIC = "http://api.backend.example/upload/none.jpg";

    /** A wharf with every field its form asks for. */
    static String[] wharf(String name) {
        // Key/value pairs for publish(): muck types 5 and 6, and hours 08:00 to 18:00 as the
        // detail and the form show them.
        return new String[]{"name", name, "company", "港务公司", "muck_type", "5,6", "payment_type", "13", "quantity", "300",
                "quantity_unit", "1", "business_st", "08:00", "business_et", "18:00", "remark", "预约", "pic", PIC, "other", "夜间可卸"};
    }

    static Row row(List<Row> table, String id) {
        // A linear scan by id that returns null when the id is absent; the delete and draft tests
        // assert that null.
        for (Row r : table) if (r.g("id").equals(id)) return r;
        return null;
    }

    /** The n-th action of the screen's title bar. */
    static View action(Activity a, int n) {
        TitleBar bar = a.findViewById(R.id.title_bar);
        // Child 2 of the TitleBar holds its actions. In these tests n = 0 is collect, and n = 1 is
        // share on details and submit on forms.
        return ((ViewGroup) bar.getChildAt(2)).getChildAt(n);
    }

    /** Presses the positive button of the dialog on screen. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Called after the positive button's click so the click's work runs before the test reads
        // the result.
        settle();
    }

    static List<EditText> edits(Activity a) {
        List<EditText> out = new ArrayList<>();
        // EditTexts in view-tree order; the tests treat index 0 as the title field and index 1 as
        // the company field.
        collect(a.getWindow().getDecorView(), EditText.class, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> void collect(View v, Class<T> cls, List<T> out) {
        // Pre-order: v itself is added before its children.
        if (cls.isInstance(v)) out.add((T) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), cls, out);
    }

    static JSONObject admin(String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // kv is read in pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        Request request = new Request.Builder().url("http://api.backend.example/admin").post(form.build()).build();
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            JSONObject body = new JSONObject(response.body().string());
            // Fails unless state is "1", with the whole body as the message. The returned data may
            // be null.
            assertEquals(body.toString(), "1", body.getString("state"));
            return body.optJSONObject("data");
        }
    }

    static List<View> rows(Activity a) {
        RecyclerView list = find(a.getWindow().getDecorView(), RecyclerView.class);
        List<View> out = new ArrayList<>();
        // Only the children currently attached, that is the laid-out rows, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** The list's row at `position`, scrolled into view. */
    static View rowAt(Activity a, int position) {
        RecyclerView list = scroll(a, position);
        // If position is not laid out after the scroll, the holder is null and this line throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the screen's list to `position`, laid out as the next frame would. */
    static RecyclerView scroll(Activity a, int position) {
        RecyclerView list = find(a.getWindow().getDecorView(), RecyclerView.class);
        list.scrollToPosition(position);
        // Measures at the list's current size and lays it out in place, so the scroll takes effect
        // now instead of on the next frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list;
    }

    static List<String> names(Activity a) {
        return texts(a, R.id.tv_name);
    }

    /** The text of view `id` in each row on screen. */
    static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(a)) {
            TextView t = row.findViewById(id);
            // Rows without that view are skipped, so the result can be shorter than rows().
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> cls) {
        // Returns the first match in pre-order, or null if there is none.
        if (cls.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }
}
