/*
 * Shows a favorites screen with a title bar and a radio tab bar of four buttons. initView wires
 * the RadioGroup listener and styles the title bar. On every check change all four tabs are
 * restyled, so that only the checked one appears highlighted.
 */
package com.cydelix.ztb.index;

import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixtanix.library.ui.TitleBar;
import com.cydelix.ztb.R;
import com.cydelix.ztb.base.BaseActivity;

public class CollectFileActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    RadioGroup collect_type;
    TitleBar titleBar;

    @Override
    public int initResource() {
        return R.layout.activity_collect_file;
    }

    @Override
    public void initView() {

        collect_type = (RadioGroup)findViewById(R.id.collect_type);
        titleBar = (TitleBar)findViewById(R.id.title_bar);
        collect_type.setOnCheckedChangeListener(this);
        initTitleBar();


    }

    @Override
    public void initData() {
        initTitleBar();

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Resets all four buttons to main-colour text on white before highlighting. This way the
        // previously checked tab loses its highlight without the code tracking which one it was.
        RadioButton information = (RadioButton)findViewById(R.id.btn_information);
        information.setTextColor(getResources().getColor(R.color.color_text_main));
        information.setBackgroundColor(Color.WHITE);
        RadioButton goods = (RadioButton)findViewById(R.id.btn_goods);
        goods.setTextColor(getResources().getColor(R.color.color_text_main));
        goods.setBackgroundColor(Color.WHITE);
        RadioButton shop = (RadioButton)findViewById(R.id.btn_shop);
        shop.setTextColor(getResources().getColor(R.color.color_text_main));
        shop.setBackgroundColor(Color.WHITE);
        RadioButton publisher = (RadioButton)findViewById(R.id.btn_publisher);
        publisher.setTextColor(getResources().getColor(R.color.color_text_main));
        publisher.setBackgroundColor(Color.WHITE);
        // The newly checked button gets the inverse colours, white text on the main colour, and
        // that is what marks it as selected.
        RadioButton rb = (RadioButton)findViewById(checkedId);
        rb.setTextColor(Color.WHITE);
        rb.setBackgroundColor(getResources().getColor(R.color.color_text_main));
        switch (checkedId){
            case R.id.btn_information:

                break;
            case R.id.btn_goods:
                break;
            case R.id.btn_shop:
                break;
            case R.id.btn_publisher:
                break;
        }
    }

    public void initTitleBar() {

        // The title and action text are black on a white bar, with the dark back icon to match.
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitle("收藏夹");
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setTitleSize(18);
        titleBar.setLeftImageResource(R.drawable.ic_back_black);
        titleBar.setActionTextColor(Color.BLACK);
        // setRight takes a string resource id as the label of the right-hand action.
        titleBar.setRight(R.string.edit);
    }
}
