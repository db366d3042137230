/*
 * Lets the signed-in user create or edit a job resume: profile fields, picked options, birth date,
 * job areas and an avatar photo. On start it asks the server for the existing resume; an array
 * reply means no resume yet (create mode), an object reply fills the form and switches to edit
 * mode. Option fields open selection screens and come back through onActivityResult by request
 * code, and the avatar goes album or camera, then crop, then a local preview. Submitting checks
 * every field, asks for confirmation, uploads a newly cropped photo first when one exists, then
 * posts the whole resume.
 */
package com.cydelix.ztb.ui.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtanix.library.manager.DamaiApi;
import com.ixtanix.library.manager.ImageLoaderManager;
import com.ixtanix.library.manager.RequestManager;
import com.ixtanix.library.ui.CircleImageView;
import com.ixtanix.library.ui.TitleBar;
import com.ixtanix.library.ui.Toaster;
import com.ixtanix.library.ui.dialog.DialogHelper;
import com.ixtanix.library.ui.picker.DateTimePicker;
import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.EncryptUtil;
import com.ixtanix.library.utils.FileUtil;
import com.ixtanix.library.utils.ImageUtil;
import com.ixtanix.library.utils.ResourceUtil;
import com.ixtanix.library.utils.TimeUtils;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.base.BaseActivity;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.manager.UserManager;
import com.cydelix.ztb.ui.model.DistrictModel;
import com.cydelix.ztb.utils.CommonUtil;
import com.cydelix.ztb.utils.JSONUtils;
import com.cydelix.ztb.utils.UIHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.ResponseDataListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeActivity extends BaseActivity {
    private CircleImageView iv_avatar;
    private TextView tv_upload_avatar;
    private TextView tv_sex;
    private TextView tv_marriage;
    private TextView tv_salary;
    private TextView tv_work_time;
    private TextView tv_education;
    private TextView tv_job_area;
    private TextView tv_birth;
    private EditText et_name;
    private EditText et_phone_number;
    private EditText et_email;
    private EditText et_work_experience;
    private TitleBar titlebar;
    private TextView submit;
    /**
     * Edit mode flag, set only by getMyResume's reply; it changes the wait-dialog text and the
     * success toast, while the same publish request is sent either way.
     */
    private boolean isModify = false;

    /**
     * Compared in goToSelectPicture with the position of the tapped item in the avatar dialog:
     * position 0 opens the album picker and position 1 the camera.
     */
    public final static int ACTION_TYPE_ALBUM = 0;
    public final static int ACTION_TYPE_PHOTO = 1;

    /**
     * Side length in pixels, used both for the crop tool's square output and for the thumbnail
     * that uploadNewPhoto loads back.
     */
    private static final int CROP = 200;
    /**
     * Directory for crop outputs and re-encoded avatar copies, worked out once when the class
     * loads; getUploadTempFile creates it on demand.
     */
    private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/DaMai/Portrait/";
    /**
     * Camera output location, kept because case 1 in onActivityResult crops from this saved URI
     * rather than from the returned intent.
     */
    private Uri origUri;
    private Uri cropUri;
    /**
     * Set together by getUploadTempFile as the crop target; a non-empty path whose file exists is
     * what marks a new local photo in uploadNewPhoto and submitResume.
     */
    private File protraitFile;
    private Bitmap protraitBitmap;
    private String protraitPath;

    /**
     * Current choice for each option field, either built from the server resume or taken from a
     * selection screen; each is also passed back as the preselection, and null means not chosen
     * yet, which blocks submit.
     */
    private BaseSingleSelectionModel sexBaseSingleSelectionModel;
    private BaseSingleSelectionModel marriageBaseSingleSelectionModel;
    private BaseSingleSelectionModel salaryBaseSingleSelectionModel;
    private BaseSingleSelectionModel educationBaseSingleSelectionModel;
    private BaseSingleSelectionModel workTimeBaseSingleSelectionModel;
    /**
     * Job-area options built from the district reply; stays null until that reply arrives, and the
     * area field ignores taps while it is null or empty.
     */
    private List<BaseSingleSelectionModel> baseSingleSelectionModels;
    /**
     * Areas chosen in the multi-select screen, passed back to it as the preselection next time.
     */
    private List<BaseSingleSelectionModel> areaBaseSingleSelectionModel;
    private String cityName = "";
    /**
     * Birth time in seconds since the epoch; 0 means not set and makes submitResume stop.
     */
    private long birth = 0;
    /**
     * Avatar address from the loaded resume or from the image upload reply; it lets submit pass
     * without a new local photo.
     */
    private String avatarUrl;

    @Override
    public int initResource() {
        return R.layout.activity_my_resume;
    }

    @Override
    public void initView() {
        // Runs first so titlebar and submit exist before getMyResume's reply relabels them.
        initTitleBar();
        tv_upload_avatar = (TextView) findViewById(R.id.tv_upload_avatar);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tv_marriage = (TextView) findViewById(R.id.tv_marriage);
        tv_salary = (TextView) findViewById(R.id.tv_salary);
        tv_education = (TextView) findViewById(R.id.tv_education);
        tv_work_time = (TextView) findViewById(R.id.tv_work_time);
        tv_job_area = (TextView) findViewById(R.id.tv_job_area);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_work_experience = (EditText) findViewById(R.id.et_work_experience);
        et_name = (EditText) findViewById(R.id.et_name);
        et_email = (EditText) findViewById(R.id.et_email);


        tv_sex.setOnClickListener(this);
        tv_upload_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadAvatar();
            }
        });
        tv_education.setOnClickListener(this);
        tv_marriage.setOnClickListener(this);
        tv_salary.setOnClickListener(this);
        tv_work_time.setOnClickListener(this);
        tv_job_area.setOnClickListener(this);
        tv_birth.setOnClickListener(this);
        // Loads the area options at view setup so they are likely ready before the area field is
        // tapped.
        getDistrict();
    }

    /**
     * Posts the current city to the district-list endpoint and turns the reply into selection
     * models for the job-area field; a failure leaves the options null.
     */
    private void getDistrict() {
        Map<String, String> requestParams = new HashMap<>();
        // A fixed default city name is used when the current address has no city, so the request
        // always carries one.
        String cityName = DamaiApplication.getInstance().getCurrentAddressModel().getmCityName();
        if (TextUtils.isEmpty(cityName)) {
            cityName = "广州市";
        }
        requestParams.put("city", cityName);
        // The local variable shadows the field of the same name, so this line is what stores the
        // city actually sent.
        this.cityName = cityName;

        RequestManager.getInstance().startPostRequest(
                DamaiApi.API_PUBLISH_GET_DISTRICT_LIST,
                requestParams,
                new ResponseDataListener() {
                    @Override
                    public void onFailed(String msg) {
                        // This request shows no wait dialog, so it has none to hide.
                    }

                    @Override
                    public void onSuccess(Object response) throws JSONException {
                        Gson gson = new Gson();
                        List<DistrictModel> district = gson.fromJson(response.toString(), new TypeToken<List<DistrictModel>>() {
                        }.getType());
                        // A fresh list on every success; an empty or null reply leaves it empty,
                        // which keeps the area field inactive.
                        baseSingleSelectionModels = new ArrayList<>();
                        if (null != district && district.size() > 0) {
                            for (int i = 0; i < district.size(); i++) {
                                BaseSingleSelectionModel baseSingleSelectionModel = new BaseSingleSelectionModel();
                                // Ids are just the list positions as strings, so "0", "1", "2" for
                                // three districts; only the names reach the server through the
                                // area label.
                                baseSingleSelectionModel.setId("" + i);
                                baseSingleSelectionModel.setName("" + district.get(i).getName());
                                baseSingleSelectionModels.add(baseSingleSelectionModel);
                            }
                        }
                    }
                }
        );
    }

    private void uploadAvatar() {
        showClickAvatar();
    }

    @Override
    public void initData() {
        getMyResume();
    }

    /**
     * Loads the user's resume to choose between create and edit mode; with no network nothing is
     * requested and the create-mode labels from initTitleBar stay.
     */
    private void getMyResume() {
        if (isNetworkConnected()) {
            showWaitDialog(R.string.rl_loading);
            Map<String, String> requestParams = params();
            RequestManager.getInstance().startPostRequest(
                    DamaiApi.API_MY_RESUME,
                    requestParams,
                    new ResponseDataListener() {
                        @Override
                        public void onFailed(String msg) {
                            hideWaitDialog();
                            Toaster.toast(msg);
                        }

                        @Override
                        public void onSuccess(Object response) throws JSONException {
                            hideWaitDialog();
                            // The reply type decides the mode: an array means no resume yet, any
                            // object is treated as an existing resume and fills the form.
                            if (response instanceof JSONArray) {
                                isModify = false;
                                titlebar.setTitle("创建简历");
                                submit.setText("提交");
                            } else {
                                isModify = true;
                                titlebar.setTitle("我的简历");
                                submit.setText("修改");
                                JSONObject jsonObject = (JSONObject) response;

                                avatarUrl = JSONUtils.getString(jsonObject, "photo");
                                String name = JSONUtils.getString(jsonObject, "name");
                                String area = JSONUtils.getString(jsonObject, "area");
                                String sex = JSONUtils.getString(jsonObject, "sex");
                                String is_marry = JSONUtils.getString(jsonObject, "is_marry");
                                String salary = ConvertUtils.getStringFromObject(JSONUtils.getString(jsonObject, "salary"));
                                String education = ConvertUtils.getStringFromObject(JSONUtils.getString(jsonObject, "education"));
                                String work_year = ConvertUtils.getStringFromObject(JSONUtils.getString(jsonObject, "work_year"));
                                String phone = JSONUtils.getString(jsonObject, "phone");
                                String email = JSONUtils.getString(jsonObject, "email");
                                String birthStr = JSONUtils.getString(jsonObject, "birth");
                                String experience = JSONUtils.getString(jsonObject, "experience");

                                ImageLoaderManager.getInstances().loadImage(avatarUrl, iv_avatar, R.drawable.default_avator);

                                et_name.setText(name);
                                et_email.setText(email);
                                et_phone_number.setText(phone);
                                et_work_experience.setText(experience);

                                tv_job_area.setText(area);

                                // The stored value is parsed as a number and kept in birth, so an
                                // unchanged resume keeps its birth value on resubmit.
                                if(!TextUtils.isEmpty(birthStr)){
                                    birth = Long.parseLong(birthStr);
                                    tv_birth.setText(TimeUtils.timestamp2StringNoTime(Long.parseLong(birthStr)));
                                }

                                // Only "1" maps to the first label; any other value shows the
                                // second, and the model id keeps the raw server value that submit
                                // sends back.
                                if (sex.equals("1")) {
                                    sexBaseSingleSelectionModel = new BaseSingleSelectionModel(sex, "男", "");
                                } else {
                                    sexBaseSingleSelectionModel = new BaseSingleSelectionModel(sex, "女", "");
                                }
                                tv_sex.setText(sexBaseSingleSelectionModel.getName());

                                // Only "0" maps to the first label, any other value to the second,
                                // again keeping the server value as id.
                                if (is_marry.equals("0")) {
                                    marriageBaseSingleSelectionModel = new BaseSingleSelectionModel(is_marry, "未婚", "");
                                } else {
                                    marriageBaseSingleSelectionModel = new BaseSingleSelectionModel(is_marry, "已婚", "");
                                }
                                tv_marriage.setText(marriageBaseSingleSelectionModel.getName());

                                // Work years, education and salary come back as display names, so
                                // each is matched against its string-array resource to rebuild a
                                // selection model; submit later sends these fields by name.
                                String[] array_experience = ResourceUtil.getStringArray(R.array.array_experience);
                                workTimeBaseSingleSelectionModel = CommonUtil.getBaseSingleSelectionModelBySelectedName(work_year, array_experience);
                                tv_work_time.setText(workTimeBaseSingleSelectionModel.getName());

                                String[] array_education = ResourceUtil.getStringArray(R.array.array_education);
                                educationBaseSingleSelectionModel = CommonUtil.getBaseSingleSelectionModelBySelectedName(education, array_education);
                                tv_education.setText(educationBaseSingleSelectionModel.getName());

                                String[] array_salary = ResourceUtil.getStringArray(R.array.array_salary_year);
                                salaryBaseSingleSelectionModel = CommonUtil.getBaseSingleSelectionModelBySelectedName(salary, array_salary);
                                tv_salary.setText(salaryBaseSingleSelectionModel.getName());
                            }
                        }
                    }
            );
        }
    }

    /**
     * Identity pair used by the resume request; submitResume builds the same pair itself.
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        return params;
    }

    @Override
    public void onClick(View v) {
        // Each option field opens a selection screen with its current model as preselection and
        // its own request code 1001 to 1006, which onActivityResult uses to route the result.
        switch (v.getId()) {
            case R.id.tv_sex:
                UIHelper.showSingleSelectionActivity(this, "性别", CommonUtil.getSexModels(), sexBaseSingleSelectionModel, 1001);
                break;
            case R.id.tv_marriage:
                UIHelper.showSingleSelectionActivity(this, "婚姻", CommonUtil.getMarriageModels(), marriageBaseSingleSelectionModel, 1002);
                break;
            case R.id.tv_salary:
                UIHelper.showSingleSelectionActivity(this, "年薪要求", CommonUtil.getSalaryYearModels(), salaryBaseSingleSelectionModel, 1003);
                break;
            case R.id.tv_education:
                UIHelper.showSingleSelectionActivity(this, "最高学历", CommonUtil.getEducationModels(), educationBaseSingleSelectionModel, 1004);
                break;
            case R.id.tv_work_time:
                UIHelper.showSingleSelectionActivity(this, "工作年限", CommonUtil.getExperienceModels(), workTimeBaseSingleSelectionModel, 1005);
                break;
            case R.id.tv_job_area:
                // Without loaded district options the tap does nothing.
                if (null != baseSingleSelectionModels && baseSingleSelectionModels.size() > 0) {
                    UIHelper.showMultiSelectActivity(this, "求职地区", baseSingleSelectionModels, areaBaseSingleSelectionModel, 1006);
                }
                break;
            case R.id.tv_birth:
                // The picker opens on today's date; Calendar months count from 0, so one is added
                // for the picker's month.
                DateTimePicker workFromPicker = new DateTimePicker(this, 0);
                Calendar calendarWorkFrom = Calendar.getInstance();
                workFromPicker.setYearMonthDaySelectedItem(calendarWorkFrom.get(Calendar.YEAR), calendarWorkFrom.get(Calendar.MONTH) + 1, calendarWorkFrom.get(Calendar.DAY_OF_MONTH));
                workFromPicker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
                    @Override
                    public void onDateTimePicked(GregorianCalendar gregorianCalendar) {
                        // Displayed as year-month-day without zero padding: month index 4 and day
                        // 7 show as "5" and "7".
                        tv_birth.setText(gregorianCalendar.get(GregorianCalendar.YEAR) + "-" + (gregorianCalendar.get(GregorianCalendar.MONTH) + 1) + "-" + gregorianCalendar.get(GregorianCalendar.DAY_OF_MONTH));
                        // Milliseconds divided by 1000 gives seconds, so 1,000,000,000,000 ms
                        // becomes 1,000,000,000, the unit submit sends.
                        birth = gregorianCalendar.getTimeInMillis() / 1000;
                    }
                });
                workFromPicker.show();

                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so every field and photo keeps its last value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Crop finished: the cropped file is at protraitPath, set by getUploadTempFile
                // before the crop started.
                case 0:// 裁切后返回
                    uploadNewPhoto();
                    break;
                // The camera wrote to origUri, saved in startTakePhoto, so that URI is cropped.
                case 1:// 从相机获得图片
                    startActionCrop(origUri);
                    break;
                // The album picker returns the chosen image's URI in the result intent.
                case 2:// 从相册选择图片之后
                    startActionCrop(data.getData());
                    break;
                // Codes 1001 to 1005 share singleSelectionResult, which also stores the chosen
                // model in the matching field.
                case 1001:
                    String sex_name;
                    sex_name = singleSelectionResult(requestCode, data);
                    tv_sex.setText(sex_name);
                    break;
                case 1002:
                    String marriage_name;
                    marriage_name = singleSelectionResult(requestCode, data);
                    tv_marriage.setText(marriage_name);
                    break;
                case 1003:
                    String salary_name;
                    salary_name = singleSelectionResult(requestCode, data);
                    tv_salary.setText(salary_name);
                    break;
                case 1004:
                    String education_name;
                    education_name = singleSelectionResult(requestCode, data);
                    tv_education.setText(education_name);
                    break;
                case 1005:
                    String work_time_name;
                    work_time_name = singleSelectionResult(requestCode, data);
                    tv_work_time.setText(work_time_name);
                    break;
                case 1006:
                    // The multi-select screen returns the full chosen list, replacing the previous
                    // one; an empty or null list leaves the label as it was.
                    areaBaseSingleSelectionModel = (List<BaseSingleSelectionModel>) data.getSerializableExtra("multi_selected_data");
                    if (null != areaBaseSingleSelectionModel && areaBaseSingleSelectionModel.size() > 0) {
                        // Names are joined with " ; " and no trailing separator, so A, B, C
                        // becomes "A ; B ; C"; this label text is what submit sends as the area.
                        StringBuilder areaStringBuilder = new StringBuilder();
                        for (int i = 0; i < areaBaseSingleSelectionModel.size(); i++) {
                            String name = areaBaseSingleSelectionModel.get(i).getName();
                            if (i != areaBaseSingleSelectionModel.size() - 1) {
                                areaStringBuilder.append(name).append(" ; ");
                            } else {
                                areaStringBuilder.append(name);
                            }
                        }
                        tv_job_area.setText(areaStringBuilder.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the chosen model from the result and stores it in the field matching the request code;
     * if the extra is not a selection model, no field changes and an empty string is returned,
     * which the caller then shows as the label.
     */
    private String singleSelectionResult(int requestCode, Intent data) {
        String resultText = "";
        if (data.getSerializableExtra("single_selected_text") instanceof BaseSingleSelectionModel) {
            BaseSingleSelectionModel baseSingleSelectionModel = (BaseSingleSelectionModel) data.getSerializableExtra("single_selected_text");
            resultText = baseSingleSelectionModel.getName();

            // No case for 1006: job areas are a list and are handled directly in onActivityResult.
            switch (requestCode) {
                case 1001:
                    sexBaseSingleSelectionModel = baseSingleSelectionModel;
                    break;
                case 1002:
                    marriageBaseSingleSelectionModel = baseSingleSelectionModel;
                    break;
                case 1003:
                    salaryBaseSingleSelectionModel = baseSingleSelectionModel;
                    break;
                case 1004://学历
                    educationBaseSingleSelectionModel = baseSingleSelectionModel;
                    break;
                case 1005:
                    workTimeBaseSingleSelectionModel = baseSingleSelectionModel;
                    break;
            }
        }

        return resultText;
    }

    /**
     * 上传新照片
     */
    private void uploadNewPhoto() {
        // Needs both a crop target path and an existing file; otherwise a toast asks for another
        // upload.
        if (!TextUtils.isEmpty(protraitPath) && protraitFile.exists()) {
            protraitBitmap = ImageUtil.loadImgThumbnail(protraitPath, CROP, CROP);
            BufferedOutputStream bos = null;
            // The copy's name is the 32-character MD5 of the crop path plus an extension chosen by
            // whether the path ends in "png", so the same crop path always maps to the same copy
            // name.
            String fileName = EncryptUtil.parseStrToMd5L32(protraitPath) + (protraitPath.endsWith("png") ? ".png" : ".jpg");
            File portraitCopy = new File(FILE_SAVEPATH + fileName);
            try {
                bos = new BufferedOutputStream(new FileOutputStream(portraitCopy));
                // Written as JPEG at quality 100; an IOException is only logged, and the preview
                // below is still shown.
                protraitBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only the preview changes here; the image goes to the server at submit time, from
            // protraitPath.
            iv_avatar.setImageBitmap(protraitBitmap);
        } else {
            Toaster.toast("照片出错，请重新上传");
        }
    }

    /***
     * 启动裁切
     */
    private void startActionCrop(Uri data) {
        // Asks the system crop activity for a square CROP by CROP image written to a file chosen
        // by getUploadTempFile; the result comes back as request code 0.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        // getUploadTempFile also sets protraitPath and protraitFile, which later steps depend on;
        // it returns null when external storage is not mounted.
        intent.putExtra("output", getUploadTempFile(data));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁切框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP);// 输出图片大小
        intent.putExtra("outputY", CROP);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 0);
    }

    /**
     * Creates the save directory if needed and builds a fresh crop target named from the time and
     * the source image's extension, storing it in protraitPath, protraitFile and cropUri.
     */
    private Uri getUploadTempFile(Uri uri) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        } else {
            Toaster.toast("无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // The source path is tried first through the non-standard URI helper and, if that gives
        // nothing, through the standard image-path lookup.
        String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(uri);
        // 如果是标准Uri
        if (TextUtils.isEmpty(thePath)) {
            thePath = ImageUtil.getAbsoluteImagePath(this, uri);
        }
        String ext = FileUtil.getFileFormat(thePath);
        // With no detectable extension, "jpg" is used, so a source without one still yields a name
        // like damai_crop_<timestamp>.jpg.
        ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
        // 照片命名
        String cropFileName = "damai_crop_" + timeStamp + "." + ext;
        // 裁剪头像的绝对路径
        protraitPath = FILE_SAVEPATH + cropFileName;
        protraitFile = new File(protraitPath);

        cropUri = Uri.fromFile(protraitFile);
        return this.cropUri;
    }

    /**
     * Reads the form, stops at the first missing field with a toast, builds the publish parameters
     * and, after confirmation, uploads the photo if needed before publishing.
     */
    private void submitResume() {
        String jobArea = tv_job_area.getText().toString();
        String name = et_name.getText().toString();
        String phoneNumber = et_phone_number.getText().toString();
        String email = et_email.getText().toString();
        String workExperience = et_work_experience.getText().toString();

        // A photo counts as present when either a new cropped file exists or the loaded resume
        // already had an avatar URL.
        if ((TextUtils.isEmpty(protraitPath) || !protraitFile.exists()) && TextUtils.isEmpty(avatarUrl)) {
            Toaster.toast("您还未上传照片");
            return;
        }

        // The area label still holding exactly this text is treated as no area chosen.
        if (jobArea.equals("选择")) {
            Toaster.toast("您还未选择求职地区");
            return;
        }

        if (TextUtils.isEmpty(name)) {
            Toaster.toast("您还未填写您的姓名");
            return;
        }

        if (birth == 0) {
            Toaster.toast("您还未选择出生年月");
            return;
        }

        if (null == sexBaseSingleSelectionModel) {
            Toaster.toast("您还未选择性别");
            return;
        }

        if (null == marriageBaseSingleSelectionModel) {
            Toaster.toast("您还未选择婚姻");
            return;
        }

        if (null == salaryBaseSingleSelectionModel) {
            Toaster.toast("您还未选择年薪要求");
            return;
        }

        if (null == educationBaseSingleSelectionModel) {
            Toaster.toast("您还未选择学历");
            return;
        }

        if (null == workTimeBaseSingleSelectionModel) {
            Toaster.toast("您还未选择工作年限");
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            Toaster.toast("您还未填写电话号码");
            return;
        }

        if (TextUtils.isEmpty(email)) {
            Toaster.toast("您还未填写邮箱");
            return;
        }

        if (TextUtils.isEmpty(workExperience)) {
            Toaster.toast("您还未填写工作经验");
            return;
        }

        // Sex and marriage are sent by model id, while salary, education and work years are sent
        // by display name, matching how getMyResume reads them back.
        final Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance().getUid());
        params.put("token", UserManager.getInstance().getToken());
        params.put("area", jobArea);// 求职地区
        params.put("birth", birth + "");// 出生年月
        params.put("name", name);// 姓名
        params.put("sex", sexBaseSingleSelectionModel.getId());// 性别
        params.put("is_marry", marriageBaseSingleSelectionModel.getId());// 婚姻
        params.put("salary", salaryBaseSingleSelectionModel.getName());// 年薪要求
        params.put("education", educationBaseSingleSelectionModel.getName());// 学历
        params.put("work_year", workTimeBaseSingleSelectionModel.getName());// 工作年限
        params.put("phone", phoneNumber);// 电话
        params.put("email", email);// 邮箱
        params.put("experience", workExperience);// 工作经验

        // The final map is captured by the upload callback, which adds the photo entry before
        // publishing.
        new AlertDialog.Builder(this).setMessage("是否提交?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isModify) {
                    showWaitDialog("简历修改中...");
                } else {
                    showWaitDialog("简历上传中...");
                }

                // A new local photo is uploaded first, and publishing starts only from that
                // upload's success callback, so the resume always carries the uploaded photo's
                // URL.
                if (!TextUtils.isEmpty(protraitPath) && protraitFile.exists()) {
                    Map<String, String> tmpImageParams = new HashMap<>();
                    tmpImageParams.put("uid", UserManager.getInstance().getUid());
                    tmpImageParams.put("token", UserManager.getInstance().getToken());
                    List<String> localImagePathList = new ArrayList<>();
                    localImagePathList.add(protraitPath);
                    // Multipart upload with the single file under the field name "pic[]"; the
                    // reply is parsed as a list of URLs.
                    RequestManager.getInstance().startFormUploadFile(
                            DamaiApi.API_IMG_UPLOAD,
                            tmpImageParams,
                            "pic[]",
                            localImagePathList,
                            new ResponseDataListener() {

                                @Override
                                public void onFailed(String msg) {
                                    DialogHelper.hideWaitDialog();
                                    if (TextUtils.isEmpty(msg)) {
                                        Toaster.toast("上传图片失败,请检查网络状态");
                                    } else {
                                        Toaster.toast(msg);
                                    }
                                }

                                @Override
                                public void onSuccess(Object response) throws JSONException {
                                    Gson gson = new Gson();
                                    List<String> pics = gson.fromJson(response.toString(), new TypeToken<List<String>>() {
                                    }.getType());
                                    // The first returned URL becomes the avatar; an empty or null
                                    // list does not lead to a publish call.
                                    if (pics != null && pics.size() > 0) {
                                        avatarUrl = pics.get(0);
                                        params.put("photo", avatarUrl);// 头像
                                        upload(params);
                                    }
                                }

                            }
                    );
                } else {
                    // No new photo, so the avatar URL from the loaded resume is sent unchanged.
                    params.put("photo", avatarUrl);// 头像
                    upload(params);

                }
            }
        }).show();

    }

    /**
     * Posts the complete resume; both create and edit use this one endpoint, and success closes
     * the screen.
     */
    private void upload(Map<String, String> params) {
        RequestManager.getInstance().startPostRequest(
                DamaiApi.API_PUBLISH_RESUME,
                params,
                new ResponseDataListener() {
                    @Override
                    public void onFailed(String msg) {
                        DialogHelper.hideWaitDialog();
                        Toaster.toast(msg);
                    }

                    @Override
                    public void onSuccess(Object response) throws JSONException {
                        DialogHelper.hideWaitDialog();
                        if (isModify) {
                            Toaster.toast("简历修改成功");
                        } else {
                            Toaster.toast("简历提交成功");
                        }

                        // Closing here means the form is not reloaded after a successful save.
                        finish();
                    }
                }
        );
    }

    /**
     * Shows the album or camera choice list from the choose_picture array; the tapped index goes
     * to goToSelectPicture.
     */
    private void showClickAvatar() {
        DialogHelper.getSelectDialog(
                this,
                "选择操作",
                getResources().getStringArray(R.array.choose_picture),
                new DialogInterface.OnClickListener() { // 设置单机事件监听器

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        goToSelectPicture(i);
                    }
                }
        ).show();
    }


    /**
     * Positions other than the two action types do nothing.
     */
    private void goToSelectPicture(int position) {
        switch (position) {
            case ACTION_TYPE_ALBUM:// 相册
                startImagePick();
                break;

            case ACTION_TYPE_PHOTO:// 拍照
                startTakePhoto();
                break;

        }
    }

    private void startImagePick() {
        // Below API 19 a generic content chooser is used; from 19 on the media-store image picker
        // is used; both return as request code 2.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
        }
    }

    /**
     * Starts the camera writing to a new file in the camera directory; without mounted external
     * storage it only shows a toast.
     */
    private void startTakePhoto() {
        String savePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DaMai/Camera/";
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }

        if (TextUtils.isEmpty(savePath)) {
            Toaster.toast("无法保存照片，请检查SD卡是否挂载");
            return;
        }
        // The name has one-second resolution, so two photos taken in the same second would share a
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String fileName = "damai_" + timeStamp + ".jpg";
        File out = new File(savePath, fileName);
        Uri uri = Uri.fromFile(out);
        // Saved in a field because case 1 in onActivityResult needs this URI to start the crop.
        origUri = uri;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }

    /**
     * Sets up the title bar with a back action and the submit action; the title and action text
     * start in create mode until getMyResume's reply changes them.
     */
    private void initTitleBar() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        titlebar.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        titlebar.setTitle("创建简历");
        titlebar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titlebar.setDividerColor(R.color.color_app_common_line);
        titlebar.setLeftImageResource(R.drawable.ic_back);
        titlebar.setActionTextColor(ResourceUtil.getColor(R.color.color_text_main));
        // The action's view is kept as submit so getMyResume can relabel it for edit mode; tapping
        // it runs submitResume.
        submit = (TextView) titlebar.addAction(new TitleBar.TextAction("提交") {

            @Override
            public void performAction(View view) {
                submitResume();
            }
        });
    }
}
