/*
 * Lets the user pick an avatar from the album or the camera, checks its size and uploads it as a
 * multipart file along with act, uid and type fields. A tap on the select row opens the
 * PhotographUtill chooser. The chosen option and the camera file name arrive through setNum and
 * getPaiZhaoName. The picked image returns in onActivityResult and then passes through setImage,
 * save and commitPicToServer in that order. When storage permission must be granted first, both
 * result callbacks relaunch the option kept in clickState, and whetherUpload is handed to
 * closeClick on leaving.
 */
package com.zennotro.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.AuthorityJudgmentUtill;
import com.zalvidex.commonbase.utils.FileUtils;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;
import com.zennotro.entity.UploadImageEntity;
import com.zennotro.utils.PhotographUtill;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 上传头像页面
 */
public class UploadHeadPicActivity extends BaseActivity implements
		PhotographUtill.setClickNum {
	public static final String TAG = "UploadHeadPicActivity";

	private String[] uploadArray = new String[] { "从手机相册选择", "拍照" };
	private ImageView mIv;
	private RelativeLayout mRlSelect;
	/**
	 * Last chooser option: 1 relaunches the album and 2 the camera in the permission and
	 * activity-result callbacks, and 0 means nothing was chosen yet.
	 */
	private int clickState = 0;
	/**
	 * Absolute path of the picked image, set by setImage only after the size check passes and read
	 * by the upload step.
	 */
	private String paiZhaoPath = "";
	Bitmap image;
	private String photoPicName;//拍照文件名称
	private String touxiang;//从上个页面传递过来的头像路径
	private boolean isUpdate = false;//根据是否有头像路径来区分是修改图片还是上传图片 true：修改；false：上传
	//头像加载配置
	private ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false)
			.setImageScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.upload_head_pic_deault)
			.setFailureDrawableId(R.drawable.upload_head_pic_deault).build();
	private Boolean whetherUpload=false;//标识是否上传过图片，无论成功还是失败，只要上传过图片就置为true

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestNoTilteBar(false, true, false);
		setContentView(R.layout.activity_upload_head_pic);
	}

	@Override
	public void setupView() {
		setTitle("头像上传");
		mRlSelect = (RelativeLayout) findViewById(R.id.rl_upload_headpic_shangchuan);
		mIv = (ImageView) findViewById(R.id.iv_upload_headpic_default);
		getData();
	}

	/**
	 * 获取上个页面传过来的参数
	 */
	private void getData() {
		touxiang = getIntent().getStringExtra("touxiang");
		// A non-empty extra is shown at once, with the default drawable used while loading and on
		// failure, and makes save take the update path. A null or empty extra leaves the default
		// image and the upload path.
		if (touxiang != null && touxiang.length() != 0) {
			isUpdate = true;//头像路径不为空则修改头像
			x.image().bind(mIv, touxiang, options);
		} else {
			isUpdate = false;//头像路径为空则上传头像
		}
	}

	@Override
	public void addListener() {
		mRlSelect.setOnClickListener(this);
		// The left title view does not finish directly; like the back key in onKeyDown, it passes
		// whetherUpload to PhotographUtill.closeClick.
		mLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotographUtill.closeClick(UploadHeadPicActivity.this,whetherUpload);
			}
		});

	}

	@Override
	public void processLogic() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.rl_upload_headpic_shangchuan://选取相册或拍照
			PhotographUtill.initDialog(uploadArray, this, this);
			break;
		default:
			break;
		}
	}

	/**
	 * 上传图片
	 */
	private void commitPicToServer() {
		// The upload runs only when StringUtil.isNulls returns true for the path. The same call
		// gates the error toast and the image rebind below, and the else branch asks the user to
		// pick an avatar.
		if (StringUtil.isNulls(paiZhaoPath)) {
			try {
				// This is set before any put call, so it stays true even when building the fields
				// throws JSONException and no HttpPost is created.
				whetherUpload = true;
				JSONObject map = new JSONObject();
				RequestParams requestParams = new RequestParams(
						"http://api.example/indexAes.php");
				// The params are cleared first so this RequestParams holds only the avatars file.
				// The act, uid and type fields travel in the JSONObject passed to HttpPost beside
				// it.
				requestParams.clearParams();
				requestParams.addBodyParameter("avatars", new File(paiZhaoPath));
				map.put("act", "userimgupload");
				// With no uid stored, the default is null, and JSONObject.put with a null value
				// removes the key, so the request then has no uid field.
				map.put("uid", PreferenceUtils.getString("uid", null));
				map.put("type", "2");
				new HttpPost<GsonObjModel<UploadImageEntity>>(map,
						requestParams, UploadHeadPicActivity.this, true, 0) {

					@Override
					public void onParseSuccess(
							GsonObjModel<UploadImageEntity> mResponse,
							String results) {
						super.onParseSuccess(mResponse, results);
						// 错误信息
						if (StringUtil.isNulls(mResponse.show_err))
							Toast.makeText(UploadHeadPicActivity.this,
									mResponse.show_err, Toast.LENGTH_SHORT)
									.show();
						else
							Toast.makeText(UploadHeadPicActivity.this, "上传成功",
									Toast.LENGTH_SHORT).show();

						// A returned avatar URL replaces the displayed image. With no info or no
						// URL, the image view keeps what it showed before.
						if (mResponse.info != null) {
							UploadImageEntity info = mResponse.info;
							if (StringUtil.isNulls(info.avatars))
								x.image().bind(mIv, info.avatars, options);
						}
					}

					@Override
					public void onErrorWIFI() {
						Toast.makeText(
								UploadHeadPicActivity.this,
								UploadHeadPicActivity.this.getResources()
										.getString(R.string.wifi_fail),
								Toast.LENGTH_SHORT).show();
					}

				};

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(UploadHeadPicActivity.this, "请上传头像",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case 123:
				if (AuthorityJudgmentUtill.PermissionsResult(UploadHeadPicActivity.this,null,permissions,grantResults,12, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					if (clickState == 1)
						PhotographUtill.photoAlbum(this);
					else if (clickState == 2)
						PhotographUtill.photoGraph(this, this);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Code 12 is the same code handed to PermissionsResult above. Without braces, this
			// condition governs only the if/else chain, so setImage still runs for code 12, where
			// it matches neither 1 nor 2 and does nothing.
			if (12 == requestCode && AuthorityJudgmentUtill.activityResult(UploadHeadPicActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE))
				if (clickState == 1)
					PhotographUtill.photoAlbum(this);
				else if (clickState == 2)
					PhotographUtill.photoGraph(this, this);
			setImage(data, requestCode);
		}
	}

	/**
	 * 设置拍照图片
	 *
	 * @param data
	 * @param requestCode
	 */
	private void setImage(Intent data, int requestCode) {

		if (1 == requestCode) {

			if (data != null) {//如果拍照图片不为空则为从本地图册选取照
				Uri mImageCaptureUri = data.getData();

				if (mImageCaptureUri != null) {
					try {
						String ss = PhotographUtill.urlProcess(this,
								mImageCaptureUri);
						File file = new File(ss);
						// Size is counted in whole mebibytes by integer division, so only files of
						// 11 MiB or more are refused. For example, 11,000,000 bytes gives 10742
						// and then 10 and passes, while 11,534,336 bytes gives exactly 11 and is
						// rejected.
						long i = file.length() / 1024 / 1024;
						if (i > 10) {// 判断所选中的文件是否大于10M
							Toast.makeText(this, "图片不能超过10M",
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							paiZhaoPath = file.getAbsolutePath();
							save();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {// 如果拍照获取的图片为空则提示图片获取失败
					SystemUtil.showToast(this, "图片加载失败");
				}
			}
		}
		// For the camera, the photo is looked up by the name stored in getPaiZhaoName inside
		// FileUtils.getPicPath(), and the same 10 MiB rule applies.
		if (2 == requestCode) {//从手机照相获取图片
			File file = new File(FileUtils.getPicPath() + "/"
					+ this.photoPicName);
			if (file.exists()) {
				long i = file.length() / 1024 / 1024;
				if (i > 10) {// 判断所选中的文件是否大于10M
					Toast.makeText(this, "图片不能超过10M", Toast.LENGTH_SHORT).show();
					return;
				} else {
					paiZhaoPath = file.getAbsolutePath();
					save();
				}
			} else {
				Toast.makeText(this, "没有获取到图片,请重新拍照", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	/**
	 * 判断时上传图片还是修改图片
	 */
	private void save() {
		if (isUpdate) {//修改图片
			updateGongZuoZheng();//确认图片是否上传了，如果上传了则提交上传请求，如果没上传则提示必须选取图片
		} else {//上传图片
			commitPicToServer();//请求提交上传图片
		}
	}

	/**
	 * 更新头像的时候判断是否重新选取了图片
	 */
	private void updateGongZuoZheng() {
		// Callers set paiZhaoPath to an absolute path right before save, so this test normally
		// passes. commitPicToServer then repeats the same check.
		if (!StringUtil.isNulls(paiZhaoPath)) {
			Toast.makeText(this, "请您对图片修改之后,再提交", Toast.LENGTH_SHORT).show();
		} else {
			commitPicToServer();
		}
	}

	@Override
	public void setNum(int num) {
		this.clickState = num;
	}

	@Override
	public void getPaiZhaoName(String name) {
		this.photoPicName = name;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called and false is returned for every key. The back key only
		// triggers closeClick with the upload flag.
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				PhotographUtill.closeClick(UploadHeadPicActivity.this,whetherUpload);
				break;
		}
		return false;
	}
}
