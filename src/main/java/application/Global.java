/*
 * Application subclass that, in onCreate, stores itself as the process-wide Context returned by
 * getContext and initialises xUtils. getContext gives null until onCreate has run. The share keys
 * are plain public static fields.
 */
package application;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 * 应用入口:初始化xUtils,并为PreferenceUtils等工具类提供全局Context
 */
public class Global extends Application {

    /** QQ分享的APP ID */
    public static String QQ_APP_KEY = "1100000000";
    /** 微信分享的APP ID */
    public static String WX_APP_KEY = "wx0000000000000000";
    /** 新浪微博分享的APP KEY */
    public static String SINAKEY = "0000000000";
    /** 是否正在进行QQ分享 */
    public static boolean QQSHARESTATE = false;

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        x.Ext.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
