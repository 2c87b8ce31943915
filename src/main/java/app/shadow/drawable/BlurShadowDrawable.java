/*
 * Draws a soft drop shadow for a rounded view into the canvas's current clip, then paints the
 * view's rounded fill on top. draw measures the clip and derives the blur size, the scale and the
 * shadow corner radius. It widens the shadow rectangle sideways and extends it downward only,
 * storing the results in shared fields that drawCorners and drawEdges read. Corners are drawn as
 * four radial-gradient wedges, edges fill the strips between them, and the fill from
 * createSolidDrawable covers the middle, so the top of the shadow stays flush with the clip.
 */
package app.shadow.drawable;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.NonNull;

/**
 * 该实现的阴影效果 比较通用
 */
public class BlurShadowDrawable extends LayerDrawable {

  public final Rect clipBounds = new Rect();
  public final Rect shadowRect = new Rect();
  public Path path = new Path();
  public RectF cornerRect = new RectF();
  public RectF edgeRect = new RectF();
  public Paint paint = new Paint();
  public float centerX;
  public float centerY;
  public int blurSize; //模糊 的大小，主要设定模糊的粒度
  public int horizontalInset; //阴影区域左右的外扩宽度
  public int cornerRadius; // 目标控件的圆角
  public int shadowRadius; // 阴影的半径大小，可以根据模糊的大小做计算
  public int color;
  public float startRatio = 0.2f; //设定阴影起始点的起始位置
  public float scale;
  public float[] gradientPositions;
  public int[] gradientColors;
  public boolean invalidated = false;

  /**
   * 无论目标控件有没有圆角； 阴影都是用圆角来绘制的
   * @param color        阴影的颜色
   * @param cornerRadius 目标控件的圆角
   */
  public BlurShadowDrawable(int color, int cornerRadius) {
    this();
    this.color = color;
    // color & 0x00FFFFFF keeps the RGB and zeroes the alpha, so every gradient fades from the
    // opaque shadow color to the same hue fully clear. The stops {0.2, 1} hold the solid color for
    // the first fifth of the radius: with shadowRadius 28 it stays solid for 5.6 px, then fades
    // out by 28 px.
    this.cornerRadius = cornerRadius;
    //透明色， 渐变中的透明部分对阴影形成镂空部分
    gradientColors = new int[]{color, color & 0x00FFFFFF};
    // 在 gradientColors 上指定两个线渐变颜色的位置，如果是多个线渐变，则选择位置以此类推
    gradientPositions = new float[]{startRatio, 1f};
  }

  /**
   * Sets neither gradientColors nor gradientPositions; only the two-argument constructor fills
   * them before a draw.
   */
  public BlurShadowDrawable() {
    super(new Drawable[0]);
  }

  private void drawEdges(Canvas canvas) {
    /**
     * 阴影可以理解为 一个区域， 阴影的效果由一个shader实现的，而shader内部可以通过颜色数组 gradientColors 与 gradientPositions 位置 来进行设置，颜色数组的第一个值  默认一般是实体色
     */
    // left and right edges
    if (shadowRect.height() - shadowRadius * 2 > 0) {
      edgeRect.left = shadowRect.left ;
      edgeRect.right = shadowRect.left + shadowRadius;
      edgeRect.top = shadowRect.top + shadowRadius;
      edgeRect.bottom = shadowRect.bottom - shadowRadius;
      // The gradient runs from the strip's inner side (solid) to its outer side (clear). After the
      // strip is mirrored to the right, the endpoints are swapped so that side also fades outward.
      paint.setShader(new LinearGradient(edgeRect.right, 0, edgeRect.left, 0,
              gradientColors, gradientPositions, Shader.TileMode.CLAMP));
      canvas.drawRect(edgeRect, paint);

      RectFlipper.flipHorizontal(edgeRect, centerX);
      paint.setShader(new LinearGradient(edgeRect.left, 0, edgeRect.right, 0,
              gradientColors, gradientPositions, Shader.TileMode.CLAMP));
      canvas.drawRect(edgeRect, paint);
    }
    // bottom edge
    edgeRect.left = shadowRect.left + shadowRadius ;
    // The bottom strip runs between the lower corners with no size check. There is no top strip,
    // so above the view only the corner wedges show shadow.
    edgeRect.right = shadowRect.right - shadowRadius;
    edgeRect.top = shadowRect.bottom - shadowRadius;
    edgeRect.bottom = shadowRect.bottom;// 必须贴bottom
    paint.setShader(new LinearGradient(0f, edgeRect.top, 0f, edgeRect.bottom, gradientColors,
            gradientPositions, Shader.TileMode.CLAMP));
    canvas.drawRect(edgeRect, paint);
  }


  /**
   * Each corner is the outer quarter of a 2 × shadowRadius square. Starting at the top-left, the
   * square is flipped horizontally, then vertically, then horizontally again, reaching top-right,
   * bottom-right and bottom-left. Meanwhile the start angle steps 180, 270, 360, 450, so each 90°
   * sweep covers the outer quarter of that corner.
   */
  private void drawCorners(Canvas canvas) {
    cornerRect.left = shadowRect.left ;
    cornerRect.right = shadowRect.left + shadowRadius * 2;
    cornerRect.top = shadowRect.top;
    cornerRect.bottom = shadowRect.top + shadowRadius * 2;
    for (int quadrant = 0; quadrant < 4; quadrant++) {
      if (quadrant != 0) {
        if (quadrant % 2 == 0) {
          RectFlipper.flipVertical(cornerRect, centerY);
        } else {
          RectFlipper.flipHorizontal(cornerRect, centerX);
        }
      }
      final int startAngle = 180 + quadrant * 90;
      path.reset();
      // Moving to the square's center, arcing, then closing builds a pie wedge. The radial
      // gradient centered there shades it solid near the middle and clear at shadowRadius.
      path.moveTo(cornerRect.centerX(), cornerRect.centerY());
      path.arcTo(cornerRect, startAngle, 90, false);
      path.close();

      /**
       * shader 及 着色器 ； 主要是渲染  绘制在其上的图形的
       * gradientColors : 渲染的颜色
       * gradientPositions ：影响渐变
       * RadialGradient : 圆形渐变， 渐变的区域 是 中间圆圈 到 最外围四个圆角 直接 的 圆弧区域
       * LinearGradient ： 直接渐变。 渐变区域 是 两个顶点 中间的 直线区域
       */
      /**
       * 四个扇形，每个扇形 gradientColors 的起点是相同的
       */
      paint.setShader(new RadialGradient(cornerRect.centerX(), cornerRect.centerY(), shadowRadius,
              gradientColors, gradientPositions, Shader.TileMode.CLAMP));
      canvas.drawPath(path, paint);
    }
  }

  public Drawable createSolidDrawable(){
    return new SolidRoundDrawable(cornerRadius, color);
  }


  /**
   * Returning true marks the drawable as projected, so the framework draws it onto an ancestor's
   * canvas, where the parts reaching past the view's bounds can show.
   */
  @Override
  public boolean isProjected() {
    return true;
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    canvas.getClipBounds(clipBounds);
    // For a 100 px tall clip: blurSize = 24 and scale = 1.24. A cornerRadius of 10 scales to 12,
    // then is raised to 28 by the blur floor. horizontalInset = 14, so the shadow is 28 px wider
    // and 24 px taller, and the radius 28 fits under the half-height of 62.
    blurSize = (int) (clipBounds.height() / 5f + 4);//模糊效果的渲染大小
    scale = (float) (clipBounds.height() + blurSize) / clipBounds.height();//按比例缩放大小
    shadowRadius = (int) (scale * cornerRadius); // 阴影圆角是目标控件圆角在比例上的扩展
    shadowRadius = Math.max(shadowRadius, (int) (blurSize * 1.2)); // 不能比模糊大小小，这样阴影圆角不会比模糊大小要小
    // The clamp is written back to the field after shadowRadius has already used the old value, so
    // it also applies to later draws and to the solid fill.
    cornerRadius = Math.min(cornerRadius, clipBounds.height() / 2);//确保 阴影的圆角 不超过 目标的高 的一半
    horizontalInset = (int) (blurSize * scale / 2f); //左右 按比例缩放，顶部不-blurSize(这就是了顶部部分是 没有阴影效果的)
    shadowRect.left = clipBounds.left - horizontalInset;
    shadowRect.top = clipBounds.top;
    shadowRect.right = clipBounds.right + horizontalInset;
    shadowRect.bottom = clipBounds.bottom + blurSize;

    // 以矩形的高的一半 为阴影的最大半径
    shadowRadius = Math.min(shadowRadius, shadowRect.height() / 2);

    /**
     * Paint.Style.FILL                 // 填充
     Paint.Style.FILL_AND_STROKE      // 描边并填充
     Paint.Style.STROKE               // 描边
     */
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    paint.setAntiAlias(true);
    centerX = shadowRect.exactCenterX();//外部矩形的中心
    centerY = shadowRect.exactCenterY();
    // The shadow parts are drawn first and the solid fill last, so the fill hides the inner, solid
    // region of the gradients.
    drawCorners(canvas);
    drawEdges(canvas);
    createSolidDrawable().draw(canvas);

    // Only the first draw requests a redraw; the flag is never cleared, so exactly one extra pass
    // follows.
    if (!invalidated) {
      //发起重绘，重绘一次
      invalidateSelf();
      invalidated = true;
    }
  }
}
