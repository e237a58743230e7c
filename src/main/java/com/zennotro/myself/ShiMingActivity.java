/*
 * Shows a profile form whose rows either open other screens or pop up ActionSheetDialog choice
 * sheets, and fills two text views from the user's choices. setupView looks up the views into
 * fields, addListener registers this activity as click listener on seven of them, and onClickEvent
 * dispatches on the clicked view's id. Picking an institution-type item writes its label straight
 * into jigouleixing, while the city row starts CityList for a result that onActivityResult copies
 * into city. The company-head and zhizhao rows open CompanyLogoCommitActivity and
 * YingYeZhiZhaoActivity without waiting for a result.
 */
package com.zennotro.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidex.commonbase.view.ActionSheetDialog;
import com.zennotro.activity.BaseActivity;
import com.zennotro.Baidu.citylist.CityList;
import com.zennotro.R;
import com.zennotro.myself.info.CompanyLogoCommitActivity;
import com.zennotro.myself.info.YingYeZhiZhaoActivity;

public class ShiMingActivity extends BaseActivity{
    /**
     * Row containers looked up in setupView: mRlUserHead opens the uploadArray sheet,
     * mRlCompanyHead starts CompanyLogoCommitActivity and mRlZhiZhao starts YingYeZhiZhaoActivity.
     */
    private RelativeLayout mRlUserHead;
    private RelativeLayout mRlCompanyHead;
    private RelativeLayout mRlZhiZhao;

    /**
     * Tapping it opens a two-item sheet, the same as logo.
     */
    private TextView gongzuozheng;

    /**
     * Text inputs bound in setupView to the et_ ids of activity_shi_ming.
     */
    private EditText name;
    private EditText zhiwei;
    private EditText jigoujianjie;
    private EditText jigoudianhua;
    private EditText jigoumingcheng;
    private EditText dizhi;

    /**
     * jigouleixing takes the label picked in its sheet, city takes the name returned by CityList,
     * and logo opens a two-item sheet when tapped.
     */
    private TextView  jigouleixing;
    private TextView  city;
    private TextView logo;

    private Button  tijiao;

    /**
     * Item labels for initDialog, shown in array order, so 从手机相册选择 comes first and 拍照 second.
     */
    private String[] uploadArray = { "从手机相册选择", "拍照" };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_shi_ming);
    }

    @Override
    public void setupView() {
        setTitle("完善资料");

        // Each cast assumes the view with that id has the matching type; a mismatch throws
        // ClassCastException here, and a missing id leaves the field null until it is first
        // dereferenced.
        mRlUserHead = (RelativeLayout)findViewById(R.id.relativeLayout10);
        mRlCompanyHead = (RelativeLayout)findViewById(R.id.relativeLayout13);
        mRlZhiZhao = (RelativeLayout)findViewById(R.id.rl_shiming_zhizhao);

        name = (EditText)findViewById(R.id.et_name);
        zhiwei = (EditText)findViewById(R.id.et_zhiwei);
        logo = (TextView)findViewById(R.id.tv_logo);
        jigoumingcheng = (EditText)findViewById(R.id.et_jigoumingcheng);
        jigouleixing = (TextView)findViewById(R.id.tv_jigouleixing);
        jigoujianjie = (EditText)findViewById(R.id.et_jianjie);
        dizhi = (EditText)findViewById(R.id.et_jigoudizhi);
        jigoudianhua = (EditText)findViewById(R.id.et_jigoudianhua);
        city = (TextView)findViewById(R.id.tv_city);
        gongzuozheng = (TextView)findViewById(R.id.tv_gongzuozheng);

        tijiao = (Button)findViewById(R.id.btn_tijiao);

    }

    @Override
    public void addListener() {
        // Every view registered here was found in setupView, so setupView must run before this
        // method or these calls throw NullPointerException.
        mRlUserHead.setOnClickListener(this);
        mRlCompanyHead.setOnClickListener(this);
        mRlZhiZhao.setOnClickListener(this);
        logo.setOnClickListener(this);
        jigouleixing.setOnClickListener(this);
        city.setOnClickListener(this);
        gongzuozheng.setOnClickListener(this);
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
        // One listener serves all seven registered views, so the clicked view's id picks the
        // action; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.relativeLayout10://个人信息
                initDialog(uploadArray);
                break;
            case R.id.tv_city://选择城市
                Intent city = new Intent(this, CityList.class);
                // Request code 1 is sent, but onActivityResult keys on result code 2 rather than
                // on this request code.
                startActivityForResult(city, 1);
                break;
            case R.id.relativeLayout13:
                // Started with startActivity, so nothing from this screen comes back to
                // onActivityResult.
                Intent commit= new Intent(this,CompanyLogoCommitActivity.class);
                startActivity(commit);
                break;
            case R.id.tv_logo:
                // Unlike initDialog, this sheet calls setCancelable(false) as well as
                // setCanceledOnTouchOutside(false), and lists 拍照 before 从手机相册选择, the reverse of
                // uploadArray.
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {

                                    }
                                })

                        .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {

                                    }
                                }).show();
                break;
            case R.id.tv_jigouleixing:
                // Seven items, each with its own listener that copies its exact label into
                // jigouleixing, so the field shows the label tapped last; for example, tapping 典当行
                // after 银行 leaves 典当行. The which argument is not read.
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("银行", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        jigouleixing.setText("银行");
                                    }
                                })
                        .addSheetItem("小贷公司", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        jigouleixing.setText("小贷公司");
                                    }
                                })
                        .addSheetItem("典当行", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        jigouleixing.setText("典当行");
                                    }
                                })
                        .addSheetItem("担保公司", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        jigouleixing.setText("担保公司");
                                    }
                                })
                        .addSheetItem("投资咨询", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        jigouleixing.setText("投资咨询");
                                    }
                                })
                        .addSheetItem("汽车金融（4S店）", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        jigouleixing.setText("汽车金融（4S店）");
                                    }
                                })
                        .addSheetItem("其它", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        jigouleixing.setText("其它");
                                    }
                                }).show();
                break;
            case R.id.rl_shiming_zhizhao:
                Intent zhizhao = new Intent(this,YingYeZhiZhaoActivity.class);
                startActivity(zhizhao);
                break;
            case R.id.tv_gongzuozheng:
                // Same two items, in the same order, as the logo sheet.
                new ActionSheetDialog(this)
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {

                                    }
                                })

                        .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {

                                    }
                                }).show();
                break;
        }
    }
    /**
     * Builds a sheet with one item per string, in array order, then shows it; with uploadArray
     * that is two items. Only outside-touch cancelling is turned off here, because setCancelable
     * is not called.
     */
    private void initDialog(String[] stringArray) {
        ActionSheetDialog actionSheetDialog =  new ActionSheetDialog(this);
        actionSheetDialog.builder();
        actionSheetDialog.setCanceledOnTouchOutside(false);
        // An empty array skips the loop, and show() is still called.
        for (int num = 0; num < stringArray.length; num++) {
            actionSheetDialog.addSheetItem(stringArray[num],ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                        }
                    });
        }
        actionSheetDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A screen that finishes without setting result data delivers a null Intent; without this
        // guard, getStringExtra would throw.
        if (data!=null){
            // Dispatch is on resultCode, not requestCode. A CityList result of 2 whose "city"
            // extra holds a name writes that name into city, while any other code, including
            // RESULT_CANCELED (0), leaves the text unchanged.
            switch (resultCode){
                case 2:
                    city.setText(data.getStringExtra("city"));
                    break;
            }
        }
    }
}
