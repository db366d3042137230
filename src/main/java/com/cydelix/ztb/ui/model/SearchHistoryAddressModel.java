/*
 * Extends AddressModel with the text the user typed to search, so a saved history entry carries
 * the search text alongside the address fields.
 */
package com.cydelix.ztb.ui.model;

/**
 * 类描述：搜索界面保存的历史搜索结果
 */

public class SearchHistoryAddressModel extends AddressModel {

    private String mSearchAddress;//用户输入进行检索的结果

    public String getmSearchAddress() {
        return mSearchAddress;
    }

    public void setmSearchAddress(String mSearchAddress) {
        this.mSearchAddress = mSearchAddress;
    }
}
