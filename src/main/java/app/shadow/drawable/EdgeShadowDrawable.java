/*
 * Draws an even shadow band of width padding around all four sides of a rounded view, then the
 * view's fill in the shadow color. draw clamps the corner radius and grows the clip by padding on
 * every side. It then sets outerRadius, the shared center and the gradient stops that drawCorners
 * and drawEdges read. The stops keep startColor solid inside the view's outline and fade it to
 * clear across the padding band. Corners must be drawn before edges, because the edge checks read
 * cornerRect's size.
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
 * 基于切边的阴影
 */
public class EdgeShadowDrawable extends LayerDrawable {

  public final Rect clipBounds = new Rect();
  public final Rect shadowRect = new Rect();
  public Path path = new Path();
  public RectF cornerRect = new RectF();
  public RectF edgeRect = new RectF();
  public Paint paint = new Paint();
  public float centerX;
  public float centerY;
  public int padding;
  public int radius;//控件的圆角
  public int color;//阴影颜色
  public int startColor;//阴影起始颜色
  public float innerRatio;//内部半径 与 外部半径的比例。 外部内部、半径都不等同于控件四个角的半径。
  public int outerRadius;
  public int[] gradientColors;
  public boolean invalidated = false;
  public float[] gradientPositions;


  /**
   * @param color        阴影颜色
   * @param startColor   阴影起始颜色
   * @param cornerRadius 控件的圆角
   * @param padding      阴影的宽度
   */
  public EdgeShadowDrawable(int color, int startColor, int cornerRadius, int padding) {
    this();
    this.color = color;
    this.startColor = startColor;
    // Only this constructor fills gradientColors. gradientPositions is left for draw, since it
    // depends on the clamped radius.
    this.radius = cornerRadius;
    this.padding = padding;

    /**
     shader分类：
     1.BitmapShader （bitmap 着色器）
     2.LinearGradient（线性着色器）
     3.RadialGradient（环形着色器）
     4.ComposeShader （组合着色器）
     5.SweepGradient (扫描着色器)
     <p>
     1.LinearGradient:直线的路径的渐变,直线的渐变色一般颜色分布是一致的
     2.SweepGradient:扫描样式的渐变,圆的渐变,直线的渐变颜色顺序是肯定的,其实以圆心为中心，两边渲染顺序的不一样
     3.RadialGradient:辐射样式的渐变,圆的渐变,不同于SweepGradient,RadialGradient是以圆心为中心向四周渲染,其实和显示的原理很相似
     <p>
     颜色渲染顺序 RadialGradient和SweepGradient渲染都是控制GradientPositions
     只是两者的位置store[]定义的位置不一样.位置渲染完成后,两者的颜色的渲染和线性颜色渲染是一样的
     RadialGradient在position=0渲染起点color[0],position最大即外围颜色渲染重点color[count-1],两者之间的颜色渲染顺序和直线渲染一样,颜色都是平均分配的
     SweepGradient渲染起点在起点color[0],position=0.5,渲染重点color[count -1],起点和终点的渲染遵循直线渲染,颜色是平均分配的,在position=0.5到position=1的渲染是反向渲染color[count-1]-color[0]
     <p>
     并发限制,RadialGradient一个渲染顺序无法做到两边渲染,无非就是中心被遮住,SweepGradient的渲染则可以等价于两个RadialGradient渲染,一个渲染颜色color[0]-color[count-1],另一个渲染顺序是color[count-1]-color[0]
     <p>
     RadialGradient ： 半径内颜色素色不变，从半径外[外圆边缘]开始产生渐变
     LinearGradient 会从头到尾进行渐变
     */
    gradientColors = new int[]{startColor, color & 0x00FFFFFF};//透明色， 渐变中的透明部分对阴影形成镂空部分。半径内部就是镂空部位
  }

  /**
   * Leaves gradientColors unset; an instance built here needs it assigned before draw runs.
   */
  public EdgeShadowDrawable() {
    super(new Drawable[0]);
  }

  private void drawEdges(Canvas canvas) {
    // left and right edges
    if (shadowRect.height() - cornerRect.height() > 0) {
      edgeRect.left = shadowRect.left ;
      // The strip's inner side lands at clip.left + radius, on the line through the corner
      // centers. With stops {radius/outerRadius, 1}, the color stays solid up to the view's edge
      // and fades across the padding to clear at shadowRect.left.
      edgeRect.right = shadowRect.left + outerRadius ;
      edgeRect.top = shadowRect.top  + outerRadius ;
      edgeRect.bottom = shadowRect.bottom - outerRadius ;
      paint.setShader(new LinearGradient(edgeRect.right, 0, edgeRect.left, 0,
              gradientColors, gradientPositions, Shader.TileMode.CLAMP));

      canvas.drawRect(edgeRect, paint);
      // Mirroring about centerX moves the strip to the right side; swapping the gradient endpoints
      // keeps the fade pointing outward.
      RectFlipper.flipHorizontal(edgeRect, centerX);
      paint.setShader(new LinearGradient(edgeRect.left, 0, edgeRect.right, 0,
              gradientColors, gradientPositions, Shader.TileMode.CLAMP));
      canvas.drawRect(edgeRect, paint);
    }
    // top and bottom edges
    if (shadowRect.width() - cornerRect.width() > 0) {
      edgeRect.left = shadowRect.left + outerRadius  ;
      edgeRect.right = shadowRect.right - outerRadius ;
      edgeRect.top = shadowRect.top ;
      edgeRect.bottom = shadowRect.top + outerRadius ;
      // The top strip's gradient starts at its bottom, so it fades upward. After the vertical
      // flip, the reversed endpoints make the bottom strip fade downward.
      paint.setShader(new LinearGradient(0f, edgeRect.bottom, 0f, edgeRect.top, gradientColors,
              gradientPositions, Shader.TileMode.CLAMP));
      canvas.drawRect(edgeRect, paint);

      RectFlipper.flipVertical(edgeRect, centerY);
      paint.setShader(new LinearGradient(0f, edgeRect.top, 0f, edgeRect.bottom, gradientColors,
              gradientPositions, Shader.TileMode.CLAMP));
      canvas.drawRect(edgeRect, paint);
    }
  }


  private void drawCorners(Canvas canvas) {
    // The starting square's center is (clip.left + radius, clip.top + radius), the center of the
    // view's own corner arc. The flips then walk it to top-right, bottom-right and bottom-left
    // while the start angle advances by 90°.
    cornerRect.left = shadowRect.left;
    cornerRect.right = shadowRect.left + outerRadius * 2;
    cornerRect.top = shadowRect.top;
    cornerRect.bottom = shadowRect.top + outerRadius * 2;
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
      path.moveTo(cornerRect.centerX(), cornerRect.centerY());
      path.arcTo(cornerRect, startAngle, 90, false);
      path.close();
      paint.setShader(new RadialGradient(cornerRect.centerX(), cornerRect.centerY(), outerRadius,
              gradientColors, gradientPositions, Shader.TileMode.CLAMP));
      canvas.drawPath(path, paint);
    }
  }

  public Drawable createSolidDrawable(){
    return new SolidRoundDrawable(radius, color);
  }


  @Override
  public boolean isProjected() {
    return true;
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    canvas.getClipBounds(clipBounds);

    // Written back to the field, so the clamp persists across draws and also sets the fill's
    // radius.
    radius = Math.min(radius, clipBounds.height() / 2);//确保 阴影的圆角 不超过 目标的高 的一半

    // Example: radius 10 and padding 6 give outerRadius 16, innerRatio 0.625 and stops {0.625, 1}.
    // The shadow is solid for 10 px from each corner center and fades over the last 6 px.
    outerRadius = radius + padding;

    // Unlike the blur variant, the shadow extends by padding above the view as well as on the
    // other sides.
    shadowRect.left = clipBounds.left - padding;
    shadowRect.top = clipBounds.top - padding;
    shadowRect.right = clipBounds.right + padding;
    shadowRect.bottom = clipBounds.bottom + padding;

    /**
     * Paint.Style.FILL                 // 填充
     Paint.Style.FILL_AND_STROKE      // 描边并填充
     Paint.Style.STROKE               // 描边
     */
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    paint.setAntiAlias(true);
    centerX = shadowRect.exactCenterX();//外部矩形的中心
    centerY = shadowRect.exactCenterY();
    innerRatio = (float)radius / (float)outerRadius;//内部半径 占外部半径的比例
    gradientPositions = new float[]{innerRatio, 1f};//影响渐变 ; 内部渐变的起始位置
    drawCorners(canvas);
    drawEdges(canvas);
    createSolidDrawable().draw(canvas);

    // Only the first draw asks for a redraw, and the flag is never reset.
    if (!invalidated) {
      //发起重绘，重绘一次
      invalidateSelf();
      invalidated = true;
    }
  }
}
