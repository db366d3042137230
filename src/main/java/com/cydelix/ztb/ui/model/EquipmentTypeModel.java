package com.cydelix.ztb.ui.model;

import java.util.List;

/**
 * A machine category with the user's machines in it (info.machineType).
 */
public class EquipmentTypeModel extends BaseModel {

    private String id;
    private String name;
    private List<EquipmentModel> machine;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<EquipmentModel> getMachine() {
        return machine;
    }
}
