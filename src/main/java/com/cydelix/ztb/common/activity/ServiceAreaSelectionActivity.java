/*
 * A two-pane picker for service areas: the left ListView lists provinces read from a bundled JSON
 * asset, and the right ListView shows the cities of the province being browsed, fetched from the
 * server one province at a time. Choices are kept as strings in selectProvinceCityList, which both
 * adapters share: the right adapter toggles entries and the left adapter ticks each province that
 * has one. currentProvincePosition ties the panes together, because the right list builds its keys
 * from that province and city responses are checked against it. Confirming joins the choices with
 * commas and returns them as service_area.
 */
package com.cydelix.ztb.common.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.utils.AssetsUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.ui.model.ProvinceOrCityModel;
import com.zhy.http.okhttp.ResponseDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  发布服务中的选择服务地点
 */
public class ServiceAreaSelectionActivity extends BaseActivity {

    private TitleBar titlebar;
    private ListView lv_select_left;
    private ListView lv_select_right;
    /**
     * Filled from ztb_city_code.json in getProvinceData. Index 0 is browsed first, so initData
     * needs at least one entry here.
     */
    private List<ProvinceOrCityModel> provinceList = null;
    /**
     * Holds the cities of the province at currentProvincePosition. It is cleared on each province
     * tap and refilled only by a matching response.
     */
    private List<ProvinceOrCityModel> cityList = null;
    /**
     * Index into provinceList of the province whose cities are shown. It is set before the request
     * is sent, so a response can be matched against it.
     */
    private int currentProvincePosition;
    /**
     * Each entry is "province-city", or the bare name when a city's name equals its province's
     * name: city B in province A is stored as "A-B". Entries keep the order in which they were
     * tapped.
     */
    private List<String> selectProvinceCityList = null;

    @Override
    public int initResource() {
        return R.layout.activity_service_area_select;
    }

    @Override
    public void initView() {
        initTitleBar();
        lv_select_left = (ListView) findViewById(R.id.lv_single_left);
        lv_select_right = (ListView) findViewById(R.id.lv_single_right);
    }

    @Override
    public void initData() {
        // Both lists must exist before any adapter is attached, because the adapters' getCount and
        // getView read them.
        provinceList = new ArrayList<>();
        selectProvinceCityList = new ArrayList<>();
        getProvinceData();
        initLeftListView();
        initRightListView();
        // Browsing starts at the first province. This highlights it in the left list and lets the
        // first city response pass the province check in onSuccess.
        currentProvincePosition = 0;
        getCityListData(provinceList.get(0).getCode());
        mProvinceListAdapter.notifyDataSetChanged();
    }

    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setTitle("选择");
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        TextView tvPublish = (TextView) titlebar.addAction(new TitleBar.TextAction("确定") {
                                                               @Override
                                                               public void performAction(View view) {
                                                                   // Confirm does nothing while no area is chosen, and
                                                                   // no toast is shown.
                                                                   if (selectProvinceCityList.size()>0){
                                                                       String resultStr = "";
                                                                       // Joins the entries with commas in selection order,
                                                                       // so ["A-B", "C"] becomes "A-B,C".
                                                                       for (int i = 0; i < selectProvinceCityList.size(); i++) {
                                                                           if (i==0){
                                                                               resultStr = selectProvinceCityList.get(i);
                                                                           }else {
                                                                               resultStr = resultStr+","+selectProvinceCityList.get(i);
                                                                           }
                                                                       }
                                                                       Intent intent = new Intent();
                                                                       intent.putExtra("service_area", resultStr);
                                                                       setResult(RESULT_OK, intent);
                                                                       finish();
                                                                   }
                                                               }
                                                           }
        );
        tvPublish.setTextColor(getResources().getColor(R.color.color_text_main));
    }

    private void initLeftListView() {
        lv_select_left.setAdapter(mProvinceListAdapter);
    }

    private void initRightListView() {
        // cityList must exist before the adapter is set, because getCount reads its size.
        cityList = new ArrayList<>();
        lv_select_right.setAdapter(mCityListAdapter);
    }
    /**
     * 获取省级数据
     */
    private void getProvinceData() {
        try {
            String json = AssetsUtils.readText(this, "ztb_city_code.json");
            // Only non-empty asset text replaces the list. A read or parse exception is printed
            // and leaves the empty list that initData created.
            if(!TextUtils.isEmpty(json)){
                provinceList = new ArrayList<>();
                provinceList.addAll(JSON.parseArray(json, ProvinceOrCityModel.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both anonymous adapters are created during field initialization, before initData fills the
     * lists, so nothing may query them until they are attached in initLeftListView and
     * initRightListView.
     */
    private BaseAdapter mProvinceListAdapter = new BaseAdapter(){
        @Override
        public int getCount() {
            return provinceList.size();
        }

        @Override
        public Object getItem(int position) {
            return provinceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LeftViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_selected, parent, false);
                viewHolder = new LeftViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (LeftViewHolder) convertView.getTag();
            }
            ProvinceOrCityModel provinceModel = provinceList.get(position);
            String name = provinceModel.getName();
            viewHolder.mTvSelect.setText(TextUtils.isEmpty(name) ? "" : name);
            boolean isSelect = false;
            // A province is ticked when the text before the first "-" of any stored entry equals
            // its name. A bare-name entry matches as a whole, so "C" ticks province C.
            for (int i = 0; i < selectProvinceCityList.size(); i++) {
                String provinceName = selectProvinceCityList.get(i).split("-")[0];
                if (provinceName.equals(name)){
                    isSelect = true;
                    break;
                }
            }
            // The tick also marks the province being browsed, so it shows even before any of its
            // cities is chosen.
            if (!isSelect && currentProvincePosition != position){
                viewHolder.mIvSelect.setVisibility(View.GONE);
            }else {
                viewHolder.mIvSelect.setVisibility(View.VISIBLE);
            }
            // A fresh listener is set on each bind so that a recycled row captures its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the highlight at once. The right list stays empty until the new
                    // request returns.
                    currentProvincePosition = position;
                    notifyDataSetChanged();
                    cityList.clear();
                    mCityListAdapter.notifyDataSetChanged();
                    getCityListData(provinceList.get(position).getCode());
                }
            });
            return convertView;
        }


    };
    private BaseAdapter mCityListAdapter = new BaseAdapter(){
        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RightViewHolder viewHolder ;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_selected, parent, false);
                viewHolder = new RightViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RightViewHolder) convertView.getTag();
            }
            final ProvinceOrCityModel cityModel = cityList.get(position);
            String name = cityModel.getName();
            viewHolder.mTvSelect.setText(TextUtils.isEmpty(name) ? "" : name);
            // The key is built from the province currently being browsed. A city named like its
            // province, such as the single row added for the listed codes in getCityListData,
            // yields the bare name.
            ProvinceOrCityModel provinceModel = (ProvinceOrCityModel) mProvinceListAdapter.getItem(currentProvincePosition);
            String provinceName = provinceModel.getName();
            String cityName = cityModel.getName();
            final String s;
            if (provinceName.equals(cityName)){
                s = cityName;
            }else {
                s = provinceName+"-"+cityName;
            }
            // Tick state is read from the shared list, so it survives switching to another
            // province and coming back.
            if (selectProvinceCityList.contains(s)){
                viewHolder.mIvSelect.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mIvSelect.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the key. An entry is added only when equals finds no match, so each
                    // key appears at most once.
                    if (selectProvinceCityList.contains(s)){
                        selectProvinceCityList.remove(s);
                    }else {
                        selectProvinceCityList.add(s);
                    }
                    // Only the right list is redrawn here; the ticks in the left list change the
                    // next time that list rebinds its rows.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

    };

    /**
     * Holds a row's label and tick image. Both holders use the same ids from item_multi_selected.
     */
    private static class LeftViewHolder {
        TextView mTvSelect;
        ImageView mIvSelect;

        public LeftViewHolder(View view) {
            mTvSelect = (TextView) view.findViewById(R.id.tv_options_select);
            mIvSelect = (ImageView) view.findViewById(R.id.iv_options_select);
        }
    }
    private static class RightViewHolder {
        TextView mTvSelect;
        ImageView mIvSelect;

        public RightViewHolder(View view) {
            mTvSelect = (TextView) view.findViewById(R.id.tv_options_select);
            mIvSelect = (ImageView) view.findViewById(R.id.iv_options_select);
        }
    }

    /**
     * Posts the province code to the city-list API. The listener captures provinceCode so the
     * response can be matched against the province still being browsed.
     */
    private void getCityListData(final String provinceCode) {
        Map<String, String> param = new HashMap<>();
        param.put("code",provinceCode);
        RequestManager.getInstance().startPostRequest(DamaiApi.API_PUBLISH_GET_CITY_LIST, param, new ResponseDataListener() {

            @Override
            public void onSuccess(Object result) throws JSONException {
                // A response for a province that is no longer being browsed is ignored.
                if (!provinceCode.equals(provinceList.get(currentProvincePosition).getCode())) {
                    return;
                }
                // The result is expected to be a JSONArray of objects that each carry name and
                // code strings.
                JSONArray cityArray = (JSONArray) result;
                // Clearing first stops a repeated response for the same province from duplicating
                // rows.
                cityList.clear();
                // For these seven codes the response array is not read. The province model itself
                // becomes the only row, so its key in the right list is the bare province name.
                if ("110000".equals(provinceCode) || "120000".equals(provinceCode) || "310000".equals(provinceCode)
                        || "500000".equals(provinceCode) || "710000".equals(provinceCode)
                        || "810000".equals(provinceCode) || "820000".equals(provinceCode)) {
                    cityList.add(provinceList.get(currentProvincePosition));
                } else {
                    for (int i = 0; i < cityArray.length(); i++) {
                        JSONObject city = cityArray.getJSONObject(i);
                        ProvinceOrCityModel cityModel = new ProvinceOrCityModel();
                        String name = city.getString("name");
                        String code = city.getString("code");
                        cityModel.setName(name);
                        cityModel.setCode(code);
                        cityList.add(cityModel);
                    }
                }
                mCityListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String result) {
                // The right list is already empty: it starts so, and a tap empties it first.
                Toaster.toast(result);
            }
        });
    }
}
