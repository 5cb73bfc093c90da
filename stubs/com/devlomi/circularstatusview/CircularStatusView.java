// Stand-in for the CircularStatusView library, which no reachable registry serves: written here
// from the app's callers, with only the members that they use.
package com.devlomi.circularstatusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn in as many equal portions, with gaps between them, as setPortionsCount says.
 */
public class CircularStatusView extends View {
	
	private static final float GAP_DEGREES = 8f;
	
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int portionsCount = 0;
	
	public CircularStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6f);
		paint.setColor(0xFF25D366);
	}
	
	public void setPortionsCount(int count) {
		portionsCount = count;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (portionsCount == 0) return;
		float inset = paint.getStrokeWidth() / 2;
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		float sweep = 360f / portionsCount;
		float gap = portionsCount > 1 ? GAP_DEGREES : 0;
		for (int i = 0; i < portionsCount; i++) {
			canvas.drawArc(bounds, -90 + i * sweep + gap / 2, sweep - gap, false, paint);
		}
	}
}
