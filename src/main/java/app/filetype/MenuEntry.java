/*
 * Holds a menu entry's display name, target URL and position, set by the constructor and
 * changeable through setters. The constructor takes them in the order name, url, then position,
 * which differs from the field order.
 */
package app.filetype;

public class MenuEntry {

    public String name;
    public int position;
    public String url;

    public MenuEntry(String name, String url, int pos) {
        this.name = name;
        this.url = url;
        this.position = pos;
    }

    public int getPosition() {
        return this.position;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
