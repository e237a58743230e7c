/*
 * Shows a list of cities loaded from the server. getServiceData, called from processLogic, posts
 * act ads_district and, when the response parses, replaces cityListEntities with its info list and
 * binds it to lvCityList through a new CityListAdapter.
 */
package com.zennotro.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zennotro.R;
import com.zennotro.adapter.CityListAdapter;
import com.zennotro.entity.CityListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表
 *  
 */
public class CityListActivity extends BaseActivity {
    private ListView lvCityList;
    /**
     * Starts empty and is replaced, never appended to, by each parsed response.
     */
    private List<CityListEntity> cityListEntities = new ArrayList<CityListEntity>();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_city_list);
    }

    @Override public void setupView() {
        lvCityList = (ListView)findViewById(R.id.gv_city_list);
        setTitle("选择城市");
    }

    @Override public void addListener() {

    }

    @Override public void processLogic() {
    	getServiceData();
    	
    }

    @Override public void onClickEvent(View v) {

    }
    public void getServiceData(){
 	  try {
 		  JSONObject map = new JSONObject();
 			map.put("act", "ads_district");
 		     new  HttpPost<GsonObjModel<List<CityListEntity>>>(map,this,false){
 				@Override public void onParseSuccess(GsonObjModel<List<CityListEntity>> mResponse, String results) {
 					super.onParseSuccess(mResponse, results);
 					cityListEntities=mResponse.info;
 					 // A fresh adapter is built per response, so a repeated call shows only the
 					 // newest list.
 					 final CityListAdapter cityListAdapter = new CityListAdapter(CityListActivity.this,cityListEntities);
 				        lvCityList.setAdapter(cityListAdapter);
 				}
 			  };
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
    }
  
}
