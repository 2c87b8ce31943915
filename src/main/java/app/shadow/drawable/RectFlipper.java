package app.shadow.drawable;

import android.graphics.RectF;

public class RectFlipper {

  /**
   * 以 centerX 为轴水平翻转矩形
   * @param centerX 中间值
   */
  public static void flipHorizontal(RectF rect, float centerX) {
    float left = rect.left;
    float right = rect.right;
    // Reflect with x → 2c − x. Left and right swap, so the width is kept. Example: 0..10 about 50
    // becomes 90..100.
    rect.right = centerX * 2 - left;
    rect.left = centerX * 2 - right;
  }

  /**
   * 以 centerY 为轴垂直翻转矩形
   * @param centerY 中间值
   */
  public static void flipVertical(RectF rect, float centerY) {
    float top = rect.top;
    float bottom = rect.bottom;
    rect.top = centerY * 2 - bottom;
    rect.bottom = centerY * 2 - top;
  }
}
