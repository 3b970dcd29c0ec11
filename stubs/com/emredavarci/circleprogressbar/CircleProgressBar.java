// Stand-in for a circular progress widget that no registry here serves: it draws the progress,
// 0 to 100, as an arc.
package com.emredavarci.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(16);
        paint.setColor(0xFF00897B);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth(), getHeight()) - 16;
        float left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        canvas.drawArc(left, top, left + side, top + side, -90, progress * 360 / 100f, false, paint);
    }
}
