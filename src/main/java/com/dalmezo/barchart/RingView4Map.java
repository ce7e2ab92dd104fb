/*
 * Draws a two-tone ring centred in the view: a translucent band out to `radius` pixels, edged by a
 * thin opaque circle at that radius, read fresh on every draw.
 */
package com.dalmezo.barchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RingView4Map extends View {
	private final Context context;
	private final Paint paint;
	public double radius = 20;

	public RingView4Map(Context context) {
		this(context, null);
	}

	public RingView4Map(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		paint = new Paint();
		paint.setAntiAlias(true); // 消除锯齿
		paint.setStyle(Paint.Style.STROKE); // 绘制空心圆
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The double field is truncated to int, so a radius of 20.7 draws as 20.
		int radius = (int) this.radius; // 获取半径
		int centerX = getWidth() / 2; // 获取圆心的x坐标
		int centerY = getHeight() / 2;
		paint.setARGB(64, 66, 97, 180);
		// A stroke as wide as radius, centred on a circle of radius/2, covers from the centre out
		// to radius: for 20 the 20-pixel stroke centred at 10 spans 0 to 20, so the band looks
		// like a filled translucent disc.
		paint.setStrokeWidth(radius);
		canvas.drawCircle(centerX, centerY, radius / 2, paint);
		paint.setARGB(255, 66, 97, 180);
		paint.setStrokeWidth(2);
		canvas.drawCircle(centerX, centerY, radius, paint);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
