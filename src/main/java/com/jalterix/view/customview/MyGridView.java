/*
 * Grid view meant to sit inside a ScrollView. It drops move events so it never scrolls itself, and
 * it measures with an effectively unlimited height so every row is laid out and the parent scrolls
 * instead.
 */
package com.jalterix.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
	
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/** 
     * 设置不滚动 
     */  
    public boolean dispatchTouchEvent(MotionEvent ev)  
    {  
        // Down and up events still reach the grid, so taps keep working.
        if(ev.getAction() == MotionEvent.ACTION_MOVE){  
            return true;//禁止MyGridView的滚动.  
        }  
        return super.dispatchTouchEvent(ev);  
    }  
    
    /** 
     * 重写该方法，达到使MyGridView适应ScrollView的效果 
     */  
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  
    {
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the size bits of a MeasureSpec. With
        // AT_MOST, the grid grows to the full height of all rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(  
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
}
