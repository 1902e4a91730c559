package com.talnovel.dgx.bean;

/**
 * 年收入水平. value holds the display label of the numeric level sent by the server.
 */
public enum ANNUAL_INCOME {
    below10("10万以下"),
    from10To30("10万-30万"),
    from30To50("30万-50万"),
    from50To100("50万-100万"),
    above100("100万以上"),
    ;
    String value;

    ANNUAL_INCOME(String value) {
        this.value = value;
    }

    /**
     * Levels 1 to 5 map to the matching constant. Any other number yields null.
     */
    public static ANNUAL_INCOME valueOf(int level) {
        switch (level) {
            case 1:
                return below10;
            case 2:
                return from10To30;
            case 3:
                return from30To50;
            case 4:
                return from50To100;
            case 5:
                return above100;
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
