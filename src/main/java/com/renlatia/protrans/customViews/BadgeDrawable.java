/*
 * Draws a count as white, centred text on a red circle at the top right of its bounds. setCount
 * stores the text, decides whether anything is drawn, and invalidates the drawable so its host
 * redraws. draw sizes the circle from the current bounds each time it runs.
 */
package com.renlatia.protrans.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

// The count drawn in a red circle at the top right of the notification icon
public class BadgeDrawable extends Drawable {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private String count = "";
    private boolean willDraw;

    public BadgeDrawable(Context context) {
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Converts 10sp to pixels with the display metrics, so the text follows the user's
        // font-size setting.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
    }

    public void setCount(String count) {
        this.count = count;
        // Only the text "0" hides the badge. Any other text, an empty string included, still draws
        // the circle.
        willDraw = !count.equalsIgnoreCase("0");
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!willDraw) {
            return;
        }
        Rect bounds = getBounds();
        // The radius is a quarter of the shorter side. For 48×48 bounds the radius is 12, and the
        // circle is centred 12 pixels in from the right and top edges, spanning half the width.
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, badgePaint);
        textPaint.getTextBounds(count, 0, count.length(), textBounds);
        // drawText places the baseline at y. Moving it down by half the text height centres the
        // glyphs vertically on the circle's centre.
        canvas.drawText(count, centerX, centerY + textBounds.height() / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // UNKNOWN reports no opacity guarantee, because the badge covers only part of its bounds.
        return PixelFormat.UNKNOWN;
    }
}
