/*
 * Loads the signed-in account's identity and organization profile from the server, fills the
 * verification form with it, and lets the user edit, pick values, open upload screens and submit
 * for review. getServerData posts "uc_account" with the stored telephone and password; its success
 * callback replaces userEntity and calls fitData, which writes the response into views bound in
 * setupView and uses is_effect to set the hint and button text. Clicks do nothing until userEntity
 * has arrived. Upload screens come back through onActivityResult, which fetches the profile again.
 * commitInfo validates the form and, after a confirmation dialog, commitInfoIntoServer posts
 * "uc_account_save", caches the values in preferences and closes the screen.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.ActionSheetDialog;
import com.zalvidex.commonbase.view.MyAlertDialog;
import com.zennotro.activity.CityListActivity;
import com.zennotro.R;
import com.zennotro.entity.CategoryEntity;
import com.zennotro.entity.UserEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善个人信息界面
 */
public class PersonalPerfectInfoActivity extends BaseActivity {

  public static final String TAG = PersonalPerfectInfoActivity.class.getSimpleName();
  /**
   * Extra key under which the current introduction text is handed to CompanyJianJieActivity.
   */
  public static final String INTRODUCTION = "com.zennotro.introduction";

  public static final int REQUEST_TO_JIANJIE = 1023;
  /**
   * Compared against the result code, not the request code, in onActivityResult to read the edited
   * introduction.
   */
  public static final int RESULT_TO_JIANJIE = 1024;
  /**
   * Request code shared by every upload screen; onActivityResult also matches it as a result code
   * to trigger a reload.
   */
  public static final int REQUEST_TO_IDCARD = 1025;

  private RelativeLayout mRlCity,
      mRljigoujianjie,
      mRlLeiXing,
      mRlfarenshenfenzheng,
      mRlyingyezhizhao,
      mRlgongsilogo,
      mRlxinyongjigoudaima,
      mRlCompanyLogo, mRlCommitHeadPic;
  private Button mBtnCommit;
  private EditText mEtName, mEtIdNo, mEtZhiwei;
  private TextView mTvcity, mTvCompanyLogo;

  private EditText mEtjigoumingcheng, mEtjigoudianhua, mEtdizhi;
  private TextView mEtjigouleixing, mTvTouXiang;
  private TextView mTvjigoujianjie;
  private TextView tv_farenshenfenzheng, tv_yingyezhizhao, tv_gongsilogo, mTvXuanChuanCaiLiao;
  /**
   * Status string from the launching intent; "0" selects first-submission wording, and any other
   * value, null included, selects re-edit wording.
   */
  private String is_effect;

  /**
   * Null until the first profile response arrives; each reload replaces it, and the upload checks
   * in commitInfo read from it.
   */
  private UserEntity userEntity;
  /**
   * Organization type id sent as "nature"; set from the server only when nature_cn is non-empty,
   * or from a pick in the category sheet.
   */
  private String leiXingId;
  private LinearLayout mllHint;
  private TextView mTvHint;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestNoTilteBar(false, false, false);
    setContentView(R.layout.activity_personal_perfect_info);
    // The response handler fills views bound in setupView, so those bindings must exist before it
    // runs.
    getServerData();
  }

  private void getIntentData() {
    // When the extra is absent this stays null, which fitData and commitInfo treat like any status
    // other than "0".
    is_effect = getIntent().getStringExtra("com.zennotro.TO_RENZHENG_STATE");
  }

  @Override
  public void setupView() {
    getIntentData();
    this.setTitle("身份认证");
    mllHint = (LinearLayout) findViewById(R.id.ll_personal_perfect_info_hint);
    mTvHint = (TextView) findViewById(R.id.tv_personal_perfect_info_hint);
    mEtName = (EditText) findViewById(R.id.et_name);
    mEtIdNo = (EditText) findViewById(R.id.et_id_no);
    mEtZhiwei = (EditText) findViewById(R.id.et_zhiwei);
    mTvcity = (TextView) findViewById(R.id.tv_suozaicity);
    mTvCompanyLogo = (TextView) findViewById(R.id.tv_perfect_info_company_logo);
    mRlCity = (RelativeLayout) findViewById(R.id.relativeLayout134);
    mEtjigoumingcheng = (EditText) findViewById(R.id.et_jigoumingcheng);
    mEtjigouleixing = (TextView) findViewById(R.id.tv_jigouleixing);
    mRlLeiXing = (RelativeLayout) findViewById(R.id.relativeLayout15);
    mEtdizhi = (EditText) findViewById(R.id.et_jigoudizhi);
    mEtjigoudianhua = (EditText) findViewById(R.id.et_jigoudianhua);
    mTvjigoujianjie = (TextView) findViewById(R.id.tv_jigoujianjie);
    mRljigoujianjie = (RelativeLayout) findViewById(R.id.rr_jigoujianjie);
    tv_farenshenfenzheng = (TextView) findViewById(R.id.tv_farenshenfenzheng);
    tv_yingyezhizhao = (TextView) findViewById(R.id.tv_yingyezhizhao);
    tv_gongsilogo = (TextView) findViewById(R.id.tv_gongsilogo);
    mRlfarenshenfenzheng =
        (RelativeLayout) findViewById(R.id.rl_perfect_info_farenshenfenzheng);
    mRlyingyezhizhao = (RelativeLayout) findViewById(R.id.rl_perfect_info_zhizhao);
    mRlgongsilogo = (RelativeLayout) findViewById(R.id.rl_perfect_info_logo);
    mRlxinyongjigoudaima = (RelativeLayout) findViewById(R.id.rl_perfect_info_daimazheng);

    mTvXuanChuanCaiLiao = (TextView) findViewById(R.id.tv_xuanchuancailiao);
    mBtnCommit = (Button) findViewById(R.id.btn_tijiao);
    mRlCompanyLogo = (RelativeLayout) findViewById(R.id.rl_perfect_info_company_logo);

    mRlCommitHeadPic = (RelativeLayout) findViewById(R.id.rl_perfect_info_touxiang);
    mTvTouXiang = (TextView) findViewById(R.id.tv_touxiang);
  }

  @Override
  public void addListener() {
    mRlCommitHeadPic.setOnClickListener(this);
    mRlLeiXing.setOnClickListener(this);
    mRlCity.setOnClickListener(this);
    mRljigoujianjie.setOnClickListener(this);
    mRlfarenshenfenzheng.setOnClickListener(this);
    mRlyingyezhizhao.setOnClickListener(this);
    mRlgongsilogo.setOnClickListener(this);
    mRlxinyongjigoudaima.setOnClickListener(this);
    mRlCompanyLogo.setOnClickListener(this);
    mBtnCommit.setOnClickListener(this);
  }

  @Override
  public void processLogic() {
  }

  private void getServerData() {
    try {
      JSONObject map = new JSONObject();
      map.put("act", "uc_account");
      // The stored telephone is sent under the "email" key together with the stored password.
      map.put("email", PreferenceUtils.getString("telephone", null));
      map.put("pwd", PreferenceUtils.getString("password", null));
      new HttpPost<GsonObjModel<UserEntity>>(map, this, false) {
        @Override
        public void onParseSuccess(GsonObjModel<UserEntity> mResponse, String results) {
          super.onParseSuccess(mResponse, results);
          // Keeping the entity lets click handlers pass its current image values to upload
          // screens.
          userEntity = mResponse.info;
          fitData();
        }
      };
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Text fields are only overwritten when the server value is non-empty, so layout placeholders
   * remain otherwise; city and telephone are set unconditionally.
   */
  private void fitData() {
    if (userEntity.name_shi != null && userEntity.name_shi.length() != 0) {
      mEtName.setText(userEntity.name_shi);
    }
    if (userEntity.sfz != null && userEntity.sfz.length() != 0) {
      mEtIdNo.setText(userEntity.sfz);
    }
    if (userEntity.contact != null && userEntity.contact.length() != 0) {
      mEtZhiwei.setText(userEntity.contact);
    }
    mTvcity.setText(userEntity.district_cn);
    if (userEntity.companyname != null && userEntity.companyname.length() != 0) {
      mEtjigoumingcheng.setText(userEntity.companyname);
    }
    if (userEntity.address != null && userEntity.address.length() != 0) {
      mEtdizhi.setText(userEntity.address);
    }
    mEtjigoudianhua.setText(userEntity.telephone);
    if (userEntity.nature_cn != null && userEntity.nature_cn.length() != 0) {
      leiXingId = userEntity.nature;
      mEtjigouleixing.setText(userEntity.nature_cn);
    }
    if (userEntity.introduction != null && userEntity.introduction.length() != 0) {
      mTvjigoujianjie.setText(userEntity.introduction);
    }
    // The ID card counts as uploaded only when front, back and handheld images are all present.
    if (userEntity.certificate_idno_c != null && userEntity.certificate_idno_c.length() != 0
        && userEntity.certificate_idno_o != null && userEntity.certificate_idno_o.length() != 0
        && userEntity.head_shi != null && userEntity.head_shi.length() != 0) {
      tv_farenshenfenzheng.setText("已上传");
    }
    if (userEntity.gzz != null && userEntity.gzz.length() != 0) {
      tv_yingyezhizhao.setText("已上传");
    }
    if (userEntity.certificate_logo != null && userEntity.certificate_logo.length() != 0) {
      tv_gongsilogo.setText("已上传");
    }
    if (userEntity.logo != null && userEntity.logo.length() != 0) {
      mTvCompanyLogo.setText("已上传");
    }
    // Promotional material counts as uploaded if either of its two images is present.
    if ((userEntity.certificate_card != null && userEntity.certificate_card.length() != 0)
        || (userEntity.certificate_pro != null && userEntity.certificate_pro.length() != 0)) {
      mTvXuanChuanCaiLiao.setText("已上传");
    }
    if (userEntity.avatars != null && userEntity.avatars.length() != 0) {
      mTvTouXiang.setText("已上传");
    }
    // Example: is_effect "2" gives button "立即修改" and a visible hint with the pending-review
    // message; "1", "5" and "10" hide the hint; any other non-"0" value leaves its visibility
    // unchanged.
    if ("0".equals(is_effect)) {
      mllHint.setVisibility(View.GONE);
      mBtnCommit.setText("提交信息");
    } else {
      mBtnCommit.setText("立即修改");
      if ("1".equals(is_effect)) {
        mllHint.setVisibility(View.GONE);
      } else if ("2".equals(is_effect)) {
        mllHint.setVisibility(View.VISIBLE);
        mTvHint.setText("您修改的信息已提交,未通过审核期间维持原信息展示!");
      } else if ("5".equals(is_effect)) {
        mllHint.setVisibility(View.GONE);
      } else if ("10".equals(is_effect)) {
        mllHint.setVisibility(View.GONE);
      } else if ("3".equals(is_effect)) {
        mllHint.setVisibility(View.VISIBLE);
        mTvHint.setText("您修改的资料未通过人工审核。");
      }
    }
    // When is_shi is "1", name and ID number become non-focusable so they cannot be edited.
    if (userEntity.is_shi.equals("1")) {
      mEtName.setFocusable(false);
      mEtIdNo.setFocusable(false);
    } else {
      mEtName.setFocusable(true);
      mEtIdNo.setFocusable(true);
    }
  }

  @Override
  public void onClickEvent(View v) {
    Intent intent;
    // Every action needs the profile, so taps before the first response are ignored.
    if (userEntity != null) {
      switch (v.getId()) {
        case R.id.relativeLayout134:
          intent = new Intent(this, CityListActivity.class);
          // The city picker's reply is recognised by result code 2 in onActivityResult, not by
          // this request code.
          startActivityForResult(intent, 11);
          break;
        case R.id.relativeLayout15:
          // Type choices come from the category list in the profile response.
          initCategoryDialog(userEntity.category);
          break;
        case R.id.rr_jigoujianjie:
          intent = new Intent(this, CompanyJianJieActivity.class);
          intent.putExtra(INTRODUCTION, userEntity.introduction);
          startActivityForResult(intent, REQUEST_TO_JIANJIE);
          break;
        case R.id.rl_perfect_info_farenshenfenzheng:
          // Current image values are passed so the upload screen can start from what is already
          // stored.
          intent = new Intent(this, IdCardUploadActivity.class);
          intent.putExtra("zhengmian", userEntity.certificate_idno_c);
          intent.putExtra("fanmian", userEntity.certificate_idno_o);
          intent.putExtra("shouchi", userEntity.head_shi);
          startActivityForResult(intent, REQUEST_TO_IDCARD);
          break;
        case R.id.rl_perfect_info_zhizhao:
          intent = new Intent(this, GongZuoZhengUploadActivity.class);
          intent.putExtra("gongzuozheng", userEntity.gzz);
          startActivityForResult(intent, REQUEST_TO_IDCARD);
          break;
        case R.id.rl_perfect_info_company_logo:
          intent = new Intent(this, CompanyLogoActivity.class);
          intent.putExtra("logoqiang", userEntity.logo);
          startActivityForResult(intent, REQUEST_TO_IDCARD);
          break;
        case R.id.rl_perfect_info_logo:
          intent = new Intent(this, LogoUploadActivity.class);
          intent.putExtra("logoqiang", userEntity.certificate_logo);
          startActivityForResult(intent, REQUEST_TO_IDCARD);
          break;
        case R.id.rl_perfect_info_daimazheng:
          intent = new Intent(this, XuanChuanCaiLiaoActivty.class);
          intent.putExtra("chacheka", userEntity.certificate_card);
          intent.putExtra("xuanchuandan", userEntity.certificate_pro);
          startActivityForResult(intent, REQUEST_TO_IDCARD);
          break;
        case R.id.btn_tijiao:
          if (userEntity != null) {
            commitInfo();
          }
          break;
        case R.id.rl_perfect_info_touxiang:
          intent = new Intent(this, UploadHeadPicActivity.class);
          intent.putExtra("touxiang", userEntity.avatars);
          startActivityForResult(intent, REQUEST_TO_IDCARD);
          break;
        default:
          break;
      }
    }
  }

  /**
   * Checks run in order and only the first failure is toasted; the upload checks use userEntity,
   * so they pass only after the reload that follows each upload screen.
   */
  private void commitInfo() {
    if (TextUtils.isEmpty(mEtName.getText().toString().trim())) {
      Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
    } else if (TextUtils.isEmpty(mEtIdNo.getText().toString().trim())) {
      Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
    } else if (TextUtils.isEmpty(mEtZhiwei.getText().toString().trim())) {
      Toast.makeText(this, "请输入部门职位", Toast.LENGTH_SHORT).show();
    } else if (TextUtils.isEmpty(mEtjigoumingcheng.getText().toString().trim())) {
      Toast.makeText(this, "请输入机构名称", Toast.LENGTH_SHORT).show();
    } else if (mEtjigouleixing.getText().toString().trim().equals("请选择")) {
      Toast.makeText(this, "请选择机构类型", Toast.LENGTH_SHORT).show();
    } else if (TextUtils.isEmpty(mEtdizhi.getText().toString().trim())) {
      Toast.makeText(this, "请输入机构地址", Toast.LENGTH_SHORT).show();
    } else if (TextUtils.isEmpty(mEtjigoudianhua.getText().toString().trim())) {
      Toast.makeText(this, "请输入机构电话", Toast.LENGTH_SHORT).show();
    } else if (mTvjigoujianjie.getText().toString().trim().equals("请填写")) {
      Toast.makeText(this, "请填写机构简介", Toast.LENGTH_SHORT).show();
    } else if (userEntity.avatars.length() == 0) {
      Toast.makeText(this, "请上传头像", Toast.LENGTH_SHORT).show();
    } else if (userEntity.certificate_idno_c.length() == 0
        || userEntity.certificate_idno_o.length() == 0 || userEntity.head_shi.length() == 0) {
      Toast.makeText(this, "请上传身份证", Toast.LENGTH_SHORT).show();
    } else if (userEntity.gzz.length() == 0) {
      Toast.makeText(this, "请上传工作证", Toast.LENGTH_SHORT).show();
    } else if (userEntity.logo.length() == 0) {
      Toast.makeText(this, "请上传公司logo", Toast.LENGTH_SHORT).show();
    } else if (userEntity.certificate_logo.length() == 0) {
      Toast.makeText(this, "请上传与公司logo墙合影", Toast.LENGTH_SHORT).show();
    } else if (userEntity.certificate_card.length() == 0
        && userEntity.certificate_pro.length() == 0) {
      Toast.makeText(this, "请上传宣传纸质材料", Toast.LENGTH_SHORT).show();
    } else if (!"0".equals(is_effect)) {
      new MyAlertDialog(this).builder().setTitle("温馨提示")
          .setMsg("您修改的资料需要人工审核\n通过后才会生效!")
          .setNegativeButton("取消", null)
          .setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              commitInfoIntoServer();
            }
          }).show();
    } else {
      new MyAlertDialog(this).builder().setTitle("温馨提示")
          .setMsg("您提交的资料需要人工审核\n通过后才会生效!")
          .setNegativeButton("取消", null)
          .setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              commitInfoIntoServer();
            }
          }).show();
    }
  }

  private void commitInfoIntoServer() {
    try {
      JSONObject map = new JSONObject();
      map.put("act", "uc_account_save");
      // User id and type come from preferences, not from the fetched profile.
      map.put("uid", PreferenceUtils.getString("uid", null));
      map.put("utype", PreferenceUtils.getString("utype", null));
      map.put("name_shi", mEtName.getText().toString().trim());
      map.put("sfz", mEtIdNo.getText().toString().trim());
      map.put("contact", mEtZhiwei.getText().toString().trim());
      map.put("district_cn", mTvcity.getText().toString().trim());
      map.put("companyname", mEtjigoumingcheng.getText().toString().trim());
      map.put("nature", leiXingId);
      map.put("nature_cn", mEtjigouleixing.getText().toString().trim());
      map.put("address", mEtdizhi.getText().toString().trim());
      map.put("telephone", mEtjigoudianhua.getText().toString().trim());
      map.put("introduction", mTvjigoujianjie.getText().toString().trim());
      // The real-name flag is sent back as received from the server, not taken from the form.
      map.put("is_shi", userEntity.is_shi);
      new HttpPost<GsonObjModel>(map, this, true) {
        @Override
        public void onParseSuccess(GsonObjModel mResponse, String results) {
          super.onParseSuccess(mResponse, results);
          // After a successful save the submitted form values are cached locally under these keys
          // so other screens can read them without a fetch.
          PreferenceUtils.putString("companyname",
              mEtjigoumingcheng.getText().toString().trim());
          PreferenceUtils.putString("acct_name", mEtName.getText().toString().trim());
          PreferenceUtils.putString("id_no", mEtIdNo.getText().toString().trim());
          PreferenceUtils.putString("district_cn", mTvcity.getText().toString().trim());
          PreferenceUtils.putString("nature_cn",
              mEtjigouleixing.getText().toString().trim());
          PreferenceUtils.putString("address", mEtdizhi.getText().toString().trim());
          PreferenceUtils.putString("lianxi_phone",
              mEtjigoudianhua.getText().toString().trim());

          // subsite_id comes from the save response rather than the form.
          PreferenceUtils.putString("subsite_id", mResponse.subsite_id);
          // The server's show_err text is shown as the result message before the screen closes.
          Toast.makeText(PersonalPerfectInfoActivity.this, mResponse.show_err, Toast.LENGTH_SHORT)
              .show();
          finish();
        }
      };
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds one sheet row per category, in list order; an empty list shows a sheet with no rows.
   */
  private void initCategoryDialog(final List<CategoryEntity> categoryEntityList) {
    ActionSheetDialog actionSheetDialog =
        new ActionSheetDialog(PersonalPerfectInfoActivity.this);
    actionSheetDialog.builder();
    for (int i = 0; i < categoryEntityList.size(); i++) {
      actionSheetDialog.addSheetItem(categoryEntityList.get(i).c_name,
          ActionSheetDialog.SheetItemColor.Blue,
          new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
              // which 从 1 开始计数
              mEtjigouleixing.setText(categoryEntityList.get(which - 1).c_name);
              leiXingId = categoryEntityList.get(which - 1).c_id;
            }
          });
    }
    actionSheetDialog.show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Dispatch is on the result code, so each returning screen must set the matching code: 2 for
    // city, RESULT_TO_JIANJIE for the introduction, and 1025 for uploads.
    switch (resultCode) {
      case 2:// 城市选择
        if (data != null) {
          mTvcity.setText(data.getStringExtra("city"));
        }
        break;
      case RESULT_TO_JIANJIE:
        if (data != null) {
          mTvjigoujianjie.setText(data.getStringExtra("content"));
        }
        break;
      case REQUEST_TO_IDCARD:
        // 上传页面返回后重新拉取资料
        getServerData();
        break;
      default:
        break;
    }
  }
}
