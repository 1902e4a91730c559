package com.talnovel.dgx.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of rows with its paging counters, filled by Gson with the row type T. list starts
 * empty, so a page without "list" adds nothing.
 */
public class PagedList<T> {
    private boolean hasNextPage;
    private int pageIndex;
    private int pageTotal;
    private int recordCount;
    private List<T> list = new ArrayList<>();

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public List<T> getList() {
        return list;
    }
}
