package com.talnovel.dgx.bean;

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
     * One page of records (paging counters in PagedList).
     */
    public static class PageResultBean extends PagedList<PageResultBean.ListBean> {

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
