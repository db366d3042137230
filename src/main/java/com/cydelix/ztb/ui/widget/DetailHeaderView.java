/*
 * Renders the top of a detail screen: an image banner half as tall as the screen is wide, the
 * title, an address line and a navigation link. setBanner and setData share the same banner logic.
 * Each non-empty picture URL becomes a clickable page that opens the image preview, and the first
 * entry is recorded in mPic for getmPic. setData also sets the text views and wires the navigation
 * link to AmapUtil with the given coordinates and address. stop halts the banner that was started
 * when the pages were loaded.
 */
package com.cydelix.ztb.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.page.OnPageClickListener;
import cn.lightsky.infiniteindicator.page.Page;

import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TDevice;
import com.cydelix.ztb.R;
import com.cydelix.ztb.utils.AmapUtil;
import com.cydelix.ztb.utils.CommonUtil;
import com.cydelix.ztb.utils.UILoader;

import java.util.ArrayList;
import java.util.List;

public class DetailHeaderView extends LinearLayout {

    private Context mContext;
    private InfiniteIndicator banner;
    private TextView tv_title, tv_address_front, tv_navigation;
    /**
     * Starts as an empty string and becomes the first list entry once a non-empty list arrives. A
     * null or empty first entry is stored as is, even though it gets no page.
     */
    private String mPic = "";

    public DetailHeaderView(Context context) {
        this(context, null);
    }

    public DetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_detail_header_view, this, true);
        banner = (InfiniteIndicator) findViewById(R.id.banner);
        // The int cast comes before the integer division, keeping a 2:1 banner; a 1080 px wide
        // screen gives 540 px, and 1081 px also gives 540.
        int height = (int) TDevice.getScreenWidth() / 2;
        LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, height);
        banner.setLayoutParams(params);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_address_front = (TextView) findViewById(R.id.tv_address_front);
        tv_navigation = (TextView) findViewById(R.id.tv_navigation);
        mContext = context;
    }

    /**
     * A null or empty list leaves the banner and mPic unchanged. Empty entries are skipped as
     * pages; the full list goes to the preview, which skips them too.
     */
    public void setBanner(final List<String> pics) {
        if (pics != null && pics.size() > 0) {
            ArrayList<Page> pageViews = new ArrayList<>();
            for (int i = 0; i < pics.size(); i++) {
                String pic = pics.get(i);
                if (i == 0) {
                    mPic = pic;
                }
                if (!TextUtils.isEmpty(pic)) {
                    // The page position counts only the pages built here, so with [a, "", b],
                    // tapping b gives position 1 while pics still holds three entries.
                    pageViews.add(new Page("A", pic, new OnPageClickListener() {
                        @Override
                        public void onPageClick(int position, Page page) {
                            CommonUtil.previewImage((Activity) mContext, position, pics);
                        }
                    }));
                }
            }
            banner.setImageLoader(new UILoader());
            banner.addPages(pageViews);
            banner.setPosition(InfiniteIndicator.IndicatorPosition.Right_Bottom);
            banner.start();
        }
    }

    /**
     * Runs the same banner steps as setBanner, then sets the texts and the click handler; these
     * are set even when pics is null or empty.
     */
    public void setData(final List<String> pics, final String title, final String address, final String lat, final String lng) {
        if (pics != null && pics.size() > 0) {
            ArrayList<Page> pageViews = new ArrayList<>();
            for (int i = 0; i < pics.size(); i++) {
                String pic = pics.get(i);
                if (i == 0) {
                    mPic = pic;
                }
                if (!TextUtils.isEmpty(pic)) {
                    pageViews.add(new Page("A", pic, new OnPageClickListener() {
                        @Override
                        public void onPageClick(int position, Page page) {
                            CommonUtil.previewImage((Activity) mContext, position, pics);
                        }
                    }));
                }
            }
            banner.setImageLoader(new UILoader());
            banner.addPages(pageViews);
            banner.setPosition(InfiniteIndicator.IndicatorPosition.Right_Bottom);
            banner.start();
        }
        tv_title.setText(title);
        tv_address_front.setText(ResourceUtil.getString(R.string.address, address));
        // lat and lng stay strings and are captured at call time; each setData call replaces this
        // listener with one holding the new values.
        tv_navigation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AmapUtil.showNavi(mContext, lat, lng, address);
            }
        });
    }

    public String getmPic() {
        return mPic;
    }

    /**
     * Counterpart to the start call made when the pages are loaded.
     */
    public void stop() {
        banner.stop();
    }
}
