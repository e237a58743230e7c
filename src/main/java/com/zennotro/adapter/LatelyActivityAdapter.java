/*
 * Shows recent activities as rows with a title, a date range, a picture loaded through the xUtils
 * image loader, two state badges and an overlay view. Badge and overlay visibility come from
 * is_state and expire. The title, time and picture are written only when StringUtil.isNulls
 * accepts their source strings.
 */
package com.zennotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.StringUtil;
import com.zennotro.R;
import com.zennotro.entity.LatelyActivityEntity;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 最近活动
 */
public class LatelyActivityAdapter extends BaseAdapter {

    private List<LatelyActivityEntity > latelyActivityEntity;
    private Activity activity;
    public LatelyActivityAdapter(Activity activity,List<LatelyActivityEntity> latelyActivityEntity){
        this.activity = activity;
        this.latelyActivityEntity = latelyActivityEntity;
    }
    @Override
    public int getCount() {
        // getCount and getItem read the list passed to the constructor, which must be non-null.
        return latelyActivityEntity.size();
    }

    @Override
    public LatelyActivityEntity getItem(int position) {
        return latelyActivityEntity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are looked up once per new row and read back from the tag when a row is recycled.
        ViewHoder viewHoder;
        if(convertView ==  null){
            viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_lately_activity,null);
            viewHoder.title = (TextView)convertView.findViewById(R.id.tv_title_lately_activity);
            viewHoder.time = (TextView)convertView.findViewById(R.id.tv_time_lately_activity);
            viewHoder.activityImg= (ImageView)convertView.findViewById(R.id.imageview_item_lately_activity);
            viewHoder.newActivityImg = (ImageView)convertView.findViewById(R.id.imageview_new_lately_activity);
            viewHoder.overActivityImg = (ImageView)convertView.findViewById(R.id.imageview_over_lately_activity);
            viewHoder.view = (View)convertView.findViewById(R.id.view_item_lately_activity);
            convertView.setTag(viewHoder);
        }else{
            viewHoder = (ViewHoder) convertView.getTag();
        }
        LatelyActivityEntity latelyActivityEntity = getItem(position);
        // The three checks run in order and the expire check comes last, so it wins: an entry with
        // is_state 0 and expire 0 shows the over badge and the overlay, not the new badge.
        if(latelyActivityEntity.getIs_state()==0){
            viewHoder.newActivityImg.setVisibility(View.VISIBLE);
            viewHoder.overActivityImg.setVisibility(View.GONE);
            viewHoder.view.setVisibility(View.GONE);
        }
        // is_state 1 hides both badges and the overlay unless the expire check below shows them
        // again.
        if(latelyActivityEntity.getIs_state()==1){
            viewHoder.newActivityImg.setVisibility(View.GONE);
            viewHoder.overActivityImg.setVisibility(View.GONE);
            viewHoder.view.setVisibility(View.GONE);
        }
        if(latelyActivityEntity.getExpire()==0){
            viewHoder.newActivityImg.setVisibility(View.GONE);
            viewHoder.overActivityImg.setVisibility(View.VISIBLE);
            viewHoder.view.setVisibility(View.VISIBLE);
        }

        if(StringUtil.isNulls(latelyActivityEntity.getTitle())){
            viewHoder.title.setText(latelyActivityEntity.getTitle());
        }
        // Both start time and deadline must pass the check. A deadline of "0" shows the start time
        // alone; otherwise a start A and deadline B give "A - B".
        if(StringUtil.isNulls(latelyActivityEntity.getStarttime(), latelyActivityEntity.getDeadline())){
            if("0".equals(latelyActivityEntity.getDeadline())){
                viewHoder.time.setText(latelyActivityEntity.getStarttime());
            }else{
                viewHoder.time.setText(latelyActivityEntity.getStarttime() + " - " + latelyActivityEntity.getDeadline());
            }
        }
        // The picture is bound only when img_path passes the check, using the options below.
        if(StringUtil.isNulls(latelyActivityEntity.getImg_path())){
            x.image().bind(viewHoder.activityImg,latelyActivityEntity.getImg_path(),options);
        }
        return convertView;
    }
    /**
     * Field initializers run at construction, so options is ready before any getView call even
     * though it is declared later. The activity placeholder shows while loading and on failure,
     * and images stretch to fill.
     */
    private  ImageOptions options = new ImageOptions.Builder()
            //不忽略GIF格式的图片
            .setIgnoreGif(false)
                    //图片缩放模式
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    //下载中显示的图片
            .setLoadingDrawableId(R.drawable.iv_defalt_item_lately_activity)
                    //下载失败显示的图片
            .setFailureDrawableId(R.drawable.iv_defalt_item_lately_activity)
            .build();
    /**
     * Holder for one row's views, filled once when the row is inflated and kept in the row's tag.
     */
    public class ViewHoder{
        public TextView time;
        public TextView title;
        public ImageView activityImg;
        public ImageView newActivityImg;
        public ImageView overActivityImg;
        public View view;
    }
}
