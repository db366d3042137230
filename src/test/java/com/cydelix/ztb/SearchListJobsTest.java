/*
 * Drives the app's search screen, its results map and list, the category info lists and the
 * industry-service hub through Robolectric, acting as a user would: it finds views by their
 * visible text, taps, types and drags, then checks what the screens show, which activity they
 * start and what is stored. noInfos empties the shared infos table before each test, so every list
 * holds only the infos that test publishes. The view-tree helpers recurse depth first in child
 * order. tap, type, search, scrollToEnd and pullDown each call settle before returning. Tests that
 * take away the location fix or the network put them back afterwards.
 */
package com.cydelix.ztb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.cydelix.ztb.ui.activity.home.InfoListActivity;
import com.cydelix.ztb.ui.activity.home.PublishActivity;
import com.cydelix.ztb.ui.activity.home.SearchActivity;
import com.cydelix.ztb.ui.activity.home.SearchResultActivity;
import com.cydelix.ztb.ui.activity.index.IndustryServiceActivity;
import com.cydelix.ztb.ui.activity.index.MainActivity;
import com.cydelix.ztb.ui.activity.index.PublishInfoActivity;
import com.cydelix.ztb.ui.activity.index.PublishMachineryEquipmentActivity;
import com.cydelix.ztb.ui.activity.index.PublishVesselActivity;
import com.cydelix.ztb.ui.activity.index.PublishWharfActivity;
import com.cydelix.ztb.ui.activity.index.VesselDetailActivity;
import com.cydelix.ztb.ui.activity.index.service.EmploymentActivity;
import com.cydelix.ztb.ui.activity.index.service.ServiceInfoListActivity;
import com.cydelix.ztb.ui.activity.publishinfo.PublishServiceActivity;
import com.cydelix.ztb.ui.activity.publishinfo.PublishUsedVehicleActivity;
import com.cydelix.ztb.ui.activity.user.LoginOrRegisterActivity;
import com.cydelix.ztb.ui.model.InfoListModel;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.ixtanix.library.ui.dmrecyclerview.item.DisplayableItem;
import com.ixtanix.library.utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** Search and the industry services, driven from the home screen's search box. */
public class SearchListJobsTest extends AppTestBase {

    // ---- helpers: what a user sees and taps

    private static List<String> texts(View v, List<String> out) {
        // Skips a hidden view together with everything under it, so the list holds only what a
        // user could see, and a TextView with empty text adds nothing. Children are visited depth
        // first in child-index order, so for a row holding a title and then a price, the title
        // comes before the price; the order-sensitive assertions rely on this.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Starts a fresh list on each call, so the results of separate calls never mix.
     */
    private static List<String> texts(View v) {
        return texts(v, new ArrayList<>());
    }

    /**
     * Searches depth first for the first visible TextView whose whole text equals the given
     * string. A partial match does not count, hidden subtrees are skipped, and null means nothing
     * on screen shows exactly that text.
     */
    private static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the visible text: an item of the list it is in, or else the view that takes the click. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text + " not shown in " + texts(root), v);
        // Climbs from the found text view towards the root and stops at the first view that meets
        // one of two cases. If its parent is an AdapterView, the view is a row and gets an item
        // click, so the list's item listener runs. Otherwise, if the view itself is clickable, it
        // gets performClick. The parent check comes first, so a clickable row inside a ListView
        // still goes through the item listener. The loop has no other exit, so the text must sit
        // in a list row or a clickable view.
        for (View c = v; ; c = (View) c.getParent()) {
            ViewParent p = c.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                // The row's adapter position and item id come from the list itself, the same
                // values a real touch on that row would pass.
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                break;
            }
            if (c.isClickable()) {
                c.performClick();
                break;
            }
        }
        // Settles after every tap, before the caller checks anything.
        settle();
    }

    /**
     * Searches the whole window's view tree, so text anywhere in the activity counts, not only
     * text inside a given sub-view.
     */
    private static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /**
     * Finds the first RecyclerView depth first, including the given view, and unlike find it
     * ignores visibility. The list ids the tests pass name a wrapper, which pullDown treats as a
     * PtrFrameLayout, so the RecyclerView inside it has to be looked up.
     */
    private static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = recycler(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    private static String next(Activity a) {
        // Robolectric removes the intent it hands back, so each call consumes one started
        // activity; a second call yields the next one, or null.
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started; otherwise it returns only the target class name,
        // which is all the assertions compare.
        return next == null ? null : next.getComponent().getClassName();
    }

    private static List<String> dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog, or one already dismissed, the result is an empty list, so a contains
        // check fails with its message instead of a NullPointerException.
        return d == null || !d.isShowing() ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }

    /** Types into the box, focused (Robolectric's activity reports the focused view only when told). */
    private static void type(EditText box, String text) {
        box.requestFocus();
        shadowOf((Activity) box.getContext()).setCurrentFocus(box);
        box.setText(text);
        settle();
    }

    private static void search(EditText box, String text) {
        type(box, text);
        // Fires the search action as the keyboard's search key would, so the box's editor-action
        // listener runs as it does on a device, even for empty text.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /**
     * A finger drags the list down and lets go. The frame's header then moves by a scroller that
     * reposts itself until the clock moves on, so the looper runs task by task with the clock
     * advancing a frame each, until the refresh is answered and the header is back at the top.
     */
    private static void pullDown(PtrFrameLayout ptr) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // All events carry the same time t; only the y coordinate changes, starting from 100 on
        // the down event.
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves to y = 140, 180 and so on up to 900: twenty moves in all and a drag of 800 pixels,
        // then releases at 900. The assertion below confirms that the release started a refresh.
        for (int y = 140; y <= 900; y += 40) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        assertTrue(ptr.isRefreshing());
        // The 15 s cap is real wall-clock time, not the shadow clock, so a refresh that never ends
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        // Keeps going until three things hold at once: the refresh is over, the content view is
        // back at top 0, and no task is left on the main looper.
        while (ptr.isRefreshing() || ptr.getContentView().getTop() != 0 || !shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("refresh did not end", System.currentTimeMillis() < end);
            // When nothing is queued but the refresh is not over, the loop waits 10 ms of real
            // time for work from elsewhere to arrive. Otherwise it runs exactly one task, so a
            // self-reposting scroller advances one step per pass.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            // Each pass moves the shadow clock 16 ms, about one frame at 60 fps, so delayed tasks
            // such as the scroller's next step become due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        settle();
    }

    private static void scrollToEnd(Activity a, int id) {
        RecyclerView r = recycler(a.findViewById(id));
        // Jumps to the last adapter position, for example 19 when there are 20 items; in the tests
        // this is what fetches the next page.
        r.scrollToPosition(r.getAdapter().getItemCount() - 1);
        settle();
    }

    /** The names of the list's rows, in order (those scrolled out of sight too). */
    private static List<String> names(Activity a, int listId) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's items rather than the views on screen, so rows scrolled out of sight
        // still count. Items of any type other than InfoListModel are skipped.
        for (DisplayableItem item : ((BaseRecycleAdapter) recycler(a.findViewById(listId)).getAdapter()).getItems())
            if (item instanceof InfoListModel) out.add(((InfoListModel) item).getName());
        return out;
    }

    private static String history(Activity a) {
        // Returns the raw stored history string, not a parsed list; the tests only check whether
        // it contains a term or is empty after clearing.
        return PreferenceHelper.readString(a, "sp_search_file_common", "sp_search_history_address");
    }

    @Before
    public void noInfos() {
        // Clears the infos table under the backend's own lock, the same lock the tests take when
        // they read its tables, so each test starts with no infos.
        synchronized (backend) {
            backend.infos.clear();
        }
    }

    // ---- jobs

    @Test
    public void keywordSuggestionsAndSearch() throws Exception {
        // Publishes three infos, two of them with 黄埔 in the name, so there is one term that
        // matches twice and one that matches nothing.
        JSONObject pub = register("13900001301", "secret1");
        publish(pub, "info.wharf", "name", "黄埔码头");
        publish(pub, "info.muck", "name", "黄埔渣土利用");
        publish(pub, "info.wharf", "name", "南沙码头");
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.edt_custom_title_search);

        // An empty term and an unknown term each end in a toast, and neither starts the results
        // screen.
        search(box, "");
        assertEquals("内容不能为空", lastToast());
        search(box, "不存在的地方");
        assertEquals("您搜索的不存在,请重新搜索", lastToast());
        assertNull(next(search));

        // Typing alone, without the search key, fills the suggestion list with the matching names,
        // the later-published one first, and hides the category shortcuts while the suggestions
        // show.
        type(box, "黄埔");
        assertEquals(Arrays.asList("黄埔渣土利用", "黄埔码头"), texts(search.findViewById(R.id.irv_recommend_search_address)));
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_category).getVisibility());
        // Tapping a suggestion searches for that exact name: the results screen takes it as its
        // title, lists only that info, and the term goes into the history.
        tap(search.findViewById(R.id.irv_recommend_search_address), "黄埔码头");
        SearchResultActivity result = follow(search, SearchResultActivity.class);
        assertEquals("黄埔码头", ((TextView) result.findViewById(R.id.tv_search_address)).getText().toString());
        assertEquals(Arrays.asList("黄埔码头"), names(result, R.id.drv_address_discharge));
        assertTrue(history(search).contains("黄埔码头"));
        // its title closes it, back to the search screen
        click(result, R.id.tv_search_address);
        // The results screen finishes and hands its title back in the search_address extra, while
        // the search screen stays open to receive it.
        assertTrue(result.isFinishing() && !search.isFinishing());
        assertEquals("黄埔码头", shadowOf(result).getResultIntent().getStringExtra("search_address"));
    }

    @Test
    public void clearSearchHistory() throws Exception {
        publish(register("13900001302", "secret1"), "info.wharf", "name", "黄埔码头");
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.edt_custom_title_search);
        // 黄埔 is searched twice; the history keeps it once and puts the latest use first.
        search(box, "黄埔");
        search(box, "码头");
        search(box, "黄埔");
        // A fresh instance of the search screen is started, so the history is shown on a new
        // visit.
        search.finish();

        // the history shows on the next visit, a repeated term moved to the front
        search = start(SearchActivity.class);
        assertEquals(Arrays.asList("黄埔", "码头", "清除历史记录"), texts(search.findViewById(R.id.irv_history_records)));
        // Tapping a history entry runs it as a search and also moves it to the front of the list.
        tap(search.findViewById(R.id.irv_history_records), "码头");
        assertEquals(SearchResultActivity.class.getName(), next(search));
        assertEquals(Arrays.asList("码头", "黄埔", "清除历史记录"), texts(search.findViewById(R.id.irv_history_records)));
        // Clearing hides the history list and leaves an empty stored string.
        tap(search, "清除历史记录");
        assertEquals(View.GONE, search.findViewById(R.id.irv_history_records).getVisibility());
        assertEquals("", history(search));
        search.finish();
        search = start(SearchActivity.class);
        // An empty result here means there is no visible history text; texts also returns an empty
        // list for a hidden list, so either state passes.
        assertEquals(new ArrayList<>(), texts(search.findViewById(R.id.irv_history_records)));
    }

    @Test
    public void resultsOnTheMapAndInTheList() throws Exception {
        JSONObject pub = register("13900001303", "secret1");
        // Only the wharf gets coordinates; the two ships are published without them.
        publish(pub, "info.wharf", "name", "黄埔码头", "lat", "23.1000", "lng", "113.4000");
        publish(pub, "info.ship", "name", "码头泥驳船");
        publish(pub, "info.usedShip", "name", "码头二手船");
        SearchActivity search = openSearch();
        search((EditText) search.findViewById(R.id.edt_custom_title_search), "码头");
        SearchResultActivity result = follow(search, SearchResultActivity.class);

        // all three in the list (nearest first), markers only for the rental types 1-7, the camera on the first
        assertEquals(Arrays.asList("码头二手船", "码头泥驳船", "黄埔码头"), names(result, R.id.drv_address_discharge));
        AMap map = ((MapView) result.findViewById(R.id.map_search)).getMap();
        List<Marker> markers = map.getMapScreenMarkers();
        // Of the three results, only the wharf and the ship get a marker.
        assertEquals(2, markers.size());
        assertEquals(23.126, map.getCameraPosition().target.latitude, 1e-6);
        // The markers come back with the ship first and the wharf second.
        Marker wharf = markers.get(1), ship = markers.get(0);
        assertEquals(R.drawable.vessel, ship.getIconResId());
        RecyclerView list = recycler(result.findViewById(R.id.drv_address_discharge));
        // The wharf's row starts out of sight in the list; clicking its marker brings the row into
        // view and swaps the marker's icon for the pressed one.
        assertFalse(texts(list).contains("黄埔码头"));
        map.clickMarker(wharf);
        settle();
        assertEquals(R.drawable.wharf_pressed, wharf.getIconResId());
        assertTrue(texts(list).contains("黄埔码头"));
        // Clicking another marker sets the previous one back to its normal icon and presses the
        // new one, so here only the last clicked marker keeps a pressed icon.
        map.clickMarker(ship);
        assertEquals(R.drawable.wharf, wharf.getIconResId());
        assertEquals(R.drawable.vessel_pressed, ship.getIconResId());

        // row actions: call, navigate, detail
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.ll_search_result_phone).performClick();
        assertTrue(dialog().toString(), dialog().contains("拨打：13900001303"));
        // Each dialog is dismissed before the next button is pressed, so dialog() reads the newest
        // one.
        ShadowDialog.getLatestDialog().dismiss();
        row.findViewById(R.id.ll_search_result_navi).performClick();
        assertTrue(dialog().toString(), dialog().contains("选择地图"));
        ShadowDialog.getLatestDialog().dismiss();
        row.findViewById(R.id.ll_search_result_detail).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(VesselDetailActivity.class.getName(), detail.getComponent().getClassName());

        // pull up: the full list with the keyword, rental types only
        click(result, R.id.iv_search_pull_up);
        // The pull-up arrow opens the full list with the keyword and the 全部 category; the used
        // ship is missing there.
        InfoListActivity all = follow(result, InfoListActivity.class);
        assertEquals("码头", ((CustomClearEdittext) all.findViewById(R.id.ccet_info_list_search)).getText());
        assertEquals("全部", ((TextView) all.findViewById(R.id.tv_info_list_category)).getText().toString());
        assertEquals(Arrays.asList("码头泥驳船", "黄埔码头"), names(all, R.id.drv_info_list));

        // the cancel button closes the results and the search screen
        click(result, R.id.iv_search_cancel);
        assertTrue(result.isFinishing() && search.isFinishing());
    }

    @Test
    public void categoryAreaSortAndFilter() throws Exception {
        JSONObject pub = register("13900001304", "secret1");
        // Three muck infos with types and prices. Only 荔湾淤泥 and 海珠码头 get a district, and the infos
        // without one appear under 天河区 in the checks below.
        publish(pub, "info.muck", "name", "天河黄土", "muck_type", "5", "price", "30");
        publish(pub, "info.muck", "name", "天河淤泥", "muck_type", "6", "price", "50");
        publish(pub, "info.muck", "name", "荔湾淤泥", "muck_type", "6", "price", "10", "district_id", "440103");
        publish(pub, "info.wharf", "name", "天河码头");
        publish(pub, "info.wharf", "name", "海珠码头", "district_id", "440105");
        SearchActivity search = openSearch();
        click(search, R.id.tv_muck_use);
        InfoListActivity list = follow(search, InfoListActivity.class);
        assertEquals("渣土利用", ((TextView) list.findViewById(R.id.tv_info_list_category)).getText().toString());
        // The category shortcut lists only the muck infos, newest first.
        assertEquals(Arrays.asList("荔湾淤泥", "天河淤泥", "天河黄土"), names(list, R.id.drv_info_list));

        // area: the districts of the located city
        click(list, R.id.ll_info_list_area);
        tap(list.findViewById(R.id.lv_filter_list_area), "天河区");
        assertEquals("天河区", ((TextView) list.findViewById(R.id.tv_info_list_area)).getText().toString());
        assertEquals(Arrays.asList("天河淤泥", "天河黄土"), names(list, R.id.drv_info_list));
        // sort
        click(list, R.id.ll_info_list_rule);
        // Sorting by price ascending puts 天河黄土 (30) before 天河淤泥 (50), within the area already
        // chosen.
        tap(list.findViewById(R.id.lv_filter_list_rule), "价格从低到高");
        assertEquals(Arrays.asList("天河黄土", "天河淤泥"), names(list, R.id.drv_info_list));
        // filter: one option of a group, then confirm
        click(list, R.id.ll_info_list_filter);
        View panel = list.findViewById(R.id.lv_filter_list);
        assertTrue(texts(panel).containsAll(Arrays.asList("渣土类型", "结算方式", "用途")));
        // Tapping 淤泥 selects an option and 确定 applies it, which leaves the one mud info in 天河区.
        tap(panel, "淤泥");
        tap(panel, "确定");
        assertEquals(Arrays.asList("天河淤泥"), names(list, R.id.drv_info_list));
        // category: a new type resets the area, the sort and the filter
        click(list, R.id.ll_info_list_category);
        // Switching to 码头 resets the sort label to 最新发布 and drops the area and the filter, so 海珠码头
        // from the other district shows again.
        tap(list.findViewById(R.id.lv_filter_list_category), "码头");
        assertEquals("最新发布", ((TextView) list.findViewById(R.id.tv_info_list_rule)).getText().toString());
        assertEquals(Arrays.asList("海珠码头", "天河码头"), names(list, R.id.drv_info_list));
        // keyword box
        search(((CustomClearEdittext) list.findViewById(R.id.ccet_info_list_search)).edtInput, "黄土");
        assertTrue(texts(list.findViewById(R.id.drv_info_list)).contains("暂无数据"));
        tap(list, "我要发布");
        assertEquals(PublishWharfActivity.class.getName(), next(list));
    }

    @Test
    public void pullToRefreshAndLoadMore() throws Exception {
        JSONObject pub = register("13900001305", "secret1");
        // Twenty-two infos: a first page of 20 plus a second page of 2.
        for (int i = 1; i <= 22; i++) publish(pub, "info.wharf", "name", "码头" + i);
        SearchActivity search = openSearch();
        click(search, R.id.tv_wharf);
        InfoListActivity list = follow(search, InfoListActivity.class);
        RecyclerView rv = recycler(list.findViewById(R.id.drv_info_list));
        assertEquals(20, rv.getAdapter().getItemCount());
        // The first scroll to the end loads the second page. The second scroll reaches the end,
        // where 没有更多了 is the last text and the adapter holds 23 items for the 22 infos.
        scrollToEnd(list, R.id.drv_info_list);
        scrollToEnd(list, R.id.drv_info_list);
        assertEquals("没有更多了", texts(rv).get(texts(rv).size() - 1));
        assertEquals(23, rv.getAdapter().getItemCount());

        // A new info is published after the list has loaded; the refresh brings back one page of
        // 20 with the new info first, dropping the second page.
        publish(pub, "info.wharf", "name", "新码头");
        rv.scrollToPosition(0);
        settle();
        pullDown((PtrFrameLayout) list.findViewById(R.id.drv_info_list));
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals("新码头", names(list, R.id.drv_info_list).get(0));
    }

    @Test
    public void industryServicesHub() throws Exception {
        SearchActivity search = openSearch();
        click(search, R.id.tv_industry_service);
        IndustryServiceActivity hub = follow(search, IndustryServiceActivity.class);
        // Tiles and info_list_type codes are paired by index: for example, the used-vehicle tile
        // goes with 8 and the repair tile with 15.
        int[] tiles = {R.id.ll_used_vehicle, R.id.ll_used_vessel, R.id.ll_machinery_equipment, R.id.ll_repair, R.id.tv_service_snack,
                R.id.tv_service_cleaning, R.id.tv_service_legal_consulting, R.id.tv_service_insurance, R.id.tv_service_recycle};
        int[] types = {8, 10, 9, 15, 11, 12, 13, 14, 16};
        for (int i = 0; i < tiles.length; i++) {
            click(hub, tiles[i]);
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(ServiceInfoListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getIntExtra("info_list_type", 0));
        }
        // With nobody logged in, 找工作 opens the job list, while viewing resumes sends the user to
        // login.
        click(hub, R.id.civ_looking_for_job);
        assertEquals(EmploymentActivity.class.getName(), next(hub));
        click(hub, R.id.civ_view_resume);
        assertEquals(LoginOrRegisterActivity.class.getName(), next(hub));
        tap(hub, "我要发布");
        assertEquals(PublishInfoActivity.class.getName(), next(hub));
    }

    @Test
    public void serviceListingsFilterAndSort() throws Exception {
        JSONObject pub = register("13900001306", "secret1");
        // Three used cars with type, brand and price, then two repair services of type 15, one of
        // them placed in another district.
        publish(pub, "info.usedCar", "name", "东风泥头车", "type_id", "20", "brand_id", "23", "price", "30");
        publish(pub, "info.usedCar", "name", "三一搅拌车", "type_id", "22", "brand_id", "26", "price", "50");
        publish(pub, "info.usedCar", "name", "陕汽自卸车", "type_id", "21", "brand_id", "25", "price", "40");
        publish(pub, "info.other", "type", "15", "name", "天河维修");
        publish(pub, "info.other", "type", "15", "name", "海珠维修", "district_id", "440105");
        SearchActivity search = openSearch();
        click(search, R.id.tv_industry_service);
        IndustryServiceActivity hub = follow(search, IndustryServiceActivity.class);
        click(hub, R.id.ll_used_vehicle);
        ServiceInfoListActivity list = follow(hub, ServiceInfoListActivity.class);
        // The service list hides the keyword box and shows its category's name.
        assertEquals(View.GONE, list.findViewById(R.id.ccet_info_list_search).getVisibility());
        assertEquals("二手车辆", ((TextView) list.findViewById(R.id.tv_info_list_category)).getText().toString());
        assertEquals(Arrays.asList("陕汽自卸车", "三一搅拌车", "东风泥头车"), names(list, R.id.drv_info_list));

        click(list, R.id.ll_info_list_rule);
        // Price descending: 50, 40, 30.
        tap(list.findViewById(R.id.lv_filter_list_rule), "价格从高到低");
        assertEquals(Arrays.asList("三一搅拌车", "陕汽自卸车", "东风泥头车"), names(list, R.id.drv_info_list));
        // the fourth brand of the group (三一)
        click(list, R.id.ll_info_list_filter);
        View panel = list.findViewById(R.id.lv_filter_list);
        assertTrue(texts(panel).containsAll(Arrays.asList("车辆种类", "品牌种类", "型号")));
        tap(panel, "三一");
        tap(panel, "确定");
        assertEquals(Arrays.asList("三一搅拌车"), names(list, R.id.drv_info_list));
        // In 二手车辆 the publish button opens the used-vehicle form.
        tap(list, "我要发布");
        assertEquals(PublishUsedVehicleActivity.class.getName(), next(list));

        click(list, R.id.ll_info_list_area);
        tap(list.findViewById(R.id.lv_filter_list_area), "天河区");
        click(list, R.id.ll_info_list_category);
        tap(list.findViewById(R.id.lv_filter_list_category), "维修"); // the area goes back to 全部
        assertEquals(Arrays.asList("海珠维修", "天河维修"), names(list, R.id.drv_info_list));
        tap(list, "我要发布");
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(PublishServiceActivity.class.getName(), form.getComponent().getClassName());
        // The repair form receives its type as the string 15, the same code the hub uses to open
        // repairs.
        assertEquals("15", form.getStringExtra("type"));
        click(list, R.id.ll_info_list_category);
        // 二手机械 brings its own filter groups, checked here by 设备种类.
        tap(list.findViewById(R.id.lv_filter_list_category), "二手机械");
        click(list, R.id.ll_info_list_filter);
        assertTrue(texts(list.findViewById(R.id.lv_filter_list)).contains("设备种类"));
    }

    // ---- rules and error paths

    @Test
    public void searchWithoutALocationFixOpensNothing() throws Exception {
        publish(register("13900001310", "secret1"), "info.wharf", "name", "黄埔码头");
        SearchActivity search = openSearch();
        // Without the amap.location property there is no fix. The finally block puts the property
        // back, so later tests can locate even if the search throws.
        System.clearProperty("amap.location");
        try {
            search((EditText) search.findViewById(R.id.edt_custom_title_search), "码头");
        } finally {
            System.setProperty("amap.location", LOCATION);
        }
        // No results screen and no toast: the search ends quietly, and the progress dialog shown
        // for it is already dismissed.
        assertNull(next(search));
        assertNull(lastToast());
        // the wait dialog came and went
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && !wait.isShowing());
    }

    @Test
    public void shortcutsOpenVesselAndMachineryUnderTheirOwnCategoryIds() throws Exception {
        JSONObject pub = register("13900001307", "secret1");
        publish(pub, "info.ship", "name", "泥驳船出租");
        publish(pub, "info.machine", "name", "挖掘机出租");
        SearchActivity search = openSearch();
        // Each case gives the category title the shortcut shows, the one info listed, and the form
        // the publish button opens.
        String[][] cases = {{"船舶出租", "泥驳船出租", PublishVesselActivity.class.getName()},
                {"机械出租", "挖掘机出租", PublishMachineryEquipmentActivity.class.getName()}};
        int[] shortcuts = {R.id.tv_vessel, R.id.tv_machinery_equipment};
        for (int i = 0; i < 2; i++) {
            click(search, shortcuts[i]);
            InfoListActivity list = follow(search, InfoListActivity.class);
            assertEquals(cases[i][0], ((TextView) list.findViewById(R.id.tv_info_list_category)).getText().toString());
            assertEquals(Arrays.asList(cases[i][1]), names(list, R.id.drv_info_list));
            tap(list, "我要发布");
            assertEquals(cases[i][2], next(list));
        }
        // 全部 (the list opened without a category) publishes through the type chooser
        InfoListActivity all = start(InfoListActivity.class);
        // The list opened without a category shows both rental infos, newest first.
        assertEquals(Arrays.asList("挖掘机出租", "泥驳船出租"), names(all, R.id.drv_info_list));
        tap(all, "我要发布");
        assertEquals(PublishActivity.class.getName(), next(all));
    }

    @Test
    public void offlineTheListShowsNoNetworkAndLoadMoreAsksForTheSamePageAgain() throws Exception {
        JSONObject pub = register("13900001308", "secret1");
        for (int i = 1; i <= 22; i++) publish(pub, "info.wharf", "name", "码头" + i);
        SearchActivity search = openSearch();
        ConnectivityManager cm = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online NetworkInfo is kept so it can be put back; setting the active network to null
        // is what makes the app see no network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(search, R.id.tv_wharf);
        InfoListActivity list = follow(search, InfoListActivity.class);
        // Offline, opening the list gives a toast and a placeholder asking the user to pull to
        // refresh.
        assertEquals("网络不可用，请检查网络设置", lastToast());
        assertTrue(texts(list.findViewById(R.id.drv_info_list)).contains("网络连接失败，请下拉刷新重试"));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, a pull-down loads the first page of 20.
        pullDown((PtrFrameLayout) list.findViewById(R.id.drv_info_list));
        RecyclerView rv = recycler(list.findViewById(R.id.drv_info_list));
        assertEquals(20, names(list, R.id.drv_info_list).size());

        // Loading more while offline adds nothing; the next attempt online fetches page two again
        // and brings the count to 22, so the failed page is not skipped.
        shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(list, R.id.drv_info_list);
        assertEquals(20, names(list, R.id.drv_info_list).size());
        shadowOf(cm).setActiveNetworkInfo(online);
        scrollToEnd(list, R.id.drv_info_list);
        assertEquals(22, names(list, R.id.drv_info_list).size());
        // A further scroll at 22 reaches the end and shows the footer text.
        scrollToEnd(list, R.id.drv_info_list);
        assertEquals("没有更多了", texts(rv).get(texts(rv).size() - 1));
    }

    @Test
    public void onlyAnEnterpriseMayOpenTheResumes() throws Exception {
        // A plain registered user, not an enterprise: the resume tile only shows a toast and
        // starts nothing.
        loginAs("13900001309", "secret1");
        IndustryServiceActivity hub = start(IndustryServiceActivity.class);
        click(hub, R.id.civ_view_resume);
        assertEquals("企业用户才有此权限", lastToast());
        assertNull(next(hub));
    }
}
