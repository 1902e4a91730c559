/*
 * Maps the numeric project status codes 1 to 12 to enum constants, each holding the code as a
 * string in name and a display label in value. valueOf(int) turns an int code into a constant.
 * writeToParcel and CREATOR pass a constant through a Parcel as its ordinal, so both sides depend
 * on the declaration order of the constants.
 */
package com.talnovel.dgx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public enum ProjectStatus implements Parcelable{
    waitSubmit("1","待提交"),
    waitCheck("2","待审核"),
    checkFailed("3","审核不通过"),
    cancel("4","已作废"),
    investing("5","认购中"),
    saleing("6","认购成功"),
    pass("7","认购失败"),
    shareBonus("8","认购成功"),
    receivedPayments("9","认购成功"),
    prepare("10","预告中"),
    prepareing("11","预约中"),
    prepareBuying("12","预购中"),
    ;
    /**
     * name holds the numeric code as text, for example "5" for investing, not the Java constant
     * name; the setters change the single shared constant, so an edit is seen by every holder of
     * it.
     */
    String name;
    String value;

    ProjectStatus(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * This overload matches by numeric code; the built-in valueOf(String) still matches by Java
     * constant name instead. Codes 6, 8 and 9 carry the same label.
     */
    public static ProjectStatus valueOf (int status) {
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
        // Any code outside 1..12, including 0 or a negative value, falls back to cancel rather
        // than null.
        return cancel;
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
        // Only the ordinal is written, so inserting or reordering constants changes what an
        // already written parcel reads back as.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<ProjectStatus> CREATOR = new Creator<ProjectStatus>() {
        @Override
        public ProjectStatus createFromParcel(Parcel in) {
            // An int outside 0..11 makes the array lookup throw ArrayIndexOutOfBoundsException.
            return ProjectStatus.values()[in.readInt()];
        }

        @Override
        public ProjectStatus[] newArray(int size) {
            return new ProjectStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
