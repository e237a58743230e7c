/*
 * Builds a share dialog with up to four entries (WeChat friend, WeChat Moments, QQ, Weibo) and
 * routes a tap on each entry to the matching ShareUtil call. The Builder gathers everything
 * through chained setters: the title, entry labels and icons, the share payload and the SDK
 * handles. create() inflates the layout and wires the entries, and the Builder itself is the click
 * listener. The setters must run before create(), and setShareType must run before any entry is
 * tapped, because onClick reads the share fields and the dialog that create() stores.
 */
package com.zennotro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Dialog subclass that only passes its constructor arguments to Dialog; all set-up happens in
 * Builder.create().
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ShareDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 对话框构造类
     */
    public static class Builder implements View.OnClickListener {

        private Context context;// 上下文
        private String title;// 对话框标题
        private String[] value;// 对话框内容
        private View contentView;// 对话框内容View
        private int[] imgs;// 图片资源

        /**
         * Assigned by create() and used by onClick to dismiss the dialog. onClick is only
         * registered inside create(), so this field is set before any click arrives.
         */
        private ShareDialog dialog;// 实例化Dialog
        private Activity activity;
        /**
         * The share payload set by setShareType. QQ and WeChat use all four values. Weibo uses
         * only the content, URL and image.
         */
        private String shareTitle,shareContent,shareUrl,shareImg;
        /**
         * SDK handles supplied by the caller through setShareType. onClick passes each one to
         * ShareUtil.
         */
        private IWXAPI api;
        private QQShare mQQShare;
        private IWeiboShareAPI mWeiboShareAPI;
        private Tencent mTencent;
        private IUiListener iUiListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置标题
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            // Resolves a string resource id through the context. The cast assumes the resource
            // text is a plain String.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * 设置标题
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置文本显示
         *
         * @param value
         * @return
         */
        public Builder setText(String[] value) {
            this.value = value;
            return this;
        }

        /**
         * 设置图片
         *
         * @param img
         * @return
         */
        public Builder setImage(int[] img) {
            this.imgs = img;
            return this;
        }

        /**
         * 设置内容显示View
         *
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 分享设置
         * @return
         */
        public Builder setShareType(Activity activity, String title, String content, String url, String img, IWXAPI api, QQShare mQQShare, IWeiboShareAPI mWeiboShareAPI, Tencent mTencent, IUiListener iUiListener) {

            this.activity = activity;
            shareTitle = title;
            shareContent = content;
            shareUrl = url;
            shareImg = img;
            this.api =  api;
            this.mQQShare = mQQShare;
            this.mWeiboShareAPI = mWeiboShareAPI;
            this.mTencent = mTencent;
            this.iUiListener = iUiListener;

            return this;
        }


        /**
         * 创建对话框
         */
        public ShareDialog create() {

            // The layout is inflated with a null parent, so the WRAP_CONTENT params given to
            // addContentView decide its size.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 实例化对话框
            dialog = new ShareDialog(context, R.style.Dialog);
            // 实例化并设置布局文件
            View layout = inflater.inflate(R.layout.dialog_share, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tv_title = layout.findViewById(R.id.tv_title_share_dialog);
            tv_title.setText(title);

            // Each index of value is tied to a fixed entry: 0 WeChat friend, 1 Moments, 2 QQ, 3
            // Weibo. Indexes above 3 are ignored, and an entry whose index is never reached gets
            // no text, icon or click listener. value must be non-null, and imgs needs at least
            // value.length items, because imgs[i] is read for each index up to 3.
            for (int i = 0; i < value.length; i++) {
                switch (i) {
                    case 0:
                        TextView tv_weixin = layout.findViewById(R.id.tv_share_dialog_weixin);
                        tv_weixin.setText(value[i]);
                        Drawable gerenzhongxing = context.getResources().getDrawable(imgs[i]);
                        // setCompoundDrawables draws the drawable within its bounds, so the bounds
                        // are set to the drawable's minimum size first. Without this the icon
                        // would have empty bounds and would not show.
                        gerenzhongxing.setBounds(0, 0, gerenzhongxing.getMinimumWidth(), gerenzhongxing.getMinimumHeight());
                        // Putting the icon in the second slot places it above the label text.
                        tv_weixin.setCompoundDrawables(null, gerenzhongxing, null, null);
                        tv_weixin.setOnClickListener(this);
                        break;
                    case 1:
                        TextView tv_pengyou = layout.findViewById(R.id.tv_share_dialog_pengyou);
                        tv_pengyou.setText(value[i]);
                        Drawable gerenzhongxing1 = context.getResources().getDrawable(imgs[i]);
                        gerenzhongxing1.setBounds(0, 0, gerenzhongxing1.getMinimumWidth(), gerenzhongxing1.getMinimumHeight());
                        tv_pengyou.setCompoundDrawables(null, gerenzhongxing1, null, null);
                        tv_pengyou.setOnClickListener(this);
                        break;
                    case 2:
                        TextView tv_qq = layout.findViewById(R.id.tv_share_dialog_qq);
                        tv_qq.setText(value[i]);
                        Drawable gerenzhongxing2 = context.getResources().getDrawable(imgs[i]);
                        gerenzhongxing2.setBounds(0, 0, gerenzhongxing2.getMinimumWidth(), gerenzhongxing2.getMinimumHeight());
                        tv_qq.setCompoundDrawables(null, gerenzhongxing2, null, null);
                        tv_qq.setOnClickListener(this);
                        break;
                    case 3:
                        TextView tv_weibo = layout.findViewById(R.id.tv_share_dialog_weibo);
                        tv_weibo.setText(value[i]);
                        Drawable gerenzhongxing3 = context.getResources().getDrawable(imgs[i]);
                        gerenzhongxing3.setBounds(0, 0, gerenzhongxing3.getMinimumWidth(), gerenzhongxing3.getMinimumHeight());
                        tv_weibo.setCompoundDrawables(null, gerenzhongxing3, null, null);
                        tv_weibo.setOnClickListener(this);
                        break;
                }
            }
            // 将布局设置给对话框
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Dismisses the dialog first, then hands off to ShareUtil using the payload stored by
         * setShareType.
         */
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.tv_share_dialog_weixin:
                    dialog.dismiss();
                    // WeChat is only called when its package is installed. Otherwise the user sees
                    // a toast asking them to install it.
                    if(SystemUtil.isInstalled(activity, "com.tencent.mm")){
                        // Flag 0 sends to a WeChat chat session. The Moments case below passes 1
                        // for the timeline.
                        ShareUtil.registWeixin(activity, 0, api, shareTitle, shareContent, shareUrl, shareImg);
                    }else{
                        SystemUtil.showToast(activity,"请安装微信");
                    }
                    break;

                case R.id.tv_share_dialog_pengyou:
                    dialog.dismiss();
                    if(SystemUtil.isInstalled(activity, "com.tencent.mm")){
                        ShareUtil.registWeixin(activity, 1, api, shareTitle, shareContent, shareUrl, shareImg);
                    }else{
                        SystemUtil.showToast(activity,"请安装微信");
                    }
                    break;

                case R.id.tv_share_dialog_qq:
                    dialog.dismiss();
                    // The QQ entry has no install check and calls ShareUtil directly.
                    ShareUtil.onClickShareToQQ(activity, mQQShare, shareTitle, shareContent, shareUrl, shareImg, mTencent, iUiListener);
                    break;

                case R.id.tv_share_dialog_weibo:
                    dialog.dismiss();
                    if(SystemUtil.isInstalled(activity, "com.sina.weibo")){
                        // Weibo gets no title. ShareUtil joins the content and URL into one text
                        // body.
                        ShareUtil.sendSingleMessage(activity, mWeiboShareAPI, shareContent, shareUrl, shareImg);
                    }else{
                        SystemUtil.showToast(activity,"请安装新浪微博");
                    }
                    break;

                default:
                    break;
            }

        }
    }
}
