/*
 * Stand-in for the InfiniteIndicator banner library (not served by any registry here): a banner
 * that shows its pages in a ViewPager, each picture loaded through the ImageLoader given, with a
 * "2/5" indicator at the chosen position. A tap on a page calls the page's OnPageClickListener;
 * start() moves to the next page every 3 s (around to the first) until stop() or detach.
 */
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.lightsky.infiniteindicator.page.Page;

/**
 * Keeps one page list that the pager's adapter, the "n/total" text and the timed scroll all read,
 * and addPages only appends to it. The loader is read only when the pager builds a page's view, so
 * setImageLoader needs to come before pages are shown. The indicator text is refreshed by addPages
 * and on each page selection. The scroll runnable posts itself again every three seconds, so
 * stop() is what ends it.
 */
public class InfiniteIndicator extends RelativeLayout {
    public enum IndicatorPosition {
        Center_Bottom, Right_Bottom, Left_Bottom
    }

    private final List<Page> pages = new ArrayList<>();
    private final ViewPager pager;
    private final TextView indicator;
    private ImageLoader imageLoader;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            postDelayed(this, 3000);
        }
    };

    public InfiniteIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                final Page page = pages.get(position);
                if (imageLoader != null) {
                    imageLoader.load(getContext(), image, page.res);
                }
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (page.onPageClickListener != null) {
                            page.onPageClickListener.onPageClick(position, page);
                        }
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator();
            }
        });
        addView(pager, new LayoutParams(-1, -1));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setBackgroundColor(0x66000000);
        indicator.setPadding(16, 4, 16, 4);
        setPosition(IndicatorPosition.Center_Bottom);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void addPages(List<Page> pages) {
        this.pages.addAll(pages);
        pager.getAdapter().notifyDataSetChanged();
        showIndicator();
    }

    public void setPosition(IndicatorPosition position) {
        removeView(indicator);
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(position == IndicatorPosition.Right_Bottom ? ALIGN_PARENT_RIGHT
                : position == IndicatorPosition.Left_Bottom ? ALIGN_PARENT_LEFT : CENTER_HORIZONTAL);
        lp.setMargins(12, 12, 12, 12);
        addView(indicator, lp);
    }

    private void showIndicator() {
        indicator.setText(pages.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + pages.size());
        indicator.setVisibility(pages.size() > 1 ? VISIBLE : GONE);
    }

    /** Scrolls on its own, when there is more than one page. */
    public void start() {
        stop();
        if (pages.size() > 1) {
            postDelayed(next, 3000);
        }
    }

    public void stop() {
        removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
