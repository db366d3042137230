/*
 * Shows and edits a company user's profile: avatar, company name, address and contact phone.
 * Initial values come from the user-info request, and the company name is also stored as the
 * nickname that onResume puts in the name row. Avatar changes run as a chain of activity results:
 * album pick (request 2) or camera (request 1), then crop (request 0) into a file under
 * FILE_SAVEPATH, then upload. protraitPath, protraitFile and origUri carry state between those
 * steps. The phone and name return through request codes 11 and 22, while the address arrives as
 * an EventBus event and is sent to the company-modify endpoint.
 */
package com.cydelix.ztb.ui.activity.user.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.ImageLoaderManager;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dialog.DialogHelper;
import com.ixtanix.library.utils.EncryptUtil;
import com.ixtanix.library.utils.FileUtil;
import com.ixtanix.library.utils.ImageUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.event.Event;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.model.AddressModel;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.UIHelper;
import com.zhy.http.okhttp.ResponseDataListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 功能描述：企业用户的资料编辑
 */
public class BusinessInfoActivity extends BaseActivity {

	// 上传头像来源类型
	public static final int ACTION_TYPE_ALBUM = 0;
	/**
	 * goToSelectPicture compares the dialog's tapped index against these values, so index 0 opens
	 * the album and index 1 the camera.
	 */
	public static final int ACTION_TYPE_PHOTO = 1;

	// 剪切图片参数
	private static final int CROP = 200;

	/**
	 * Path and file of the crop output. getUploadTempFile sets them before the crop starts, and
	 * uploadNewPhoto reads them when the crop returns.
	 */
	private File protraitFile;
	private String protraitPath;
	private Bitmap protraitBitmap;
	/**
	 * Target of the camera capture. It is kept in the saved instance state so it survives if the
	 * activity is recreated while the camera runs.
	 */
	private Uri origUri;
	private Uri cropUri;

	// 上传头像Cache地址
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/DaMai/Portrait/";

	private TitleBar mTitleBar;

	private LinearLayout mLayoutUserHead;
	private ImageView mHeadImage;

	private CustomLinearItemView mCivBusinessName;
	private CustomLinearItemView mCivBaseInfo;
	private CustomLinearItemView mCivAddress;
	private CustomLinearItemView mCivContactInfo;

	/**
	 * Current values, passed to the editor activities as their starting text.
	 */
	private String mCompany;
	private String mPhone;

	@Override
	public int initResource() {
		return R.layout.activity_business_information;
	}

	@Override
	public void initView() {

		initTitleBar();
		mLayoutUserHead = (LinearLayout) findViewById(R.id.layout_user_head);
		mHeadImage = (ImageView) findViewById(R.id.img_user_head);
		// 企业信息
		mCivBusinessName = (CustomLinearItemView) findViewById(R.id.civ_name);
		mCivBaseInfo     = (CustomLinearItemView) findViewById(R.id.civ_base_information);
		mCivAddress      = (CustomLinearItemView) findViewById(R.id.civ_address);
		mCivContactInfo  = (CustomLinearItemView) findViewById(R.id.civ_contact_info);
		
		// 初始化点击监听器
		mCivBaseInfo.setOnClickListener(this);
		mLayoutUserHead.setOnClickListener(this);
		mCivAddress.setOnClickListener(this);
		mCivContactInfo.setOnClickListener(this);
		mCivBusinessName.setOnClickListener(this);
	}

	@Override
	public void initData() {
		getUserBaseInfo();

		// Registration lasts until onDestroy, and selectAddressEvent receives address choices only
		// while registered.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onResume() {
		// Android calls onResume after onActivityResult as well, so the name row always ends up
		// showing the nickname from UserManager. Both the initial load and request 22 update that
		// nickname.
		super.onResume();

		String nickname = UserManager.getInstance().getNickname();
		String imageUrl = UserManager.getInstance().getUserImage();
		initCivRightView(new CustomLinearItemView[] { mCivBusinessName }, new String[] { nickname });
		ImageLoaderManager.getInstances().loadImage(imageUrl, mHeadImage,R.drawable.ic_default_head);
	}
	
	public void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
		mTitleBar.setTitle("企业信息");
		mTitleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitleBar.setDividerColor(R.color.color_app_common_line);
		mTitleBar.setLeftImageResource(R.drawable.ic_back);
	}

	private void getUserBaseInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserManager.getInstance().getUid());
		params.put("token", UserManager.getInstance().getToken());
		RequestManager.getInstance().startPostRequest(DamaiApi.API_GET_USER_INFO, params, new ResponseDataListener() {
			
			@Override
			public void onSuccess(Object obj) throws JSONException {
				JSONObject dataObject = (JSONObject) obj;
				String address = JSONUtils.getString(dataObject, "address");
				mPhone = JSONUtils.getString(dataObject, "contact_phone");
				mCompany = JSONUtils.getString(dataObject, "company");
				
				// The company name doubles as the nickname, which onResume reads back into the
				// name row.
				UserManager.getInstance().setNickname(mCompany);
				initCivRightView(new CustomLinearItemView[]{mCivAddress, mCivContactInfo, mCivBusinessName},
						new String[]{address, mPhone, mCompany});
			}
			
			@Override
			public void onFailed(String msg) {
				Toaster.toast(msg);
			}
		});		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_user_head:
			showClickAvatar();
			break;
		case R.id.civ_base_information:
			UIHelper.showBusinessBaseInfoActivity(this);
			break;
		case R.id.civ_address:
			// The chosen address comes back through selectAddressEvent, not onActivityResult.
			UIHelper.showAddressSelectActivity(this, null);
			break;
		case R.id.civ_contact_info:
			// 11 is the request code that onActivityResult handles for the new phone number.
			UIHelper.showModifyBusinessActivityForResult(this, mPhone, 11);
			break;
		case R.id.civ_name:
			// 22 is the request code onActivityResult handles for the new company name.
			UIHelper.showModifyBusinessNameActivity(this, mCompany, 22);
			break;
		}
	}

	/**
	 * @description 头像选择对话框
	 */
	private void showClickAvatar() {
		DialogHelper.getSelectDialog(this, "选择操作",
				getResources().getStringArray(R.array.choose_picture),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goToSelectPicture(which);
					}
				}).show();
	}

	private void goToSelectPicture(int which) {
		// Any other index does nothing.
		switch (which) {
		case ACTION_TYPE_ALBUM:
			startImagePick();
			break;
		case ACTION_TYPE_PHOTO:
			startTakePhoto();
			break;
		}
	}

	/**
	 * 选择图片裁剪
	 */
	private void startImagePick() {
		// Below API 19 the generic content picker is used; later versions pick from the MediaStore
		// image collection. Both return under request code 2, whose result Uri goes to the crop
		// step.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
		}
	}

	/**
	 * 拍照获取图片
	 */
	private void startTakePhoto() {
		String status = Environment.getExternalStorageState();
		String savePath = "";
		// 判断是否有SD卡
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/DaMai/Camera/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}

		// 没有挂载SD卡，无法保存文件
		if (TextUtils.isEmpty(savePath)) {
			Toaster.toast("无法保存照片，请检查SD卡是否挂载");
			return;
		}

		// The file is named "damai_" plus a 14-digit timestamp, so names are unique only to the
		// second.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String fileName = "damai_" + timeStamp + ".jpg";// 照片命名
		File out = new File(savePath, fileName);
		Uri uri = Uri.fromFile(out);
		// The camera writes to this Uri rather than returning the image, so request 1 in
		// onActivityResult crops origUri instead of reading data.
		origUri = uri;

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("origUri", origUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		origUri = savedInstanceState.getParcelable("origUri");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 0 is the crop result, and the cropped image is already at protraitPath.
			case 0:
				uploadNewPhoto();
				break;
			case 1:
				startActionCrop(origUri);
				break;
			case 2:
				// getData holds the Uri of the image picked in the album.
				startActionCrop(data.getData());
				break;
			case 11:
				mPhone = data.getStringExtra("phone");
				initCivRightView(new CustomLinearItemView[]{mCivContactInfo}, new String[]{mPhone});
				break;

			case 22:
				mCompany = data.getStringExtra("company");
				// Stored as the nickname too, which onResume (run right after this) shows in the row.
				UserManager.getInstance().setNickname(mCompany);
				initCivRightView(new CustomLinearItemView[]{mCivBusinessName},new String[]{mCompany});
				break;
			}
		}
	}

	/**
	 * Asks for a square crop scaled to CROP by CROP pixels (200 by 200). The result is written to
	 * the file from getUploadTempFile and reported back under request code 0.
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");
		// 裁剪框比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 输出图片大小
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}

	/**
	 * Returns null, with a toast, when external storage is not mounted; protraitPath then keeps
	 * its previous value.
	 */
	private Uri getUploadTempFile(Uri uri) {
		String storageState = Environment.getExternalStorageState();
		Uri cropUri = null;
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			Toaster.toast("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}

		// 截图名称
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// The non-standard-Uri path is tried first, and getAbsoluteImagePath is used only when
		// that comes back empty.
		String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(uri);

		// 如果是标准Uri
		if (TextUtils.isEmpty(thePath)) {
			thePath = ImageUtil.getAbsoluteImagePath(this, uri);
		}
		// The crop file keeps the source extension, so a picked "a.png" gives "damai_crop_" +
		// timestamp + ".png". A source without an extension gets "jpg".
		String ext = FileUtil.getFileFormat(thePath);
		ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		String cropFileName = "damai_crop_" + timeStamp + "." + ext;
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		this.cropUri = cropUri;

		return this.cropUri;
	}

	private void uploadNewPhoto() {

		// 获取头像缩略图
		if (!TextUtils.isEmpty(protraitPath) && protraitFile.exists()) {
			protraitBitmap = ImageUtil.loadImgThumbnail(protraitPath, CROP,
					CROP);
		} else {
			Toaster.toast("图像不存在，上传失败");
			return;
		}
		// The upload name is parseStrToMd5L32 of the crop path plus ".png" or ".jpg", chosen by
		// how the path ends. The bitmap itself is always written as JPEG at quality 100.
		String fileName = EncryptUtil.parseStrToMd5L32(protraitPath)
				+ (protraitPath.endsWith("png") ? ".png" : ".jpg");
		File file = new File(FILE_SAVEPATH + fileName);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			protraitBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toaster.toast("图像保存失败，上传失败");
			return;
		}

		Map<String, String> params = new HashMap<>();
		params.put("uid", UserManager.getInstance().getUid());
		params.put("token", UserManager.getInstance().getToken());
		// Sent as the multipart form field "user_img", together with uid and token.
		RequestManager.getInstance().startFormUploadFile(
				DamaiApi.API_MODIFY_USER_INFO, params, "user_img", fileName,
				file, new ResponseDataListener() {

					@Override
					public void onSuccess(Object obj) throws JSONException {
						JSONObject data = (JSONObject) obj;
						// JSONObject.getString throws JSONException if "user_img" is absent, which
						// skips every update below.
						String imageUrl = data.getString("user_img");
						if (!TextUtils.isEmpty(imageUrl)) {
							UserManager.getInstance().setUserImage(imageUrl);
						}
						// The local thumbnail is shown and broadcast directly, rather than
						// reloaded from the returned URL.
						mHeadImage.setImageBitmap(protraitBitmap);
						EventBus.getDefault().post(
								new Event.UpdateAvatarEvent(protraitBitmap));
					}

					@Override
					public void onFailed(String msg) {
						Toaster.toast(msg);
					}
				});
	}

	private void modifyConfirmAddress(AddressModel mAddressModel) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserManager.getInstance().getUid());
		params.put("token", UserManager.getInstance().getToken());
		// The address detail, city and district codes, and coordinates are all sent together in
		// one request.
		params.put("address", mAddressModel.getmAddressDetail());
		params.put("city_id", mAddressModel.getCityCode());
		params.put("district_id", mAddressModel.getAdCode());
		params.put("lng", mAddressModel.getmLongitude());
		params.put("lat", mAddressModel.getmLatitude());
		RequestManager.getInstance().startPostRequest(DamaiApi.API_MODIFY_COMPANY_INFO, params, new ResponseDataListener() {
			
			@Override
			public void onSuccess(Object o) throws JSONException {
				
			}
			
			@Override
			public void onFailed(String msg) {
				Toaster.toast(msg);
			}
		});
	}
	
	/**
	 * Delivered on the main thread because it updates a view. An event with a null model or an
	 * empty detail changes nothing and sends nothing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void selectAddressEvent(Event.SelectAddressEvent event){
		if(event.addressModel != null){
			AddressModel mAddressModel = event.addressModel;
			String mAddressDetail = mAddressModel.getmAddressDetail();// 地址详情
			if(!TextUtils.isEmpty(mAddressDetail)){
				initCivRightView(new CustomLinearItemView[]{mCivAddress}, new String[]{mAddressDetail});
				modifyConfirmAddress(mAddressModel);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData.
		EventBus.getDefault().unregister(this);
	}
}
