/*
 * Holds one page of a paged result: the items, the current and last page numbers, the page size
 * and the total count.
 */
package com.hy.multiapp.libnetwork.bean;

import java.util.List;

public class PageList<T> {
    /**
     * The snake-case names match the keys parsed into them. RespInfo.getPageListObject builds the
     * PageList<T> type, so data holds T elements.
     */
    public int current_page;
    public List<T> data;
    public int last_page;
    public int per_page;
    public int total;

    public int getCurrent_page() {
        return current_page;
    }

    public List<T> getData() {
        return data;
    }

    public int getLast_page() {
        return last_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
