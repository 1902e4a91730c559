/*
 * Maps the same numeric codes 1 to 12 as ProjectStatus to enum constants, each with a code string
 * in name and a label in value, for use in an investment context. Unlike ProjectStatus, codes 8
 * and 9 get labels of their own, and an unknown code falls back to waitSubmit. A constant is
 * parcelled by ordinal, so declaration order must stay in step between writer and reader.
 */
package com.talnovel.dgx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public enum ProjectStatusForInvest implements Parcelable{
    waitSubmit("1","待提交"),
    waitCheck("2","待审核"),
    checkFailed("3","审核不通过"),
    cancel("4","已作废"),
    investing("5","认购中"),
    saleing("6","认购成功"),
    pass("7","认购失败"),
    shareBonus("8","分红中"),
    receivedPayments("9","已清算"),
    prepare("10","预告中"),
    prepareing("11","预约中"),
    prepareBuying("12","预购中"),
    ;
    /**
     * name is the numeric code as text, e.g. "9" for receivedPayments; the setters mutate the
     * shared constant for every user.
     */
    String name;
    String value;

    ProjectStatusForInvest(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static ProjectStatusForInvest valueOf(int status) {
        switch (status) {
            case 1:
                return waitSubmit;
            case 2:
                return waitCheck;
            case 3:
                return checkFailed;
            case 4:
                return cancel;
            case 5:
                return investing;
            case 6:
                return saleing;
            case 7:
                return pass;
            case 8:
                return shareBonus;
            case 9:
                return receivedPayments;
            case 10:
                return prepare;
            case 11:
                return prepareing;
            case 12:
                return prepareBuying;
        }
        // Codes outside 1..12 resolve to waitSubmit, unlike ProjectStatus, which resolves them to
        // cancel.
        return waitSubmit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ordinal, not the code, is written, so reordering constants breaks parcels written
        // earlier.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<ProjectStatusForInvest> CREATOR = new Creator<ProjectStatusForInvest>() {
        @Override
        public ProjectStatusForInvest createFromParcel(Parcel in) {
            // The read int indexes values() directly; a value outside 0..11 throws
            // ArrayIndexOutOfBoundsException.
            return ProjectStatusForInvest.values()[in.readInt()];
        }

        @Override
        public ProjectStatusForInvest[] newArray(int size) {
            return new ProjectStatusForInvest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
