package app.core.common.filetype;

/**
 * A VIP right: its name and its icon's drawable id.
 */
public class RightEntry {
    public String name;
    public int iconRes;

    public RightEntry(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return this.name;
    }

    public int getIconRes() {
        return this.iconRes;
    }
}
