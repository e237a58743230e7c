package com.zennotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennotro.R;

import java.util.List;

/**
 * 发布产品 grid: one tile per loan type. A type the user has already published (its name is in
 * released) shows its grey icon and carries the tag false on the icon; the others show the
 * normal icon and the tag true, which the popup reads to allow the release.
 */
public class PopReleaseProductAdapter extends BaseAdapter {
    private Activity activity;
    private String[] value;
    private List<String> released;
    private int[] img;
    private int[] noImg;

    /**
     * value, img and noImg are indexed together, so img and noImg need at least value.length
     * entries.
     */
    public PopReleaseProductAdapter(Activity activity, String[] value, List<String> released, int[] img, int[] noImg) {
        this.activity = activity;
        this.value = value;
        this.released = released;
        this.img = img;
        this.noImg = noImg;
    }

    @Override
    public int getCount() {
        return value.length;
    }

    @Override
    public String getItem(int position) {
        return value[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_popupwindow_release_product, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_popupwindow_release_product);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_popupwindow_release_product);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // released is null when the user has no product yet (the list's empty state)
        boolean canRelease = released == null || !released.contains(value[position]);
        // The icon and the tag are set on every bind, so a recycled tile never keeps the previous
        // type's state.
        holder.ivIcon.setImageResource(canRelease ? img[position] : noImg[position]);
        // The tag is a boxed Boolean, which readers must cast back to Boolean.
        holder.ivIcon.setTag(canRelease);
        holder.tvName.setText(value[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
