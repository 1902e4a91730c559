package com.talnovel.dgx.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目认购记录. Filled by Gson from the "data" of recognitionRecordList, so the field names are the
 * JSON keys.
 */
public class InvestInfo {

    private PageResultBean pageResult;

    public PageResultBean getPageResult() {
        return pageResult;
    }

    /**
     * One page of records with its paging counters. list starts empty, so a page without "list"
     * adds nothing.
     */
    public static class PageResultBean {
        private boolean hasNextPage;
        private int pageIndex;
        private int pageTotal;
        private int recordCount;
        private List<ListBean> list = new ArrayList<>();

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

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One subscriber: avatar path, amount, date and nickname, kept as the strings received.
         */
        public static class ListBean {
            private String userPic;      // 头像(相对路径)
            private String nickName;     // 昵称
            private String investAmount; // 认购金额
            private String dateCreate;   // 认购时间

            public String getUserPic() {
                return userPic;
            }

            public String getNickName() {
                return nickName;
            }

            public String getInvestAmount() {
                return investAmount;
            }

            public String getDateCreate() {
                return dateCreate;
            }
        }
    }
}
