/*
 * Pager adapter for the home page banner. Each page is a caller-supplied ImageView, loaded from
 * the matching URL through the xUtils image loader, or set to the launcher icon when no URLs are
 * given. A tap reads the SlideurlEntity at the same index to pick a target: MyWebActivity for
 * share "0" or the invite URL, otherwise WebviewActivity opened at img_url. All three lists are
 * indexed by the page position, so each needs an entry for every page.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennotro.R;
import com.zennotro.activity.MyWebActivity;
import com.zennotro.activity.WebviewActivity;
import com.zennotro.entity.SlideurlEntity;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomepageSlidingAdapter extends PagerAdapter {
    private Context mContext;
    private List<ImageView> mPicViewsList;
    private List<String> mPicUrlList;
    public static final String TAG = "HomepageSlidingAdapter";
    /**
     * Shared load options: images stretch to fill the view, and the default banner picture shows
     * while loading and on failure.
     */
    private ImageOptions options = new ImageOptions.Builder()
            // 不忽略GIF格式的图片
            .setIgnoreGif(false)
                    // 图片缩放模式
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    // 下载中显示的图片
            .setLoadingDrawableId(R.drawable.homepage_default_pic)
                    // 下载失败显示的图片
            .setFailureDrawableId(R.drawable.homepage_default_pic)
                    // 构建完成
                    .build();
    List<SlideurlEntity> list;
    public HomepageSlidingAdapter(Context context, List<ImageView> picViewsList, List<String> picUrlList, List<SlideurlEntity> list) {
        mPicUrlList = picUrlList;
        mContext = context;
        mPicViewsList = picViewsList;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The page count comes from the view list alone; the URL and entity lists must be at least
        // this long.
        return mPicViewsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Pages are the ImageViews themselves, and instantiateItem returns that view, so comparing
        // identity is enough.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        ((ViewPager) container).removeView(mPicViewsList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ((ViewPager) container).addView(mPicViewsList.get(position));
        // A null or empty URL list gives every page the launcher icon. Otherwise the URL at the
        // same index is bound.
        if (mPicUrlList != null && !mPicUrlList.isEmpty()) {
            x.image().bind(mPicViewsList.get(position), mPicUrlList.get(position), options);
        } else {
            mPicViewsList.get(position).setImageResource(R.mipmap.ic_launcher);
        }
        // A new listener is set each time the page is instantiated, and it captures the page's
        // position.
        mPicViewsList.get(position).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Entities with a null img_url ignore taps.
                if(list.get(position).img_url != null) {
                    // share is compared only after img_url is known to be non-null; a null share
                    // is treated as not "0".
                    if ("0".equals(list.get(position).share)) {
                        Intent intent = new Intent(mContext, MyWebActivity.class);
                        mContext.startActivity(intent);
                    } else if (list.get(position).img_url.equals("http://wap.loanapp.example/index.php?module=member&controller=member&action=invite")) {
                        Intent intent = new Intent(mContext, MyWebActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        // Any other non-null img_url opens in WebviewActivity under a fixed title.
                        Intent intent = new Intent(mContext, WebviewActivity.class);
                        intent.putExtra("extra_title", "最新活动");
                        intent.putExtra("extra_url", list.get(position).img_url);
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        return mPicViewsList.get(position);
    }
}
