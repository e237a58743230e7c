/*
 * Lists counselors fetched from the server and lets the user add one. onCreate installs this
 * activity as the process-wide uncaught exception handler and starts the list request. Tapping the
 * add row opens CounselorAddActivity for a result with a "type" extra of "1". When that screen
 * returns RESULT_TO_LIST, the list is requested again. onDestroy hands the default handler back to
 * whatever was installed before, but only if this activity is still the one installed.
 */
package com.zennotro.myself;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpGet;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zennotro.activity.BaseActivity;
import com.zennotro.adapter.CounselorAdapter;
import com.zennotro.R;
import com.zalvidex.commonbase.view.CustomListView;
import com.zennotro.entity.CounselorEntity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CounselorActivity extends BaseActivity implements Thread.UncaughtExceptionHandler {
    /**
     * Request and result codes shared with CounselorAddActivity, which calls
     * setResult(RESULT_TO_LIST) after a successful submit; any other result, such as backing out,
     * does not trigger a reload.
     */
    public static final int REQUEST_TO_ADD = 527;
    public static final int RESULT_TO_LIST = 528;

    private LinearLayout llAddCounselor;
    private CustomListView mListView;
    private CounselorAdapter counselorAdapter;
    private List<CounselorEntity> counselorEntityList;
    /**
     * Default handler captured in onCreate before this activity replaces it; it may be null, in
     * which case uncaughtException only logs.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, true, false);
        setContentView(R.layout.activity_counselor);
        // Replaces the default handler for every thread in the process. After this, an uncaught
        // exception is logged here and then passed on to the previous handler.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        getServerData();
    }

    @Override
    public void setupView() {
        setTitle("顾问管理");

        mListView = (CustomListView) findViewById(R.id.lv_counselor);
        llAddCounselor = (LinearLayout) findViewById(R.id.ll_counselor_add);
    }

    @Override
    public void addListener() {
        llAddCounselor.setOnClickListener(this);
    }

    @Override
    public void processLogic() {
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.ll_counselor_add:
                Intent intent = new Intent(CounselorActivity.this, CounselorAddActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, REQUEST_TO_ADD);
                break;
        }
    }

    private void getServerData() {
        // The request carries act=dkguwen and the company id stored under the preference key
        // "uid", which is null when nothing is stored.
        Map<String, String> map = new HashMap<>();
        map.put("act", "dkguwen");
        map.put("company_id", PreferenceUtils.getString("uid", null));
        // The object is neither kept nor called again, so issuing the request depends on
        // constructing it.
        new HttpGet<GsonObjModel<List<CounselorEntity>>>(map, this, false) {
            @Override
            public void onParseSuccess(GsonObjModel<List<CounselorEntity>> mResponse, String results) {
                super.onParseSuccess(mResponse, results);
                counselorEntityList = mResponse.info;
                // A null or empty info list leaves the current adapter untouched, so a reload that
                // returns nothing keeps the rows already on screen.
                if (counselorEntityList != null && counselorEntityList.size() != 0) {
                    counselorAdapter = new CounselorAdapter(CounselorActivity.this, counselorEntityList);
                    mListView.setAdapter(counselorAdapter);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the add screen reports success with RESULT_TO_LIST.
        if (REQUEST_TO_ADD == requestCode && RESULT_TO_LIST == resultCode) {
            getServerData();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        ex.printStackTrace(writer);
        String errorlog = sw.toString();
        Log.i("121212", errorlog);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps this from overwriting a handler that other code installed after
        // this activity did.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        super.onDestroy();
    }
}
