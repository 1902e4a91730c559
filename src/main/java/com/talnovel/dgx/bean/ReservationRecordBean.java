package com.talnovel.dgx.bean;

/**
 * 项目预约记录 (one user's reservation on a project, as listed on the project's "预约记录" page).
 * Filled by Gson, so the field names are the JSON keys. Values are kept as the strings received.
 */
public class ReservationRecordBean {
    private String userPic;           // 预约人头像(相对路径)
    private String nickName;          // 预约人昵称
    private String reservationAmount; // 预约金额
    private String dateCreate;        // 预约时间

    public String getUserPic() {
        return userPic;
    }

    public String getNickName() {
        return nickName;
    }

    public String getReservationAmount() {
        return reservationAmount;
    }

    public String getDateCreate() {
        return dateCreate;
    }
}
