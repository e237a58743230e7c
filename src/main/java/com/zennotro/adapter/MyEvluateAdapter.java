/*
 * Binds EvaluateEntity records to expandable list rows. Each row shows the add time, a level label
 * with a matching colour and icon, and the content text. Tapping the row header toggles the
 * details panel and passes the arrow icon to PhotiUtill.ivRotate. Child views are cached in a
 * ViewHolder kept as the row tag, and the click listener is set again on every bind, capturing
 * that row's holder.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.PhotiUtill;
import com.zennotro.R;
import com.zennotro.entity.EvaluateEntity;

import java.util.List;

public class MyEvluateAdapter extends BaseAdapter {
    private Context context;
    public List<EvaluateEntity> evaluateEntityList;

    /**
     * The list is kept by reference and must be non-null, because getCount calls size() on it.
     */
    public MyEvluateAdapter(Context context,List<EvaluateEntity> evaluateEntityList){
        this.evaluateEntityList = evaluateEntityList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return evaluateEntityList.size();
    }

    @Override
    public EvaluateEntity getItem(int position) {
        return evaluateEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener created below can capture it.
        final ViewHolder holder;
        if(null == convertView){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_evaluate, null);
            holder.mllInfo = (LinearLayout) convertView.findViewById(R.id.tv_my_evaluate_info);
            holder.mll = (RelativeLayout) convertView.findViewById(R.id.ll_my_evaluate);
            holder.mIvJianTou = (ImageView) convertView.findViewById(R.id.iv_my_evaluate);
            holder.mIvPingJia = (ImageView) convertView.findViewById(R.id.iv_ping);
            holder.mTvaddTime = (TextView) convertView.findViewById(R.id.tv_item_my_evaluate_addtime);
            holder.mTvLevel = (TextView) convertView.findViewById(R.id.tv_item_my_evaluate_level);
            holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_item_my_evaluate_content);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        EvaluateEntity evaluateEntity = getItem(position);
        holder.mTvaddTime.setText(evaluateEntity.addtime);
        // Levels "1", "2" and "3" each set the label text, colour and icon together; any other
        // level sets none of them, so those views keep whatever they held before.
        if ("1".equals(evaluateEntity.level)){
            holder.mTvLevel.setText("差评");
            holder.mTvLevel.setTextColor(Color.parseColor("#333333"));
            holder.mIvPingJia.setImageResource(R.drawable.chaping);
        }else if ("2".equals(evaluateEntity.level)){
            holder.mTvLevel.setText("中评");
            holder.mTvLevel.setTextColor(Color.parseColor("#ffaf10"));
            holder.mIvPingJia.setImageResource(R.drawable.zhongping);
        }else if ("3".equals(evaluateEntity.level)){
            holder.mTvLevel.setText("好评");
            holder.mTvLevel.setTextColor(Color.parseColor("#fa5a5a"));
            holder.mIvPingJia.setImageResource(R.drawable.haoping);
        }

        holder.mTvContent.setText(evaluateEntity.content);
        holder.mll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isShown is also false when an ancestor is hidden, not only when the panel itself
                // is GONE; collapsing passes 360f and expanding passes 180f to ivRotate, with the
                // same arrow drawable in both cases.
                if (holder.mllInfo.isShown()){
                    holder.mllInfo.setVisibility(View.GONE);
                    PhotiUtill.ivRotate(context,holder.mIvJianTou,360f,R.drawable.arrow_bottom);
                }else{
                    holder.mllInfo.setVisibility(View.VISIBLE);
                    PhotiUtill.ivRotate(context,holder.mIvJianTou,180f,R.drawable.arrow_bottom);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds a row's views; it is stored as the row tag when the row is inflated and read back for
     * recycled rows.
     */
    class ViewHolder{
        private TextView mTvaddTime;
        private TextView mTvLevel;
        private TextView mTvContent;
        private LinearLayout mllInfo;
        private RelativeLayout mll;
        private ImageView mIvJianTou;
        private ImageView mIvPingJia;
    }
}
