/*
 * Static helpers that turn server JSON and string-array resources into display text, selection
 * lists and filter groups, and wire Android views and activities for dialing and image preview.
 * Selection lists are built from string-array resources as BaseSingleSelectionModel items whose
 * ids are positions. selectedModels2String and selectedModels2Ids turn chosen items back into
 * text. The JSON helpers read a phone array and a publisher object and write the results straight
 * into the TextViews passed in. The class holds no state, so the static methods need no call
 * order.
 */
package com.cydelix.ztb.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ixtanix.library.utils.ConvertUtils;
import com.ixtanix.library.utils.ResourceUtil;
import com.cydelix.ztb.R;
import com.cydelix.ztb.app.DamaiApplication;
import com.cydelix.ztb.common.model.BaseSingleSelectionModel;
import com.cydelix.ztb.ui.model.FilterModel;
import com.cydelix.ztb.ui.model.InfoListTypeModel;
import com.imagebrowser.ImageBrowserActivity;
import com.imagebrowser.bean.BaseImageBean;
import com.imagebrowser.bean.NetImageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    private boolean isJsonEmpty(Object object) {
        return false;
    }

    /**
     * @param phoneJsonArray
     * @return 以逗号分隔的电话号码
     */
    public static String getPhone(JSONArray phoneJsonArray) {
        // A null or empty array yields "". Empty entries are skipped, so ["a", "", "b"] gives
        // "a,b".
        StringBuilder stringBuilder = new StringBuilder();
        if (phoneJsonArray != null && phoneJsonArray.length() > 0) {
            for (int i = 0; i < phoneJsonArray.length(); i++) {

                try {
                    String phone = ConvertUtils.getStringFromObject(phoneJsonArray.get(i));
                    if (!TextUtils.isEmpty(phone)) {
                        // The separator is added only before a number that follows another number.
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(",");
                        }
                        stringBuilder.append(phone);
                    }

                } catch (JSONException e) {
                    // A JSONException from reading any element returns "" and drops the numbers
                    // gathered so far, not just the bad entry.
                    return "";
                }
            }
        }
        return stringBuilder.toString();
    }

    public static String getImgByWeather(String weather) {
        // Starts at the first code, so null or any name not listed below gives "w00", the same
        // result as the first entry.
        String imgName = "00";
        if ("晴".equals(weather)) {
            imgName = "00";
        } else if ("多云".equals(weather)) {
            imgName = "01";
        } else if ("阴".equals(weather)) {
            imgName = "02";
        } else if ("阵雨".equals(weather)) {
            imgName = "03";
        } else if ("雷阵雨".equals(weather)) {
            imgName = "04";
        } else if ("雷阵雨伴有冰雹".equals(weather)) {
            imgName = "05";
        } else if ("雨夹雪".equals(weather)) {
            imgName = "06";
        } else if ("小雨".equals(weather)) {
            imgName = "07";
        } else if ("中雨".equals(weather)) {
            imgName = "08";
        } else if ("大雨".equals(weather)) {
            imgName = "09";
        } else if ("暴雨".equals(weather)) {
            imgName = "10";
        } else if ("大暴雨".equals(weather)) {
            imgName = "11";
        } else if ("特大暴雨".equals(weather)) {
            imgName = "12";
        } else if ("阵雪".equals(weather)) {
            imgName = "13";
        } else if ("小雪".equals(weather)) {
            imgName = "14";
        } else if ("中雪".equals(weather)) {
            imgName = "15";
        } else if ("大雪".equals(weather)) {
            imgName = "16";
        } else if ("暴雪".equals(weather)) {
            imgName = "17";
        } else if ("雾".equals(weather)) {
            imgName = "18";
        } else if ("冻雨".equals(weather)) {
            imgName = "19";
        } else if ("沙尘暴".equals(weather)) {
            imgName = "20";
        } else if ("小到中雨".equals(weather)) {
            imgName = "21";
        } else if ("中到大雨".equals(weather)) {
            imgName = "22";
        } else if ("大到暴雨".equals(weather)) {
            imgName = "23";
        } else if ("暴雨到大暴雨".equals(weather)) {
            imgName = "24";
        } else if ("大暴雨到特大暴雨".equals(weather)) {
            imgName = "25";
        } else if ("小到中雪".equals(weather)) {
            imgName = "26";
        } else if ("中到大雪".equals(weather)) {
            imgName = "27";
        } else if ("大到暴雪".equals(weather)) {
            imgName = "28";
        } else if ("浮尘".equals(weather)) {
            imgName = "29";
        } else if ("扬沙".equals(weather)) {
            imgName = "30";
        } else if ("强沙尘暴".equals(weather)) {
            imgName = "31";
        } else if ("飑".equals(weather)) {
            imgName = "32";
        } else if ("龙卷风".equals(weather)) {
            imgName = "33";
        } else if ("弱高吹雪".equals(weather)) {
            imgName = "34";
        } else if ("轻雾".equals(weather)) {
            imgName = "35";
        } else if ("霾".equals(weather)) {
            // The last branch breaks the run of consecutive codes, so codes cannot be assumed to
            // follow list order.
            imgName = "53";
        }
        // The caller gets only the code with the "w" prefix, for example "多云" gives "w01".
        return "w" + imgName;
    }

    //婚姻状况获取
    public static List<BaseSingleSelectionModel> getMarriageModels() {
        // Ids are 0-based positions in array_marriage, so the first entry gets id "0".
        List<BaseSingleSelectionModel> experienceModels = new ArrayList<>();
        String[] array_experience = ResourceUtil.getStringArray(R.array.array_marriage);
        for (int i = 0; i < array_experience.length; i++) {
            BaseSingleSelectionModel baseSingleSelectionModel = new BaseSingleSelectionModel();
            baseSingleSelectionModel.setId(i + "");
            baseSingleSelectionModel.setName(array_experience[i]);
            experienceModels.add(baseSingleSelectionModel);
        }
        return experienceModels;
    }

    //性别
    public static List<BaseSingleSelectionModel> getSexModels() {
        // Unlike the marriage list, ids here are 1-based: the first gender entry gets id "1".
        List<BaseSingleSelectionModel> experienceModels = new ArrayList<>();
        String[] array_experience = ResourceUtil.getStringArray(R.array.gender);
        for (int i = 0; i < array_experience.length; i++) {
            BaseSingleSelectionModel baseSingleSelectionModel = new BaseSingleSelectionModel();
            baseSingleSelectionModel.setId((i + 1) + "");
            baseSingleSelectionModel.setName(array_experience[i]);
            experienceModels.add(baseSingleSelectionModel);
        }
        return experienceModels;
    }


    //工作经验获取
    public static List<BaseSingleSelectionModel> getExperienceModels() {
        // Ids are 0-based, as in the marriage list.
        List<BaseSingleSelectionModel> experienceModels = new ArrayList<>();
        String[] array_experience = ResourceUtil.getStringArray(R.array.array_experience);
        for (int i = 0; i < array_experience.length; i++) {
            BaseSingleSelectionModel baseSingleSelectionModel = new BaseSingleSelectionModel();
            baseSingleSelectionModel.setId(i + "");
            baseSingleSelectionModel.setName(array_experience[i]);
            experienceModels.add(baseSingleSelectionModel);
        }
        return experienceModels;
    }

    //学历获取
    public static List<BaseSingleSelectionModel> getEducationModels() {
        // Ids are 1-based, so an array of five degrees gives ids "1" to "5".
        List<BaseSingleSelectionModel> educationModels = new ArrayList<>();
        String[] array_education = ResourceUtil.getStringArray(R.array.array_education);
        for (int i = 0; i < array_education.length; i++) {
            BaseSingleSelectionModel baseSingleSelectionModel = new BaseSingleSelectionModel();
            baseSingleSelectionModel.setId((i + 1) + "");
            baseSingleSelectionModel.setName(array_education[i]);
            educationModels.add(baseSingleSelectionModel);
        }
        return educationModels;
    }

    //薪资获取
    public static List<BaseSingleSelectionModel> getSalaryModels() {
        // Ids are 1-based, matching the education and gender lists rather than the yearly salary
        // list.
        List<BaseSingleSelectionModel> salaryModels = new ArrayList<>();
        String[] array_salary = ResourceUtil.getStringArray(R.array.array_salary);
        for (int i = 0; i < array_salary.length; i++) {
            BaseSingleSelectionModel baseSingleSelectionModel = new BaseSingleSelectionModel();
            baseSingleSelectionModel.setId((i + 1) + "");
            baseSingleSelectionModel.setName(array_salary[i]);
            salaryModels.add(baseSingleSelectionModel);
        }
        return salaryModels;
    }

    //年薪获取
    public static List<BaseSingleSelectionModel> getSalaryYearModels() {
        // Ids are 0-based, so the id of each item is the same index that getSalaryYearByType looks
        // up in the same array.
        List<BaseSingleSelectionModel> salaryModels = new ArrayList<>();
        String[] array_salary = ResourceUtil.getStringArray(R.array.array_salary_year);
        for (int i = 0; i < array_salary.length; i++) {
            BaseSingleSelectionModel baseSingleSelectionModel = new BaseSingleSelectionModel();
            baseSingleSelectionModel.setId(i + "");
            baseSingleSelectionModel.setName(array_salary[i]);
            salaryModels.add(baseSingleSelectionModel);
        }
        return salaryModels;
    }


    //获取工资
    public static String getSalaryYearByType(String type) {
        // Reads the same array that getSalaryYearModels builds from, so a type taken from those
        // ids maps back to the same label.
        String[] array_salary = ResourceUtil.getStringArray(R.array.array_salary_year);
        int position = ConvertUtils.getIntFromObject(type);
        // Values past the end are clamped to the last entry: with six entries, type "9" reads
        // index 5.
        if (position >= array_salary.length) {
            position = array_salary.length - 1;
        }
        String salary = array_salary[ConvertUtils.getIntFromObject(position)];
        // Every entry except "不限" gets the "/年" suffix, so index 2 of a label "10-20万" becomes
        // "10-20万/年".
        if (!salary.equals("不限")) {
            salary = salary + "/年";
        }
        return salary;
    }

    /**
     * Looks up a name by exact equals match and returns its 0-based index as id. The model starts
     * as id "0" with the first entry, and that default is returned when the name is empty or not
     * found. A null or empty array throws NullPointerException before any lookup.
     */
    public static BaseSingleSelectionModel getBaseSingleSelectionModelBySelectedName(String selectedName, String[] array) {
        if (array == null || array.length == 0)
            throw new NullPointerException("array is not null");
        BaseSingleSelectionModel baseSingleSelectionModel = new BaseSingleSelectionModel();
        baseSingleSelectionModel.setId("0");
        baseSingleSelectionModel.setName(array[0]);
        if (!TextUtils.isEmpty(selectedName)) {
            for (int i = 0; i < array.length; i++) {
                String name = array[i];
                if (selectedName.equals(name)) {
                    baseSingleSelectionModel.setId(i + "");
                    baseSingleSelectionModel.setName(name);
                    // The first match wins, so duplicate names in the array always resolve to the
                    // lower index.
                    return baseSingleSelectionModel;
                }
            }
        } else {
            return baseSingleSelectionModel;
        }
        return baseSingleSelectionModel;
    }

    public static String selectedModels2String(List<BaseSingleSelectionModel> selectedModels) {
        // Delegates with "" as the text for a null or empty list.
        return selectedModels2String(selectedModels, "");
    }

    /**
     * Joins names with "; " and no trailing separator, so names A, B and C give "A; B; C". A null
     * or empty list returns defaultText unchanged.
     */
    public static String selectedModels2String(List<BaseSingleSelectionModel> selectedModels, String defaultText) {
        String result = defaultText;
        if (selectedModels != null && selectedModels.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < selectedModels.size(); i++) {
                // The last item is appended without a separator; checking the index avoids
                // trimming afterwards.
                if (i != selectedModels.size() - 1) {
                    stringBuilder.append(selectedModels.get(i).getName()).append("; ");
                } else {
                    stringBuilder.append(selectedModels.get(i).getName());
                }
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * Joins ids with "," and no trailing comma, so ids "1" and "3" give "1,3". A null or empty
     * list gives "".
     */
    public static String selectedModels2Ids(List<BaseSingleSelectionModel> selectedModels) {
        String result = "";
        if (selectedModels != null && selectedModels.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < selectedModels.size(); i++) {
                if (i != selectedModels.size() - 1) {
                    stringBuilder.append(selectedModels.get(i).getId()).append(",");
                } else {
                    stringBuilder.append(selectedModels.get(i).getId());
                }
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * @param type info类型
     * @return 类型名称
     */
    public static String getNameByType(int type) {
        // Types 1 to 17 have names; any other value, including 0 or negatives, falls to default
        // and returns "".
        String name = "";
        switch (type) {
            case 1:
                name = "渣土工程";
                break;
            case 2:
                name = "消纳(回填)点";
                break;
            case 3:
                name = "渣土利用";
                break;
            case 4:
                name = "码头";
                break;
            case 5:
                name = "车辆出租";
                break;
            case 6:
                name = "机械出租";
                break;
            case 7:
                name = "船舶出租";
                break;
            case 8:
                name = "二手车辆";
                break;
            case 9:
                name = "二手机械";
                break;
            case 10:
                name = "二手船舶";
                break;
            case 11:
                name = "快餐";
                break;
            case 12:
                name = "保洁";
                break;
            case 13:
                name = "法律咨询";
                break;
            case 14:
                name = "保险";
                break;
            case 15:
                name = "维修";
                break;
            case 16:
                name = "循环利用产品";
                break;
            case 17:
                name = "招聘";
                break;
            default:
                break;
        }
        return name;
    }

    //筛选数据转换
    public static List<FilterModel> getfilterModelList(String mTypeId, InfoListTypeModel infoListTypeModel) {

        // Adds one FilterModel per non-null, non-empty type list, in the fixed order of the checks
        // below, so the list order follows this code. infoListTypeModel is dereferenced at once
        // and must not be null; a type list that is null or empty adds no group at all.
        List<FilterModel> filterModels = new ArrayList<>();
        List<InfoListTypeModel.TypeModel> project_type = infoListTypeModel.getProject_type();
        if (project_type != null && project_type.size() > 0) {
            FilterModel filterModel = new FilterModel("工程类型", project_type);
            filterModels.add(filterModel);
        }

        List<InfoListTypeModel.TypeModel> muck_type = infoListTypeModel.getMuck_type();
        if (muck_type != null && muck_type.size() > 0) {
            FilterModel filterModel = new FilterModel("渣土类型", muck_type);
            filterModels.add(filterModel);
        }
        List<InfoListTypeModel.TypeModel> contract_type = infoListTypeModel.getContract_type();
        if (contract_type != null && contract_type.size() > 0) {
            FilterModel filterModel = new FilterModel("承包方式", contract_type);
            filterModels.add(filterModel);
        }

        List<InfoListTypeModel.TypeModel> payment_type = infoListTypeModel.getPayment_type();
        if (payment_type != null && payment_type.size() > 0) {
            FilterModel filterModel = new FilterModel("结算方式", payment_type);
            filterModels.add(filterModel);
        }

        List<InfoListTypeModel.TypeModel> use_type = infoListTypeModel.getUse_type();
        if (use_type != null && use_type.size() > 0) {
            FilterModel filterModel = new FilterModel("用途", use_type);
            filterModels.add(filterModel);
        }
        List<InfoListTypeModel.TypeModel> car_type = infoListTypeModel.getCar_type();
        if (car_type != null && car_type.size() > 0) {
            // Type ids "6" (machinery) and "9" (used machinery) label the car_type group "设备种类";
            // every other id, including null, keeps "车辆种类".
            FilterModel filterModel = new FilterModel(!TextUtils.isEmpty(mTypeId) && (mTypeId.equals("6") || mTypeId.equals("9")) ? "设备种类" : "车辆种类", car_type);
            filterModels.add(filterModel);
        }

        List<InfoListTypeModel.TypeModel> brand_type = infoListTypeModel.getBrand_type();
        if (brand_type != null && brand_type.size() > 0) {
            FilterModel filterModel = new FilterModel("品牌种类", brand_type);
            filterModels.add(filterModel);
        }

        // The model group is added only for a non-empty type id other than "5" and "6", so a null
        // or empty mTypeId leaves it out even when model_type has entries.
        if (!TextUtils.isEmpty(mTypeId) && !mTypeId.equals("5") && !mTypeId.equals("6")) {
            List<InfoListTypeModel.TypeModel> model_type = infoListTypeModel.getModel_type();
            if (model_type != null && model_type.size() > 0) {
                FilterModel filterModel = new FilterModel("型号", model_type);
                filterModels.add(filterModel);
            }
        }

        List<InfoListTypeModel.TypeModel> ship_type = infoListTypeModel.getShip_type();
        if (ship_type != null && ship_type.size() > 0) {
            FilterModel filterModel = new FilterModel("船舶种类", ship_type);
            filterModels.add(filterModel);
        }

        List<InfoListTypeModel.TypeModel> product_type = infoListTypeModel.getProduct_type();
        if (product_type != null && product_type.size() > 0) {
            FilterModel filterModel = new FilterModel("产品类型", product_type);
            filterModels.add(filterModel);
        }

        List<InfoListTypeModel.TypeModel> welfare_type = infoListTypeModel.getWelfare_type();
        if (welfare_type != null && welfare_type.size() > 0) {
            FilterModel filterModel = new FilterModel("福利", welfare_type);
            filterModels.add(filterModel);
        }

        List<InfoListTypeModel.TypeModel> operate_type = infoListTypeModel.getOperate_type();
        if (operate_type != null && operate_type.size() > 0) {
            FilterModel filterModel = new FilterModel("福利", operate_type);
            filterModels.add(filterModel);
        }
        return filterModels;
    }

    public static void actionCall(final Activity context, final TextView tv_phone_number) {
        // A null TextView does nothing. The number is read from the view at click time, so text
        // set after this call is the number dialed.
        if (tv_phone_number != null) {
            tv_phone_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.showDial(context, tv_phone_number.getText().toString());
                }
            });
        }
    }

    /**
     * A null or empty list opens nothing. Empty URLs are skipped, as the banners skip them, so
     * position indexes the non-empty ones; it is passed through unchecked.
     */
    public static void previewImage(Activity context, int position, List<String> imageUrls) {
        if (imageUrls != null && imageUrls.size() > 0) {
            // Only non-empty URLs become NetImageBean entries, built in list order.
            List<BaseImageBean> tmpImages = new ArrayList<BaseImageBean>();
            for (int i = 0; i < imageUrls.size(); i++) {
                if (TextUtils.isEmpty(imageUrls.get(i))) {
                    continue;
                }
                NetImageBean imageBean = new NetImageBean();
                imageBean.setImageUrl(imageUrls.get(i));
                tmpImages.add(imageBean);
            }
            //查看大图
            Intent intent = new Intent(context, ImageBrowserActivity.class);
            // The ArrayList is passed under "photos" as Serializable. "position" selects the
            // starting image and "intent_show_delete" is false.
            intent.putExtra("photos", (Serializable) tmpImages);
            intent.putExtra("position", position);
            intent.putExtra("intent_show_delete", false);
            // SINGLE_TOP reuses an ImageBrowserActivity already at the top of the task instead of
            // stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            // Runs after startActivity so the zoom-in animation applies to this launch; 0 gives
            // the outgoing screen no exit animation.
            context.overridePendingTransition(R.anim.zoomin, 0);
        }
    }

    //设置发布人信息
    public static void setInfoDetailPublisherInfo(final Activity activity, JSONObject jsonObject, TextView tv_company_name, TextView tv_company_position, TextView tv_phone_number, TextView tv_phone_number1) {
        // The publisher object is optional. Without it company stays null, the company views keep
        // whatever visibility they had, and both phones use the plain, unlabeled layout below.
        JSONObject companyJsonObject = jsonObject.optJSONObject("publisher");
        try {
            // A JSONException from reading the phone array or any element is caught at the bottom
            // and only printed. Views updated before the failure keep their new state.
            JSONArray phoneJsonArray = JSONUtils.getJSONArray(jsonObject, "phone");
            String company = null;
            if (companyJsonObject != null) {
                company = ConvertUtils.getStringFromObject(companyJsonObject.opt("company"));
                String address = ConvertUtils.getStringFromObject(companyJsonObject.opt("address"));
                // The address line is shown only together with a non-empty company name and is
                // hidden with it.
                if (!TextUtils.isEmpty(company)) {
                    tv_company_name.setVisibility(View.VISIBLE);
                    tv_company_position.setVisibility(View.VISIBLE);
                    tv_company_name.setText(company);
                    tv_company_position.setText("企业地址: " + address);
                } else {
                    tv_company_name.setVisibility(View.GONE);
                    tv_company_position.setVisibility(View.GONE);
                }
            }
            // A missing or empty phone array leaves both phone views untouched. Only indexes 0 and
            // 1 are used; any further numbers are read but ignored.
            if (phoneJsonArray != null && phoneJsonArray.length() > 0) {
                for (int i = 0; i < phoneJsonArray.length(); i++) {
                    final String phone = ConvertUtils.getStringFromObject(phoneJsonArray.get(i));
                    if (i == 0) {
                        // An empty first number hides tv_phone_number. Otherwise it is shown, and
                        // the layout depends on whether a company name was found.
                        if (!TextUtils.isEmpty(phone)) {
                            tv_phone_number.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(company)) {
                                String keyStr = "个人电话: " + phone;
                                // With a company the number gets a text label, so any compound
                                // drawables are cleared.
                                tv_phone_number.setCompoundDrawables(null, null, null, null);
                                SpannableString keySpan = new SpannableString(keyStr);
                                // Only the number after the label is clickable. With the
                                // 6-character prefix "个人电话: " and a 5-digit number, the span
                                // covers indexes 6 to 11.
                                keySpan.setSpan(new ClickableSpan() {

                                    @Override
                                    public void onClick(View widget) {
                                        UIHelper.showDial(activity, phone);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        // The underline that ClickableSpan draws by default is
                                        // turned off.
                                        ds.setUnderlineText(false);    //去掉下划线
                                    }

                                }, "个人电话: ".length(), keyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The same range is colored so that only the tappable part stands
                                // out.
                                keySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#0090ff")), "个人电话: ".length(), keyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_phone_number.setText(keySpan);
                                // Without LinkMovementMethod the TextView does not pass taps to
                                // the ClickableSpan, and the number could not be dialed.
                                tv_phone_number.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                // Without a company the whole view dials on tap, so no movement
                                // method is needed and the text is just the colored number.
                                tv_phone_number.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UIHelper.showDial(activity, phone);
                                    }
                                });
                                SpannableString keySpan = new SpannableString(phone);
                                keySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#0090ff")), 0, phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_phone_number.setText(keySpan);
                            }

                        } else {
                            tv_phone_number.setVisibility(View.GONE);
                        }
                    } else if (i == 1) {
                        // The second number follows the same two layouts, labeled "企业电话: ", and
                        // drives tv_phone_number1. An empty value hides that view.
                        if (!TextUtils.isEmpty(phone)) {
                            if (!TextUtils.isEmpty(company)) {
                                String keyStr = "企业电话: " + phone;
                                tv_phone_number1.setCompoundDrawables(null, null, null, null);
                                SpannableString keySpan = new SpannableString(keyStr);
                                keySpan.setSpan(new ClickableSpan() {

                                    @Override
                                    public void onClick(View widget) {
                                        UIHelper.showDial(activity, phone);
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setUnderlineText(false);    //去掉下划线
                                    }

                                }, "企业电话: ".length(), keyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                keySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#0090ff")), "企业电话: ".length(), keyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_phone_number1.setText(keySpan);
                                tv_phone_number1.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                tv_phone_number1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UIHelper.showDial(activity, phone);
                                    }
                                });
                                SpannableString keySpan = new SpannableString(phone);
                                keySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#0090ff")), 0, phone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_phone_number1.setText(keySpan);
                            }

                            // The second view is made visible only after its text and click
                            // handling are set; the first view is shown before.
                            tv_phone_number1.setVisibility(View.VISIBLE);
                        } else {
                            tv_phone_number1.setVisibility(View.GONE);
                        }
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 将价格单位数字类型转化为名称
     */
    public static String priceUnit2PriceName(int priceUnit) {
        // Returns "" for a priceUnit of 0 or less.
        String price = "";
        // The array is read from the application context, so no activity is needed.
        String[] priceNames = DamaiApplication.getContext().getResources().getStringArray(R.array.array_price_unit);
        if (priceUnit > 0 && priceUnit - 1 >= 0) {
            // Units are 1-based, so unit 2 reads priceNames[1].
            price = priceNames[priceUnit - 1];
            // The entry "元/万元" is shown as "万元"; every other entry is returned as stored.
            if (price.equals("元/万元")) {
                price = "万元";
            }
        }
        return price;
    }
}
