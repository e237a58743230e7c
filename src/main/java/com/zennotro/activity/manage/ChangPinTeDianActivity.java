/*
 * Lets the user pick entries from a list and returns the picks to the caller. The mode comes from
 * the TO_SELECT_OR_EDIT extra. Product traits and suitable groups are checkbox lists built from a
 * serialized array, while counselors are fetched from the server first. In these modes, ids passed
 * in as a comma-separated string are preselected, and each pick is stored in loanLabelItemMap
 * keyed by its list position. The adapters receive this activity as their getItemState callback,
 * whose addCheckBox and removeCheckBox keep the map in step and toggle Finish. Finish returns the
 * map with RESULT_TO_COUSUMELOANITEM, while Cancel returns no data.
 */
package com.zennotro.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zennotro.R;
import com.zennotro.activity.BaseActivity;
import com.zennotro.adapter.SelectCheckboxAdapter;
import com.zennotro.adapter.SelectCounselorAdapter;
import com.zennotro.entity.CounselorEntity;
import com.zennotro.entity.LoanLabelItemEntity;
import com.zennotro.entity.SerializableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品特点Activity
 */
public class ChangPinTeDianActivity extends BaseActivity implements SelectCheckboxAdapter.getItemState , SelectCounselorAdapter.getItemState{
    public static final String TAG = "ChangPinTeDianActivity";
    public static final int RESULT_TO_COUSUMELOANITEM = 665;// 产品特点结果码

    private ListView mListView;
    private SelectCheckboxAdapter selectCheckboxAdapter; // 多选适配器
    private TextView mTvFinish, mTvCancel, mTvTitle;
    public static final String TO_SELECT_OR_EDIT = "com.zennotro.TO_SELECT_OR_EDIT";// 传送标识：产品特点 / 适合人群 / 关联顾问
    private int flag; // 接收传送标识
    /**
     * The key is the entry's position in the displayed list and the value is the selected entry,
     * so the same position must be used to add and to remove. Because this is a HashMap, its
     * iteration order is not the list order.
     */
    private Map<Integer, LoanLabelItemEntity> loanLabelItemMap;
    // 用来接收上个页面给过来的值
    private String selectId[];// 用来接收选择过来的id数字
    private Object[] traitList; // 可选标签列表
    private boolean typeData; //  true 为 traitlist数据 false 为关联顾问数据
    private SelectCounselorAdapter selectCounselorAdapter; // 选择顾问adapter
    private List<CounselorEntity> counselorEntityList; // 关联顾问集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changpin_tedian);
    }

    @Override
    public void setupView() {
        // Created before any branch below, because oneJudge and twoJudge add entries to it.
        loanLabelItemMap = new HashMap<Integer, LoanLabelItemEntity>();
        // 获取大标志
        flag = getIntent().getIntExtra(TO_SELECT_OR_EDIT, 0);
        mTvTitle = (TextView) findViewById(R.id.tv_chanpin_tedian_title);
        mTvCancel = (TextView) findViewById(R.id.tv_changpin_tedian_cancel);
        mListView = (ListView) findViewById(R.id.lv_changpin_tedain);
        mTvFinish = (TextView) findViewById(R.id.tv_loan_style_finish);
        // Flag 1 and flags 4 or 13 differ only in the title and the last adapter argument (0
        // versus 1). Any flag other than these and 17, including the default 0, sets up no list.
        if (1 == flag) {
            typeData = true;
            mTvTitle.setText("产品特点");
            String selectId_str = getIntent().getStringExtra("selectId");
            // The split runs only when StringUtil.isNulls returns true; for example, "3,7" gives
            // selectId ["3", "7"].
            if (StringUtil.isNulls(selectId_str)){
                selectId = selectId_str.split(",");
            }
            // The extra must be an array whose elements are LoanLabelItemEntity, because oneJudge
            // casts each one.
            traitList = (Object[]) getIntent().getSerializableExtra("list");
            // 第一次选择判断
            oneJudge();
            // oneJudge has already run, so preselected entries are flagged checked and counted in
            // the map before the adapter receives traitList.
            selectCheckboxAdapter = new SelectCheckboxAdapter(this, traitList, this, 0);
            mListView.setAdapter(selectCheckboxAdapter);
        } else if (4 == flag || 13 == flag) {
            typeData = true;
            mTvTitle.setText("适合人群");
            String selectId_str = getIntent().getStringExtra("selectId");
            if (StringUtil.isNulls(selectId_str)) {
                selectId = selectId_str.split(",");
            }
            traitList = (Object[]) getIntent().getSerializableExtra("list");
            // 第一次选择判断
            oneJudge();
            selectCheckboxAdapter = new SelectCheckboxAdapter(this, traitList, this, 1);
            mListView.setAdapter(selectCheckboxAdapter);
        } else if (17 == flag) {
            // 关联顾问
            typeData = false;
            mTvTitle.setText("关联顾问");
            String selectId_str = getIntent().getStringExtra("selectId");
            if (StringUtil.isNulls(selectId_str)) {
                selectId = selectId_str.split(",");
            }
            // The list stays empty until the server replies, because the counselor adapter is
            // created in the response callback.
            getServerData();// 从服务器获取数据
        }
    }


    @Override
    public void addListener() {
        mTvCancel.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
    }

    @Override
    public void processLogic() {
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_changpin_tedian_cancel:
                // Leaving without setResult gives the caller the default cancelled result and no
                // data.
                finish();
                break;
            case R.id.tv_loan_style_finish:
                // 传回选中的产品特点、适合人群或关联顾问
                Intent intent = new Intent();
                // The map is wrapped in SerializableMap so it can go into the Bundle, and the
                // caller reads it back under "map".
                SerializableMap tmpmap = new SerializableMap();
                tmpmap.setMap(loanLabelItemMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("map", tmpmap);
                intent.putExtras(bundle);
                // The custom code 665 is returned instead of RESULT_OK, so the caller must test
                // for RESULT_TO_COUSUMELOANITEM.
                setResult(RESULT_TO_COUSUMELOANITEM, intent);
                finish();
                break;
        }
    }


    // 获取服务器的关联顾问
    private void getServerData() {
        JSONObject map;
        try {
            map = new JSONObject();
            map.put("act", "dkguwen");
            // company_id comes from the stored "uid" preference, or is null when none is saved.
            map.put("company_id", PreferenceUtils.getString("uid", null));
            // The request object is built here, and its onParseSuccess override receives the
            // parsed list of counselors.
            new HttpPost<GsonObjModel<List<CounselorEntity>>>(map, this, false) {
                @Override
                public void onParseSuccess(GsonObjModel<List<CounselorEntity>> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    counselorEntityList = mResponse.info;
                    // A null or empty list leaves the ListView without an adapter. twoJudge needs
                    // counselorEntityList assigned first, and it runs before the adapter is built
                    // so preselected counselors start out checked.
                    if (counselorEntityList != null && counselorEntityList.size() != 0) {
                        // 第一次选择判断
                        twoJudge();
                        selectCounselorAdapter = new SelectCounselorAdapter(ChangPinTeDianActivity.this, counselorEntityList, ChangPinTeDianActivity.this);
                        mListView.setAdapter(selectCounselorAdapter);
                    }
                }
            };
        } catch (JSONException e) {
            // On a JSONException no request object is created, and the screen keeps an empty list.
            e.printStackTrace();
        }
    }

    /**
     * Enables Finish and shows it in the active blue; setTintColor below does the reverse.
     */
    private void setDarkColor() {
        mTvFinish.setClickable(true);
        mTvFinish.setEnabled(true);
        mTvFinish.setTextColor(getResources().getColor(R.color.hometab_tv_blue));
    }

    private void setTintColor() {
        mTvFinish.setClickable(false);
        mTvFinish.setEnabled(false);
        mTvFinish.setTextColor(getResources().getColor(R.color.hometab_tv_tint_blue));
    }

    @Override
    public void addCheckBox(int position, LoanLabelItemEntity LoanLabelItemEntity) {
        // Putting the same position twice keeps a single entry, so duplicate ids do not inflate
        // the count. After the put the map is never empty, so Finish ends up enabled.
        loanLabelItemMap.put(position, LoanLabelItemEntity);
        if (loanLabelItemMap.size() != 0) {
            setDarkColor();
        } else {
            setTintColor();
        }
    }

    @Override
    public void removeCheckBox(int position) {
        // Finish turns disabled as soon as the last pick is removed.
        loanLabelItemMap.remove(position);
        if (loanLabelItemMap.size() != 0) {
            setDarkColor();
        } else {
            setTintColor();
        }
    }

    @Override
    public int clickJudge() {
        // Reports how many entries are selected at this moment.
        return loanLabelItemMap.size();
    }
    // 第一次元素选择 判断
    public void oneJudge(){
        // For each preselected id, the first traitList entry with an equal id is recorded under
        // its index and flagged checked, and the break stops at that first match. Ids with no
        // match are ignored. For example, selectId ["7","3"] against entry ids ["3","5","7"]
        // yields map keys 2 and 0.
        if (selectId != null){
            // 移动多少位判断
            for (int i = 0; i < selectId.length; i++){
                // 判断是否相等
                for (int j = 0; j < traitList.length; j++){
                    if (selectId[i].equals(((LoanLabelItemEntity)traitList[j]).getId())){
                        // 相等是要做的事情
                        addCheckBox(j, (LoanLabelItemEntity) traitList[j]);
                        ((LoanLabelItemEntity)traitList[j]).setCbState(true);
                        break;
                    }
                }
            }
        }
    }

    // 关联顾问元素选择 判断
    public void twoJudge(){
        // Matches the same way as oneJudge, but each matching counselor is copied into a new
        // LoanLabelItemEntity that carries its id, with manager_name as the categoryname. This way
        // the returned map holds one entry type in all modes. The counselor entry itself is also
        // flagged checked.
        if (selectId != null){
            // 移动多少位判断
            for (int i = 0; i < selectId.length; i++){
                // 判断是否相等
                for (int j = 0; j < counselorEntityList.size(); j++){
                    if (selectId[i].equals(counselorEntityList.get(j).getId())){
                        // 相等是要做的事情
                        LoanLabelItemEntity loanLabelItemEntities = new LoanLabelItemEntity();
                        loanLabelItemEntities.setId(counselorEntityList.get(j).id);
                        loanLabelItemEntities.setCategoryname(counselorEntityList.get(j).manager_name);
                        addCheckBox(j, loanLabelItemEntities);
                        counselorEntityList.get(j).setCbState(true);
                        break;
                    }
                }
            }
        }
    }

}
