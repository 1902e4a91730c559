package com.talnovel.dgx.bean;

import java.util.List;

/**
 * 分页结果 of the server ("pageResult"). Filled by Gson with the element type T. list stays null
 * when the page has no "list".
 */
public class PageResult<T> {
    private boolean hasNextPage;
    private List<T> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<T> getList() {
        return list;
    }
}
