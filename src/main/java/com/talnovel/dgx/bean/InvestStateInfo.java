/*
 * Holds one response made of two independent parts: a page of investment entries and a single
 * summary of project counts. The outer object only stores these two parts through setters, and
 * nothing here links the page to the summary. PageResultBean carries paging flags and counters
 * next to a list of ListBean entries. ListBean keeps every value as an unparsed string, and
 * getProjectPic picks between two image fields. SingleResultBean holds three count strings.
 */
package com.talnovel.dgx.bean;

import com.talnovel.dgx.utils.StringUtils;

import java.util.List;

/**
 * 我的投资列表项
 */
public class InvestStateInfo {

    /**
     * Stays null until setPageResult is called, so getPageResult can return null on an object that
     * was never filled.
     */
    private PageResultBean pageResult;
    /**
     * Stays null until setSingleResult is called, independent of pageResult.
     */
    private SingleResultBean singleResult;

    public PageResultBean getPageResult() {
        return pageResult;
    }

    public void setPageResult(PageResultBean pageResult) {
        this.pageResult = pageResult;
    }

    public SingleResultBean getSingleResult() {
        return singleResult;
    }

    public void setSingleResult(SingleResultBean singleResult) {
        this.singleResult = singleResult;
    }

    /**
     * Paging values are stored exactly as given; nothing here checks that hasNextPage or
     * hasPreviousPage agree with pageIndex and pageTotal, or that the list length matches
     * pageSize.
     */
    public static class PageResultBean {

        private boolean hasNextPage;
        private boolean hasPreviousPage;
        private int pageIndex;
        private int pageSize;
        private int pageTotal;
        private int recordCount;
        /**
         * Null until setList is called; the empty case and the unset case are different, so
         * callers iterating it must handle null.
         */
        private List<ListBean> list;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public boolean isHasPreviousPage() {
            return hasPreviousPage;
        }

        public void setHasPreviousPage(boolean hasPreviousPage) {
            this.hasPreviousPage = hasPreviousPage;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageTotal() {
            return pageTotal;
        }

        public void setPageTotal(int pageTotal) {
            this.pageTotal = pageTotal;
        }

        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }

        /**
         * Returns the stored list itself, so changes the caller makes to it show up in this bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Amounts, rates, dates and status are all kept as strings, so any numeric parsing or
         * formatting is left to the caller.
         */
        public static class ListBean {

            private String addr;
            private String bonusPeriods;
            private String dateCreate;
            private String financingRate;
            private String financingTarget;
            private String id;
            private String investAmount;
            private String paymentRate;
            private String projectId;
            private String projectName;
            private String projectPic;
            private String projectStatus;
            private String appImageUrl;
            private String raiseAmount;

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public String getBonusPeriods() {
                return bonusPeriods;
            }

            public void setBonusPeriods(String bonusPeriods) {
                this.bonusPeriods = bonusPeriods;
            }

            public String getDateCreate() {
                return dateCreate;
            }

            public void setDateCreate(String dateCreate) {
                this.dateCreate = dateCreate;
            }

            public String getFinancingRate() {
                return financingRate;
            }

            public void setFinancingRate(String financingRate) {
                this.financingRate = financingRate;
            }

            public String getFinancingTarget() {
                return financingTarget;
            }

            public void setFinancingTarget(String financingTarget) {
                this.financingTarget = financingTarget;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getInvestAmount() {
                return investAmount;
            }

            public void setInvestAmount(String investAmount) {
                this.investAmount = investAmount;
            }

            public String getPaymentRate() {
                return paymentRate;
            }

            public void setPaymentRate(String paymentRate) {
                this.paymentRate = paymentRate;
            }

            public String getProjectId() {
                return projectId;
            }

            public void setProjectId(String projectId) {
                this.projectId = projectId;
            }

            public String getProjectName() {
                return projectName;
            }

            public void setProjectName(String projectName) {
                this.projectName = projectName;
            }

            /**
             * Prefers appImageUrl whenever StringUtils.isEmptyOrNull does not flag it, and
             * otherwise falls back to projectPic; for example appImageUrl "a.png" with projectPic
             * "b.png" gives "a.png", while appImageUrl null with projectPic "b.png" gives "b.png".
             * While appImageUrl is set, setProjectPic does not change what this returns.
             */
            public String getProjectPic() {
                if (!StringUtils.isEmptyOrNull(appImageUrl)) {
                    return appImageUrl;
                } else {
                    return projectPic;
                }
            }

            public void setProjectPic(String projectPic) {
                this.projectPic = projectPic;
            }

            public String getProjectStatus() {
                return projectStatus;
            }

            public void setProjectStatus(String projectStatus) {
                this.projectStatus = projectStatus;
            }

            /**
             * Returns the raw field, without the fallback that getProjectPic applies.
             */
            public String getAppImageUrl() {
                return appImageUrl;
            }

            public void setAppImageUrl(String appImageUrl) {
                this.appImageUrl = appImageUrl;
            }

            public String getRaiseAmount() {
                return raiseAmount;
            }

            public void setRaiseAmount(String raiseAmount) {
                this.raiseAmount = raiseAmount;
            }

            @Override
            public String toString() {
                // Prints the raw projectPic field, not the value getProjectPic would pick, and
                // leaves appImageUrl out, so the logged picture can differ from the one displayed.
                return "ListBean{" +
                        "addr='" + addr + '\'' +
                        ", bonusPeriods='" + bonusPeriods + '\'' +
                        ", dateCreate='" + dateCreate + '\'' +
                        ", financingRate='" + financingRate + '\'' +
                        ", financingTarget='" + financingTarget + '\'' +
                        ", id='" + id + '\'' +
                        ", investAmount='" + investAmount + '\'' +
                        ", paymentRate='" + paymentRate + '\'' +
                        ", projectId='" + projectId + '\'' +
                        ", projectName='" + projectName + '\'' +
                        ", projectPic='" + projectPic + '\'' +
                        ", projectStatus='" + projectStatus + '\'' +
                        ", raiseAmount='" + raiseAmount + '\'' +
                        '}';
            }
        }
    }

    /**
     * Counts arrive as strings and stay null until set; nothing here relates the three values to
     * one another.
     */
    public static class SingleResultBean {

        private String projectFailureNumber;
        private String projectNumber;
        private String projectSucceedNumber;

        public String getProjectFailureNumber() {
            return projectFailureNumber;
        }

        public void setProjectFailureNumber(String projectFailureNumber) {
            this.projectFailureNumber = projectFailureNumber;
        }

        public String getProjectNumber() {
            return projectNumber;
        }

        public void setProjectNumber(String projectNumber) {
            this.projectNumber = projectNumber;
        }

        public String getProjectSucceedNumber() {
            return projectSucceedNumber;
        }

        public void setProjectSucceedNumber(String projectSucceedNumber) {
            this.projectSucceedNumber = projectSucceedNumber;
        }
    }
}
