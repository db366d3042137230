/*
 * Draws a thin bar along the top of the view whose length is a percentage of the view width.
 * setProgress stores the value and requests a redraw, and onDraw paints a rectangle with a
 * gradient paint built once in the constructor.
 */
package com.ixtanix.library.ui.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Custom ProgressBar
 * <p/>
 */
public class CustomProgressBar extends View {

    /**
     * Read by onDraw as a percent from 0 to 100; the starting value of 1 shows a short sliver
     * before any update.
     */
    private int progress = 1;
    private Paint paint;
    private static final int[] colors = new int[]{Color.parseColor("#0090ff"), Color.parseColor("#0090ff"), Color.parseColor("#0090ff")};
    private static final int HEIGHT = 3;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The gradient spans 100 px and repeats mirrored; all three stops use the same color, so
        // the bar reads as one solid color.
        LinearGradient shader = new LinearGradient(0, 0, 100, HEIGHT, colors, null, Shader.TileMode.MIRROR);
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(HEIGHT);
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    public void setProgress(int progress) {

        this.progress = progress;
        invalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer scaling of the width: in a 1080-pixel view with progress 45 the bar ends at 486
        // px, and progress above 100 reaches past the view width.
        canvas.drawRect(0, 0, (getWidth() * progress) / 100, HEIGHT, paint);

    }
}
