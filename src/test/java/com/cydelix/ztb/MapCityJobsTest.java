/*
 * Exercises the home map, the city picker, address picking, service areas and the weather screen
 * on Robolectric, with listings published through the inherited register and publish calls and the
 * device fix taken from the amap.location system property. Helpers find views by class or exact
 * text, read and tap adapter rows by building each row through getView, and hand a finished
 * picker's result back by hand with answer, because Robolectric does not deliver results on its
 * own. Tests that clear or change amap.location restore it in a finally block so later steps and
 * tests get the usual fix back.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.common.activity.ServiceAreaSelectionActivity;
import com.cydelix.ztb.ui.activity.index.BackFillPointDetailActivity;
import com.cydelix.ztb.ui.activity.index.MainActivity;
import com.cydelix.ztb.ui.activity.index.PublishVesselActivity;
import com.cydelix.ztb.ui.activity.index.WeatherActivity;
import com.cydelix.ztb.ui.activity.index.address.AddressAddActivity;
import com.cydelix.ztb.ui.activity.index.address.AddressSelectActivity;
import com.cydelix.ztb.ui.activity.index.city.CityListSelectActivity;
import com.cydelix.ztb.ui.model.InfoListModel;
import com.cydelix.ztb.ui.widget.publish.SelectAddressItemView;
import com.cydelix.ztb.ui.widget.publish.SelectServiceAreaItemView;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.utils.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The home map, city and address picking, and the weather. */
public class MapCityJobsTest extends AppTestBase {
    /**
     * The phone number is built from the backend's user count plus one, padded to four digits. For
     * example, three users give 13700000004, so each call registers a new account.
     */
    private static JSONObject publisher() throws Exception {
        int n;
        synchronized (backend) {
            n = backend.users.size() + 1;
        }
        return register("1370000" + String.format("%04d", n), "secret1");
    }

    /**
     * The view under the id must be a MapView, or the cast throws.
     */
    private static AMap map(Activity activity, int id) {
        return ((MapView) activity.findViewById(id)).getMap();
    }

    /** The listings on the home map (markers carrying an info). */
    private static List<InfoListModel> infos(MainActivity main) {
        // Only markers whose attached object is an InfoListModel count as listings; markers
        // carrying anything else or nothing are left out.
        List<InfoListModel> list = new ArrayList<>();
        for (Marker m : map(main, R.id.map_content).getMapScreenMarkers()) {
            if (m.getObject() instanceof InfoListModel) list.add((InfoListModel) m.getObject());
        }
        return list;
    }

    /**
     * Returns the first listing marker whose name equals the given name exactly, or null. Tests
     * use null to check that a listing is absent from the map.
     */
    private static Marker marker(MainActivity main, String name) {
        for (Marker m : map(main, R.id.map_content).getMapScreenMarkers()) {
            if (m.getObject() instanceof InfoListModel && name.equals(((InfoListModel) m.getObject()).getName())) return m;
        }
        return null;
    }

    /** Taps the listing's marker on the home map. */
    private static void tap(MainActivity main, String name) {
        // Fails with the listing name as the message when no marker matches. It settles after
        // clicking so the card is up to date before it is read.
        Marker m = marker(main, name);
        assertNotNull(name, m);
        map(main, R.id.map_content).clickMarker(m);
        settle();
    }

    /**
     * Only the view's own visibility flag is read, not its ancestors', so a VISIBLE view inside a
     * hidden parent still counts as shown.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * A bare PackageInfo with just the package name is enough for the navigation tests below to
     * see the app as installed.
     */
    private static void install(Activity activity, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Picks an entry of the latest list dialog (the map chooser). */
    private static void choose(int which) {
        // Acts on the most recent android.app.AlertDialog that Robolectric recorded, so it must be
        // called right after the dialog opens; which is the zero-based item index.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        settle();
    }


    /** The first view of the class in the tree, or the first TextView showing the text. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> cls, String text) {
        // Preorder, depth-first: the root is tested before its children and the first hit in child
        // order wins. With text null any instance of cls matches; otherwise the whole text must be
        // equal, so partial or differently spaced texts are not found.
        if (cls.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(Activity activity, Class<T> cls) {
        // Searches the whole window from the decor view and fails, naming the class, when nothing
        // matches.
        T view = find(activity.getWindow().getDecorView(), cls, null);
        assertNotNull(cls.getSimpleName(), view);
        return view;
    }

    /** Taps the text (a title-bar action, a header entry). */
    private static void tapText(Activity activity, String text) {
        // The first TextView in tree order whose whole text equals the label is tapped, so
        // duplicate labels resolve to the earliest.
        TextView view = find(activity.getWindow().getDecorView(), TextView.class, text);
        assertNotNull(text, view);
        click(view);
    }

    /** Taps the list's or grid's row that shows the text, as the adapter makes it. */
    private static void tapRow(AdapterView<?> list, String text) {
        // Walks adapter positions rather than the list's attached children, so rows that are not
        // laid out or are scrolled away can still be tapped.
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == null) continue; // a header or footer
            // A fresh, detached row is built for position i; it carries the listeners the adapter
            // sets, but it is not a row the list displays.
            View row = adapter.getView(i, null, list);
            if (find(row, TextView.class, text) == null) continue;
            // A row with its own click listener handles the tap through performClick. Otherwise
            // the list's item click is fired with position i and an id of i, not the adapter's
            // getItemId.
            if (!row.performClick()) list.performItemClick(row, i, i);
            settle();
            return;
        }
        // Reached only when no row with a non-null item shows the text.
        throw new AssertionError("no row " + text);
    }

    /** The texts the list's or grid's rows show in the view id. */
    private static List<String> rows(AdapterView<?> list, int id) {
        // Null items are skipped as in tapRow, so headers and footers add no entry; each row must
        // contain a TextView with the given id.
        List<String> texts = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Hands the closed screen's result back to the screen that started it for a result. */
    private static void answer(Activity from, Activity closed) {
        // The closed screen must already have finished. Its result code and data are read from its
        // shadow and delivered to from. Robolectric finds the pending request by comparing filter
        // fields, component included, with the intents started for a result, so the intent is
        // built with the closed screen's class.
        assertTrue(closed.isFinishing());
        shadowOf(from).receiveResult(new Intent(from, closed.getClass()), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        settle();
    }

    /** Opens the city picker from the home title. */
    private static CityListSelectActivity cityPicker(MainActivity main) {
        // Taps the city name in the home title and returns the picker started by that tap, through
        // follow.
        click(main, R.id.tv_current_city_name);
        return follow(main, CityListSelectActivity.class);
    }

    private static void assertCamera(Activity activity, int mapId, double lat, double lng) {
        // Compares the camera target with a tolerance of 1e-6 degrees, matching the six decimals
        // of the expected coordinates.
        CameraPosition camera = map(activity, mapId).getCameraPosition();
        assertEquals(lat, camera.target.latitude, 1e-6);
        assertEquals(lng, camera.target.longitude, 1e-6);
    }

    private static TextView field(Activity form, Class<? extends View> item) {
        // A form row shows its chosen value in its item_publish_select_text child; the tests tap
        // that child to open a picker and read it after the picker returns.
        return find(form, item).findViewById(R.id.item_publish_select_text);
    }

    private static AddressSelectActivity addressPicker(PublishVesselActivity form) {
        click(field(form, SelectAddressItemView.class));
        return follow(form, AddressSelectActivity.class);
    }

    @Test
    public void categoryButtonsFilterTheMarkers() throws Exception {
        JSONObject u = publisher();
        publish(u, "info.letOut", "type", "1", "name", "筛选排放工地");
        publish(u, "info.wharf", "name", "筛选码头");
        MainActivity main = start(MainActivity.class);
        assertNotNull(marker(main, "筛选排放工地"));
        assertNotNull(marker(main, "筛选码头"));

        // Wharf filter: the wharf marker stays and every remaining listing must have type 4.
        click(main, R.id.rdbtn_address_wharf);
        assertNotNull(marker(main, "筛选码头"));
        for (InfoListModel i : infos(main)) assertEquals("4", i.getType());

        // Discharge filter: only type 1 listings remain.
        click(main, R.id.rdbtn_address_discharge);
        assertNotNull(marker(main, "筛选排放工地"));
        for (InfoListModel i : infos(main)) assertEquals("1", i.getType());

        // The all button brings both published listings back.
        click(main, R.id.rdbtn_address_all);
        assertNotNull(marker(main, "筛选码头"));
        assertNotNull(marker(main, "筛选排放工地"));
    }

    @Test
    public void markerCardShowsTheListingAndOpensItsDetail() throws Exception {
        // Each listing gets its own new publisher. Price 35 with price_unit 2 is expected to read
        // 35元/方 on the card.
        publish(publisher(), "info.letOut", "type", "2", "name", "卡片回填点", "price", "35", "price_unit", "2");
        publish(publisher(), "info.letOut", "type", "1", "name", "卡片排放工地", "price", "16", "price_unit", "2");
        MainActivity main = start(MainActivity.class);
        // The card stays hidden until a marker is tapped, then shows the listing's name, type
        // label, price, distance, address and publish time.
        assertFalse(shown(main, R.id.ll_item_info_list));
        tap(main, "卡片回填点");
        assertTrue(shown(main, R.id.ll_item_info_list));
        assertEquals("卡片回填点", text(main, R.id.tv_info_list_name));
        assertEquals("消纳(回填)点", text(main, R.id.tv_info_list_type));
        assertEquals("35元/方", text(main, R.id.tv_info_list_price));
        assertEquals("距您378米", text(main, R.id.tv_info_list_distance));
        assertEquals("广东省广州市天河区天河路1号", text(main, R.id.tv_info_list_address_detail));
        assertEquals("发布时间:刚刚", text(main, R.id.tv_info_list_publish_time));

        // Tapping the card of the type 2 listing opens the backfill detail screen, titled with the
        // listing name.
        click(main, R.id.ll_item_info_list);
        BackFillPointDetailActivity detail = follow(main, BackFillPointDetailActivity.class);
        assertEquals("卡片回填点", text(detail, R.id.tv_title));

        // A tap on empty map hides the card. The type 1 listing's card then shows an empty price,
        // although price 16 was published.
        map(main, R.id.map_content).clickMap(new LatLng(23.13, 113.30));
        assertFalse(shown(main, R.id.ll_item_info_list));
        tap(main, "卡片排放工地");
        assertEquals("", text(main, R.id.tv_info_list_price)); // a 渣土工程 card shows no price
    }

    @Test
    public void typesFiveToSevenHaveNoLabelNorDetail_andFarOnesReadInKilometres() throws Exception {
        // The ship listing is published 4.28 km from the fix, so its distance reads in kilometres
        // with two decimals, unlike the 378 m card above.
        publish(publisher(), "info.ship", "name", "卡片船舶", "lat", "23.1400", "lng", "113.4000", "price_unit", "11");
        MainActivity main = start(MainActivity.class);
        tap(main, "卡片船舶");
        // This card hides its type label, and tapping the card starts no screen.
        assertFalse(shown(main, R.id.tv_info_list_type));
        assertEquals("20元/航次", text(main, R.id.tv_info_list_price));
        assertEquals("距您4.28千米", text(main, R.id.tv_info_list_distance));
        click(main, R.id.ll_item_info_list);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backToMyLocationRecentresTheMap() throws Exception {
        // The listing is tapped only so the card is open; the test then checks that recentring
        // closes it.
        publish(publisher(), "info.muck", "name", "回位渣土利用");
        MainActivity main = start(MainActivity.class);
        tap(main, "回位渣土利用");
        AMap map = map(main, R.id.map_content);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23.0, 113.1), 10)); // the user drags away
        // The button must move the camera back to the fix at zoom 13 from wherever it was moved.
        click(main, R.id.ll_back_location);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(23.124731, camera.target.latitude, 1e-6);
        assertEquals(113.361575, camera.target.longitude, 1e-6);
        assertEquals(13, camera.zoom, 0);
        assertFalse(shown(main, R.id.ll_item_info_list));
    }

    @Test
    public void navigationChooserNeedsTheAppThenSendsTheRoute() throws Exception {
        publish(publisher(), "info.wharf", "name", "导航码头");
        MainActivity main = start(MainActivity.class);
        tap(main, "导航码头");
        // The chooser's first entry needs its app package; before the package is installed, the
        // tap only toasts and starts nothing.
        click(main, R.id.iv_navigation);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择地图", shadowOf(dialog).getTitle().toString());
        assertEquals("高德地图", shadowOf(dialog).getItems()[0].toString());
        choose(0);
        assertEquals("请先安装高德地图", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once the package exists, the route intent targets it. The URI starts at the fix with six
        // decimals, ends at the listing's stored coordinates with four, and getQueryParameter
        // returns the decoded listing address as dname.
        install(main, "com.autonavi.minimap");
        click(main, R.id.iv_navigation);
        choose(0);
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        String uri = route.getData().toString();
        assertTrue(uri, uri.startsWith("androidamap://route?sourceApplication=damai&slat=23.124731&slon=113.361575"));
        assertTrue(uri, uri.contains("&dlat=23.1260&dlon=113.3650&dname="));
        assertEquals("广东省广州市天河区天河路1号", route.getData().getQueryParameter("dname"));
    }

    @Test
    public void withoutAFixNavigationFails_andBaiduGetsItsOwnIntent() throws Exception {
        publish(publisher(), "info.muck", "name", "导航渣土利用");
        MainActivity main = start(MainActivity.class);
        install(main, "com.baidu.BaiduMap");
        tap(main, "导航渣土利用");
        // The fix is removed only for the first tap and choice. finally restores it even if those
        // calls throw, so the rest of the test and later tests have it again.
        System.clearProperty("amap.location");
        try {
            click(main, R.id.iv_navigation);
            choose(1);
        } finally {
            System.setProperty("amap.location", LOCATION);
        }
        // With the second entry's app installed but no fix, the tap toasts and starts nothing.
        assertEquals("导航失败", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // With the fix back, the second entry's intent targets the installed package and names
        // both ends by coordinates and address, in driving mode.
        click(main, R.id.iv_navigation);
        choose(1);
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        String uri = route.getData().toString();
        assertTrue(uri, uri.startsWith("bdapp://map/direction?origin=latlng:23.124731,113.361575|name:广东省广州市天河区中心附近"));
        assertTrue(uri, uri.contains("&destination=latlng:23.1260,113.3650|name:广东省广州市天河区天河路1号&mode=driving"));
        // The third entry's package was never installed, so choosing it only toasts.
        click(main, R.id.iv_navigation);
        choose(2);
        assertEquals("请先安装腾讯地图", lastToast());
    }

    @Test
    public void callingThePublisherAsksThenDials() throws Exception {
        JSONObject u = publisher();
        publish(u, "info.letOut", "type", "2", "name", "拨号回填点");
        MainActivity main = start(MainActivity.class);
        tap(main, "拨号回填点");
        click(main, R.id.ll_item_info_list);
        BackFillPointDetailActivity detail = follow(main, BackFillPointDetailActivity.class);
        // The phone number opens a confirmation dialog; its negative button closes it without
        // dialling.
        click(detail, R.id.tv_phone_number);
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // A second tap shows the publisher's registered phone in the message. The positive button
        // starts ACTION_CALL with a tel: URI for that number.
        click(detail, R.id.tv_phone_number);
        confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("拨打：" + u.getString("phone"), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + u.getString("phone"), call.getData().toString());
    }

    @Test
    public void switchingTheCityBySearchMovesMapTitleAndMessages() throws Exception {
        // The listing carries city_id 0755 and its own coordinates, and the posted message names
        // 深圳市 as its city. Neither the marker nor the unread dot shows while the home screen is on
        // the located city.
        publish(publisher(), "info.wharf", "name", "切城深圳码头", "city_id", "0755", "district_id", "440304",
                "address", "广东省深圳市福田区福华路1号", "lng", "114.0550", "lat", "22.5215");
        Map<String, String> msg = new HashMap<>();
        msg.put("do", "message");
        msg.put("title", "深圳通知");
        msg.put("city", "深圳市");
        backend.admin(msg);
        MainActivity main = start(MainActivity.class);
        assertNull(marker(main, "切城深圳码头"));
        assertFalse(shown(main, R.id.tv_red_dot_msg));

        CityListSelectActivity picker = cityPicker(main);
        assertEquals("广州市", text(picker, R.id.tv_city_current_locate));
        ((CustomClearEdittext) picker.findViewById(R.id.clear_Edittext_search)).setText("shen");
        // Typing the pinyin fragment shen switches the picker to the search list, which holds only
        // 深圳市.
        ListView result = picker.findViewById(R.id.lv_search_result);
        assertTrue(shown(picker, R.id.lv_search_result));
        assertEquals(Arrays.asList("深圳市"), rows(result, R.id.tv_city_name));
        tapRow(result, "深圳市");
        // The picker has finished; answer delivers its result so the home screen switches city.
        answer(main, picker);

        // After the switch, the title, camera, listings, unread-message dot and the application's
        // current city code all follow the new city. Every remaining listing address must contain
        // 深圳市.
        assertEquals("深圳市", text(main, R.id.tv_current_city_name));
        assertCamera(main, R.id.map_content, 22.543099, 114.057868);
        assertNotNull(marker(main, "切城深圳码头"));
        for (InfoListModel i : infos(main)) assertTrue(i.getAddress(), i.getAddress().contains("深圳市"));
        assertTrue(shown(main, R.id.tv_red_dot_msg));
        assertEquals("0755", DamaiApplication.getInstance().getCurrentAddressModel().getCityCode());
    }

    @Test
    public void cityListIsSortedByPinyinAndSearchFindsNamesOrNothing() {
        MainActivity main = start(MainActivity.class);
        CityListSelectActivity picker = cityPicker(main);
        ListView all = picker.findViewById(R.id.lv_city);
        // The full list is expected in pinyin order of the names (bei, fo, guang, hang, shang,
        // shen), unlike the hot-city grid's order.
        assertEquals(Arrays.asList("北京市", "佛山市", "广州市", "杭州市", "上海市", "深圳市"), rows(all, R.id.tv_city_name));
        CustomClearEdittext search = picker.findViewById(R.id.clear_Edittext_search);
        // A Chinese character matches as well. A string matching nothing swaps the list for the
        // no-result text, and clearing the field brings the full list back.
        search.setText("杭");
        assertEquals(Arrays.asList("杭州市"), rows((ListView) picker.findViewById(R.id.lv_search_result), R.id.tv_city_name));
        search.setText("xyz");
        assertTrue(shown(picker, R.id.tv_no_search_result));
        assertFalse(shown(picker, R.id.lv_search_result));
        search.setText("");
        assertTrue(shown(picker, R.id.lv_city));
        assertFalse(shown(picker, R.id.tv_no_search_result));

        tapRow(all, "北京市"); // a name only: the home screen looks the city up
        answer(main, picker);
        assertEquals("北京市", text(main, R.id.tv_current_city_name));
        // The home screen has to find Beijing's coordinates on its own, since the row carries only
        // a name.
        assertCamera(main, R.id.map_content, 39.904989, 116.405285);
    }

    @Test
    public void hotAndLocatedCitiesCarryTheirPlace_andTheWeatherFollows() {
        MainActivity main = start(MainActivity.class);
        CityListSelectActivity picker = cityPicker(main);
        GridView hot = picker.findViewById(R.id.atgv_city_hot);
        // The hot grid keeps its own fixed order, read from each cell's btn_city_list view.
        assertEquals(Arrays.asList("广州市", "深圳市", "佛山市", "北京市", "上海市", "杭州市"), rows(hot, R.id.btn_city_list));
        tapRow(hot, "杭州市");
        answer(main, picker);
        assertEquals("杭州市", text(main, R.id.tv_current_city_name));
        assertCamera(main, R.id.map_content, 30.274084, 120.155070);
        // The weather screen opens on the newly chosen city and shows that city's temperature.
        click(main, R.id.iv_weather);
        WeatherActivity weather = follow(main, WeatherActivity.class);
        assertEquals("杭州市", text(weather, R.id.tv_current_city_name));
        assertEquals("22°C", text(weather, R.id.tv_today_high_temp));

        picker = cityPicker(main);
        click(picker, R.id.tv_city_current_locate); // the located city, at the located position
        answer(main, picker);
        assertEquals("广州市", text(main, R.id.tv_current_city_name));
        assertCamera(main, R.id.map_content, 23.124731, 113.361575);
    }

    @Test
    public void withoutAFixThePickerSaysSoRetriesAndStillSetsTheCity() {
        // With no fix, the home screen is expected to open the city picker by itself, which is why
        // follow is used without a tap. The picker then reports 定位失败.
        System.clearProperty("amap.location");
        MainActivity main;
        CityListSelectActivity picker;
        try {
            main = start(MainActivity.class);
            picker = follow(main, CityListSelectActivity.class);
            assertEquals("定位失败", text(picker, R.id.tv_city_current_locate));
        } finally {
            System.setProperty("amap.location", LOCATION);
        }
        click(picker, R.id.tv_city_current_locate); // retry, now with a fix
        assertEquals("广州市", text(picker, R.id.tv_city_current_locate));
        // After the retry, a hot city is still picked normally and moves the map to its
        // coordinates.
        tapRow((GridView) picker.findViewById(R.id.atgv_city_hot), "深圳市");
        answer(main, picker);
        assertEquals("深圳市", text(main, R.id.tv_current_city_name));
        assertCamera(main, R.id.map_content, 22.543099, 114.057868);
    }

    @Test
    public void weatherShowsTheCurrentCitysLiveWeatherAndForecast() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.iv_weather);
        WeatherActivity weather = follow(main, WeatherActivity.class);
        assertEquals("广州市", text(weather, R.id.tv_current_city_name));
        assertEquals("28°C", text(weather, R.id.tv_today_high_temp));
        assertEquals("多云", text(weather, R.id.tv_today_weather_type));
        assertEquals("白天31°C  夜晚24°C", text(weather, R.id.tv_today_low_high_temp));
        RecyclerView.Adapter forecast = ((RecyclerView) weather.findViewById(R.id.irv_weather_forecast)).getAdapter();
        assertEquals(3, forecast.getItemCount());
        // Creates and binds a holder for position 0, tomorrow, directly through the adapter, so
        // the check does not depend on the RecyclerView having laid out its rows.
        RecyclerView.ViewHolder tomorrow = forecast.createViewHolder((ViewGroup) weather.findViewById(R.id.irv_weather_forecast), forecast.getItemViewType(0));
        forecast.bindViewHolder(tomorrow, 0);
        assertEquals("阵雨", ((TextView) tomorrow.itemView.findViewById(R.id.tv_weather_category)).getText().toString());
        assertEquals("白天30°C  夜晚24°C", ((TextView) tomorrow.itemView.findViewById(R.id.tv_temp_range)).getText().toString());
        // The time label must begin with 明天 and three spaces; the rest of it is not checked.
        assertTrue(((TextView) tomorrow.itemView.findViewById(R.id.tv_time)).getText().toString().startsWith("明天   "));
    }

    @Test
    public void pickTheCurrentLocationThenAnEarlierOneFromTheHistory() {
        PublishVesselActivity form = start(PublishVesselActivity.class);
        AddressSelectActivity select = addressPicker(form);
        assertEquals("广东省广州市天河区中心附近", text(select, R.id.tv_address_detail));
        // The history list stays hidden while nothing has been picked before.
        assertFalse(shown(select, R.id.lv_address_history));
        // Picking the current place finishes the picker and fills the form field with the fix's
        // address.
        click(select, R.id.rl_address_select_location);
        assertTrue(select.isFinishing());
        assertEquals("广东省广州市天河区中心附近", field(form, SelectAddressItemView.class).getText().toString());

        System.setProperty("amap.location", "23.128537,113.266835"); // the device is now in 越秀区
        try {
            select = addressPicker(form);
            assertEquals("广东省广州市越秀区中心附近", text(select, R.id.tv_address_detail));
            ListView history = select.findViewById(R.id.lv_address_history);
            // The earlier pick is now the only history row. Tapping it returns that address, not
            // the new current place.
            assertEquals(Arrays.asList("广东省广州市天河区中心附近"), rows(history, R.id.tv_address_detail));
            tapRow(history, "广东省广州市天河区中心附近");
        } finally {
            System.setProperty("amap.location", LOCATION);
        }
        assertTrue(select.isFinishing());
        assertEquals("广东省广州市天河区中心附近", field(form, SelectAddressItemView.class).getText().toString());
    }

    @Test
    public void addAnAddressOnTheMap_theAreaPickerMovesItAndReverseGeocodingFillsIt() {
        PublishVesselActivity form = start(PublishVesselActivity.class);
        AddressSelectActivity select = addressPicker(form);
        tapText(select, "新增");
        AddressAddActivity add = follow(select, AddressAddActivity.class);
        // The add screen starts from the fix's area, with its detail text split off.
        assertEquals("广东省 广州市 天河区", text(add, R.id.tv_address_area));
        assertEquals("中心附近", text(add, R.id.tv_address_detail));

        click(add, R.id.tv_address_area);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The area dialog's view holds one wheel per level; the third child is the district wheel,
        // set to the index of 海珠区 among its displayed values.
        NumberPicker county = (NumberPicker) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(2);
        county.setValue(Arrays.asList(county.getDisplayedValues()).indexOf("海珠区"));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming moves the add screen's map to the district's coordinates and keeps the detail
        // text.
        assertCamera(add, R.id.map_address_add, 23.083802, 113.317412);
        assertEquals("广东省 广州市 海珠区", text(add, R.id.tv_address_area));
        assertEquals("中心附近", text(add, R.id.tv_address_detail));

        // Completing finishes both the add screen and the picker beneath it, then fills the form.
        // The stored history holds the new address with district code 440105.
        tapText(add, "完成");
        assertTrue(add.isFinishing());
        assertTrue(select.isFinishing());
        assertEquals("广东省广州市海珠区中心附近", field(form, SelectAddressItemView.class).getText().toString());
        String history = PreferenceHelper.readString(form, "sp_add_address_file_common", "sp_history_address_list");
        assertTrue(history, history.contains("广东省广州市海珠区中心附近") && history.contains("440105"));
    }

    @Test
    public void withoutAFixTheCurrentPlaceAndANewAddressAreRefusedUntilAnAreaIsPicked() {
        System.clearProperty("amap.location");
        AddressSelectActivity select;
        AddressAddActivity add;
        try {
            select = start(AddressSelectActivity.class);
            // Without a fix, the current-place row shows an error text, and tapping it only toasts
            // and keeps the picker open.
            assertEquals("无法获取定位,请重新定位", text(select, R.id.tv_address_detail));
            click(select, R.id.rl_address_select_location);
            assertEquals("请重新定位", lastToast());
            assertFalse(select.isFinishing());
            tapText(select, "新增");
            add = follow(select, AddressAddActivity.class);
            // Completing a new address without an area is refused with a toast, and the screen
            // stays open.
            tapText(add, "完成");
            assertEquals("您的地址有误,请重新选择", lastToast());
            assertFalse(add.isFinishing());
        } finally {
            System.setProperty("amap.location", LOCATION);
        }
        click(add, R.id.tv_address_area); // no preselection: the first of each wheel
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The first entry of each wheel is expected to give this area, after which completing
        // succeeds and closes both screens.
        assertEquals("广东省 广州市 天河区", text(add, R.id.tv_address_area));
        assertEquals("中心附近", text(add, R.id.tv_address_detail));
        tapText(add, "完成");
        assertTrue(add.isFinishing());
        assertTrue(select.isFinishing());
    }

    @Test
    public void clearingTheAddressHistoryEmptiesIt() {
        AddressSelectActivity select = start(AddressSelectActivity.class);
        // One pick of the current place puts an entry in the history, so a new picker shows the
        // list.
        click(select, R.id.rl_address_select_location);
        select = start(AddressSelectActivity.class);
        assertTrue(shown(select, R.id.lv_address_history));
        ListView history = select.findViewById(R.id.lv_address_history);
        int footer = history.getCount() - 1; // its row, beside the clear text: picks nothing
        // Clicking that last row must neither pick an address nor finish the screen.
        history.performItemClick(history.getAdapter().getView(footer, null, history), footer, footer);
        assertFalse(select.isFinishing());
        // Clearing hides the list and writes an empty string as the stored history, so a new
        // picker also starts without it.
        click(select, R.id.tv_clear_address_history);
        assertFalse(shown(select, R.id.lv_address_history));
        assertEquals("", PreferenceHelper.readString(select, "sp_add_address_file_common", "sp_history_address_list"));
        select = start(AddressSelectActivity.class);
        assertFalse(shown(select, R.id.lv_address_history));
    }

    @Test
    public void serviceAreasAreCitiesOfAProvince_orAMunicipalityItself() {
        PublishVesselActivity form = start(PublishVesselActivity.class);
        click(field(form, SelectServiceAreaItemView.class));
        ServiceAreaSelectionActivity areas = follow(form, ServiceAreaSelectionActivity.class);
        ListView provinces = areas.findViewById(R.id.lv_single_left), cities = areas.findViewById(R.id.lv_single_right);
        // The left list holds provinces and municipalities; at start, the right list shows the
        // first entry's cities.
        assertEquals(Arrays.asList("广东省", "北京市", "上海市", "浙江省"), rows(provinces, R.id.tv_options_select));
        assertEquals(Arrays.asList("广州市", "深圳市", "佛山市"), rows(cities, R.id.tv_options_select));
        tapText(areas, "确定"); // nothing ticked: nothing happens
        assertFalse(areas.isFinishing());

        // City rows toggle: 佛山市 is ticked and then unticked, leaving 广州市 and 深圳市.
        tapRow(cities, "广州市");
        tapRow(cities, "佛山市");
        tapRow(cities, "深圳市");
        tapRow(cities, "佛山市"); // ticked again: off
        // Selecting a municipality makes the right list hold only the municipality itself.
        tapRow(provinces, "北京市");
        assertEquals(Arrays.asList("北京市"), rows(cities, R.id.tv_options_select));
        tapRow(cities, "北京市");
        tapText(areas, "确定");
        answer(form, areas);
        // The result joins province-city pairs with commas in list order, and a municipality
        // appears alone.
        assertEquals("广东省-广州市,广东省-深圳市,北京市", field(form, SelectServiceAreaItemView.class).getText().toString());
    }
}
