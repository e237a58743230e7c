/*
 * Binds a list of ManageEntity products to rows of a management list; each row offers browse,
 * edit, refresh, top, pause/start and add actions. getView inflates a row or reuses one through
 * ViewHolder. It then decides whether the row shows product data or the empty placeholder, fills
 * the texts and the type icon, and wires click listeners that capture that row's entity. Refresh,
 * top and pause/start all end in getData, which posts an "uc_loans_site" request carrying a site
 * code, and on success calls Upload() on the hosting activity, so the host must be a
 * MyManageActivity. The top and refer strings only feed the point-cost labels of the confirmation
 * dialogs.
 */
package com.zennotro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zalvidex.commonbase.view.MyManageAlertDialog;
import com.zennotro.R;
import com.zennotro.activity.manage.ConsumeLoanEditActivity;
import com.zennotro.activity.manage.MyManageActivity;
import com.zennotro.entity.ManageEntity;
import com.zennotro.view.PopupWindowReleaseProduct;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyManageAdapter extends BaseAdapter {
	private List<ManageEntity> manageEntityList;
	private Activity activity;
	/**
	 * Product type values handed to PopupWindowReleaseProduct when the add icon is tapped.
	 */
	private List<String> listValue;
	/**
	 * Point cost shown on the refresh dialog's confirm button; top plays the same role for the top
	 * dialog.
	 */
	private String refer;
	private String top;
	/**
	 * Intent extra key under which the edit action passes the product's loans_type to
	 * ConsumeLoanEditActivity.
	 */
	public static final String LOAN_TYPE="cn.LOAN_TYPE";
	/**
	 * The list is kept by reference, so entries the caller adds or removes appear after
	 * notifyDataSetChanged.
	 */
	public MyManageAdapter(Activity activity, List<ManageEntity> manageEntities, List<String> listValue,
						   String top,String refer) {
		this.activity = activity;
		this.manageEntityList = manageEntities;
		this.listValue = listValue;
		/**
		 * 置顶
		 */
		this.top = top;
		/**
		 * 刷新
		 */
		this.refer = refer;
	}

	@Override
	public int getCount() {
		// Row count follows the list size, so an empty list shows no rows at all, not even the add
		// footer.
		return manageEntityList.size();
	}

	@Override
	public ManageEntity getItem(int position) {
		return manageEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// New rows inflate item_my_manage and cache their views in a ViewHolder stored as the tag;
		// recycled rows read it back.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_manage, null);
			viewHolder.mIvValue = (LinearLayout) convertView.findViewById(R.id.ll_item_my_manage_value);

			viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_my_manage_name);
			viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_my_manage_time);
			viewHolder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_my_manage_info);
			viewHolder.mTvLookNum = (TextView) convertView.findViewById(R.id.tv_my_manage_look_num);

			viewHolder.mTvRefresh = (TextView) convertView.findViewById(R.id.tv_item_my_manage_refresh);
			viewHolder.mTvTop = (TextView) convertView.findViewById(R.id.tv_item_my_manage_top);
			viewHolder.mTvSuspend = (TextView) convertView.findViewById(R.id.tv_item_my_manage_suspend);
			viewHolder.mTvShare = (TextView) convertView.findViewById(R.id.tv_item_my_manage_share);
			viewHolder.mTvEdit = (TextView) convertView.findViewById(R.id.tv_item_my_manage_edit);
			viewHolder.mTvLook = (TextView) convertView.findViewById(R.id.tv_item_my_manage_look);

			viewHolder.mIvPic = (ImageView) convertView.findViewById(R.id.iv_item_my_manage_img);
			viewHolder.mIvAdd = (ImageView) convertView.findViewById(R.id.iv_item_my_manage_add);
			viewHolder.mllAddProduct = (LinearLayout)convertView.findViewById(R.id.ll_item_my_manage_add_product);
			viewHolder.mllNoData = (LinearLayout)convertView.findViewById(R.id.ll_item_my_manage_no_data);
			viewHolder.mviewAddProduct = convertView.findViewById(R.id.view_item_my_manage_add_product);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ManageEntity manageEntity = getItem(position);
		// The add-product block and its divider appear only under the last row, and only while
		// fewer than four products exist. For example, with 3 entities position 2 shows the block,
		// while positions 0 and 1 hide it.
		if (position==manageEntityList.size()-1){
			if (manageEntityList.size()<4) {
				viewHolder.mllAddProduct.setVisibility(View.VISIBLE);
				viewHolder.mllNoData.setVisibility(View.GONE);
				viewHolder.mviewAddProduct.setVisibility(View.VISIBLE);
			}
		}else{
			viewHolder.mllNoData.setVisibility(View.GONE);
			viewHolder.mllAddProduct.setVisibility(View.GONE);
		}
		// A single entity whose mag is "one" is treated as a placeholder: product content is
		// hidden, the no-data and add blocks are shown, and no action listeners except the add
		// icon's are attached.
		if (manageEntityList.size() ==1 && "one".equals(manageEntity.mag)){
			viewHolder.mIvValue.setVisibility(View.GONE);
			viewHolder.mllNoData.setVisibility(View.VISIBLE);
			viewHolder.mllAddProduct.setVisibility(View.VISIBLE);
			viewHolder.mviewAddProduct.setVisibility(View.GONE);
		}else {
			viewHolder.mIvValue.setVisibility(View.VISIBLE);
			// Each text is set only when StringUtil.isNulls accepts the value; otherwise the view
			// keeps its current text.
			if (StringUtil.isNulls(manageEntity.loans_type_cn)) {
				viewHolder.mTvName.setText(manageEntity.loans_type_cn);
			}
			if (StringUtil.isNulls(manageEntity.addtime)) {
				viewHolder.mTvTime.setText(manageEntity.addtime);
			}

			if (StringUtil.isNulls(manageEntity.mag)) {
				viewHolder.mTvInfo.setText(manageEntity.mag);
			}

			if (StringUtil.isNulls(manageEntity.acc_amount)) {
				viewHolder.mTvLookNum.setText(manageEntity.acc_amount);
			}
			if (StringUtil.isNulls(manageEntity.audit_type)) {
				viewHolder.mTvShare.setText(manageEntity.audit_type);
			}
			// A display of "0" shows the start state and "1" the pause state; any other value
			// leaves the button as it is.
			if (StringUtil.isNulls(manageEntity.display)) {
				if (manageEntity.display.equals("0")) {
					setProductState(true, viewHolder.mTvSuspend);
				} else if (manageEntity.display.equals("1")) {
					setProductState(false, viewHolder.mTvSuspend);
				}
			}
			//根据贷款类型设置对应图片
			if (PreferenceUtils.getString("消费贷款", "").equals(manageEntity.loans_type)) {
				viewHolder.mIvPic.setImageResource(R.drawable.manage_consume);
			} else if (PreferenceUtils.getString("购车贷款", "").equals(manageEntity.loans_type)) {
				viewHolder.mIvPic.setImageResource(R.drawable.manage_buycar);
			} else if (PreferenceUtils.getString("购房贷款", "").equals(manageEntity.loans_type)) {
				viewHolder.mIvPic.setImageResource(R.drawable.manage_buyhouse);
			} else if (PreferenceUtils.getString("企业贷款", "").equals(manageEntity.loans_type)) {
				viewHolder.mIvPic.setImageResource(R.drawable.manage_company);
			}
            /*
            浏览
             */
			viewHolder.mTvLook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Browse hands result code 28 back to the caller and closes this screen.
					activity.setResult(28);
					activity.finish();
				}
			});
            /*
            编辑
             */
			viewHolder.mTvEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Edit passes the type under LOAN_TYPE, the display name as "content" and the
					// product id as "edit".
					String loans_type = manageEntity.loans_type;
					Intent intent = new Intent(activity, ConsumeLoanEditActivity.class);
					intent.putExtra(LOAN_TYPE,loans_type);
					intent.putExtra("content", manageEntity.loans_type_cn);
					intent.putExtra("edit", manageEntity.id);
					activity.startActivity(intent);
				}
			});

            /*
            刷新
             */
			viewHolder.mTvRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cost label stays empty unless refer passes isNulls; for example, refer
					// "5" gives "消耗5积分".
					String value = "";
					if (StringUtil.isNulls(refer)) {
						value ="消耗" + refer + "积分";
					}
					MyManageAlertDialog alertDialog = new MyManageAlertDialog(activity).builder().setTitle
							("温馨提示").setMsg("刷新一下\n让客户找您更简单").setPositiveButton("确认刷新", value, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Site code 2 asks the server to refresh this product.
							getData(activity, manageEntity.id, 2);
						}
					}).setNegativeButton("我再看看", "错失良机", null);
					alertDialog.show();
				}
			});
            /*
            置顶
             */
			viewHolder.mTvTop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String value = "";
					if (StringUtil.isNulls(top)) {
						value = "消耗" + top + "积分";
					}
					MyManageAlertDialog alertDialog = new MyManageAlertDialog(activity).builder().setTitle
							("温馨提示").setMsg("置顶排前\n收获大量贷款申请").setPositiveButton("确认置顶", value, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Site code 3 asks the server to put this product on top.
							getData(activity, manageEntity.id, 3);
						}
					}).setNegativeButton("我再看看", "错失良机", null);
					alertDialog.show();

				}
			});
            /*
            开启/暂停
             */
			viewHolder.mTvSuspend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The action follows the button text set by setProductState: "暂停" asks for
					// confirmation first, while "开始" sends at once. Both send site code 1.
					String value = viewHolder.mTvSuspend.getText().toString();
					if (value.equals("暂停")) {
						MyManageAlertDialog alertDialog = new MyManageAlertDialog(activity).builder().setTitle
								("温馨提示").setMsg("暂停后，贷款人将无法查看此项目详情").setPositiveButton("确定", "", new View
								.OnClickListener() {
							@Override
							public void onClick(View v) {
								getData(activity, manageEntity.id, 1);
							}
						}).setNegativeButton("取消", "", null);
						alertDialog.show();
					} else if (value.equals("开始")){
						getData(activity,manageEntity.id,1);
					}

				}
			});
		}
        /*
        添加
         */
		viewHolder.mIvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindowReleaseProduct popupWindowReleaseProduct = new
						PopupWindowReleaseProduct(activity, listValue);
				popupWindowReleaseProduct.showAtLocation(activity.getWindow().getDecorView(), Gravity
						.BOTTOM, 0, 0);
			}
		});

		return convertView;
	}

	/**
	 * true shows the start icon and text, false the pause ones; bounds come from the drawable's
	 * minimum size because setCompoundDrawables draws nothing without bounds.
	 */
	private void setProductState(Boolean state, TextView textView) {
		if (state) {//开始
			Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.bg_item_my_manage_start);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(drawable, null, null, null);
			textView.setText("开始");
		} else {
			Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.bg_item_my_manage_suspend);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(drawable, null, null, null);
			textView.setText("暂停");
		}
	}

	class ViewHolder {

		private TextView mTvName, mTvTime, mTvInfo, mTvLookNum;
		private TextView mTvRefresh, mTvTop, mTvSuspend, mTvShare, mTvEdit, mTvLook;
		private ImageView mIvPic, mIvAdd;
		private LinearLayout mIvValue;
		private LinearLayout mllAddProduct;
		private LinearLayout mllNoData;
		private View mviewAddProduct;
	}

	/**
	 * Builds the request from act, the stored uid, the product id lid and the site code. It stops
	 * with a toast before any request if isNulls rejects uid or lid.
	 */
	private void getData(final Activity activity, String lid, int i) {
		try {
			JSONObject map = new JSONObject();
			map.put("act", "uc_loans_site");
			String id = PreferenceUtils.getString("uid", null);
			if (StringUtil.isNulls(id)) {
				map.put("uid", id);
			} else {
				SystemUtil.showToast(activity, "没有用户id");
				return;
			}
			if (StringUtil.isNulls(lid)) {
				map.put("lid", lid);
			} else {
				SystemUtil.showToast(activity, "没有产品id");
				return;
			}
			// The site code travels as a string, e.g. 2 becomes "2".
			map.put("site", i + "");
			new HttpPost<GsonObjModel>(map, activity, true) {
				@Override
				public void onParseSuccess(GsonObjModel mResponse, String results) {
					super.onParseSuccess(mResponse, results);
					SystemUtil.showToast(activity, mResponse.show_err);
					// Casting here means this adapter must be hosted by MyManageActivity, whose
					// Upload reloads the data after the server message is shown.
					MyManageActivity ac = (MyManageActivity) activity;
					ac.Upload();
				}
			};
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
