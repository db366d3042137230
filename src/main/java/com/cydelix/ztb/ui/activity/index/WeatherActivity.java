/*
 * Shows live weather and a multi-day forecast for the current city through the AMap weather
 * search. initData takes the city from the application's current address, trims a trailing 市 and
 * falls back to 广州, then starts two independent asynchronous searches for the same city name. The
 * live search fills today's temperature, condition text and icon. The forecast search fills
 * today's day and night range from the first day and hands the later days to
 * WeatherForecastAdapter. The two callbacks write to separate views, so either can arrive first.
 */
package com.cydelix.ztb.ui.activity.index;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.ixtanix.library.ui.irecyclerview.IRecyclerView;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.ui.adapter.WeatherForecastAdapter;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.WeatherModel;
import com.cydelix.ztb.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未来几日天气页面
 *
 */
public class WeatherActivity extends BaseActivity {

    private TextView tv_today_date;
    private TextView tv_today_high_temp;
    private TextView tv_today_weather_type;
    private TextView tv_today_low_high_temp;
    private TextView mTvCurrentCityName;
    /**
     * Vertical list of the forecast days after today; its adapter is set only by the forecast
     * callback.
     */
    private IRecyclerView irv_weather_forecast;

    private LinearLayoutManager mLinearLayoutManager;


    @Override
    public int initResource() {
        return R.layout.activity_weather;
    }

    @Override
    public void initView() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_today_date = (TextView) findViewById(R.id.tv_today_date);
        tv_today_high_temp = (TextView) findViewById(R.id.tv_today_high_temp);
        tv_today_weather_type = (TextView) findViewById(R.id.tv_today_weather_type);
        tv_today_low_high_temp = (TextView) findViewById(R.id.tv_today_low_high_temp);
        mTvCurrentCityName = (TextView) findViewById(R.id.tv_current_city_name);
        irv_weather_forecast = (IRecyclerView) findViewById(R.id.irv_weather_forecast);
        mLinearLayoutManager = new LinearLayoutManager(this);
        irv_weather_forecast.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void initData() {
        Map<String, String> weatherMap = new HashMap<>();
        Map<String, String> realMap = new HashMap<>();
        //默认城市为广州市
        String cityName = "广州";

        // With no current address the query uses 广州, and mTvCurrentCityName keeps its layout text.
        AddressModel addressModel = DamaiApplication.getInstance().getCurrentAddressModel();
        if (addressModel != null) {
            cityName = addressModel.getmCityName();
            String cityCode = addressModel.getCityCode();
            // The label shows the full name, e.g. 深圳市, before the suffix is trimmed for the query.
            mTvCurrentCityName.setText(cityName);
            if (!TextUtils.isEmpty(cityName)) {

                // Drops one trailing 市, so 广州市 becomes 广州 and names without it pass unchanged; the
                // emptiness check above keeps substring from failing, and an empty or null name
                // falls back to 广州.
                if (cityName.substring(cityName.length() - 1, cityName.length()).equals("市")) {
                    cityName = cityName.substring(0, cityName.length() - 1);
                }
            }else {
                cityName = "广州";
            }
        }

        //实时天气
        WeatherSearchQuery mquery = new WeatherSearchQuery(cityName, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        // Each query gets its own WeatherSearch and listener, and each listener leaves the other
        // search type's callback empty.
        WeatherSearch mweathersearch = new WeatherSearch(this);
        mweathersearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int rCode) {
                // 1000 is the AMap success code; any other code or a null result leaves the views
                // unchanged.
                if (rCode == 1000) {
                    if (localWeatherLiveResult != null && localWeatherLiveResult.getLiveResult() != null) {
                        LocalWeatherLive weatherlive = localWeatherLiveResult.getLiveResult();

                        // The live temperature becomes the large reading, e.g. 28 is shown as
                        // 28°C.
                        tv_today_high_temp.setText(weatherlive.getTemperature() + "°C");

                        // CommonUtil maps the condition text to a drawable name, which is resolved
                        // to a resource id and drawn above the condition text.
                        String weatherImg = CommonUtil.getImgByWeather(weatherlive.getWeather());
                        int resId = ResourceUtil.getResIdByResName(weatherImg);
                        ResourceUtil.setTextViewDrawableTop(tv_today_weather_type,resId);
                        tv_today_weather_type.setText(weatherlive.getWeather());
                    }
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

            }
        });
        mweathersearch.setQuery(mquery);
        // Returns at once, and the result arrives later through the listener above.
        mweathersearch.searchWeatherAsyn();

        //天气预报
        WeatherSearchQuery mForecastQuery = new WeatherSearchQuery(cityName, WeatherSearchQuery.WEATHER_TYPE_FORECAST);
        WeatherSearch mForecastWeathersearch = new WeatherSearch(this);
        mForecastWeathersearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int i) {

            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int rCode) {
                // Same success check as the live search; a failed forecast leaves both the range
                // text and the list empty.
                if (rCode == 1000) {
                    if (localWeatherForecastResult != null && localWeatherForecastResult.getForecastResult() != null) {
                        LocalWeatherForecast localWeatherForecast = localWeatherForecastResult.getForecastResult();
                        List<LocalDayWeatherForecast> localDayWeatherForecasts = localWeatherForecast.getWeatherForecast();
                        List<WeatherModel> weatherModels = new ArrayList<WeatherModel>();
                        String forecastDate;

                        // Index 0 is today: it only sets the day and night range text and is not
                        // added to the list, so the adapter receives day 1 onward, and a four-day
                        // forecast yields three rows.
                        for (int i = 0; i < localDayWeatherForecasts.size(); i++) {
                            if (i == 0) {
                                LocalDayWeatherForecast localDayWeatherForecast = localDayWeatherForecasts.get(0);
                                String forecastHighTemp = String.valueOf(localDayWeatherForecast.getDayTemp());
                                String forecastLowTemp = String.valueOf(localDayWeatherForecast.getNightTemp());
                                // For example, a day temperature of 30 and a night temperature of
                                // 24 read 白天30°C  夜晚24°C.
                                tv_today_low_high_temp.setText("白天" + forecastHighTemp + "°C  夜晚" + forecastLowTemp + "°C");
                            } else {
                                LocalDayWeatherForecast localDayWeatherForecast = localDayWeatherForecasts.get(i);
                                String forecastType = String.valueOf(localDayWeatherForecast.getDayWeather());
                                forecastDate = String.valueOf(localDayWeatherForecast.getDate());
                                String forecastHighTemp = String.valueOf(localDayWeatherForecast.getDayTemp());
                                String forecastLowTemp = String.valueOf(localDayWeatherForecast.getNightTemp());

                                // Each later day becomes a WeatherModel with its day weather as
                                // type, its date, its day temperature as the high and its night
                                // temperature as the low.
                                WeatherModel weatherModel = new WeatherModel();
                                weatherModel.setType(forecastType);
                                weatherModel.setDate(forecastDate);
                                weatherModel.setHightemp(forecastHighTemp);
                                weatherModel.setLowtemp(forecastLowTemp);

                                weatherModels.add(weatherModel);
                            }
                        }
                        // The adapter is built once from the finished list, so all rows appear
                        // together; a forecast with only today still sets an empty adapter.
                        WeatherForecastAdapter weatherForecastAdapter = new WeatherForecastAdapter(WeatherActivity.this, weatherModels);
                        irv_weather_forecast.setAdapter(weatherForecastAdapter);

                    }
                }
            }
        });
        mForecastWeathersearch.setQuery(mForecastQuery);
        mForecastWeathersearch.searchWeatherAsyn();

    }

}
