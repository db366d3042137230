/*
 * Shows one row per WeatherModel from a caller-supplied list, with date, weather type, day and
 * night temperatures and an icon. The list is stored by reference, so later changes to it appear
 * after a notify call. The icon is found by mapping the weather type to a drawable name through
 * CommonUtil and ResourceUtil.
 */
package com.cydelix.ztb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.library.ui.irecyclerview.IViewHolder;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.ui.model.WeatherModel;
import com.cydelix.ztb.utils.CommonUtil;

import java.util.List;

public class WeatherForecastAdapter extends RecyclerView.Adapter<IViewHolder> {
    private LayoutInflater inflater;
    private List<WeatherModel> mWeatherModels;
    private Context mContext;
    public WeatherForecastAdapter(Context context, List<WeatherModel> weatherModels){
        this.inflater = LayoutInflater.from(context);
        this.mWeatherModels = weatherModels;
        this.mContext = context;
    }

    @Override
    public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_weather_forecast, parent, false));
    }

    @Override
    public void onBindViewHolder(IViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        WeatherModel weatherModel = mWeatherModels.get(position);
        viewHolder.tv_weather_type.setText(weatherModel.getType());
        String time = weatherModel.getDate();
        // The first two rows get a day label before the date: position 0 is prefixed with "明天" and
        // position 1 with "后天", each followed by three spaces. Later rows show the date alone.
        if(position == 0){
            time = "明天" + "   " + time;
        }
        if(position == 1){
            time = "后天" + "   " + time;
        }
        viewHolder.tv_time.setText(time);
        // For example, a high of 30 and a low of 20 give "白天30°C  夜晚20°C".
        viewHolder.tv_temp_range.setText("白天" + weatherModel.getHightemp() + "°C" + "  " + "夜晚" + weatherModel.getLowtemp() + "°C");
        // The weather type text is mapped to a resource name, which is resolved to an id and then
        // to the drawable shown.
        String weatherImg = CommonUtil.getImgByWeather(weatherModel.getType());
        int resId = ResourceUtil.getResIdByResName(weatherImg);
        viewHolder.mIvWeatherIcon.setImageDrawable(ResourceUtil.getDrawable(resId));
    }

    @Override
    public int getItemCount() {
        return mWeatherModels.size();
    }

    private static class ViewHolder extends IViewHolder {
        ImageView mIvWeatherIcon;
        TextView tv_time;
        TextView tv_weather_type;
        TextView tv_temp_range;
        public ViewHolder(View itemView) {
            super(itemView);
            mIvWeatherIcon = (ImageView) itemView.findViewById(R.id.iv_weather_icon);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_weather_type = (TextView) itemView.findViewById(R.id.tv_weather_category);
            tv_temp_range = (TextView) itemView.findViewById(R.id.tv_temp_range);
        }
    }
}
