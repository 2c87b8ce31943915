/*
 * Carries one stored media entry for a list adapter that chooses a row layout from getItemType():
 * the base class returns 200 and each subclass returns its own code. Fields are public and also
 * exposed through plain getters and setters. Nothing is validated or copied, so the data array is
 * shared with whoever set it.
 */
package app.filetype;

import android.net.Uri;

/**
 * Plain mutable holder. Each subclass overrides getItemType() with its own fixed value and getPath() with a
 * fixed string.
 */
public class MediaItem implements com.chad.library.adapter.base.entity.MultiItemEntity {
    /**
     * type is separate from getItemType(); setting it does not change the adapter's view type.
     */
    public int type;
    public Uri uri;
    public String name;
    public String hash;
    /**
     * Only the base getPath() returns this field. The four subclasses override getPath() with
     * constants, so for them setPath() is not visible through the getter.
     */
    public String path;
    public String filePath;
    public long size;
    public boolean checked;
    public long lastModified;
    public byte[] data;

    public byte[] getData() {
        return this.data;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public String getHash() {
        return this.hash;
    }

    public Uri getUri() {
        return this.uri;
    }

    public int getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public long getSize() {
        return this.size;
    }

    public String getPath() {
        return this.path;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getItemType() {
        return 200;
    }
}
