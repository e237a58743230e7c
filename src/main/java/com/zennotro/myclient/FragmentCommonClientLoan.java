/*
 * Shows one tab of a client loan list, loaded page by page from the server, with pull-to-refresh
 * in both directions. The tab index read from the arguments picks the query in getServerData and
 * the empty-state text. Pull gestures, the tab becoming visible and the return from the details
 * screen all call getServerData. Its callbacks replace or append rows in the list the adapter
 * displays. pageNumber and mPageFinish hold the paging state: every reload resets them to page 1,
 * and a pull-up moves to the next page unless the end was reached. Tapping a row opens the details
 * screen for a result.
 */
package com.zennotro.myclient;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpGet;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.Adapter.LoanInfoAdapter;
import com.zennotro.Fragment.BaseFragment;
import com.zennotro.R;
import com.zennotro.entity.ClientLoanEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 客户贷款列表界面 Fragment
 */

@ContentView(R.layout.fragment_common_clientloan)
public class FragmentCommonClientLoan extends BaseFragment implements
		AdapterView.OnItemClickListener{
	/**
	 * Built once and kept, so coming back to the tab reuses the same view and rows instead of
	 * inflating again.
	 */
	private View view;

	private LoanInfoAdapter loanInfoAdapter;
	/**
	 * Backing list shared with the adapter; it is changed in place, so the adapter only needs
	 * notifyDataSetChanged after each change.
	 */
	private ArrayList<ClientLoanEntity> clientLoanEntityList=new ArrayList<>();
	/**
	 * A page shorter than this marks the end of the list.
	 */
	private int pageSize=10;
    private int pageNumber=1;
	/**
	 * Set once the server has no further page; pull-up then stops sending requests.
	 */
	private boolean mPageFinish=false;

	private int currentItem;//填充数据的源头标识
	
	@ViewInject(R.id.ll_fragment_commmon_clientloan_max)
	private LinearLayout mllMax;
	
	@ViewInject(R.id.lv_client_loanlist)
	private PullToRefreshListView mListView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view== null){
			view=super.onCreateView(inflater, container, savedInstanceState);
			// Must be read before setupView, which hands it to the adapter.
			currentItem=getArguments().getInt("arg");
			setupView();
			addListener();
		}
		// A cached view may still be attached to the container from an earlier call, and a view
		// that has a parent cannot be added again, so it is detached first.
		ViewGroup parent= (ViewGroup)view.getParent();
		if (parent!=null){
			parent.removeView(view);
		}
		return view;
	}

    public void setupView(){
		loanInfoAdapter=new LoanInfoAdapter(getActivity(),getActivity(),mListView,currentItem,clientLoanEntityList);
		mListView.setAdapter(loanInfoAdapter);
	}
	
	public void addListener(){
		// BOTH lets pull-down reload from the start and pull-up load the next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+SystemUtil.getUploadtime(getActivity()));
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// onParseSuccess clears the old rows when page 1 arrives, so a reload replaces
				// rather than appends.
				pageNumber=1;
				mPageFinish=false;
				getServerData(pageNumber);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mPageFinish){
					// At the end of the data, the spinner is closed a second later and no request
					// is sent.
					mListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListView.onRefreshComplete();
							loanInfoAdapter.notifyDataSetChanged();
						}
					},1000);
					Toast.makeText(getActivity(),"列表已全部加载",Toast.LENGTH_SHORT).show();
				}else {
					++pageNumber;
					getServerData(pageNumber);
				}
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 刷新当前fragment时在此调用刷新方法
		if (isVisibleToUser){
			// Each time the tab becomes visible, loading restarts at page 1 so that the
			// rows are replaced rather than appended again.
			pageNumber=1;
			mPageFinish=false;
			getServerData(pageNumber);
		}
	}

	/**
	 * 获取服务器上的数据
	 */
	private void getServerData(final int pageNumber){
		Map<String,String> map=new HashMap<String ,String>();
		map.clear();
		// The tab picks the query. Tab 1 asks for directed applications by company_id. Tabs 0, 2
		// and 3 ask for the resume list by uid with x_status 1, 2 and 3. Any other value sends no
		// status.
		if (1==currentItem){// 定向申请
			map.put("act", "dkdirectional");
			map.put("company_id", PreferenceUtils.getString("uid", null));
		}else {
			map.put("act", "dkresumelist");
			map.put("uid", PreferenceUtils.getString("uid", null));
			if (0==currentItem){
				map.put("x_status", "1");
			}else if (2==currentItem){
				map.put("x_status", "2");
			}else if (3==currentItem){
				map.put("x_status", "3");
			}
		}
		// The parameter shadows the field, so each callback below works with the page this request
		// was made for.
		map.put("page",pageNumber+"");
		new HttpGet<GsonObjModel<List<ClientLoanEntity>>>(map,getActivity(),false){

			@Override
			public void onParseNullInfo() {
				super.onParseNullInfo();
				// An empty later page only means the end was reached, and the existing rows stay;
				// an empty first page shows the empty view instead.
				if (pageNumber>1 && !clientLoanEntityList.isEmpty()){
					mPageFinish=true;
					mListView.onRefreshComplete();
					return;
				}
				// Only one empty view is kept at index 0, so an earlier one is removed before the
				// new one is added.
				if (mllMax.getChildCount()>1){
					mllMax.removeViewAt(0);
				}
				mllMax.addView(nullView, 0);
				mListView.setVisibility(View.GONE);
				if (0==currentItem){
					mTvDataNull.setText("没有区域信息");
				}else if (1==currentItem){
					mTvDataNull.setText("没有定向申请信息");
				}else if (2==currentItem){
					mTvDataNull.setText("没有已查看信息");
				}else if (3==currentItem){
					mTvDataNull.setText("没有已买断信息");
				}
			}

			@Override
			public void onErrorWIFI() {
				super.onErrorWIFI();
				// With no rows shown, the empty view is shown and tapping it retries the same
				// page; with rows already shown, only a toast appears.
				if (0==loanInfoAdapter.getCount()){
					if (mllMax.getChildCount()<2){
						mllMax.addView(nullView,0);
						mListView.setVisibility(View.GONE);
					}
					mllMax.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getServerData(pageNumber);
						}
					});
				}else {
					Toast.makeText(getActivity(), "请检查网络设置", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onParseSuccess(GsonObjModel<List<ClientLoanEntity>> mResponse, String results) {
				// Two children mean the empty view is in front, so it is removed, its retry click
				// is dropped and the list is shown again.
				if (2==mllMax.getChildCount()){
					mllMax.removeViewAt(0);
					mllMax.setOnClickListener(null);
					mListView.setVisibility(View.VISIBLE);
				}

				mListView.onRefreshComplete();
				super.onParseSuccess(mResponse, results);

				ArrayList<ClientLoanEntity> clientLoanList= (ArrayList<ClientLoanEntity>)mResponse.info;
				// Example: page 1 with 10 rows replaces the list and keeps paging open; page 3
				// with 4 rows appends them and sets mPageFinish. A null or empty page changes
				// nothing.
				if (null!=clientLoanList && 0!=clientLoanList.size() ){
					if (pageNumber==1){
						clientLoanEntityList.clear();
					}
					clientLoanEntityList.addAll(clientLoanList);
					if (clientLoanList.size()<pageSize){
						mPageFinish=true;
					}
					loanInfoAdapter.notifyDataSetChanged();
					mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+SystemUtil.getUploadtime(getActivity()));
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The refresh header is closed on failures too, so the list does not stay in the
				// loading state.
				mListView.onRefreshComplete();
				super.onError(ex, isOnCallback);
			}

			@Override
			public void onParseError(String results) {
				mListView.onRefreshComplete();
				super.onParseError(results);
			}
		};
	}

	/**
	 * 从ClientOrderDetailsActivity 通过startActivityForResult() 返回的结果处理
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 1 is what the details screen sets to ask for a reload, which restarts at page 1.
		if (1==resultCode){
			pageNumber=1;
			mPageFinish=false;
			getServerData(pageNumber);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on an empty list are ignored.
		if (0==loanInfoAdapter.getCount()){
			return;
		}
		// List positions count the pull-to-refresh header row, so one is subtracted to index the
		// data list.
		ClientLoanEntity clientLoanEntity=clientLoanEntityList.get(position-1);
		Intent intent=new Intent(getActivity(),ClientOrderDetailsActivity.class);
		intent.putExtra(TAB_TO_DETAIL_item, currentItem);
		intent.putExtra(LOOK_STATUS, clientLoanEntity.look_status);//确定已经点击过的item查看状态
		intent.putExtra("com.zennotro.itemLoanId",clientLoanEntity.id);
		// Opened for a result so that the list can be reloaded on return.
		startActivityForResult(intent,1);
	}

	public static final int REQUEST_TO_DETAIL_REFRESH =0x5fb;
	public static final int RESULT_TO_CLIENTLOAN_REFRESH=0x5fc;

    public static final String LOOK_STATUS="com.zennotro.LOOK_STATUS";//查看状态变量
    public static final String TAB_TO_DETAIL_item="com.zennotro.TAB";//跳转到详情界面的TAB值，决定详情页显示内容
}
