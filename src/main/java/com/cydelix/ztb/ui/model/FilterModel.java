/*
 * Pairs a title with a list of InfoListTypeModel.TypeModel entries, making a titled group of
 * types. Both fields are plain references set through the constructor or setters; the list is
 * stored as given, not copied, and either field may be null.
 */
package com.cydelix.ztb.ui.model;

import java.util.List;

public class FilterModel extends BaseModel {

    private String title;
    private List<InfoListTypeModel.TypeModel> typeModelList;

    public FilterModel() {
    }

    public FilterModel(String title, List<InfoListTypeModel.TypeModel> typeModelList) {
        this.title = title;
        this.typeModelList = typeModelList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<InfoListTypeModel.TypeModel> getTypeModelList() {
        return typeModelList;
    }

    public void setTypeModelList(List<InfoListTypeModel.TypeModel> typeModelList) {
        this.typeModelList = typeModelList;
    }
}
