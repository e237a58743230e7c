/*
 * Shows a fixed number of swipe-to-delete message rows. Each row is a HorizontalScrollView whose
 * content is stretched to the screen width, so the delete button sits just off-screen to the
 * right. When the finger lifts, the row snaps open or closed depending on how far it was dragged.
 * Tapping delete lowers the row count and refreshes the list. Rows take their count from num,
 * starting at 4, rather than from the fragment list, and fill no text from data.
 */
package com.zennotro.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotro.R;

import java.util.ArrayList;

/**
 * 左拉删除已阅
 */
public class MyMessageListAdapter extends BaseAdapter {

	ArrayList<Fragment> list;
	Activity activity;
	/**
	 * Row count returned by getCount; each delete tap lowers it by one, so the list shrinks from
	 * its end.
	 */
	int num = 4;

	public MyMessageListAdapter(Activity activity, ArrayList<Fragment> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return num;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHodler();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_message, null);

			viewHolder.btDelete = (TextView) convertView.findViewById(R.id.btn_item_my_message_delete);
			viewHolder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hs_my_message);
			viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_itme_my_message_time);
			viewHolder.mTvValue = (TextView) convertView.findViewById(R.id.tv_itme_my_message_value);
			viewHolder.mIvRound = (ImageView) convertView.findViewById(R.id.iv_message_round);
			viewHolder.rlMessage = (RelativeLayout) convertView.findViewById(R.id.rl_item_my_message);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHodler) convertView.getTag();
		}

		// Only the row at position 2 hides the round marker.
		if (position == 2) {
			viewHolder.mIvRound.setVisibility(View.GONE);
		}

		//内容宽度设为屏幕宽度
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.rlMessage.getLayoutParams();
		linearParams.width = display.getWidth();
		viewHolder.rlMessage.setLayoutParams(linearParams);
		viewHolder.hSView.smoothScrollTo(0, 0);

		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// Judge if should fast scroll to another position
						ViewHodler holder = (ViewHodler) v.getTag();
						// Snaps by the halfway point: with a 200 px delete button, a scroll of 90
						// (< 100) closes the row and 120 opens it to 200. Returning true consumes
						// the lift event.
						int scrollX = holder.hSView.getScrollX();
						int actionW = holder.btDelete.getWidth();
						if (scrollX < actionW / 2) {
							holder.hSView.smoothScrollTo(0, 0);
						} else {
							holder.hSView.smoothScrollTo(actionW, 0);
						}
						return true;
				}
				return false;
			}
		});

		viewHolder.btDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				num--;
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	class ViewHodler {
		private TextView btDelete;
		private HorizontalScrollView hSView;
		private TextView mTvTime, mTvValue;
		private ImageView mIvRound;
		private RelativeLayout rlMessage;
	}
}
