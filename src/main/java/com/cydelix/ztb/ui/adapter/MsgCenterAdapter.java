/*
 * Fills message-list rows from MsgModel items held by the base adapter, showing a time, a title, a
 * subtitle and an image, and opens the message's web detail page on tap. The type passed to the
 * constructor or to setType picks which preference key records the newest message read: 1 uses one
 * key and any other value uses the other. When the top row is opened, its id is saved and an
 * UpdateMsgRedDotEvent is posted so EventBus subscribers can refresh the unread dot.
 */
package com.cydelix.ztb.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.ImageLoaderManager;
import com.ixtanix.library.ui.dmrecyclerview.BaseRecycleAdapter;
import com.ixtanix.library.ui.irecyclerview.IViewHolder;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.PreferenceHelper;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.ui.model.MsgModel;
import com.cydelix.ztb.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;

public class MsgCenterAdapter extends BaseRecycleAdapter {
    /**
     * Read inside the click handler, so a later setType also changes which key already bound rows
     * write.
     */
    private int mType = 1;
    private Activity mActivity;

    public MsgCenterAdapter(Activity context, int type) {
        super(context);
        mActivity = context;
        this.mType = type;
    }

    @Override
    public RecyclerView.ViewHolder customCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the item_government_msg layout and GovernmentViewHolder, whatever the
        // viewType.
        return new GovernmentViewHolder(inflater.inflate(R.layout.item_government_msg, parent, false));
    }

    @Override
    public void customBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GovernmentViewHolder viewHolder = (GovernmentViewHolder) holder;
        // items and inflater come from BaseRecycleAdapter; entries are cast to MsgModel, so only
        // that type may be stored.
        final MsgModel msgModel = (MsgModel) items.get(position);
        if (msgModel != null) {
            final String title = msgModel.getTitle();
            msgModel.getContent();
            String sub_title = msgModel.getSub_title();
            String time = msgModel.getCt();
            final String id = msgModel.getId();
            String url = msgModel.getPic();

            if (!TextUtils.isEmpty(time)) {
                // The raw ct string goes to TimeUtils.friendly_time; an empty or null value blanks
                // the field so a recycled row does not show stale text.
                viewHolder.tv_msg_time.setText(TimeUtils.friendly_time(time));
            } else {
                viewHolder.tv_msg_time.setText("");
            }

            if (!TextUtils.isEmpty(title)) {
                viewHolder.tv_msg_title.setText(title);
            } else {
                viewHolder.tv_msg_title.setText("");
            }

            if (!TextUtils.isEmpty(sub_title)) {
                viewHolder.tv_msg_content.setText(sub_title);
            } else {
                viewHolder.tv_msg_content.setText("");
            }

            // The small default drawable is passed to the image loader alongside the url.
            ImageLoaderManager.getInstances().loadImage(url, viewHolder.iv_msg, R.drawable.icon_image_default_little);

            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入消息详情页
                    UIHelper.showBaseWebviewActivity(mActivity,
                            DamaiApi.API_MSG_DETAIL + "id=" + id, title);

                    //点击详情之后更新消息，然后发送更新消息事件
                    if (position == 0) {
                        // Only reached for the row bound at position 0. Type 1 writes the id,
                        // converted to int, under old_gov_msg_id in sp_file_common, and any other
                        // type writes it under old_sys_msg_id; with id "42" the stored value is
                        // 42.
                        if (mType == 1) {
                            PreferenceHelper.write(mActivity, "sp_file_common", "old_gov_msg_id",
                                    ConvertUtils.getIntFromObject(id));
                        } else {
                            PreferenceHelper.write(mActivity, "sp_file_common", "old_sys_msg_id",
                                    ConvertUtils.getIntFromObject(id));
                        }
                        //更新头部消息红点
                        EventBus.getDefault().post(new Event.UpdateMsgRedDotEvent());
                    }
                }
            });
        }
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Caches the image and the three text views of one inflated message row.
     */
    private static class GovernmentViewHolder extends IViewHolder {
        View rootView;
        ImageView iv_msg;
        TextView tv_msg_title, tv_msg_content, tv_msg_time;

        public GovernmentViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            iv_msg = (ImageView) itemView.findViewById(R.id.iv_msg);
            tv_msg_title = (TextView) itemView.findViewById(R.id.tv_msg_title);
            tv_msg_content = (TextView) itemView.findViewById(R.id.tv_msg_content);
            tv_msg_time = (TextView) itemView.findViewById(R.id.tv_msg_time);

        }
    }

    /**
     * Holds the same four views, looked up by the same ids, as GovernmentViewHolder.
     */
    private static class SystemViewHolder extends IViewHolder {
        View rootView;
        ImageView iv_msg;
        TextView tv_msg_title, tv_msg_content, tv_msg_time;

        public SystemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            iv_msg = (ImageView) itemView.findViewById(R.id.iv_msg);
            tv_msg_title = (TextView) itemView.findViewById(R.id.tv_msg_title);
            tv_msg_content = (TextView) itemView.findViewById(R.id.tv_msg_content);
            tv_msg_time = (TextView) itemView.findViewById(R.id.tv_msg_time);
        }
    }
}
