/*
 * Edits the signed-in user's profile screen: avatar, nickname and base info. Tapping the avatar
 * row offers album or camera. onActivityResult resolves the result to a file path and passes it to
 * uploadNewPhoto, which shrinks the picture, writes it as a JPEG in the cache directory and
 * form-uploads it with the user's uid and token. The camera's target file lives in mPhotoFile and
 * is carried through the saved-state callbacks, because Android can recreate the activity while
 * the camera app is in front.
 */
package com.cydelix.ztb.ui.activity.user.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.ImageLoaderManager;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dialog.DialogHelper;
import com.ixtanix.library.utils.EncryptUtil;
import com.ixtanix.library.utils.ImageUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.utils.UIHelper;
import com.zhy.http.okhttp.ResponseDataListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：个人用户的资料编辑. The personal counterpart of BusinessInfoActivity: the avatar
 * (album or camera, uploaded as a 200×200 thumbnail), the nickname (ModifyUserActivity) and the
 * base info (PersonalBaseInfoActivity).
 */
public class PersonalInfoActivity extends BaseActivity {

    /** Positions of R.array.choose_picture, which are also the request codes of the pickers. */
    private static final int ACTION_TYPE_ALBUM = 0;
    private static final int ACTION_TYPE_PHOTO = 1;
    /**
     * Width and height passed to ImageUtil.loadImgThumbnail when shrinking the chosen picture.
     */
    private static final int THUMB_SIZE = 200;
    /**
     * Bundle key under which mPhotoFile's absolute path is saved.
     */
    private static final String STATE_PHOTO_FILE = "photo_file";

    private ImageView mHeadImage;
    private CustomLinearItemView mCivNickname;
    private CustomLinearItemView mCivBaseInfo;
    /** Where the camera writes the photo (request ACTION_TYPE_PHOTO reads it from here). */
    private File mPhotoFile;

    @Override
    public int initResource() {
        return R.layout.activity_personal_info;
    }

    /**
     * Wires the title bar's back arrow to onBackPressed, and routes clicks on the avatar row,
     * nickname and base info to this activity's onClick.
     */
    @Override
    public void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("个人信息");
        titleBar.setLeftImageResource(R.drawable.ic_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mHeadImage = (ImageView) findViewById(R.id.img_user_head);
        mCivNickname = (CustomLinearItemView) findViewById(R.id.civ_name);
        mCivBaseInfo = (CustomLinearItemView) findViewById(R.id.civ_base_information);
        findViewById(R.id.layout_user_head).setOnClickListener(this);
        mCivNickname.setOnClickListener(this);
        mCivBaseInfo.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, recreation during a capture would leave mPhotoFile null, and the camera
        // result would be dropped by the null check in onActivityResult.
        if (mPhotoFile != null) {
            outState.putString(STATE_PHOTO_FILE, mPhotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key gives null, which leaves mPhotoFile unset.
        String photoPath = savedInstanceState.getString(STATE_PHOTO_FILE);
        if (photoPath != null) {
            mPhotoFile = new File(photoPath);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a nickname changed in ModifyUserActivity shows here.
        initCivRightView(new CustomLinearItemView[]{mCivNickname},
                new String[]{UserManager.getInstance().getNickname()});
        ImageLoaderManager.getInstances().loadImage(UserManager.getInstance().getUserImage(),
                mHeadImage, R.drawable.ic_default_head);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user_head:
                DialogHelper.getSelectDialog(this, "选择操作", getResources().getStringArray(R.array.choose_picture),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped index in R.array.choose_picture; any index
                                // other than ACTION_TYPE_ALBUM starts the camera.
                                if (which == ACTION_TYPE_ALBUM) {
                                    startImagePick();
                                } else {
                                    startTakePhoto();
                                }
                            }
                        }).show();
                break;
            case R.id.civ_name:
                // Passes the current nickname for editing; the changed value is shown when
                // onResume runs again.
                UIHelper.showModifyActivity(this, UserManager.getInstance().getNickname());
                break;
            case R.id.civ_base_information:
                UIHelper.showPersonalBaseInfoActivity(this);
                break;
        }
    }

    private void startImagePick() {
        // Asks for a picture from external media images, offered through a chooser, with
        // ACTION_TYPE_ALBUM as the request code.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), ACTION_TYPE_ALBUM);
    }

    private void startTakePhoto() {
        // External storage must be mounted, because the camera is told to write the photo straight
        // to a file on it.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toaster.toast("无法保存照片，请检查SD卡是否挂载");
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "DaMai/Camera");
        dir.mkdirs();
        // The timestamp gives each capture its own file name. mPhotoFile is set before the camera
        // is launched so onActivityResult can find the file.
        mPhotoFile = new File(dir, "damai_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera saves the photo to the given file, which is why the photo
        // branch below reads the file and ignores data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
        startActivityForResult(intent, ACTION_TYPE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and captures upload nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ACTION_TYPE_PHOTO && mPhotoFile != null) {
            uploadNewPhoto(mPhotoFile.getAbsolutePath());
        } else if (requestCode == ACTION_TYPE_ALBUM && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // First tries getAbsolutePathFromNoStandardUri; an empty result falls back to
            // getAbsoluteImagePath. If both come back empty, uploadNewPhoto rejects the path with
            // a toast.
            String path = ImageUtil.getAbsolutePathFromNoStandardUri(uri);
            if (TextUtils.isEmpty(path)) {
                path = ImageUtil.getAbsoluteImagePath(this, uri);
            }
            uploadNewPhoto(path);
        }
    }

    /**
     * Uploads a 200×200 JPEG thumbnail of the picture as user_img; on success stores the returned
     * URL, shows the thumbnail and posts UpdateAvatarEvent for the other screens.
     */
    private void uploadNewPhoto(String path) {
        // Rejects an empty path or a file that no longer exists before any decoding.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Toaster.toast("图像不存在，上传失败");
            return;
        }
        final Bitmap bitmap = ImageUtil.loadImgThumbnail(path, THUMB_SIZE, THUMB_SIZE);
        if (bitmap == null) {
            Toaster.toast("图像保存失败");
            return;
        }
        // The cache file name is derived from the source path through parseStrToMd5L32 and is also
        // sent as the upload's file name.
        String fileName = EncryptUtil.parseStrToMd5L32(path) + ".jpg";
        File file = new File(getCacheDir(), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 asks for the least lossy JPEG; the bitmap is already reduced to
                // thumbnail size.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // The inner finally closes the stream even if compress throws. A failed write or
                // close leads to the toast and no upload.
                out.close();
            }
        } catch (IOException e) {
            Toaster.toast("图像保存失败");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        // The wait dialog is closed in both callbacks, on success and on failure.
        showWaitDialog();
        RequestManager.getInstance().startFormUploadFile(DamaiApi.API_MODIFY_USER_INFO, params, "user_img",
                fileName, file, new ResponseDataListener() {
                    @Override
                    public void onSuccess(Object obj) throws JSONException {
                        hideWaitDialog();
                        // optString returns an empty string when the key is missing, so that
                        // response keeps the stored URL while the new thumbnail is still shown and
                        // posted.
                        String imageUrl = ((JSONObject) obj).optString("user_img");
                        if (!TextUtils.isEmpty(imageUrl)) {
                            UserManager.getInstance().setUserImage(imageUrl);
                        }
                        // Shows the local bitmap rather than reloading the returned URL.
                        mHeadImage.setImageBitmap(bitmap);
                        EventBus.getDefault().post(new Event.UpdateAvatarEvent(bitmap));
                    }

                    @Override
                    public void onFailed(String msg) {
                        hideWaitDialog();
                        Toaster.toast(msg);
                    }
                });
    }
}
