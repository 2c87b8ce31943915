/*
 * Fills the canvas's current clip bounds with a rounded rectangle in a single color. The shadow
 * drawables paint it last, as the view's fill.
 */
package app.shadow.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SolidRoundDrawable extends Drawable {
    public int radius;
    public int color;

    public SolidRoundDrawable(int radius, int color) {
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = new Rect();
        canvas.getClipBounds(rect);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // The radius is capped at half the clip height: radius 30 on a 40 px tall clip gives 20,
        // turning the ends into semicircles. Width is not considered.
        int rx = Math.min(radius, rect.height() / 2);
        int ry = Math.min(radius, rect.height() / 2);

        canvas.drawRoundRect(new RectF(rect), rx, ry, paint);
    }

    /**
     * Alpha and color filter requests are ignored; the paint always uses color as given.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
