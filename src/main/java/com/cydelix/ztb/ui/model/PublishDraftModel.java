/*
 * Holds the fields of a publish form draft: title, address, contact details, dates, images,
 * licence images, and a long set of type ids and values for the different kinds of listing. Most
 * of the text is held as StringBuffer so it can be edited in place. Since it is a BaseModel it is
 * Serializable, so saving it with Java serialization also needs the AddressModel, UnitValueModel
 * and list objects it refers to to be serializable.
 */
package com.cydelix.ztb.ui.model;

import com.cydelix.ztb.ui.widget.UnitValueModel;

import java.util.List;

/**
 * 类描述：发布草稿的model
 */

public class PublishDraftModel extends BaseModel {

    /**
     * StringBuffer is mutable and synchronized; every field here starts null, so a buffer must be
     * created before anything is appended to it.
     */
    private StringBuffer title;
    private AddressModel addressModel;
    private StringBuffer name;
    private StringBuffer phone;
    private StringBuffer startDate;
    private StringBuffer endDate;
    private StringBuffer company;
    private StringBuffer job;
    private StringBuffer otherInfo;
    private List<String> images;
    private List<String> licenceImage;

    private StringBuffer vehicleTypeId;

    private UnitValueModel numModel;
    private UnitValueModel priceModel;
    private StringBuffer paymentTypeId;
    private StringBuffer useTypeId;
    private StringBuffer workTime;
    private StringBuffer experienceId;
    private StringBuffer welfareTypeId;
    private StringBuffer salaryeId;
    private StringBuffer loadInfo;
    private StringBuffer driverTypeId;

    private StringBuffer muckTypeId;
    private StringBuffer serviceArea;

    private StringBuffer shipTypeId;
    private StringBuffer carYear;
    private StringBuffer brandTypeId;
    private StringBuffer machineTypeId;
    private StringBuffer modelTypeId;
    private StringBuffer volume;
    private StringBuffer load;
    private StringBuffer productTypeId;
    private StringBuffer quantity;
    private StringBuffer educationId;
    private StringBuffer baoOilType;
    private StringBuffer baoOilTypeId;
    private StringBuffer km;
    private StringBuffer vesselTypeId;
    private StringBuffer shipYear;
    private StringBuffer num;
    private StringBuffer price;
}
