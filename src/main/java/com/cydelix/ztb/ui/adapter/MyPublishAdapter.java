/*
 * Binds MyPublishModel items from the base adapter to rows of the user's published entries. Their
 * behavior depends on the list state given through setState. Rows show the name, the type name,
 * the price with its unit and the publish time, and the edit, unshelve and refresh buttons appear
 * only in state 2. Actions do not change the list directly: delete, unshelve, refresh, edit and
 * row taps post events on the EventBus for a subscriber to handle, and row taps may also open
 * another screen depending on the state.
 */
package com.cydelix.ztb.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.ixtanix.library.ui.irecyclerview.IViewHolder;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.ui.model.MyPublishModel;
import com.cydelix.ztb.utils.CommonUtil;
import com.cydelix.ztb.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;

public class MyPublishAdapter extends BaseRecycleAdapter{

    /**
     * State of the list being shown, as the branches below treat it: 1 under review, 2 on shelf, 3
     * rejected, 4 off shelf. It is read both at bind time and at click time, so setState must be
     * called before the rows are bound or refreshed. At its default of 0, all buttons and the tag
     * are hidden, and a tap only posts the event.
     */
    private int mState;
    private Activity mActivity;

    /**
     * Keeps the activity for dialogs and screen launches.
     */
    public MyPublishAdapter(Activity context) {
        super(context);
        this.mActivity = context;
    }

    public void setState(int state){
        this.mState = state;
    }

    @Override
    public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                inflater.inflate(R.layout.item_my_publish, parent, false));
    }

    @Override
    public void customBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Each entry from BaseRecycleAdapter's items is cast to MyPublishModel, and all binding is
        // skipped for a null entry.
        final MyPublishModel myPublishModel = (MyPublishModel) items.get(position);
        if (myPublishModel != null) {
            String name = myPublishModel.getName();
            String publishTime = myPublishModel.getPublishTime();
            String price = myPublishModel.getPrice();
            int priceUnit = ConvertUtils.getIntFromObject(myPublishModel.getPrice_unit());
            myPublishModel.getInfo_id();

            if (!TextUtils.isEmpty(name)) {
                viewHolder.tv_name.setText(name);
            } else {
                viewHolder.tv_name.setText("");
            }

            // The converted type drives both the type label and whether a price is shown.
            int type = ConvertUtils.getIntFromObject(myPublishModel.getType());
            viewHolder.tv_info_type.setText(CommonUtil.getNameByType(type));

            if (!TextUtils.isEmpty(price)) {
                // Type 1 never shows a price. Otherwise the unit name from
                // CommonUtil.priceUnit2PriceName is appended directly, so price "50" becomes "50"
                // followed by that name with no space.
                if (type != 1) {
                    viewHolder.tv_price.setText(price + CommonUtil.priceUnit2PriceName(priceUnit));
                } else {
                    viewHolder.tv_price.setText("");
                }
            } else {
                viewHolder.tv_price.setText("");
            }

            if (!TextUtils.isEmpty(publishTime)) {
                // publishTime must be numeric: it is parsed as a long, formatted by
                // TimeUtils.timestamp2String and placed into the publish-time string resource.
                viewHolder.tv_update_time.setText(ResourceUtil.getString(R.string.address_discharge_publish_time, TimeUtils.timestamp2String(Long.parseLong(publishTime))));
            } else {
                viewHolder.tv_update_time.setText("");
            }

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row tap first posts a MyPublsihDeleteEvent with code 3, whatever the
                    // state, before the state-specific action below.
                    EventBus.getDefault().post(new Event.MyPublsihDeleteEvent(myPublishModel, 3));

                    // States 4 and 3 both open the publish screen with the row's type, id, info id
                    // and content. They differ only in the boolean flag: true for off shelf and
                    // false for rejected.
                    if (mState == 4) {//已下架
                        UIHelper.showPublishTypeActivity(mActivity, myPublishModel.getType(),
                                myPublishModel.getId(), myPublishModel.getInfo_id(), true, myPublishModel.getContent());
                    }else if(mState == 3){//未通过
                        UIHelper.showPublishTypeActivity(mActivity, myPublishModel.getType(),
                                myPublishModel.getId(), myPublishModel.getInfo_id(), false, myPublishModel.getContent());
                    }else if(mState == 1){//审核中
                        Toaster.toast("正在审核中请耐心等待");
                    }else if(mState == 2){//上架
                        // State 2 opens the detail screen only when the application's current
                        // address has both latitude and longitude; otherwise the tap does nothing
                        // further. showDetail receives longitude before latitude.
                        AddressModel addressModel = DamaiApplication.getInstance().getCurrentAddressModel();
                        if(addressModel != null){
                            String latitude = addressModel.getmLatitude();
                            String longitude = addressModel.getmLongitude();
                            if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)){
                                UIHelper.showDetail(mActivity, myPublishModel.getType(),
                                        myPublishModel.getInfo_id(), longitude, latitude);
                            }
                        }
                    }
                }
            });


            //编辑、下架、刷新按钮仅在已上架状态显示
            if(mState == 2){//已上架
                // Both branches set visibility explicitly because holders are recycled across rows
                // in different states.
                viewHolder.tv_edit.setVisibility(View.VISIBLE);
                viewHolder.tv_unshelve.setVisibility(View.VISIBLE);
                viewHolder.tv_refresh.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tv_edit.setVisibility(View.GONE);
                viewHolder.tv_unshelve.setVisibility(View.GONE);
                viewHolder.tv_refresh.setVisibility(View.GONE);
            }

            //已下架列表中标记历史信息
            if(mState  == 4){//已下架
                 // In state 4 the tag shows only when is_history converts to 1; every other state
                 // hides it.
                 if(ConvertUtils.getIntFromObject(myPublishModel.getIs_history()) == 1){
                     viewHolder.iv_tag_published.setVisibility(View.VISIBLE);
                 }else{
                     viewHolder.iv_tag_published.setVisibility(View.GONE);
                 }
            }else{
                viewHolder.iv_tag_published.setVisibility(View.GONE);
            }

            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete asks for confirmation first. Only the positive button posts the
                    // event, with code 2, while the negative button just dismisses the dialog.
                    new AlertDialog.Builder(mActivity)
                            .setMessage("确定删除该发布?")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    EventBus.getDefault().post(new Event.MyPublsihDeleteEvent(myPublishModel, 2));
                                }
                            }).show();

                }
            });

            // Refresh posts immediately, with no confirmation.
            viewHolder.tv_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new Event.MyPublsihRefreshEvent(myPublishModel));
                }
            });

            viewHolder.tv_unshelve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unshelve is confirmed the same way as delete but posts code 1, so the
                    // subscriber tells the three uses of the delete event apart by code.
                    new AlertDialog.Builder(mActivity)
                            .setMessage("确定下架该发布?")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    EventBus.getDefault().post(new Event.MyPublsihDeleteEvent(myPublishModel, 1));
                                }
                            }).show();
                }
            });

            // Edit hands the whole model to the subscriber without confirmation.
            viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new Event.MyPublsihEditEvent(myPublishModel));
                }
            });
        }
    }

    /**
     * Caches the eight text views and the tag image of one inflated row.
     */
    private static class ViewHolder extends IViewHolder{
        View rootView;
        TextView tv_name, tv_info_type, tv_price,
                tv_update_time, tv_delete, tv_refresh, tv_edit, tv_unshelve;
        ImageView iv_tag_published;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_refresh = (TextView) itemView.findViewById(R.id.tv_refresh);
            tv_info_type = (TextView) itemView.findViewById(R.id.tv_info_type);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit);
            tv_unshelve = (TextView) itemView.findViewById(R.id.tv_unshelve);
            tv_update_time = (TextView) itemView.findViewById(R.id.tv_update_time);
            iv_tag_published = (ImageView) itemView.findViewById(R.id.iv_tag_published);

        }
    }

}
