/*
 * Lets the user pick a city and returns it to the caller as an AddressModel under the extra
 * "address_model" with RESULT_OK, then finishes. The main list is read from the local SQLite
 * "city" table through DBHelper, sorted by pinyin, and topped by two header rows: a location row
 * filled by a one-shot AMap fix, and a hot-city grid taken from the CITY_OPEN_LIST extra or
 * fetched from the server. Typing in the search box swaps the list for LIKE-query results held in
 * mCityResultList. The letter strip jumps through mAlphaIndexer and flashes the letter in an
 * overlay window. initData uses the views and the mCityResultList that initView assigns, so
 * initView must run first.
 */
package com.cydelix.ztb.ui.activity.index.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.AutoGridView;
import com.ixtanix.library.ui.CustomClearEdittext;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.TDevice;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.ui.model.AddressModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Registers itself as the AMap listener in activate, so each location fix comes back through
 * onLocationChanged.
 */
public class CityListSelectActivity extends BaseActivity implements AMapLocationListener {
    private ListView mLvCityList;
    View mCityHotView;
    LayoutInflater mLocalLayoutInflater;
    /**
     * Built in initData on the same list object as mCityResultList, so refilling that list and
     * notifying is enough to refresh the search results.
     */
    private ResultListAdapter mResultListAdapter;
    private ListView mLvSearchResult;
    /**
     * Shown in place of the result list when a non-empty query matches nothing.
     */
    private TextView mTvNoResult;

    /**
     * 存放所有的城市
     */

    private ArrayList<City> mCityList;

    /**
     * 弹出对话框
     */
    private LinearLayout mLlOverlay;
    /**
     * Holds the letter currently shown in the overlay; set on every touch of the letter strip.
     */
    private TextView mTvOverlay;

    /**
     * 获得所有的字母
     */
    private MyLetterListView mMyLetterListView;

    /**
     * 按字母排序HashMap
     */
    private HashMap<String, Integer> mAlphaIndexer;

    /**
     * 提供Handler对象来实现延迟执行某段代码
     */
    private Handler mHandler;

    /**
     * 字母点击延迟执行任务
     */
    private OverlayThread overlayThread;

    /**
     * 定位的城市
     */
    TextView mTvCityLocate;

    /**
     * Created again on every activate call, together with the client.
     */
    private AMapLocationClientOption mLocationOption;
    private CustomClearEdittext mSearchView;
    View mCityLocateView;

    /**
     * 搜索城市结果
     */
    private ArrayList<City> mCityResultList;

    /**
     * Kept so onDestroy can remove the overlay that initOverlayView added as a separate window
     * view.
     */
    private WindowManager mWindowManager;

    View mCityRecentView;


    /**
     * Intent extra key for a serializable List<AddressModel> of hot cities; when it is absent or
     * empty the list is fetched over the network instead.
     */
    public static final String CITY_OPEN_LIST = "city_open_list";
    /**
     * Null before the first activate and after releaseLocationClient; at most one client is held
     * at a time.
     */
    private AMapLocationClient mlocationClient;
    /**
     * Grid inside the hot-city header; its adapter is set only once the hot-city list is
     * available, so it can stay empty for a while.
     */
    AutoGridView atgv_city_hot;

    @Override
    public int initResource() {
        return R.layout.loc_activity_city_list_style;
    }

    @Override
    public void initView() {
        initTitleBar();
        mSearchView = (CustomClearEdittext) findViewById(R.id.clear_Edittext_search);
        mLvCityList = (ListView) findViewById(R.id.lv_city);
        mLvSearchResult = (ListView) findViewById(R.id.lv_search_result);
        mTvNoResult = (TextView) findViewById(R.id.tv_no_search_result);
        mMyLetterListView = (MyLetterListView) findViewById(R.id.myletter_city);
        mMyLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mAlphaIndexer = new HashMap<>();
        mHandler = new Handler();
        overlayThread = new OverlayThread();
        // The overlay is added to the window manager here, and onDestroy must remove it to match.
        initOverlayView();
        // 列表头部视图
        mLocalLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mCityLocateView = mLocalLayoutInflater.inflate(R.layout.loc_item_city_locate, mLvCityList, false);
        mTvCityLocate = (TextView) mCityLocateView.findViewById(R.id.tv_city_current_locate);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the location button the same width as the hot-city buttons so that both header
        // rows line up.
        layoutParams.width = Float.valueOf(cityButtonWidth()).intValue();
        mTvCityLocate.setLayoutParams(layoutParams);
        // Headers are added with null data and not selectable, so they take list positions 0 and 1
        // ahead of the cities; the letter jump offsets by 2 for this reason.
        mLvCityList.addHeaderView(mCityLocateView, null, false);


        mCityHotView = mLocalLayoutInflater.inflate(R.layout.loc_item_city_hot, mLvCityList, false);
        atgv_city_hot = (AutoGridView) mCityHotView.findViewById(R.id.atgv_city_hot);
        mLvCityList.addHeaderView(mCityHotView, null, false);

        // May start an asynchronous request, in which case the grid fills in later, from the
        // response callback.
        initHotCityData();

        // Must exist before initData, which hands this same reference to ResultListAdapter.
        mCityResultList = new ArrayList<>();
        initLocation();
    }

    private void initLocation() {
        activate();
    }


    /**
     * Releases any earlier client first, so a retry after error 10 or a tap after a failure never
     * leaves two clients reporting. It then sets the row text to the "locating" message and asks
     * for one high-accuracy fix, which arrives later in onLocationChanged.
     */
    public void activate() {
        releaseLocationClient();
        // 初始化定位
        mlocationClient = new AMapLocationClient(this);
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();

        // 设置定位回调监听
        mTvCityLocate.setText("定位中...");
        mlocationClient.setLocationListener(this);
        // 单次定位，高精度定位模式
        mLocationOption.setOnceLocation(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Stops and destroys the client and then clears the field, so a second call finds null and
     * does nothing.
     */
    private void releaseLocationClient() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }


    /**
     * With no intent nothing is loaded and the grid stays empty; an empty extra list is treated
     * the same as a missing one and triggers the server fetch.
     */
    private void initHotCityData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The cast is unchecked; the extra is expected to be a List<AddressModel>.
            List<AddressModel> cityOpenedList = (List<AddressModel>) intent.getSerializableExtra(CITY_OPEN_LIST);
            if (cityOpenedList != null && cityOpenedList.size() > 0) {
                setAutoGvCityHot(cityOpenedList);
            } else {
                //如果没有传入热门数据，直接获取
                getOpenedCityList();
            }
        }
    }

    /**
     * The click handler reads the same list by grid position, so a hot city is returned as the
     * full AddressModel that was passed in, not just its name.
     */
    private void setAutoGvCityHot(final List<AddressModel> cityOpenedList) {
        //设置适配器填充数据
        AutoGvCityHot autoGvCityHot = new AutoGvCityHot(this, cityOpenedList);
        atgv_city_hot.setAdapter(autoGvCityHot);
        atgv_city_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int gvPosition, long id) {
                AddressModel addressModel = cityOpenedList.get(gvPosition);
                CityListSelectActivity.this.setResultAddress(addressModel);
            }
        });
    }


    /**
     * Posts with null parameters and parses data.toString() with Gson as a JSON array of
     * AddressModel; on failure only a toast is shown and the grid stays empty.
     */
    private void getOpenedCityList() {
        RequestManager.getInstance().startPostRequest(DamaiApi.API_OPENED_CITY_LIST, null, new ResponseDataListener() {
            @Override
            public void onSuccess(Object data) throws JSONException {
                Gson gson = new Gson();
                List<AddressModel> cityOpenedList = gson.fromJson(data.toString(), new TypeToken<List<AddressModel>>() {
                }.getType());
                setAutoGvCityHot(cityOpenedList);
            }

            @Override
            public void onFailed(String msg) {
                Toaster.toast(msg);
            }
        });
    }


    @Override
    public void initData() {
        // 输入框事件监听
        mSearchView.setOnTextChangeListener(new CustomClearEdittext.OnTextChangeListener() {

            @Override
            public boolean onTextChange(CustomClearEdittext bar, CharSequence s) {
                // A non-empty query hides the letter strip and the full list, then runs the
                // database query on the UI thread for every text change.
                if (!TextUtils.isEmpty(s)) {
                    // getCityResultList appends to the list, so it has to be cleared here or
                    // results from earlier keystrokes would pile up.
                    mCityResultList.clear();
                    mMyLetterListView.setVisibility(View.GONE);
                    mLvCityList.setVisibility(View.GONE);
                    getCityResultList(s.toString());
                    if (mCityResultList.size() > 0) {
                        mTvNoResult.setVisibility(View.GONE);
                        mLvSearchResult.setVisibility(View.VISIBLE);
                        // The adapter is notified only when there are results; with none, the
                        // result list is hidden, so stale rows are never shown.
                        mResultListAdapter.notifyDataSetChanged();
                    } else {
                        mTvNoResult.setVisibility(View.VISIBLE);
                        mLvSearchResult.setVisibility(View.GONE);
                    }
                } else {
                    // Clearing the text restores the full list and letter strip and hides both
                    // search views.
                    mMyLetterListView.setVisibility(View.VISIBLE);
                    mLvCityList.setVisibility(View.VISIBLE);
                    mLvSearchResult.setVisibility(View.GONE);
                    mTvNoResult.setVisibility(View.GONE);
                }
                return false;
            }
        });



        mCityList = getCityList();
        // Besides binding the rows, the constructor fills mAlphaIndexer from this sorted list, so
        // the index always matches the order shown.
        CityListAdapter cityListAdapter = new CityListAdapter(this, mCityList);
        mLvCityList.setAdapter(cityListAdapter);
        mLvCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            //改变
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With headers present, getAdapter() returns the header-wrapping adapter, so the
                // position maps back to the right city; header rows yield null, hence the check.
                City City = (City) mLvCityList.getAdapter().getItem(position);
                if (City != null) {
                    setResultAddress(City.getName());
                }
            }
        });

        mResultListAdapter = new ResultListAdapter(this, mCityResultList);
        mLvSearchResult.setAdapter(mResultListAdapter);
        mLvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The search list has no headers, so the position indexes straight into
                // mCityResultList.
                setResultAddress(mCityResultList.get(position).getName());
            }
        });

    }

    private void removeCityRecentView() {
        if (mCityRecentView != null) {
            mLvCityList.removeHeaderView(mCityRecentView);
        }
    }


    /**
     * Splits the width into three buttons per row after taking off three 10-dip gaps and 25 dip
     * more. If the screen width is 1080 and dip2px gives 30 and 75, then (1080 - 90 - 75) / 3 =
     * 305.0.
     */
    private static Float cityButtonWidth() {
        return (TDevice.getScreenWidth() - TDevice.dip2px(10) * 3 - TDevice.dip2px(25)) / 3f;
    }

    /**
     * 每一列添加3个最近访问城市
     * 3个为一组依次添加
     */
    private void addChildRecentVisitCityItem() {
        // Requires mCityRecentView to be inflated already; the row is emptied first so repeated
        // calls do not stack buttons.
        LinearLayout mLlRecentVisitCityView = (LinearLayout) mCityRecentView.findViewById(R.id.ll_city_current_locate);
        mLlRecentVisitCityView.removeAllViews();
        for (int i = 0; i < 3; i++) {
            View view = mLocalLayoutInflater.inflate(R.layout.loc_item_city_button, null, false);
            TextView btnCityList = (TextView) view.findViewById(R.id.btn_city_list);
            btnCityList.setText("广州" + i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = Float.valueOf(cityButtonWidth()).intValue();
            // Only the third button (i == 2) gets no right margin, so the row ends flush with the
            // edge.
            if (i != 2) {
                layoutParams.setMargins(0, 0, TDevice.dip2px(this, 10), 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            btnCityList.setLayoutParams(layoutParams);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toaster.toast("shuaiqi");
                }
            });
            mLlRecentVisitCityView.addView(view);
        }
    }

    /**
     * 为ListView填充数据
     *
     */
    private ArrayList<City> getCityList() {
        // If createDataBase throws IOException, the error is printed and an empty list is sorted
        // and returned.
        DBHelper dbHelper = new DBHelper(this);
        ArrayList<City> list = new ArrayList<>();
        try {
            dbHelper.createDataBase();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from city", null);
            while (cursor.moveToNext()) {
                // Column 0 is skipped; columns 1 and 2 go to the City constructor.
                City city = new City(cursor.getString(1), cursor.getString(2));
                list.add(city);
            }
            cursor.close();
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sorted here so that CityListAdapter's section logic and mAlphaIndexer can rely on cities
        // sharing a first letter being adjacent.
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * Appends matches to mCityResultList without clearing it, so the caller must clear the list
     * beforehand.
     */
    private void getCityResultList(String keyword) {
        DBHelper dbHelper = new DBHelper(this);
        try {
            dbHelper.createDataBase();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // 关键字作为参数传入，避免拼接SQL
            String likeArg = "%" + keyword + "%";
            Cursor cursor = db.rawQuery("select * from city where name like ? or pinyin like ?", new String[]{likeArg, likeArg});
            Log.e("info", "length = " + cursor.getCount());
            while (cursor.moveToNext()) {
                City city = new City(cursor.getString(1), cursor.getString(2));
                mCityResultList.add(city);
            }
            cursor.close();
            db.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Collections.sort(mCityResultList, comparator);
    }

    /**
     * 根据A-Z排序
     */
    Comparator comparator = new Comparator<City>() {
        @Override
        public int compare(City lhs, City rhs) {
            String str1 = lhs.getPinyin().substring(0, 1);
            String str2 = rhs.getPinyin().substring(0, 1);
            int flag = str1.compareTo(str2);
            if (flag == 0) {
                flag = lhs.getPinyin().compareTo(rhs.getPinyin());
            }
            return flag;
        }
    };

    /*
     * 初始化Button弹出对话框
     */
    private void initOverlayView() {
        // Inflated without a parent because it is attached directly to the window below; it starts
        // invisible until a letter is touched.
        mLlOverlay = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loc_view_overlay, null);
        mLlOverlay.setVisibility(View.INVISIBLE);
        mTvOverlay = (TextView) mLlOverlay.findViewById(R.id.tv_letter);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mLlOverlay, lp);
    }

    /**
     * 设置字母导航触摸监听
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            if (!s.equals("#")) {
                if (mAlphaIndexer.get(s) != null) {
                    int position = mAlphaIndexer.get(s);
                    mLvCityList.setSelection(position+2);
                }
            } else {
                mLvCityList.setSelection(0);
            }
            mTvOverlay.setText(s);
            mLlOverlay.setVisibility(View.VISIBLE);
            // Cancelling the pending hide before posting a new one restarts the 1.5 s timer, so
            // the overlay disappears 1.5 s after the last letter change rather than the first.
            mHandler.removeCallbacks(overlayThread);// 延迟1.5秒后执行，让overlay为不可见
            mHandler.postDelayed(overlayThread, 1500);
        }
    }

    /**
     * 延迟线程
     */
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            mLlOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * 适配器
     */
    private class ResultListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<City> results;

        public ResultListAdapter(Context context, ArrayList<City> results) {
            this.inflater = LayoutInflater.from(context);
            this.results = results;
        }

        @Override
        public int getCount() {
            return (results != null) ? results.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (results != null) ? results.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return (results != null) ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Uses the same row layout as the main list but binds only the name; the letter
                // and divider views keep whatever visibility the layout gives them.
                convertView = this.inflater.inflate(R.layout.loc_item_city_list, null);
                viewHolder = new ViewHolder();
                viewHolder.mTvCityName = (TextView) convertView.findViewById(R.id.tv_city_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mTvCityName.setText(results.get(position).getName());

            return convertView;
        }

        class ViewHolder {
            TextView mTvCityName;
        }
    }


    /**
     * Static, so it holds only the list and context passed in; getCount assumes that list is
     * non-null.
     */
    private static class AutoGvCityHot extends BaseAdapter {

        private Context context;
        private List<AddressModel> cityOpenedList;

        public AutoGvCityHot(Context mContext, List<AddressModel> cityOpenedList) {
            super();
            this.context = mContext;
            this.cityOpenedList = cityOpenedList;
        }

        @Override
        public int getCount() {
            return cityOpenedList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityOpenedList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler viewHodler;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.loc_item_city_button, parent, false);
                viewHodler = new ViewHodler(convertView);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = Float.valueOf(cityButtonWidth()).intValue();
            // Layout params are set on every bind, so a recycled convertView gets the margin
            // for the position it now shows.
            if (position % 3 != 2) {
                layoutParams.setMargins(0, 0, TDevice.dip2px(context, 10), 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            viewHodler.btn_city_list.setLayoutParams(layoutParams);

            AddressModel addressModel = cityOpenedList.get(position);
            String cityName = addressModel.getmCityName();
            // A null or empty name clears the text, so a recycled view never keeps the name of the
            // city it showed before.
            if (!TextUtils.isEmpty(cityName)) {
                viewHodler.btn_city_list.setText(cityName);
            } else {
                viewHodler.btn_city_list.setText("");
            }
            return convertView;
        }

        private static class ViewHodler {
            TextView btn_city_list;

            public ViewHodler(View view) {
                btn_city_list = (TextView) view.findViewById(R.id.btn_city_list);
            }
        }
    }

    /**
     * ListView的适配器
     */
    private class CityListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<City> cityBeans;

        public CityListAdapter(Context context, ArrayList<City> CityList) {
            this.inflater = LayoutInflater.from(context);
            cityBeans = CityList;// 这个是A-Z的所有城市

            // 进来初始化的时候
            if (mAlphaIndexer == null)
                mAlphaIndexer = new HashMap<>();
            if (CityList != null) {
                for (int i = 0; i < cityBeans.size(); i++) {
                    //有index这样一个indexer,cityBeans.get(i).getPinyin()是城市的一个拼音
                    String currentStr = getAlpha(cityBeans.get(i).getPinyin());// 首字母
                    // The first row compares against " ", which getAlpha never returns, so
                    // position 0 always starts a section.
                    String previewStr = (i - 1) >= 0 ? getAlpha(cityBeans.get(i - 1).getPinyin()) : " ";
                    //前面没有和现在字母相同的
                    if (!previewStr.equals(currentStr)) {
                        String name = getAlpha(cityBeans.get(i).getPinyin());
                        mAlphaIndexer.put(name, i);//mAlphaIndexer接收到这些
                    }
                }
            }

        }

        @Override
        public int getCount() {
            return (cityBeans != null) ? cityBeans.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (cityBeans != null) ? cityBeans.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return (cityBeans != null) ? position : 0;
        }

        /**
         * Uses the same rule as the index: a row whose letter differs from the row above shows the
         * letter header, otherwise it shows the divider line. This is worked out on every bind, so
         * recycled rows are always correct.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.loc_item_city_list, null);
                holder = new ViewHolder();
                holder.mTvCityAlpha = (TextView) convertView.findViewById(R.id.tv_city_alpha);
                holder.mTvLine = (TextView) convertView.findViewById(R.id.tv_line);
                holder.mTvCityName = (TextView) convertView.findViewById(R.id.tv_city_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTvCityName.setText(cityBeans.get(position).getName());
            String currentStr = getAlpha(cityBeans.get(position).getPinyin());
            String previewStr =  " ";
            if((position - 1) >= 0){
             previewStr = getAlpha(cityBeans.get(position - 1).getPinyin());
            }
            if (!previewStr.equals(currentStr)) {
                holder.mTvCityAlpha.setVisibility(View.VISIBLE);
                holder.mTvLine.setVisibility(View.GONE);
                holder.mTvCityAlpha.setText(currentStr);
            } else {
                holder.mTvCityAlpha.setVisibility(View.GONE);
                holder.mTvLine.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            TextView mTvCityAlpha;// 首字母
            TextView mTvCityName;// 城市名字
            TextView mTvLine;
        }
    }

    /**
     * Null or blank input gives "#". If the first non-space character is an ASCII letter it is
     * returned upper-cased, e.g. " xian" gives "X". Otherwise the whole string is matched against
     * "0" to "3" to pick one of four fixed labels, and anything else, such as "01", gives "#".
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            if (str.equals("0")){
                return "定位";
            } else if (str.equals("1")){
                return "最近";
            } else if (str.equals("2")) {
                return "热门";
            } else if (str.equals("3")) {
                return "全部";
            }
            return "#";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the overlay window view before the activity goes away; it was added straight to
        // the window manager, so nothing else would take it off.
        mWindowManager.removeViewImmediate(mLlOverlay);
        // Stops the client so no location callback reaches a destroyed activity.
        releaseLocationClient();
        super.onDestroy();
    }

    private void initTitleBar() {
        TitleBar titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle(R.string.city_select);
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets RESULT_CANCELED and no
                // address.
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location is ignored. Error code 0 counts as success, 10 restarts via activate,
        // and 4 is ignored, so the row keeps its "locating" text. Every other code shows the
        // failure state.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            locationSuccess(aMapLocation);//说明定位成功
        } else if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 10) {
                //重新定位
                activate();
            } else if (aMapLocation.getErrorCode() == 4) {
                //不用管
            }else {
                locationfailure();
            }
        }
    }

    /**
     * Tapping the row builds a full AddressModel from this fix, turning latitude and longitude
     * into strings by concatenation.
     */
    private void locationSuccess(final AMapLocation aMapLocation) {
        String currentCity = aMapLocation.getCity();
        mTvCityLocate.setText(currentCity);
        mTvCityLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressModel addressModel = new AddressModel();
                addressModel.setmCityName(aMapLocation.getCity());
                addressModel.setCityCode(aMapLocation.getCityCode());
                addressModel.setAdCode(aMapLocation.getAdCode());
                addressModel.setmLatitude("" + aMapLocation.getLatitude());
                addressModel.setmLongitude("" + aMapLocation.getLongitude());
                addressModel.setProvince(aMapLocation.getProvince());
                setResultAddress(addressModel);
            }
        });
    }

    /**
     * Only the city name is filled; the other AddressModel fields stay at whatever their defaults
     * are.
     */
    private void setResultAddress(String cityName) {
        AddressModel addressModel = new AddressModel();
        addressModel.setmCityName(cityName);
        setResultAddress(addressModel);
    }

    /**
     * Every selection path ends here: the model is put under "address_model", RESULT_OK is set,
     * and the activity finishes.
     */
    private void setResultAddress(AddressModel addressModel) {
        Intent intent = new Intent();
        intent.putExtra("address_model", addressModel);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Tapping the row after a failure calls activate, which resets the text to "locating" and
     * replaces the client.
     */
    private void locationfailure() {
        mTvCityLocate.setText("定位失败");
        mTvCityLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新定位
                activate();
            }
        });
    }
}
