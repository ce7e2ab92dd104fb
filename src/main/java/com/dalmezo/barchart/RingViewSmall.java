/*
 * Draws a progress ring: a faint grey full circle with a blue arc over it that starts at the top
 * and sweeps clockwise by the current degree, both sized from fixed dp values, with setDegree
 * capping the sweep at 360.
 */
package com.dalmezo.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RingViewSmall extends View {
	private final Context context;
	private final Paint paint;
	private float degree=90;

	public RingViewSmall(Context context) {
		this(context, null);
	}

	public RingViewSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		paint = new Paint();
		paint.setAntiAlias(true); // 消除锯齿
		paint.setStyle(Paint.Style.STROKE); // 绘制空心圆
	}

	public String centerText = "";

	@Override
	protected void onDraw(Canvas canvas) {

		int centerX = getWidth() / 2; // 获取圆心的x坐标
		// centerY copies centerX, so the ring is centred vertically only when the view is as tall
		// as it is wide.
		int centerY = centerX;

		int innerCircleRadius=dip2px(context,50f);
		int outterStroke=dip2px(context,5f);
		int outterGap=1;
		// At density 2 the inner radius is 100 px and the stroke 10 px, giving 5 + 1 + 100 = 106,
		// so the ring's inner edge sits one pixel outside the 50 dp circle.
		int outterRadius=outterStroke/2+outterGap+innerCircleRadius;

		// Background ring
		paint.setARGB(100, 25, 25, 25); //gray-ish
		 paint.setStrokeWidth(outterStroke);
		 canvas.drawCircle(centerX, centerY, outterRadius, paint);


		Paint paint2 = new Paint(); // 建立画笔
		paint2.setAntiAlias(true); // 抗锯齿
		paint2.setColor(Color.argb(255, 50, 205, 255)); // 颜色为RGB
		paint2.setStrokeWidth(outterStroke); // 设置线的宽度
        paint2.setStyle(Paint.Style.STROKE);

        // Equals outterRadius, so the arc lies exactly on the background ring.
        int width=innerCircleRadius + outterGap +outterStroke/2;
        RectF oval_out=new RectF(
        		centerX-width,
        		centerY-width,
        		centerX+width,
        		centerY+width
        		);
		// Canvas angle 270 points straight up; the default sweep of 90 fills a quarter.
		canvas.drawArc(oval_out, 270, getDegree(), false, paint2);
		
		super.onDraw(canvas);
	}
	
    static public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
        // giving 8.
        return (int) (dpValue * scale + 0.5f);
    }

	public float getDegree() {
		return degree;
	}

	public void setDegree(float degree) {
		// Only the upper bound is clamped; negative values are stored as given.
		if(degree>360)
			degree = 360;
		this.degree = degree;
	}
}
