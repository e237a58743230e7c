/*
 * Provides a range selector for amounts built from four ScrollerNumberPicker wheels: a digit 0–9
 * and a unit (万, 十万, 百万, 千万) for the left end, and the same pair for the right end. After
 * inflation each wheel gets its list and starts on row 0. Each wheel's endSelect callback reads
 * all four current texts, turns each unit into a scale of 1, 10, 100 or 1000, and calls setDefault
 * on the right wheels when the left end ranks above the right. Each wheel remembers the last row
 * it handled, so a repeated end of selection on the same row does nothing. The getters return the
 * four selected texts.
 */
package com.zennotro.view.scrollernumber;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zennotro.R;

import java.util.ArrayList;

public class JinEPicker extends LinearLayout {
    
    /**
     * These fields stay null until onFinishInflate looks them up, so the getters must not run
     * before inflation completes.
     */
    private ScrollerNumberPicker leftNumPicker;
    private ScrollerNumberPicker leftUnitPicker;
    private ScrollerNumberPicker rightNumPicker;
    private ScrollerNumberPicker rightUnitPicker;
    
    //定义全局变量，定位选中的位置
    private int tempLeftNumIndex = -1;
    /**
     * Each of the four indexes records the row last handled by that wheel's endSelect. The
     * starting value of -1 lets the first callback always run. Each index is written only by its
     * own wheel's callback.
     */
    private int tempLeftUnitIndex = -1;
	private int tempRightNumIndex = -1;
	private int tempRightUnitIndex = -1;
	/**
	 * Both digit wheels share jinEList, and both unit wheels share unitList. The constructors fill
	 * these lists before onFinishInflate passes them to setData.
	 */
	private ArrayList<String> jinEList = new ArrayList<String>();
	private ArrayList<String> unitList = new ArrayList<String>();
    
    
    public JinEPicker(Context context) {
        super(context);
        getQiXianData();
    }
    
    public JinEPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        getQiXianData();
    }
    
    /**
     * Fills the digit list with "0".."9" (indices 0–9). Fills the unit list with four entries in
     * ascending scale, so unit index 0–3 lines up with the scales 1, 10, 100 and 1000 used by the
     * listeners.
     */
    private void getQiXianData(){
    	//获取0-9
    	for (int i = 0; i <= 9; i++) {
    		jinEList.add(""+i);
		}
    	//获取单位
    	unitList.add(0, "万");
    	unitList.add(1, "十万");
    	unitList.add(2, "百万");
    	unitList.add(3, "千万");
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the four-wheel layout into this view. The findViewById calls below rely on
        // these ids existing in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.jine_picker, this);
        leftNumPicker = (ScrollerNumberPicker) findViewById(R.id.jine_picker_left_num);
        leftUnitPicker = (ScrollerNumberPicker) findViewById(R.id.jine_picker_left_unit);
        rightNumPicker = (ScrollerNumberPicker) findViewById(R.id.jine_picker_right_num);
        rightUnitPicker = (ScrollerNumberPicker) findViewById(R.id.jine_picker_right_unit);
        
        leftNumPicker.setData(jinEList);
        rightNumPicker.setData(jinEList);
        leftUnitPicker.setData(unitList);
        rightUnitPicker.setData(unitList);
        
        // Starts every wheel on row 0, which is 0 万 to 0 万, so the left end does not exceed the
        // right.
        leftNumPicker.setDefault(0);
    	leftUnitPicker.setDefault(0);
		rightNumPicker.setDefault(0);
		rightUnitPicker.setDefault(0);
        
        leftNumPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
            	// Ignores empty text and a repeat of the row this wheel last handled. The early
            	// return leaves tempLeftNumIndex unchanged.
            	if (text == null || text.equals("") || tempLeftNumIndex == id) 
            		return;
            	
            	String rightNum = getRightNumText();
            	int intLeftNum = Integer.parseInt(text);
            	int intRightNum = Integer.parseInt(rightNum);
            	String leftUnit = getLeftUnitText();
            	String rightUnit = getRightUnitText();
            	// Maps unit text to a scale counted in 万: 万→1, 十万→10, 百万→100, 千万→1000. Text that
            	// matches none of these stays 0.
            	int intLeftUnit = 0;
            	if("万".equals(leftUnit)){
            		intLeftUnit = 1;
            	}else if("十万".equals(leftUnit)){
            		intLeftUnit = 10;
            	}else if("百万".equals(leftUnit)){
            		intLeftUnit = 100;
            	}else if("千万".equals(leftUnit)){
            		intLeftUnit = 1000;
            	}
            	int intRightUnit = 0;
            	if("万".equals(rightUnit)){
            		intRightUnit = 1;
            	}else if("十万".equals(rightUnit)){
            		intRightUnit = 10;
            	}else if("百万".equals(rightUnit)){
            		intRightUnit = 100;
            	}else if("千万".equals(rightUnit)){
            		intRightUnit = 1000;
            	}
            	// When the left unit is larger, the code calls setDefault on the right unit wheel
            	// with the index matching the left scale (10→1, 100→2, 1000→3). There is no branch
            	// for 1, because a scale of 1 can only exceed 0.
            	if(intLeftUnit > intRightUnit){
            		if(10 == intLeftUnit){
            			rightUnitPicker.setDefault(1);
            		}else if(100 == intLeftUnit){
            			rightUnitPicker.setDefault(2);
            		}else if(1000 == intLeftUnit){
            			rightUnitPicker.setDefault(3);
            		}
            		// Digits are compared on their own, not multiplied by the unit. Example: left
            		// 5 百万 against right 3 十万 gives 100 > 10, so the right unit goes to index 2.
            		// Then 5 > 3, so the right digit goes to the left's row, giving 5 百万.
            		if(intLeftNum > intRightNum){
            			rightNumPicker.setDefault(id);
            		}
            	}else if(intLeftUnit == intRightUnit){
            		if(intLeftNum > intRightNum){
            			rightNumPicker.setDefault(id);
            		}
            	}
            	// The row is recorded only after the checks, so the next callback for the same row
            	// is skipped.
            	tempLeftNumIndex = id;
            }
            
            @Override
            public void selecting(int id, String text) {
            }
        });
        
        leftUnitPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
            	if (text == null || text.equals("") || tempLeftUnitIndex == id) 
            		return;
            	
            	String leftNum = getLeftNumText();
            	String rightNum = getRightNumText();
            	int intLeftNum = Integer.parseInt(leftNum);
            	int intRightNum = Integer.parseInt(rightNum);
            	// The new left unit comes from the callback text, not from getLeftUnitText.
            	String leftUnit = text;
            	String rightUnit = getRightUnitText();
            	int intLeftUnit = 0;
            	if("万".equals(leftUnit)){
            		intLeftUnit = 1;
            	}else if("十万".equals(leftUnit)){
            		intLeftUnit = 10;
            	}else if("百万".equals(leftUnit)){
            		intLeftUnit = 100;
            	}else if("千万".equals(leftUnit)){
            		intLeftUnit = 1000;
            	}
            	int intRightUnit = 0;
            	if("万".equals(rightUnit)){
            		intRightUnit = 1;
            	}else if("十万".equals(rightUnit)){
            		intRightUnit = 10;
            	}else if("百万".equals(rightUnit)){
            		intRightUnit = 100;
            	}else if("千万".equals(rightUnit)){
            		intRightUnit = 1000;
            	}
            	if(intLeftUnit > intRightUnit){
            		// The unit wheels share unitList, so the left unit's row id is also the right
            		// unit index for the same scale.
            		rightUnitPicker.setDefault(id);
            		if(intLeftNum > intRightNum){
            			// The left digit row is read through getSelectedId because this callback's
            			// id belongs to the unit wheel.
            			rightNumPicker.setDefault(leftNumPicker.getSelectedId());
            		}
            	}else if(intLeftUnit == intRightUnit){
            		if(intLeftNum > intRightNum){
            			rightNumPicker.setDefault(leftNumPicker.getSelectedId());
            		}
            	}
            	tempLeftUnitIndex = id;
            }
            
            @Override
            public void selecting(int id, String text) {
            }
        });
        
        rightNumPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
            	if (text == null || text.equals("") || tempRightNumIndex == id) 
            		return;
            	
            	String leftNum = getLeftNumText();
            	int intLeftNum = Integer.parseInt(leftNum);
            	int intRightNum = Integer.parseInt(text);
            	String leftUnit = getLeftUnitText();
            	String rightUnit = getRightUnitText();
            	int intLeftUnit = 0;
            	if("万".equals(leftUnit)){
            		intLeftUnit = 1;
            	}else if("十万".equals(leftUnit)){
            		intLeftUnit = 10;
            	}else if("百万".equals(leftUnit)){
            		intLeftUnit = 100;
            	}else if("千万".equals(leftUnit)){
            		intLeftUnit = 1000;
            	}
            	int intRightUnit = 0;
            	if("万".equals(rightUnit)){
            		intRightUnit = 1;
            	}else if("十万".equals(rightUnit)){
            		intRightUnit = 10;
            	}else if("百万".equals(rightUnit)){
            		intRightUnit = 100;
            	}else if("千万".equals(rightUnit)){
            		intRightUnit = 1000;
            	}
            	// Here the right digit wheel has just moved. If the right end now ranks below the
            	// left, the right wheels are given the left's rows, so the range cannot settle
            	// with the right below the left.
            	if(intLeftUnit > intRightUnit){
            		if(10 == intLeftUnit){
            			rightUnitPicker.setDefault(1);
            		}else if(100 == intLeftUnit){
            			rightUnitPicker.setDefault(2);
            		}else if(1000 == intLeftUnit){
            			rightUnitPicker.setDefault(3);
            		}
            		if(intLeftNum > intRightNum){
            			rightNumPicker.setDefault(leftNumPicker.getSelectedId());
            		}
            	}else if(intLeftUnit == intRightUnit){
            		if(intLeftNum > intRightNum){
            			rightNumPicker.setDefault(leftNumPicker.getSelectedId());
            		}
            	}
            	tempRightNumIndex = id;
            }
            
            @Override
            public void selecting(int id, String text) {
            }
        });
        
        rightUnitPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
            	if (text == null || text.equals("") || tempRightUnitIndex == id) 
            		return;
            	
            	String leftNum = getLeftNumText();
            	String rightNum = getRightNumText();
            	int intLeftNum = Integer.parseInt(leftNum);
            	int intRightNum = Integer.parseInt(rightNum);
            	String leftUnit = getLeftUnitText();
            	String rightUnit = text;
            	int intLeftUnit = 0;
            	if("万".equals(leftUnit)){
            		intLeftUnit = 1;
            	}else if("十万".equals(leftUnit)){
            		intLeftUnit = 10;
            	}else if("百万".equals(leftUnit)){
            		intLeftUnit = 100;
            	}else if("千万".equals(leftUnit)){
            		intLeftUnit = 1000;
            	}
            	int intRightUnit = 0;
            	if("万".equals(rightUnit)){
            		intRightUnit = 1;
            	}else if("十万".equals(rightUnit)){
            		intRightUnit = 10;
            	}else if("百万".equals(rightUnit)){
            		intRightUnit = 100;
            	}else if("千万".equals(rightUnit)){
            		intRightUnit = 1000;
            	}
            	if(intLeftUnit > intRightUnit){
            		// The right unit moved below the left unit, so the right unit wheel is sent to
            		// leftUnitPicker's current row. The right digit is raised too when it is
            		// lower.
            		rightUnitPicker.setDefault(leftUnitPicker.getSelectedId());
            		if(intLeftNum > intRightNum){
            			rightNumPicker.setDefault(leftNumPicker.getSelectedId());
            		}
            	}else if(intLeftUnit == intRightUnit){
            		if(intLeftNum > intRightNum){
            			rightNumPicker.setDefault(leftNumPicker.getSelectedId());
            		}
            	}
            	tempRightUnitIndex = id;
            }
            
            @Override
            public void selecting(int id, String text) {
            }
        });
    }
    
    /**
     * Each getter returns a wheel's selected text as shown, such as "5" or "百万". The digit and
     * unit are not combined here.
     */
    public String getLeftNumText() {
        String text = leftNumPicker.getSelectedText();
        return text;
    }
    
    public String getLeftUnitText() {
        String text = leftUnitPicker.getSelectedText();
        return text;
    }
    
    public String getRightNumText() {
        String text = rightNumPicker.getSelectedText();
        return text;
    }
    
    public String getRightUnitText() {
        String text = rightUnitPicker.getSelectedText();
        return text;
    }
    
}
