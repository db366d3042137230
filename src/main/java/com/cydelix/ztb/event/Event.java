/*
 * Groups small value classes that one screen hands to another as event objects. Each nested class
 * is a static holder whose public fields are set once by its constructor and read by whoever
 * receives it. The outer Event extends the library BaseEvent and adds no members of its own, so it
 * serves as a namespace. Some classes pair a model with the adapter position it came from, and
 * several carry no fields at all.
 */
package com.cydelix.ztb.event;

import android.graphics.Bitmap;

import com.ixtanix.library.event.BaseEvent;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.EmploymentModel;
import com.cydelix.ztb.ui.model.EquipmentModel;
import com.cydelix.ztb.ui.model.EquipmentTypeModel;
import com.cydelix.ztb.ui.model.MyEmploymentModel;
import com.cydelix.ztb.ui.model.MyPublishModel;
import com.cydelix.ztb.ui.model.VehicleModel;
import com.cydelix.ztb.ui.model.VehicleTypeModel;

public class Event extends BaseEvent {

    /**
     * Carries only one boolean, so a receiver learns the new select-all state but not which items
     * changed.
     */
    public static class EquipmentSelectEvent {
        public boolean isSelectAll;

        public EquipmentSelectEvent(boolean isSelectAll) {
            this.isSelectAll = isSelectAll;
        }
    }

    /**
     * The three Bind events each wrap the single string entered for that account kind. Nothing
     * checks it, so null or empty values pass through unchanged.
     */
    public static class BindPhoneEvent {
        public String phone;

        public BindPhoneEvent(String phone) {
            this.phone = phone;
        }
    }

    public static class BindQQEvent {
        public String qq;

        public BindQQEvent(String qq) {
            this.qq = qq;
        }
    }

    public static class BindWechatEvent {
        public String wechat;

        public BindWechatEvent(String wechat) {
            this.wechat = wechat;
        }
    }

    /**
     * AddAddressEvent and SelectAddressEvent hold the same AddressModel payload, and only the
     * class tells the receiver whether the address was added or chosen.
     */
    public static class AddAddressEvent {
        public AddressModel addressModel;

        public AddAddressEvent(AddressModel addressModel) {
            this.addressModel = addressModel;
        }
    }

    public static class SelectAddressEvent {
        public AddressModel addressModel;

        public SelectAddressEvent(AddressModel addressModel) {
            this.addressModel = addressModel;
        }
    }

    /**
     * The constructor stores the entry and the int type exactly as given, so any meaning of type
     * is set by the sender.
     */
    public static class MyPublsihDeleteEvent {
        public MyPublishModel myPublishModel;

        public int type;

        public MyPublsihDeleteEvent(MyPublishModel myPublishModel, int type) {
            this.myPublishModel = myPublishModel;
            this.type = type;
        }
    }

    public static class MyPublsihEditEvent {
        public MyPublishModel myPublishModel;

        public MyPublsihEditEvent(MyPublishModel myPublishModel) {
            this.myPublishModel = myPublishModel;
        }
    }

    public static class MyPublsihRefreshEvent {
        public MyPublishModel myPublishModel;

        public MyPublsihRefreshEvent(MyPublishModel myPublishModel) {
            this.myPublishModel = myPublishModel;
        }
    }

    /**
     * isPublish starts false. The no-argument constructor therefore gives a plain draft save, and
     * the boolean constructor lets the sender set the flag.
     */
    public static class MyPublsihSaveDraftEvent {
        public boolean isPublish = false;

        public MyPublsihSaveDraftEvent() {

        }

        public MyPublsihSaveDraftEvent(boolean isPublish) {
            this.isPublish = isPublish;
        }
    }

    public static class VehicleTypeClickEvent {
        public VehicleTypeModel vehicleTypeModel;

        public VehicleTypeClickEvent(VehicleTypeModel vehicleTypeModel) {
            this.vehicleTypeModel = vehicleTypeModel;
        }
    }

    /**
     * position records the list row index next to the model, so a receiver can drop that row
     * without searching for the model. DeleteEquipmentTypeEvent, VehicleDeleteEvent,
     * EquipmentDeleteEvent and EmploymentApplyEvent use the same pairing.
     */
    public static class DeleteVehicleTypeEvent {
        public int position;
        public VehicleTypeModel vehicleTypeModel;

        public DeleteVehicleTypeEvent(int position, VehicleTypeModel vehicleTypeModel) {
            this.position = position;
            this.vehicleTypeModel = vehicleTypeModel;
        }
    }

    public static class DeleteEquipmentTypeEvent {
        public int position;
        public EquipmentTypeModel equipmentTypeModel;

        public DeleteEquipmentTypeEvent(int position, EquipmentTypeModel equipmentTypeModel) {
            this.position = position;
            this.equipmentTypeModel = equipmentTypeModel;
        }
    }

    public static class VehicleDeleteEvent {
        public int position;
        public VehicleModel vehicleModel;

        public VehicleDeleteEvent(int position, VehicleModel vehicleModel) {
            this.position = position;
            this.vehicleModel = vehicleModel;
        }
    }


    /**
     * The empty event classes carry no state. Creating and sending a new instance is the whole
     * signal, and any two instances of one class are interchangeable.
     */
    public static class DeleteAllVehicleEvent {
    }

    public static class DeleteAllEquipmentEvent {
    }

    public static class AddEquipmentEvent {
    }

    public static class EquipmentTypeClickEvent {
        public EquipmentTypeModel equipmentTypeModel;

        public EquipmentTypeClickEvent(EquipmentTypeModel equipmentTypeModel) {
            this.equipmentTypeModel = equipmentTypeModel;
        }
    }

    public static class EquipmentDeleteEvent {
        public int position;
        public EquipmentModel equipmentModel;

        public EquipmentDeleteEvent(int position, EquipmentModel equipmentModel) {
            this.position = position;
            this.equipmentModel = equipmentModel;
        }
    }

    public static class AddVehicleEvent {
    }

    public static class EmploymentApplyEvent {
        public int position;
        public EmploymentModel employmentModel;

        public EmploymentApplyEvent(int position, EmploymentModel employmentModel) {
            this.position = position;
            this.employmentModel = employmentModel;
        }
    }

    public static class EmploymentApplySuccessEvent {
        public String id;

        public EmploymentApplySuccessEvent(String id) {
            this.id = id;
        }
    }

    public static class ExitSearchEvent {
    }

    public static class UpdateAvatarEvent {
        /**
         * The constructor keeps a reference to the caller's Bitmap rather than a copy, so every
         * receiver sees later changes the sender makes to it.
         */
        public Bitmap protraitBitmap;

        public UpdateAvatarEvent(Bitmap bitmap) {
            this.protraitBitmap = bitmap;
        }
    }

    public static class UpdateNicknameEvent {
        public String nickName;

        public UpdateNicknameEvent(String nickName) {
            this.nickName = nickName;
        }
    }

    public static class ApplyCompanyOrBusinessEvent {

    }

    public static class PublishRecruitSuccessEvent {
    }

    public static class DeleteMyEmploymentEvent {
        public MyEmploymentModel employmentModel;

        public DeleteMyEmploymentEvent(MyEmploymentModel employmentModel) {
            this.employmentModel = employmentModel;
        }
    }

    public static class UpdateMsgRedDotEvent {
    }

}
