/*
 * Video variant of MediaItem: adapter item type 208, a fixed "video" path that ignores the
 * inherited path field, and a duration and tag of its own.
 */
package app.filetype;

public class VideoMedia extends MediaItem {

    /**
     * The video's length in ms.
     */
    public long duration;
    public String tag;

    public long getDuration() {
        return this.duration;
    }

    public String getTag() {
        return this.tag;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int getItemType() {
        return 208;
    }

    @Override
    public String getPath() {
        return "video";
    }
}
