/*
 * Audio variant of MediaItem: adapter item type 217, a fixed "audio" path that ignores the
 * inherited path field, and a free-form tag.
 */
package app.filetype;

public class AudioMedia extends MediaItem {

    public String tag;

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int getItemType() {
        return 217;
    }

    @Override
    public String getPath() {
        return "audio";
    }
}
