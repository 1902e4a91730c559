package com.talnovel.dgx.bean;

/**
 * 项目动态审核状态. The name field holds the numeric check status as text ("1" 待审核, "2" 审核不通过,
 * "3" 审核通过, the same codes as the other check statuses of the app).
 */
public enum DynamicStatus {
    waitCheck("1"),
    noPass("2"),
    pass("3"),
    ;
    String name;

    DynamicStatus(String name) {
        this.name = name;
    }

    /**
     * Codes 1 to 3 map to the matching constant. Any other number yields waitCheck, so an entry
     * with an unknown status is never taken for a passed one.
     */
    public static DynamicStatus valueOf(int status) {
        switch (status) {
            case 1:
                return waitCheck;
            case 2:
                return noPass;
            case 3:
                return pass;
        }
        return waitCheck;
    }

    public String getName() {
        return name;
    }
}
