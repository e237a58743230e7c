/*
 * Builds the rows of a list or grid in which each position pairs a label from texts with a
 * drawable resource from ids. Each row's views are looked up once and cached in a ViewHolder
 * stored as the row's tag, so recycled rows skip the lookups. Every row's height is a third of the
 * screen width, only position 0 shows tv_jindu, and position 8 is disabled.
 */
package com.zennotro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.view.ScreenWidthAndHeight;

public class PersonalCenterAdapter extends BaseAdapter {
	String[] texts;
	int[] ids;
	LayoutInflater inflater;
	private Context mContext;

	/**
	 * texts and ids are parallel arrays. getCount uses only texts.length, so ids must be at least
	 * as long or getView throws for the later positions.
	 */
	public PersonalCenterAdapter(Context context, String[] texts, int[] ids) {
		this.texts = texts;
		this.ids = ids;
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the text or image for that row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so layout params from the XML root are not applied, which
			// is why params are set in code below.
			convertView = inflater.inflate(R.layout.item_personalcenter, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_personal);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_personal);
			holder.tv_jindu = (TextView) convertView.findViewById(R.id.tv_jindu);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set on every bind, so a recycled view shows tv_jindu only at position 0.
		if (position == 0) {
			holder.tv_jindu.setVisibility(View.VISIBLE);
		}else {
			holder.tv_jindu.setVisibility(View.INVISIBLE);
		}

		holder.iv.setImageResource(ids[position]);
		holder.tv.setText(texts[position]);
		int screenWidth = ScreenWidthAndHeight.getScreenWidth(mContext);
		// each cell is one third of the screen width high
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, screenWidth / 3);
		convertView.setLayoutParams(layoutParams);
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		// Position 8 is reported as not enabled, so it cannot be clicked or selected. With nine or
		// fewer texts, this check never affects any row.
		if (8 == position) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}

	private class ViewHolder {
		private ImageView iv;
		private TextView tv;
		private TextView tv_jindu;
	}
}
