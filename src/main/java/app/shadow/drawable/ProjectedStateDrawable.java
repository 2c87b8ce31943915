/*
 * Makes a state-list drawable report itself as projected, as the shadow drawables do.
 */
package app.shadow.drawable;

import android.graphics.drawable.StateListDrawable;

public class ProjectedStateDrawable extends StateListDrawable {


  @Override
  public boolean isProjected() {
    return true;
  }

}
