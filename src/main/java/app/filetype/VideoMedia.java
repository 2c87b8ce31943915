package app.filetype;

public class VideoMedia extends MediaItem {

    /**
     * Stored as given, with no check against duration.
     */
    public long playbackPosition;
    public String tag;

    public long getPlaybackPosition() {
        return this.playbackPosition;
    }

    public String getTag() {
        return this.tag;
    }

    public void setPlaybackPosition(long playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int getItemType() {
        return 208;
    }

    /**
     * Fixed category name, ignoring the inherited path field.
     */
    @Override
    public String getPath() {
        return "video";
    }
}
