/*
 * Groups twelve lists of TypeModel entries, one per category, each under a snake_case field name,
 * together with the nested TypeModel that holds an id, a name and an fid string. Each getter and
 * setter pair reads or replaces one list reference directly. The caller's list is stored as is, so
 * changes made to it elsewhere show up here. Both classes extend BaseModel, so their instances are
 * Serializable and DisplayableItem.
 */
package com.cydelix.ztb.ui.model;

import java.util.List;

public class InfoListTypeModel extends BaseModel {

    /**
     * No field has an initializer and the class has only the implicit no-argument constructor, so
     * each list stays null until its setter is called; callers must handle null from any getter.
     */
    private List<TypeModel> project_type;
    private List<TypeModel> muck_type;
    private List<TypeModel> contract_type;
    private List<TypeModel> payment_type;
    private List<TypeModel> use_type;
    private List<TypeModel> car_type;
    private List<TypeModel> brand_type;
    private List<TypeModel> model_type;
    private List<TypeModel> ship_type;
    private List<TypeModel> product_type;
    private List<TypeModel> welfare_type;
    private List<TypeModel> operate_type;

    public List<TypeModel> getProject_type() {
        return project_type;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits through either reference are
     * shared; every setter below behaves the same way.
     */
    public void setProject_type(List<TypeModel> project_type) {
        this.project_type = project_type;
    }

    public List<TypeModel> getMuck_type() {
        return muck_type;
    }

    public void setMuck_type(List<TypeModel> muck_type) {
        this.muck_type = muck_type;
    }

    public List<TypeModel> getContract_type() {
        return contract_type;
    }

    public void setContract_type(List<TypeModel> contract_type) {
        this.contract_type = contract_type;
    }

    public List<TypeModel> getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(List<TypeModel> payment_type) {
        this.payment_type = payment_type;
    }

    public List<TypeModel> getUse_type() {
        return use_type;
    }

    public void setUse_type(List<TypeModel> use_type) {
        this.use_type = use_type;
    }

    public List<TypeModel> getCar_type() {
        return car_type;
    }

    public void setCar_type(List<TypeModel> car_type) {
        this.car_type = car_type;
    }

    public List<TypeModel> getBrand_type() {
        return brand_type;
    }

    public void setBrand_type(List<TypeModel> brand_type) {
        this.brand_type = brand_type;
    }

    public List<TypeModel> getModel_type() {
        return model_type;
    }

    public void setModel_type(List<TypeModel> model_type) {
        this.model_type = model_type;
    }

    public List<TypeModel> getShip_type() {
        return ship_type;
    }

    public void setShip_type(List<TypeModel> ship_type) {
        this.ship_type = ship_type;
    }

    public List<TypeModel> getProduct_type() {
        return product_type;
    }

    public void setProduct_type(List<TypeModel> product_type) {
        this.product_type = product_type;
    }

    public List<TypeModel> getWelfare_type() {
        return welfare_type;
    }

    public void setWelfare_type(List<TypeModel> welfare_type) {
        this.welfare_type = welfare_type;
    }

    public List<TypeModel> getOperate_type() {
        return operate_type;
    }

    public void setOperate_type(List<TypeModel> operate_type) {
        this.operate_type = operate_type;
    }

    /**
     * Static so it can be built without an InfoListTypeModel instance, as FilterModel holds these
     * directly in its list. Its only constructor takes all three strings, so there is no
     * no-argument constructor.
     */
    public static class TypeModel extends BaseModel {

        private String id;
        private String name;
        /**
         * Stored and returned unchanged, like id and name, with no check for null or format.
         */
        private String fid;

        public TypeModel(String id, String name, String fid) {
            this.id = id;
            this.name = name;
            this.fid = fid;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }
    }
}
