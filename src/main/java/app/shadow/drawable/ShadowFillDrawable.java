/*
 * Keeps the parent's blur shadow but replaces the solid center with a vertical gradient from
 * startColor at the clip's top to color at its bottom. The shadow gradients still use only color;
 * startColor affects only this fill. The inner drawable reads startColor, color and cornerRadius
 * from the outer instance when the parent's draw calls createSolidDrawable.
 */
package app.shadow.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 里面实现的实体色绘制是一个渐变色，如果要实现实体色，直接使用SolidRoundDrawable即可
 */
public class ShadowFillDrawable extends BlurShadowDrawable {


  public int startColor;


  /**
   * @param startColor   起始位置的颜色
   * @param color        阴影的颜色
   * @param cornerRadius 目标控件的圆角
   */
  public ShadowFillDrawable(int startColor, int color, int cornerRadius) {
    super(color, cornerRadius);
    this.startColor = startColor;//起点颜色
  }


  @Override
  public Drawable createSolidDrawable() {
    // A new fill is created on every draw. It reads the outer fields live, including cornerRadius
    // after the parent has clamped it.
    return new GradientFillDrawable();
  }


  public class GradientFillDrawable extends Drawable {


    @Override
    public void draw(@NonNull Canvas canvas) {
      Rect rect = new Rect();
      canvas.getClipBounds(rect);
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      // 从上到下由起点颜色渐变到阴影颜色
      LinearGradient linearGradient = new LinearGradient(0, rect.top, 0, rect.bottom,
              startColor, color, Shader.TileMode.CLAMP);
      paint.setShader(linearGradient);
      // Both radii use the same cap at half the clip height, so the corners stay circular.
      int rx = Math.min(cornerRadius, rect.height() / 2);
      int ry = Math.min(cornerRadius, rect.height() / 2);
      canvas.drawRoundRect(new RectF(rect), rx, ry, paint);
    }

    /**
     * Alpha and color filter requests are ignored, and the fill is always reported as translucent.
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

}
