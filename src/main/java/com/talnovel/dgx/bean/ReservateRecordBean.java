package com.talnovel.dgx.bean;

/**
 * 我的预约记录 (one reservation of the current user). Filled by Gson, so the field names are the
 * JSON keys. Values are kept as the strings received.
 */
public class ReservateRecordBean {
    private String projectId;         // 项目ID
    private String projectName;       // 项目名称
    private String reservationAmount; // 预约金额
    private String reservationNum;    // 预约份数
    private String dateCreate;        // 预约时间

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getReservationAmount() {
        return reservationAmount;
    }

    public String getReservationNum() {
        return reservationNum;
    }

    public String getDateCreate() {
        return dateCreate;
    }
}
