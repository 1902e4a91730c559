package com.talnovel.dgx.bean;

/**
 * 积分记录. Filled by Gson, so the field names are the JSON keys: the usable points plus one page
 * of point changes.
 */
public class RecordIntegralInfo {

    private String ableIntegral; // 可用积分
    private PageResultBean pageResult;

    public String getAbleIntegral() {
        return ableIntegral;
    }

    public PageResultBean getPageResult() {
        return pageResult;
    }

    /**
     * One page of point changes (paging counters in PagedList).
     */
    public static class PageResultBean extends PagedList<PageResultBean.ListBean> {

        /**
         * One point change. integralDir is "1" for points gained and "2" for points spent.
         */
        public static class ListBean {
            private String dateCreate;    // 交易时间
            private String integralDir;   // 积分方向 1:收入 2:支出
            private String tradeTntegral; // 交易积分
            private String tradeTypeName; // 交易类型

            public String getDateCreate() {
                return dateCreate;
            }

            public String getIntegralDir() {
                return integralDir;
            }

            public String getTradeTntegral() {
                return tradeTntegral;
            }

            public String getTradeTypeName() {
                return tradeTypeName;
            }
        }
    }
}
