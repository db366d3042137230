/*
 * Builds a resume form from six labelled item rows in the layout. initView looks up the rows and
 * inflates the gender radio group into the right-hand area of the gender row. initData then sets
 * up the title bar and gives the other five rows their right-hand hint text.
 */
package com.cydelix.ztb.index;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixtanix.library.ui.CustomLinearItemView;
import com.ixtanix.library.ui.TitleBar;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;

public class PersonalResumeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private TitleBar mTitleBar;
    private CustomLinearItemView mCivArea;
    private CustomLinearItemView mCivEducation;
    private CustomLinearItemView mCivWorkTime;
    private CustomLinearItemView mCivName;
    private CustomLinearItemView mCivPhoneNumber;
    private CustomLinearItemView mCivGender;
    private RadioButton rdoBtn_female;
    private RadioButton rdoBtn_male;
    @Override
    public int initResource() {
        return R.layout.activity_personal_resume;
    }

    @Override
    public void initView() {

        mCivArea= (CustomLinearItemView) findViewById(R.id.civ_job_area);
        mCivName= (CustomLinearItemView) findViewById(R.id.civ_name);
        mCivGender= (CustomLinearItemView) findViewById(R.id.civ_gender);
        mCivEducation= (CustomLinearItemView) findViewById(R.id.civ_education);
        mCivWorkTime= (CustomLinearItemView) findViewById(R.id.civ_work_time);
        mCivPhoneNumber= (CustomLinearItemView) findViewById(R.id.civ_phone_number);
        // Inflating with the parent but attachToRoot false lets the layout params resolve against
        // mCivGender without attaching the view here. addRightAreaView then takes the view.
        View view= LayoutInflater.from(this).inflate(R.layout.rg_gender,mCivGender,false);
        mCivGender.addRightAreaView(view);

    }

    @Override
    public void initData() {
        initTitleBar();
        // The two arrays are matched by index, so their orders must stay in step. Area, education
        // and work time get a select prompt, while name and phone get input prompts.
        initCivRightView(new CustomLinearItemView[]{mCivArea,mCivEducation,mCivWorkTime,mCivName,mCivPhoneNumber},new String[]{"选择","选择","选择","请输入您的姓名","请输手机号码"});

    }

    public void initTitleBar(){
        mTitleBar= (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle("创建简历");
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back here calls finish directly, whereas the other screens call onBackPressed.
                finish();
            }
        });
        mTitleBar.setDividerColor(R.color.color_app_common_line);
        mTitleBar.setLeftImageResource(R.drawable.ic_back);

        TextView tvCommit= (TextView) mTitleBar.addAction(new TitleBar.TextAction("提交") {
            @Override
            public void performAction(View view) {


            }
        });
        tvCommit.setTextColor(getResources().getColor(R.color.color_text_main));

    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }
}
