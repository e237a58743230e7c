/*
 * Shows a fixed two-row message-center list, one row for announcements and one for messages.
 * Tapping a row opens SystemInfoActivity and passes the chosen kind as a "status" string.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zennotro.R;
import com.zennotro.adapter.InformationCenterAdapter;
import com.zennotro.entity.CustomSelectEntity;

import java.util.ArrayList;
import java.util.List;

public class InformationCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String TO_SECOND = "cn.TO_Second";
    private List<CustomSelectEntity> entityList = new ArrayList<>();
    /**
     * keys and imgResources are parallel arrays that setupView reads with the same index. They
     * must keep the same length and order, or labels and icons will not line up.
     */
    private String[] keys = new String[]{"公告", "消息"};
    private int[] imgResources = new int[]{R.drawable.message_notice, R.drawable.message_message};
    private ListView mListView;
    private InformationCenterAdapter informationCenterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, true, false);
        setContentView(R.layout.activity_information_center);
    }

    @Override
    public void setupView() {
        setTitle("消息中心");
        mListView = (ListView) findViewById(R.id.lv_information_center);

        // One entity is built per key and added to entityList. The adapter below receives that
        // same list.
        for (int i = 0; i < keys.length; i++) {
            CustomSelectEntity customSelectEntity = new CustomSelectEntity();
            customSelectEntity.setKey(keys[i]);
            customSelectEntity.setImgResources(imgResources[i]);
            entityList.add(customSelectEntity);
        }
        informationCenterAdapter = new InformationCenterAdapter(this, entityList);
        mListView.setAdapter(informationCenterAdapter);
    }

    @Override
    public void addListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void processLogic() {


    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SystemInfoActivity.class);
        // Row 0 (announcements) sends status "1" and row 1 (messages) sends "2". Any other
        // position would start the activity with no status extra.
        switch (position) {
            case 0:
                intent.putExtra("status", "1");
                break;
            case 1:
                intent.putExtra("status", "2");
                break;
        }

        startActivity(intent);
    }

}
