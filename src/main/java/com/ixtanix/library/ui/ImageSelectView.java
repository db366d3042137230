/*
 * Shows a grid of chosen images that ends with an add cell while fewer than the maximum are held,
 * and lets the user pick more local images or open a browser page that can delete them. Both pages
 * are started for result through the host Activity with a random request code. The host must
 * forward its onActivityResult here so the returned paths or remaining beans are written back into
 * mSelectImagePath. That list backs ImageSelectorAdapter, which is told to redraw after the list
 * is rebuilt. Callers read the chosen images through getters that leave out the add cell.
 */
package com.ixtanix.library.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtanix.library.R;
import com.ixtanix.library.common.ImageSelectorAdapter;
import com.imagebrowser.ImageBrowserActivity;
import com.imagebrowser.bean.AddImageBean;
import com.imagebrowser.bean.BaseImageBean;
import com.imagebrowser.bean.LocalImageBean;
import com.imagebrowser.bean.NetImageBean;
import com.imagechoose.MultiImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 选择图片View
 */
public class ImageSelectView extends FrameLayout {
    private TextView mTitle;
    private TextView mTitleRemind;
    private AutoGridView mGvImageSelector;
    //返回的数据集合
    private ArrayList<BaseImageBean> mSelectImagePath;

    /**
     * Set only when the context is an Activity; the picker and browser pages are both started
     * through it.
     */
    private Activity mActivity;

    private ImageSelectorAdapter imageSelectorAdapter;
    /**
     * The one add-cell instance; it is kept as the last entry of mSelectImagePath and appended
     * only while the image count is below imageCountMax.
     */
    private AddImageBean mAddImageBean;
    /**
     * 图片的最大数量，可以通过setMaxImageCount方法设置，默认最大数量为5
     */
    private int imageCountMax = 5;

    public ImageSelectView(Context context) {
        this(context, null);
    }

    public ImageSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout without a parent, looks up the grid and title views, builds the list and
     * adapter in initImageSelected, then adds the inflated tree to this FrameLayout.
     */
    public ImageSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }

        View selectView = LayoutInflater.from(context).inflate(R.layout.item_module_image_selector, null);
        mGvImageSelector = (AutoGridView) selectView.findViewById(R.id.gv_img_add_selector);
        mTitle = (TextView) selectView.findViewById(R.id.gv_img_select_title);
        mTitleRemind = (TextView) selectView.findViewById(R.id.gv_img_select_title_remind);
        initImageSelected();
        addView(selectView);
    }

    /**
     * 设置图片的最大数量，默认最大数量为5
     *
     * @param imageCountMax
     */
    public void setMaxImageCount(int imageCountMax) {
        // Keeps the view's cap and the adapter's cap equal; an add cell already in the list is not
        // added or removed here.
        this.imageCountMax = imageCountMax;
        imageSelectorAdapter.setMaxNum(imageCountMax);
    }

    /**
     * 设置添加图片的标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // A null or empty title leaves the title view's text and visibility as they were.
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置添加图片的提示
     *
     * @param titleRemind
     */
    public void setTitleRemind(String titleRemind) {
        mTitleRemind.setText(titleRemind);
        mTitleRemind.setVisibility(View.VISIBLE);
    }

    /**
     * 设置添加图片的提示的显示与隐藏
     *
     * @param isshow
     */
    public void setTitleRemindVisibility(int isshow) {
        // Takes a View visibility constant such as View.GONE, not a boolean.
        mTitleRemind.setVisibility(isshow);
    }

    /**
     * 设置编辑页面的网络上图片数据
     *
     * @param beans
     */
    public void setNetImageBeans(List<NetImageBean> beans) {
        // A null list only triggers a redraw.
        if (beans != null) {
            // Drops the last entry when it is the add cell. Example with max 5:
            // [Add] plus 3 beans gives [N, N, N, Add]. With 5 beans the add cell is not put back.
            if (mSelectImagePath.get(mSelectImagePath.size() - 1) instanceof AddImageBean) {
                mSelectImagePath.remove(mSelectImagePath.size() - 1);
            }
            mSelectImagePath.addAll(beans);
            if (mSelectImagePath.size() < imageCountMax) {
                mSelectImagePath.add(mAddImageBean);
            }
        }
        imageSelectorAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the list holding just the add cell, gives it to the adapter with the cap as it
     * stands at construction (5), and sets the click handling.
     */
    private void initImageSelected() {
        mSelectImagePath = new ArrayList<BaseImageBean>();
        mAddImageBean = new AddImageBean();
        mSelectImagePath.add(mAddImageBean);
        imageSelectorAdapter = new ImageSelectorAdapter(mActivity, mSelectImagePath, imageCountMax);
        mGvImageSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Image cells open the browser with deleting enabled; the add cell opens the
                // picker.
                if (mSelectImagePath.get(position) instanceof LocalImageBean || mSelectImagePath.get(position) instanceof NetImageBean) {

                    //查看大图页面
                    if (mSelectImagePath.get(mSelectImagePath.size() - 1) instanceof AddImageBean) {
                        // The add cell is dropped before the list goes into the intent, so the
                        // browser gets only images and positions still match; the delete result
                        // handler re-appends it while below the cap.
                        mSelectImagePath.remove(mSelectImagePath.size() - 1);
                    }
                    //展示图片删除功能
                    Intent intent = new Intent(mActivity,
                            ImageBrowserActivity.class);
                    intent.putExtra("photos", mSelectImagePath);
                    intent.putExtra("position", position);
                    intent.putExtra("intent_show_delete", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // A new code is drawn for each launch, and onActivityResult compares against
                    // the latest one.
                    REQUEST_IMAGE_DELETE = getRondomRequestCode();
                    mActivity.startActivityForResult(intent, REQUEST_IMAGE_DELETE);
                    mActivity.overridePendingTransition(R.anim.zoomin, 0);

                } else if (mSelectImagePath.get(position) instanceof AddImageBean) {
                    startToImgSelActivity();
                }

            }
        });
        mGvImageSelector.setAdapter(imageSelectorAdapter);
        imageSelectorAdapter.notifyDataSetChanged();
        //没有数据的时候为了布局好看，需要把GridView隐藏
        if (mSelectImagePath.size() > 0) {
            // The list holds the add cell at this point, so this branch is the one taken.
            mGvImageSelector.setVisibility(View.VISIBLE);
        } else {
            mGvImageSelector.setVisibility(View.GONE);
        }
    }

    /**
     * ---------------------------获取图片---------------------------------
     */
    private int REQUEST_IMAGE_CODE;
    // 查看大图并可删除图片的回调请求码
    private int REQUEST_IMAGE_DELETE;

    /**
     * 填充本地图片参数，并启动拍照或者图片选择页面
     */
    private void startToImgSelActivity() {
        // Only reached from the add cell, so the list holds the images plus that cell; the room
        // left is imageCountMax - size + 1, e.g. max 5 with [N, N, Add] gives 5 - 3 + 1 = 3.
        Intent intent = new Intent(mActivity, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        intent.putExtra("show_text", false);
        // 最大可选张数
        intent.putExtra("max_select_count", imageCountMax - mSelectImagePath.size() + 1);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        REQUEST_IMAGE_CODE = getRondomRequestCode();
        mActivity.startActivityForResult(intent, REQUEST_IMAGE_CODE);
    }

    /**
     * 该方法需要在当前Activity的onActivityResult中调用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker code is checked first, and a code matching neither is ignored.
        if (requestCode == REQUEST_IMAGE_CODE) {
            imageAddOrDelResult(data, false);
        } else if (requestCode == REQUEST_IMAGE_DELETE) {
            imageAddOrDelResult(data, true);
        }
    }

    /**
     * 添加或者删除图片返回
     *
     * @param data
     * @param isDeleteRequest
     */
    private void imageAddOrDelResult(Intent data, boolean isDeleteRequest) {
        // Starts again from a list holding only the add cell if none exists.
        if (mSelectImagePath == null) {
            mSelectImagePath = new ArrayList<BaseImageBean>();
            mSelectImagePath.add(mAddImageBean);
        }
        if (isDeleteRequest) {
            //删除图片回调
            ArrayList<BaseImageBean> resultImages = (ArrayList<BaseImageBean>) data.getSerializableExtra("select_result");
            // The browser returns the images that are left under select_result.
            if (resultImages != null) {
                //如果size相等的话，就不更新列表了
                if (mSelectImagePath.size() == resultImages.size()) {
                    //如果数据还没有达到最大值的时候，就加上“添加图标”
                    if (mSelectImagePath.size() < imageCountMax) {
                        // An unchanged size means nothing was deleted, because the add cell was
                        // removed before launch; only the add cell is put back.
                        mSelectImagePath.add(mAddImageBean);
                    }
                } else {
                    // Otherwise the list is replaced by the returned images, e.g. with max 5, [N,
                    // N, N] coming back as [N, N] becomes [N, N, Add].
                    mSelectImagePath.clear();
                    mSelectImagePath.addAll(resultImages);

                    if (mSelectImagePath.size() < imageCountMax) {
                        mSelectImagePath.add(mAddImageBean);
                    }
                    imageSelectorAdapter.notifyDataSetChanged();
                }
            }
        } else {
            //添加图片回调
            // 去掉添加图片按钮
            mSelectImagePath.remove(mSelectImagePath.size() - 1);

            //把返回到字符串集合转换成地址
            if (data != null) {
                // Each returned path string becomes a LocalImageBean appended after the existing
                // images, e.g. [N, Add] without its add cell plus two paths gives [N, L, L].
                ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
                if (mSelectPath != null) {
                    List<BaseImageBean> beansList = new ArrayList<>();
                    for (int i = 0; i < mSelectPath.size(); i++) {
                        LocalImageBean baseImageBean = new LocalImageBean();
                        baseImageBean.setImageUrl(mSelectPath.get(i));
                        beansList.add(baseImageBean);
                    }
                    mSelectImagePath.addAll(beansList);
                }
            }

            // The add cell removed before appending is re-added only while below the cap, so [N,
            // L, L] with max 5 becomes [N, L, L, Add].
            if (mSelectImagePath.size() < imageCountMax) {
                mSelectImagePath.add(mAddImageBean);
            }
            imageSelectorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 返回选择图片集合数据
     *
     * @return
     */
    public List<BaseImageBean> getSelectImagePath() {
        // Returns a new list of the images in order without the add cell; edits to it do not
        // change the view's list.
        List<BaseImageBean> tmpList = new ArrayList<BaseImageBean>();
        for (int i = 0; i < mSelectImagePath.size(); i++) {
            if (!(mSelectImagePath.get(i) instanceof AddImageBean)) {
                tmpList.add(mSelectImagePath.get(i));
            }

        }
        return tmpList;
    }

    /**
     * 返回选择图片中网络图片的集合，主要用于展示已经发布过的图片，
     * 如果还选择了其他未发布的图片，将自动过滤掉。
     *
     * @return
     */
    public List<String> getNetImagePathList() {
        List<String> NetImagePathList = new ArrayList<>();

        for (int i = 0; i < getSelectImagePath().size(); i++) {
            BaseImageBean baseImageBean = getSelectImagePath().get(i);
            // Keeps entries that are NetImageBean but not LocalImageBean and returns their URLs in
            // list order.
            if (!(baseImageBean instanceof LocalImageBean) && baseImageBean instanceof NetImageBean) {
                NetImageBean netImageBean = (NetImageBean) baseImageBean;
                NetImagePathList.add(netImageBean.getImageUrl());
            }
        }
        return NetImagePathList;
    }

    /**
     * 生成Request Code
     * 三个随机数的累加
     */
    public int getRondomRequestCode() {
        // Each term is 0 to 9999, so the sum lies between 0 and 29997.
        return (int) (Math.random() * 10000) +
                (int) (Math.random() * 10000) +
                (int) (Math.random() * 10000);
    }

    /**
     * 清除数据，默认添加一个底部添加图片按钮
     */
    public void resetData() {
        // After clearing, the add cell is added back when imageCountMax is above zero, leaving the
        // grid with only that cell.
        if (mSelectImagePath != null) {
            mSelectImagePath.clear();
            if (mSelectImagePath.size() < imageCountMax) {
                mSelectImagePath.add(mAddImageBean);
            }
            imageSelectorAdapter.notifyDataSetChanged();
        }
    }


}
