/*
 * Custom view that draws a gray border and then, by the selected mode, either a five-unit banded
 * scale with tick marks, number labels and a triangle marker placed from a float value, or a
 * seven-band scale with ticks and a marker placed on a band index. Callers set the value, mode and
 * index through the setters, then call reFresh to request a redraw. onDraw stores the current size
 * in fields each pass, and every helper recomputes its geometry from those fields. Any mode other
 * than 1 or 2 draws only the border.
 */
package com.zenretra.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class BMIView extends View {
	
	private float mBmiValue = 0;
	/**
	 * Mode read by onDraw: 1 draws the five-unit scale, 2 the seven-band scale, anything else only
	 * the border.
	 */
	private int drawID = 0;
	/**
	 * Band index for the seven-band marker; 0 is the leftmost band, and a negative value leaves
	 * the marker at the left margin.
	 */
	private int pressID = 0;
	
	/**
	 * Cached in onDraw so every helper shares the size of the current pass; zero until the first
	 * draw.
	 */
	private int width;
	private int height;

	public BMIView(Context context) {
		super(context);
	}
	
	public BMIView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * None of the setters invalidates the view, so call reFresh afterwards to see the change.
	 */
	public void SetBMI(float bmi) {
		mBmiValue = bmi;
	}
	
	public void SetDrawId(int id) {
		drawID = id;
	}
	
	public void SetPressId(int id) {
		pressID = id;
	}
	
	public void reFresh() {
		invalidate();
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on every draw so that size changes are picked up before any helper uses the fields.
        width = getWidth();
        height = getHeight();
        
        DrawFrame(canvas);
        
        if (drawID == 1) {
	        DrawBMIRectAndText(canvas);
	        DrawBMIDottedLine(canvas);
	        DrawBMINumbers(canvas);
	        DrawYouBMI(canvas, mBmiValue);
        } else if (drawID == 2) {
	        DrawPressRectAndText(canvas);
	        DrawPressDottedLine(canvas);
	        DrawYouPress(canvas, pressID);
        }
    }
    
    private void DrawFrame(Canvas canvas) {
    	Paint paint = new Paint();
    	paint.setColor(Color.GRAY);
    	
    	canvas.drawLine(0, 0, width, 0, paint);
    	canvas.drawLine(width, 0, width, height, paint);
    	canvas.drawLine(0, height, width, height, paint);
    	canvas.drawLine(0, 0, 0, height, paint);
    }
    
    /**
     * 画BMI的上半部分：长条形块以及文字
     * @param canvas
     */
    private void DrawBMIRectAndText(Canvas canvas) {
    	float x0 = 20;    // 开始x坐标
    	float y0 = height / 8f;       // 开始y坐标
    	// The bar spans width-40 between 20-pixel margins and is split into five units: one unit
    	// for the first band, two for the second, one each for the last two. Width 540 gives w=100
    	// and bands at 20-120, 120-320, 320-420 and 420-520.
    	float w = (width - 40) / 5f;       // 单位宽度
    	float h = height / 8f;      // 长条的高度
    	int c1 = Color.argb(255, 255, 140, 0);
    	int c2 = Color.argb(255, 0, 250, 154);   // #00FA9A
    	int c3 = Color.argb(255, 119, 136, 153);
    	int c4 = Color.argb(255, 0, 191, 255);
    	int c5 = Color.WHITE;
    	Paint paint = new Paint();
    	
    	paint.setColor(c1);
    	canvas.drawRect(x0, y0, x0 + w, y0 + h, paint);
    	paint.setColor(c2);
    	canvas.drawRect(x0 + w, y0, x0 + 3 * w, y0 + h, paint);
    	paint.setColor(c3);
    	canvas.drawRect(x0 + 3 * w, y0, x0 + 4 * w, y0 + h, paint);
    	paint.setColor(c4);
    	canvas.drawRect(x0 + 4 * w, y0, x0 + 5 * w, y0 + h, paint);
    	
    	// 画文字
    	paint.setColor(c5);
    	paint.setTextAlign(Paint.Align.CENTER);
    	// The text size is 5/12 of the bar height, and with a baseline at 3h/4 the labels sit
    	// roughly centered vertically in the bar.
    	paint.setTextSize(5 * h / 12);
    	
    	// Each label x is the center of its band; the second band is two units wide, so its center
    	// is at 2w.
    	canvas.drawText("\u504f\u7626", x0 + w / 2, y0 + 3 * h / 4, paint);
    	canvas.drawText("\u6b63\u5e38", x0 + 4 * w / 2, y0 + 3 * h / 4, paint);
    	canvas.drawText("\u504f\u80d6", x0 + 7 * w / 2, y0 + 3 * h / 4, paint);
    	canvas.drawText("\u80a5\u80d6", x0 + 9 * w / 2, y0 + 3 * h / 4, paint);
    }
    
    /**
     * 画虚线
     * @param canvas
     */
    private void DrawBMIDottedLine(Canvas canvas) {
    	Paint paint = new Paint();
    	
    	paint.setColor(Color.argb(255, 160, 160, 160));
    	paint.setStrokeWidth(5f);
    	paint.setStyle(Style.STROKE);
    	
    	float w = (width - 40) / 5f;       // 单位宽度
    	float h = height / 12f;      // 刻度的高度
    	float x0 = 20;    // 开始x坐标
    	// Here h is height/12, so 3h/2 equals height/8 and the ticks start 2 pixels below the
    	// bar's bottom edge. Height 240 gives a bar from 30 to 60, h=20, and ticks from 62 down to
    	// about 95.
    	float y0 = height / 8f + 2 + 3 * h / 2;       // 开始y坐标
    	
        // The end ticks are inset by 2.5, half the 5-pixel stroke, so the whole stroke stays
        // within the bar's ends.
        canvas.drawLine(x0 + 2.5f, y0, x0 + 2.5f, y0 + 5 * h / 3, paint);
        canvas.drawLine(x0 + 1 * w, y0, x0 + 1 * w, y0 + 5 * h / 3, paint);
        canvas.drawLine(x0 + 3 * w, y0, x0 + 3 * w, y0 + 5 * h / 3, paint);
        canvas.drawLine(x0 + 4 * w, y0, x0 + 4 * w, y0 + 5 * h / 3, paint);
        canvas.drawLine(x0 + 5 * w - 2.5f, y0, x0 + 5 * w - 2.5f, y0 + 5 * h / 3, paint);
    }
    
    /**
     * 画长条下方的数字
     * @param canvas
     */
    private void DrawBMINumbers(Canvas canvas) {
    	float w = (width - 40) / 5f;       // 单位宽度
    	float h = height / 12f;      // 刻度的高度
    	float x0 = 20;    // 开始x坐标
    	// This stacks below the ticks. Height 240 gives y0 = 30+2+50+26 = 108, and the text
    	// baseline is at y0+h = 128.
    	float y0 = height / 8f + 2 + 5 * h / 2 + 24 + 2;       // 开始y坐标
    	Paint paint = new Paint();
    	paint.setColor(Color.rgb(48, 48, 48));
    	paint.setTextSize(2 * h / 3);
    	paint.setTextAlign(Paint.Align.LEFT);
    	canvas.drawText("MIN", x0, y0 + h / 1, paint);
    	paint.setTextAlign(Paint.Align.CENTER);
    	
    	// These numbers sit under the interior ticks at w, 3w and 4w. MIN is left-aligned to the
    	// start of the bar and MAX is right-aligned to its end.
    	canvas.drawText("18", x0 + w, y0 + h / 1, paint);
        canvas.drawText("25", x0 + 3 * w, y0 + h / 1, paint);
        canvas.drawText("35", x0 + 4 * w, y0 + h / 1, paint);
        
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("MAX", x0 + 5 * w, y0 + h / 1, paint);
    }
    
    // 画指示当前BMI位置的三角形
    private void DrawYouBMI(Canvas canvas, float bmi) {
    	Paint paint = new Paint();
    	paint.setColor(Color.argb(255, 104, 104, 104));
    	
    	float x0 = 20;    // 开始x坐标
    	// The triangle's apex touches the top edge of the bar and points down. Its base lies 3h/4
    	// above that edge.
    	float y0 = height / 8f;       // 开始y坐标
    	float w = (width - 40) / 5f;       // 单位宽度
    	float h = height / 12f;      // 刻度的高度
    	
    	// Piecewise linear mapping: 0-18 spans the first unit, 18-25 the two-unit band, 25-35 the
    	// next unit, and above 35 the last unit at w per 35. Width 540 with bmi 21.5 gives
    	// 20+100+200*(3.5/7) = 220, the middle of the second band.
    	if (bmi <= 18) {
    		x0 = x0 + w * (bmi / 18);
    	} else if (bmi > 18 && bmi <= 25) {
    		x0 = x0 + w + w * 2 * ((bmi - 18) / 7);
    	} else if (bmi > 25 && bmi <= 35) {
    		x0 = x0 + w * 3 + w * ((bmi - 25) / 10);
    	} else {
    		x0 = x0 + w * 4 + w * ((bmi - 35) / 35);
    	}
    	
    	// The path is left open. The default fill style fills it as a closed triangle.
    	Path path = new Path();
    	path.moveTo(x0, y0);
    	path.lineTo(x0 - h/2, y0 - 3 * h / 4);
    	path.lineTo(x0 + h/2, y0 - 3 * h / 4);
    	
    	canvas.drawPath(path, paint);
    }
    
    private void DrawPressRectAndText(Canvas canvas) {
    	float x0 = 20;    // 开始x坐标
    	float y0 = height / 8f;       // 开始y坐标
    	// Seven equal bands. Width 740 gives w=100.
    	float w = (width - 40) / 7f;       // 单位宽度
    	float h = height / 8f;      // 长条的高度
    	int c1 = Color.argb(255, 255, 140, 0);
    	int c2 = Color.argb(255, 127, 255, 212);
    	int c3 = Color.argb(255, 0, 255, 255);
    	int c4 = Color.argb(255, 0, 139, 139);
    	int c5 = Color.argb(255, 255, 127, 80);
    	int c6 = Color.argb(255, 255, 20, 147);
    	int c7 = Color.argb(255, 220, 20, 60);
    	int c8 = Color.WHITE;
    	Paint paint = new Paint();
    	
    	paint.setColor(c1);
    	canvas.drawRect(x0, y0, x0 + w, y0 + h, paint);
    	paint.setColor(c2);
    	canvas.drawRect(x0 + w, y0, x0 + 2 * w, y0 + h, paint);
    	paint.setColor(c3);
    	canvas.drawRect(x0 + 2 * w, y0, x0 + 3 * w, y0 + h, paint);
    	paint.setColor(c4);
    	canvas.drawRect(x0 + 3 * w, y0, x0 + 4 * w, y0 + h, paint);
    	paint.setColor(c5);
    	canvas.drawRect(x0 + 4 * w, y0, x0 + 5 * w, y0 + h, paint);
    	paint.setColor(c6);
    	canvas.drawRect(x0 + 5 * w, y0, x0 + 6 * w, y0 + h, paint);
    	paint.setColor(c7);
    	canvas.drawRect(x0 + 6 * w, y0, x0 + 7 * w, y0 + h, paint);
    	
    	paint.setColor(c8);
    	paint.setTextAlign(Paint.Align.CENTER);
    	paint.setTextSize(5 * h / 12);
    	// Band k's label is centered at (2k+1)w/2.
    	canvas.drawText("\u504f\u4f4e", x0 + w / 2, y0 + 3 * h / 4, paint);
    	canvas.drawText("\u7406\u60f3", x0 + 3 * w / 2, y0 + 3 * h / 4, paint);
    	canvas.drawText("\u6b63\u5e38", x0 + 5 * w / 2, y0 + 3 * h / 4, paint);
    	canvas.drawText("\u9ad8\u503c", x0 + 7 * w / 2, y0 + 3 * h / 4, paint);
    	canvas.drawText("1\u7ea7", x0 + 9 * w / 2, y0 + 3 * h / 4, paint);
    	canvas.drawText("2\u7ea7", x0 + 11 * w / 2, y0 + 3 * h / 4, paint);
    	canvas.drawText("3\u7ea7", x0 + 13 * w / 2, y0 + 3 * h / 4, paint);
    }
    
    /**
     * 画虚线
     * @param canvas
     */
    private void DrawPressDottedLine(Canvas canvas) {
    	Paint paint = new Paint();
    	
    	paint.setColor(Color.argb(255, 160, 160, 160));
    	paint.setStrokeWidth(3f);
    	paint.setStyle(Style.STROKE);
    	
    	float w = (width - 40) / 7f;       // 单位宽度
    	float h = height / 8f;      // 刻度的高度
    	float x0 = 20;    // 开始x坐标
    	// Unlike the BMI ticks, h here equals the bar height, so y0 is 2 pixels below the bar's
    	// bottom and the ticks are 2h/3 long.
    	float y0 = height / 8f + 2 + h;       // 开始y坐标
    	
        // The end ticks are inset by 1.5, half the 3-pixel stroke.
        canvas.drawLine(x0 + 1.5f, y0, x0 + 1.5f, y0 + 2 * h / 3, paint);
        canvas.drawLine(x0 + 1 * w, y0, x0 + 1 * w, y0 + 2 * h / 3, paint);
        canvas.drawLine(x0 + 2 * w, y0, x0 + 2 * w, y0 + 2 * h / 3, paint);
        canvas.drawLine(x0 + 3 * w, y0, x0 + 3 * w, y0 + 2 * h / 3, paint);
        canvas.drawLine(x0 + 4 * w, y0, x0 + 4 * w, y0 + 2 * h / 3, paint);
        canvas.drawLine(x0 + 5 * w, y0, x0 + 5 * w, y0 + 2 * h / 3, paint);
        canvas.drawLine(x0 + 6 * w, y0, x0 + 6 * w, y0 + 2 * h / 3, paint);
        canvas.drawLine(x0 + 7 * w - 1.5f, y0, x0 + 7 * w - 1.5f, y0 + 2 * h / 3, paint);
    }
    
    // 画指示当前血压等级的三角形
    private void DrawYouPress(Canvas canvas, int pid) {
    	Paint paint = new Paint();
    	paint.setColor(Color.argb(255, 104, 104, 104));
    	
    	float x0 = 20;    // 开始x坐标
    	float y0 = height / 8f;       // 开始y坐标
    	float w = (width - 40) / 7f;       // 单位宽度
    	// The marker size uses height/12, matching the BMI marker.
    	float h = height / 12f;      // 刻度的高度
    	
    	// Centers the marker on band pid. With w=100, pid 3 gives 20+300+50 = 370. A value above 6
    	// lands past the right end of the bar.
    	if (pid >= 0) {
    	    x0 = x0 + pid * w + w / 2;
    	}
    	
    	Path path = new Path();
    	path.moveTo(x0, y0);
    	path.lineTo(x0 - h/2, y0 - 3 * h / 4);
    	path.lineTo(x0 + h/2, y0 - 3 * h / 4);
    	canvas.drawPath(path, paint);
    }
}
