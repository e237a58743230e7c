/*
 * Backs a list of counselor rows, each showing a name and a remote image, with swipe-to-reveal
 * delete and tap-to-edit. getView inflates or recycles a row and caches its child views in a
 * holder stored as the view's tag. It then binds the entity at that position and attaches fresh
 * listeners, so a recycled view acts on its current entity. On release, a swipe snaps the row open
 * or closed; delete drops the entity from the shared list only on server success; a tap opens the
 * edit screen for a result. The context must be a CounselorActivity, since it is cast to reach the
 * window manager and to start the edit screen.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpGet;
import com.zennotro.R;
import com.zalvidex.commonbase.view.XCRoundImageView;
import com.zennotro.entity.CounselorEntity;
import com.zennotro.myself.CounselorActivity;
import com.zennotro.myself.CounselorUpdateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class CounselorAdapter extends BaseAdapter {
    private Context mContext;
    private List<CounselorEntity> counselorEntityList;

    /**
     * A null list is replaced by an empty one, so getCount returns 0. Otherwise the caller's list
     * is kept by reference, so deletions made here also remove from it.
     */
    public CounselorAdapter(Context context, List<CounselorEntity> counselorEntityList) {
        if (counselorEntityList == null) {
            this.counselorEntityList = new ArrayList<CounselorEntity>();
        } else {
            this.counselorEntityList = counselorEntityList;
        }
        mContext = context;
    }

    @Override
    public int getCount() {
        return counselorEntityList.size();
    }

    @Override
    public CounselorEntity getItem(int position) {
        return counselorEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when a row above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_counselor, null);
            viewHolder.mllCounselor = (LinearLayout) convertView.findViewById(R.id.ll_item_counselor);
            viewHolder.hSView = (HorizontalScrollView) convertView.findViewById(R.id.hs_item_counselor);
            viewHolder.mBtnDelete = (Button) convertView.findViewById(R.id.btn_item_counselor_delete);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_couselor_name);
            viewHolder.iv = (XCRoundImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHodler) convertView.getTag();
        }

        final CounselorEntity counselorEntity = counselorEntityList.get(position);
        viewHolder.mTvName.setText(counselorEntity.manager_name);

        x.image().bind(viewHolder.iv, "http://images.example/data/" + counselorEntity.image_url);
        // Widens the content row to the full display width, so it fills the screen on its own
        // inside the scroll view. This cast throws if the adapter was built with any context other
        // than a CounselorActivity.
        WindowManager wm = ((CounselorActivity) mContext).getWindowManager();
        Display display = wm.getDefaultDisplay();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mllCounselor.getLayoutParams();
        layoutParams.width = display.getWidth();
        viewHolder.mllCounselor.setLayoutParams(layoutParams);

        /**
         *处理滑动删除事件
         */
        convertView.setOnTouchListener(new View.OnTouchListener() {
            /**
             * 抬起时根据滑动距离决定收起或展开删除按钮
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is consumed. Down and move events return false and fall through
                // to the view's normal handling, so the row can still be dragged.
                boolean mBooleanTou = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP: {
                        ViewHodler holder = (ViewHodler) v.getTag();
                        int scrollX = holder.hSView.getScrollX();
                        int actionW = holder.mBtnDelete.getWidth();
                        // Snaps open once the row is dragged past a fifth of the delete button's
                        // width. With a 200 px button the threshold is 40, so a scrollX of 30
                        // closes the row and 50 reveals the button fully.
                        if (scrollX < actionW / 5) {
                            holder.hSView.smoothScrollTo(0, 0);
                        } else {
                            holder.hSView.smoothScrollTo(actionW, 0);

                        }
                        mBooleanTou = true;
                        break;
                    }
                    default:
                        break;

                }

                return mBooleanTou;
            }
        });

        viewHolder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request names the delete action and the id of the entity captured when this
                // row was bound.
                Map<String, String> data = new HashMap<>();
                data.put("act", "delguwen");
                data.put("id", counselorEntity.id);

                new HttpGet<GsonObjModel>(data, mContext, true) {
                    @Override
                    public void onParseSuccess(GsonObjModel mResponse, String results) {
                        super.onParseSuccess(mResponse, results);
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        // Removes the bound entity after the server succeeds, so changes to the
                        // list while the request was in flight do not affect which row goes.
                        counselorEntityList.remove(counselorEntity);
                        notifyDataSetChanged();
                    }

                    // On failure a retry message is shown and the list is left unchanged.
                    @Override
                    public void onParseError(String results) {
                        Toast.makeText(mContext, "删除失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                };

            }
        });

        viewHolder.mllCounselor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen receives the entity id and type "2", and its result returns to
                // CounselorActivity under REQUEST_TO_ADD.
                Intent intent = new Intent(mContext, CounselorUpdateActivity.class);
                intent.putExtra("id", counselorEntity.id);
                intent.putExtra("type", "2");
                ((CounselorActivity) mContext).startActivityForResult(intent, CounselorActivity.REQUEST_TO_ADD);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById. The touch listener also
     * reads it back from the view's tag.
     */
    class ViewHodler {
        private LinearLayout mllCounselor;
        private Button mBtnDelete;
        private HorizontalScrollView hSView;
        private TextView mTvName;
        private XCRoundImageView iv;
    }
}
