/*
 * Maps the numeric recognition codes 1 to 8 to enum constants, each with a code string in name and
 * a label in value. valueOf(int) resolves a code, and writeToParcel and CREATOR carry a constant
 * across a Parcel as its ordinal, so the order of declaration is part of that encoding.
 */
package com.talnovel.dgx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public enum RecognitionStatus implements Parcelable {
    waitConfirm("1","待确认"),
    accepted("2","已接受"),
    canceled("3","已撤销"),
    withdrawn("4","已反悔"),
    success("5","已认投"),
    noVerified("6","已拒绝"),
    waitSubmit("7","待提交"),
    fail("8","已失败"),
    ;
    /**
     * name is the code as text, e.g. "6" for noVerified; the setters change the shared constant
     * for all users.
     */
    String name;
    String value;

    RecognitionStatus(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public static RecognitionStatus valueOf (int level) {
        switch (level) {
            case 1:
                return waitConfirm;
            case 2:
                return accepted;
            case 3:
                return canceled;
            case 4:
                return withdrawn;
            case 5:
                return success;
            case 6:
                return noVerified;
            case 7:
                return waitSubmit;
            case 8:
                return fail;
        }
        // Unlike the project status enums, an unknown code returns null, so callers must handle
        // null for anything outside 1..8.
        return null;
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
        // The ordinal is written, so inserting a constant in the middle shifts every later one for
        // parcels already written.
        dest.writeInt(this.ordinal());
    }

    public static final Creator<RecognitionStatus> CREATOR = new Creator<RecognitionStatus>() {
        @Override
        public RecognitionStatus createFromParcel(Parcel in) {
            // A read int outside 0..7 throws ArrayIndexOutOfBoundsException.
            return RecognitionStatus.values()[in.readInt()];
        }

        @Override
        public RecognitionStatus[] newArray(int size) {
            return new RecognitionStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
