package com.talnovel.dgx.bean;

/**
 * 年收入水平. The name field holds the numeric level sent by the server as text, and value holds
 * the display label.
 */
public enum ANNUAL_INCOME {
    below10("1", "10万以下"),
    from10To30("2", "10万-30万"),
    from30To50("3", "30万-50万"),
    from50To100("4", "50万-100万"),
    above100("5", "100万以上"),
    ;
    String name;
    String value;

    ANNUAL_INCOME(String name, String value) {
        this.name = name;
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

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
