package com.ixtanix.library.ui.dmrecyclerview.item;

/**
 * 加载更多条目, the last row of a list while more is loading; hideProgress turns it into the
 * "no more" row.
 */
public class LoadMoreItem implements DisplayableItem {

    private String text;
    private boolean progressHidden;

    public LoadMoreItem(String text, boolean progressHidden) {
        this.text = text;
        this.progressHidden = progressHidden;
    }

    public void hideProgress() {
        progressHidden = true;
        text = "没有更多了";
    }

    public String getText() {
        return text;
    }

    public boolean isProgressHidden() {
        return progressHidden;
    }
}
