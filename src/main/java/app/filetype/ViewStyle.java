/*
 * Mutable set of display settings for one view: text, spacing, layout weight, width, gravity,
 * alpha, visibility, and enabled and selected states. The constructor sets only title, subtitle,
 * padding and weight; every other field starts at its Java default. Until setters run, a new
 * instance is therefore invisible, disabled and unselected, with width, margin and gravity 0 and
 * alpha 0.0f.
 */
package app.filetype;

public class ViewStyle {

    public boolean enabled;
    public int gravity;
    public int margin;
    public int padding;
    public boolean selected;
    public String subtitle;
    public String title;
    public boolean visible;
    public float weight;
    public int width;

    /**
     * alpha defaults to 0.0f, not 1.0f, so a caller that applies it to a view without first
     * calling setAlpha() makes the view fully transparent.
     */
    public float alpha;

    public ViewStyle(String title, String subtitle, int padding, float weight) {
        this.title = title;
        this.subtitle = subtitle;
        this.padding = padding;
        this.weight = weight;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getWidth() {
        return this.width;
    }

    public float getAlpha() {
        return this.alpha;
    }

    public float getWeight() {
        return this.weight;
    }

    public String getTitle() {
        return this.title;
    }

    public int getGravity() {
        return this.gravity;
    }

    public int getPadding() {
        return this.padding;
    }

    public int getMargin() {
        return this.margin;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }
}
