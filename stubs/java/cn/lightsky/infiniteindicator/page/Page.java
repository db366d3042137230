/*
 * Stand-in for the InfiniteIndicator banner library (not served by any registry here): a banner
 * page: its data, its picture (what the image loader loads) and its click listener.
 */
package cn.lightsky.infiniteindicator.page;

public class Page {
    public final String data;
    public final Object res;
    public final OnPageClickListener onPageClickListener;

    public Page(String data, Object res, OnPageClickListener onPageClickListener) {
        this.data = data;
        this.res = res;
        this.onPageClickListener = onPageClickListener;
    }
}
