/*
 * Provides a term range selector of two ScrollerNumberPicker wheels that share one list: 1–12个月
 * followed by 2–30年. After inflation both wheels start at row 0. Each wheel's endSelect compares
 * the two selections by last character (月 or 年) and by numeric part. When the left term is longer
 * than the right, it calls setDefault on the right wheel with the left's row. A Handler passes a
 * REFRESH_VIEW message on as selected(true) to onSelectingListener when that field is set.
 */
package com.zennotro.view.scrollernumber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zennotro.R;

import java.util.ArrayList;

public class QiXianPicker extends LinearLayout {
    
    private ScrollerNumberPicker leftPicker;
    private ScrollerNumberPicker rightPicker;
    
    //定义全局变量，定位选中的位置
    private int tempLeftIndex= -1;
	/**
	 * Holds the last row handled by each wheel's endSelect. The starting value of -1 lets the
	 * first callback always run.
	 */
	private int tempRightIndex= -1;
    private ArrayList<String> qiXianList = new ArrayList<String>();
    
    private static final int REFRESH_VIEW = 0x001;
    
    private OnSelectingListener onSelectingListener;
    
    public interface OnSelectingListener {
        void selected(boolean selected);
    }
    
    public QiXianPicker(Context context) {
        super(context);
        getQiXianData();
    }
    
    public QiXianPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        getQiXianData();
    }
    
    /**
     * Builds 41 entries: indices 0–11 hold "1个月".."12个月" and indices 12–40 hold "2年".."30年". The
     * list is ordered by length of term, so the same index on either wheel means the same term.
     */
    private void getQiXianData(){
    	//获取1~12个月,2~30年
    	for (int i = 1; i <= 12; i++) {
    		qiXianList.add(i+"个月");
		}
    	for (int i = 2; i <= 30; i++) {
    		qiXianList.add(i+"年");
		}
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.qixian_picker, this);
        leftPicker = (ScrollerNumberPicker) findViewById(R.id.qixian_picker_left);
        rightPicker = (ScrollerNumberPicker) findViewById(R.id.qixian_picker_right);
        
        leftPicker.setData(qiXianList);
        rightPicker.setData(qiXianList);
        
        leftPicker.setDefault(0);
		rightPicker.setDefault(0);
        
        leftPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
            	if (text == null || text.equals("") || tempLeftIndex == id) 
            		return;
            	
            	String rightText = rightPicker.getSelectedText();
            	if(rightText == null || rightText.equals(""))
					return;
            	// Compares only the last character: "个月" ends in 月 and "年" ends in 年, so matching
            	// characters mean the same unit.
            	String rightUnit = rightText.substring(rightText.length()-1);
            	if(text.substring(text.length()-1).equals(rightUnit)){
            		int leftNum, rightNum;
            		if(text.contains("月")){
            			// Strips the suffix to parse the count, so "12个月" becomes 12 and "3年"
            			// becomes 3.
            			leftNum = Integer.parseInt(text.replace("个月","").substring(0));
            			rightNum = Integer.parseInt(rightText.replace("个月","").substring(0));
            		}else{
            			leftNum = Integer.parseInt(text.replace("年","").substring(0));
            			rightNum = Integer.parseInt(rightText.replace("年","").substring(0));
            		}
					if(leftNum > rightNum){
						rightPicker.setDefault(id);
					}
            	}else{
            		// The units differ. If the left is in years, the right must be in months,
            		// which is shorter, so the right wheel is set to the left's row. A left in
            		// months against a right in years is left alone.
            		if(!"月".equals(text.substring(text.length()-1))){
            			rightPicker.setDefault(id);
            		}
            	}
            	tempLeftIndex = id;
            }
            
            @Override
            public void selecting(int id, String text) {
            }
        });
        
        rightPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
            	if (text == null || text.equals("") || tempRightIndex == id) 
            		return;
            	
            	String leftText = leftPicker.getSelectedText();
            	if(leftText == null || leftText.equals(""))
					return;
            	String leftUnit = leftText.substring(leftText.length()-1);
            	if(text.substring(text.length()-1).equals(leftUnit)){
            		int leftNum, rightNum;
            		if(text.contains("月")){
            			leftNum = Integer.parseInt(leftText.replace("个月","").substring(0));
            			rightNum = Integer.parseInt(text.replace("个月","").substring(0));
            		}else{
            			leftNum = Integer.parseInt(leftText.replace("年","").substring(0));
            			rightNum = Integer.parseInt(text.replace("年","").substring(0));
            		}
					// Same unit: left "6个月" and right "3个月" gives 6 > 3, so the right wheel is set
					// to leftPicker's row and returns to 6个月.
					if(leftNum > rightNum){
						rightPicker.setDefault(leftPicker.getSelectedId());
					}
            	}else{
            		// The right wheel moved into months while the left is in years, so it is sent
            		// back to the left's row.
            		if("月".equals(text.substring(text.length()-1))){
            			rightPicker.setDefault(leftPicker.getSelectedId());
            		}
            	}
            	tempRightIndex = id;
            }
            
            @Override
            public void selecting(int id, String text) {
            }
        });
    }
    
    /**
     * A Handler built with the no-argument constructor is bound to the looper of the thread that
     * creates this view. On REFRESH_VIEW it calls selected(true) on onSelectingListener when that
     * field is not null; other message codes are ignored.
     */
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (onSelectingListener != null) {
                        onSelectingListener.selected(true);
                    }
                    break;
                default:
                    break;
            }
        }
        
    };
    
    /**
     * Returns the wheel's selected entry as shown, such as "6个月" or "3年". The count and unit are
     * not split here.
     */
    public String getLeftText() {
        String text = leftPicker.getSelectedText();
        return text;
    }
    
    public String getRightText() {
        String text = rightPicker.getSelectedText();
        return text;
    }
    
}
