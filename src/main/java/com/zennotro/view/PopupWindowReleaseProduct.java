/*
 * A full-screen popup that offers four loan types as a grid. Choosing a type opens
 * ConsumeLoanActivity for it, or shows a toast if that type is already published. The label, icon
 * and grey-icon arrays are parallel and indexed by grid position, and the labels also serve as
 * preference keys for the loan-type extra. A touch released above or below the grid closes the
 * popup.
 */
package com.zennotro.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;
import com.zennotro.activity.manage.ConsumeLoanActivity;
import com.zennotro.adapter.PopReleaseProductAdapter;

import java.util.List;

/*
 * 发布产品
 */
public class PopupWindowReleaseProduct extends PopupWindow {


    /**
     * This order must match the switch in onItemClick and the img and noImg arrays: position 0 is
     * consumer, 1 enterprise, 2 house purchase and 3 car purchase.
     */
    private String[] value = {"消费贷款","企业贷款","购房贷款","购车贷款"};
    private int[] img = { R.drawable.manage_consume, R.drawable.manage_company,R.drawable.manage_buyhouse, R.drawable.manage_buycar};
    private int[] noImg = { R.drawable.manage_consume_no, R.drawable.manage_company_no,R.drawable.manage_buyhouse_no, R.drawable.manage_buycar_no};
    final private GridView gvReleaseProduct;
    private View mMenuView;

    @SuppressLint("InflateParams")
    public PopupWindowReleaseProduct(final Activity context, List<String> listValue) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popupwindow_release_product, null);

        gvReleaseProduct = (GridView) mMenuView.findViewById(R.id.gv_pop_release_product);

        // listValue is handed to the adapter unchanged, along with the three arrays.
        PopReleaseProductAdapter popReleaseProductAdapter = new PopReleaseProductAdapter(context, value, listValue, img, noImg);
        gvReleaseProduct.setAdapter(popReleaseProductAdapter);
        gvReleaseProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @ Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(context, ConsumeLoanActivity.class);

                // cn.LOAN_TYPE carries the value saved in preferences under the label, or null if
                // none was saved. content carries the label itself, which the toast below reads
                // back.
                switch (position){
                    case 0:
                        intent.putExtra("cn.LOAN_TYPE", PreferenceUtils.getString("消费贷款",null));
                        intent.putExtra("content", value[0]);
                        break;
                    case 1:
                        intent.putExtra("cn.LOAN_TYPE", PreferenceUtils.getString("企业贷款",null));
                        intent.putExtra("content", value[1]);
                        break;
                    case 2:
                        intent.putExtra("cn.LOAN_TYPE", PreferenceUtils.getString("购房贷款",null));
                        intent.putExtra("content", value[2]);
                        break;
                    case 3:
                        intent.putExtra("cn.LOAN_TYPE", PreferenceUtils.getString("购车贷款",null));
                        intent.putExtra("content", value[3]);
                        break;

                }
                final ImageView imageView = (ImageView) view.findViewById(R.id.iv_item_popupwindow_release_product);
                // The item image's tag must hold a Boolean: true opens the form, and false means
                // this type was already published. A null tag throws on unboxing.
                if((Boolean)imageView.getTag()){
                    context.startActivity(intent);
                }else{
                    SystemUtil.showToast(context,"您已发布过"+intent.getStringExtra("content"));
                }

                // The popup closes after every item click, whichever branch ran.
                dismiss();
            }
        });

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        // Being focusable lets the popup receive key events such as back.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // Semi-transparent black with alpha 0xb0 dims the screen behind the grid.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // height is the grid's top edge in the content view's coordinates. With a top of
                // 600 and a height of 400, a release at y 300 or y 1100 dismisses the popup, while
                // one at y 700 keeps it open.
                int height = mMenuView.findViewById(R.id.gv_pop_release_product)
                        .getTop();
                int viewHeight = mMenuView.findViewById(R.id.gv_pop_release_product)
                        .getHeight();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > height + viewHeight) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the backdrop, including those that do not
                // dismiss.
                return true;
            }
        });
    }
}
