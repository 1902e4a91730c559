package com.talnovel.dgx.bean;

/**
 * 邀请记录. Filled by Gson, so the field names are the JSON keys: one page of invitees plus the
 * invitation totals.
 */
public class InvitationRecordInfo {

    private PageResultBean pageResult;
    private StatResultBean statResult;

    public PageResultBean getPageResult() {
        return pageResult;
    }

    public StatResultBean getStatResult() {
        return statResult;
    }

    /**
     * One page of invitees (paging counters in PagedList).
     */
    public static class PageResultBean extends PagedList<PageResultBean.ListBean> {

        public static class ListBean {
            private String beInvitedUserName; // 被邀请人
            private String registerDate;      // 注册时间

            public String getBeInvitedUserName() {
                return beInvitedUserName;
            }

            public String getRegisterDate() {
                return registerDate;
            }
        }
    }

    /**
     * 邀请统计: number of invitees and the total reward, kept as the strings received.
     */
    public static class StatResultBean {
        private String inviterNum;  // 推广客户总人数
        private String totalReward; // 推广奖励总计

        public String getInviterNum() {
            return inviterNum;
        }

        public String getTotalReward() {
            return totalReward;
        }
    }
}
