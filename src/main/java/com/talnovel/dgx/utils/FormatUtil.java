/*
 * Provides stateless helpers of two kinds. The first formats numbers as text using BigDecimal with
 * HALF_UP rounding to two places. The second checks input, either against a precompiled Pattern or
 * with a check-digit algorithm. The formatters return the input text unchanged when it isn't a
 * number, and pass NaN or infinity through as text. The validators return false for null rather
 * than throwing. The ID card, organization code and credit code checks each build a weighted sum
 * over the leading characters and compare the check character derived from it with the last one.
 */
package com.talnovel.dgx.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 金额、百分比格式化及输入校验
 */
public class FormatUtil {

    private static final Pattern URL = Pattern.compile(
            "^(https?|ftp)://([\\w-]+\\.)*[\\w-]+(:\\d{1,5})?([/?#][^\\s]*)?$", Pattern.CASE_INSENSITIVE);
    /**
     * Digits in groups separated by single dots: "1.2.1" and "12" match, but "1..2" and ".1"
     * don't.
     */
    private static final Pattern NUMBER_AND_POINT = Pattern.compile("^\\d+(\\.\\d+)*$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9_%+-]+(\\.[A-Za-z0-9_%+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /** 手机号：1开头，第二位3-9，共11位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 中文姓名，可含间隔号，如“买买提·艾力” */
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$");
    /** 收货人姓名：中文姓名或英文姓名 */
    private static final Pattern NAME = Pattern.compile(
            "^([\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*|[A-Za-z]+([ .][A-Za-z]+)*)$");
    /** 登录密码：4-16个非空白字符，区分大小写 */
    private static final Pattern LOGIN_PWD = Pattern.compile("^\\S{4,16}$");
    /** 交易密码：8-16位字母+数字 */
    private static final Pattern DEAL_PWD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{8,16}$");
    /** 用户名：6-18个字符，字母、数字、下划线，以字母开头 */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z]\\w{5,17}$");
    /** 金额：非负数，最多两位小数 */
    private static final Pattern MONEY = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");
    /** 开户许可证核准号：1个字母 + 13位数字 */
    private static final Pattern BANK_LICENSE = Pattern.compile("^[A-Za-z]\\d{13}$");
    /** 营业执照注册号：15位数字 */
    private static final Pattern BUSINESS_LICENSE = Pattern.compile("^\\d{15}$");

    /**
     * Weights for the first 17 ID card digits; checkIdCard uses the weighted sum % 11 as an index
     * into ID_CARD_CHECK.
     */
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CARD_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final int[] ORG_CODE_WEIGHTS = {3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * indexOf on this string gives each allowed character a value from 0 to 30, so the letters I,
     * O, S, V and Z, which it lacks, make checkCreditCode return false.
     */
    private static final String CREDIT_CODE_CHARS = "0123456789ABCDEFGHJKLMNPQRTUWXY";
    private static final int[] CREDIT_CODE_WEIGHTS = {1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28};

    /**
     * 金额字符串保留两位小数（四舍五入，无千分位），如"80.25"、"1.0E8"→"100000000.00"。
     * 空或null得到"0.00"，不是数字时原样返回
     */
    public static String formatStr2(String str) {
        if (StringUtils.isEmptyOrNull(str)) {
            return "0.00";
        }
        try {
            // trim lets padded text parse; 12.345 rounds half up to 12.35, and -0.005 rounds to
            // -0.01.
            return new BigDecimal(str.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return str;
        }
    }

    /**
     * 数字保留两位小数（四舍五入，无千分位），结果可再用Double.parseDouble解析
     */
    public static String get2String(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return String.valueOf(d);
        }
        // BigDecimal.valueOf goes through Double.toString, so 2.675 is treated as 2.675 and rounds
        // to 2.68, whereas new BigDecimal(2.675) would give 2.67.
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 数字保留两位小数后的值
     */
    public static double get2Double(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return d;
        }
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 数字转成不带科学计数法、去掉多余0的文字（最多两位小数），如99.0→"99"，12.5→"12.5"
     */
    public static String doubleToStr(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return String.valueOf(d);
        }
        // stripTrailingZeros turns 99.00 into 9.9E+1, which toPlainString prints as "99"; a value
        // such as 0.004 rounds to zero and returns "0" by the signum check.
        BigDecimal value = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return value.signum() == 0 ? "0" : value.toPlainString();
    }

    /**
     * 数字字符串（如double拼接得到的"300000.0"、"1.0E7"）转为两位小数的金额文字，空或null得到""
     */
    public static String getString(String str) {
        if (StringUtils.isEmptyOrNull(str)) {
            return "";
        }
        // Differs from formatStr2 only for empty input, which gives "" instead of "0.00".
        return formatStr2(str);
    }

    /**
     * 小数形式的比例转为百分比，如"0.125"→"12.50%"
     */
    public static String getDMPercent(String rate) {
        if (StringUtils.isEmptyOrNull(rate)) {
            return "0.00%";
        }
        try {
            // 0.125 times 100 is 12.500, which is scaled to 12.50; non-numeric input comes back
            // unchanged, without a % sign.
            return new BigDecimal(rate.trim()).multiply(BigDecimal.valueOf(100))
                    .setScale(2, RoundingMode.HALF_UP).toPlainString() + "%";
        } catch (NumberFormatException e) {
            return rate;
        }
    }

    /**
     * 已是百分数的投资占比加上"%"，如"12.5"→"12.50%"
     */
    public static String getDMInvestPercent(String rate) {
        // An empty or null rate gives "0.00%", and non-numeric text comes back with % appended.
        return formatStr2(rate) + "%";
    }

    /**
     * 是否为带协议头(http/https/ftp)的网址
     */
    public static boolean validateUrl(String url) {
        return url != null && URL.matcher(url.trim()).matches();
    }

    /**
     * 是否只由数字和点组成的版本号，如"1.2.1"
     */
    public static boolean isNumberAndPoint(String str) {
        return str != null && NUMBER_AND_POINT.matcher(str).matches();
    }

    /**
     * 是否为中文字符（含中文标点）
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Tests the Unicode block, so full-width Latin letters and general punctuation such as an
        // em dash also count as Chinese.
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    public static boolean validateEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 是否为11位手机号
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 法人姓名：2-20个汉字（可含间隔号）
     */
    public static boolean checkLegalPersonName(String name) {
        return isChineseName(name);
    }

    /**
     * 企业联系人姓名：2-20个汉字（可含间隔号）
     */
    public static boolean checkEnterpriseContact(String name) {
        return isChineseName(name);
    }

    /**
     * 收货人姓名：中文（2-20字）或英文姓名
     */
    public static boolean validataName(String name) {
        // The length bounds apply to the whole string, so the space and dot characters of an
        // English name count toward them.
        return name != null && name.length() >= 2 && name.length() <= 20 && NAME.matcher(name).matches();
    }

    /**
     * 身份证号：18位（出生日期和校验位正确）或15位（出生日期正确）
     */
    public static boolean checkIdCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim().toUpperCase(Locale.ROOT);
        // The 18-character form carries the birth date at positions 6 to 13 as yyyyMMdd; the last
        // character may be X after upper-casing.
        if (id.matches("^\\d{17}[\\dX]$")) {
            if (!isValidDate(id.substring(6, 14))) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Each of the first 17 digits is multiplied by its weight and summed; X never
                // enters the sum because it can only be the 18th character.
                sum += (id.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
            }
            // sum % 11 is in the range 0 to 10 and picks the expected check character, so a
            // remainder of 2 requires X.
            return ID_CARD_CHECK[sum % 11] == id.charAt(17);
        }
        if (id.matches("^\\d{15}$")) {
            // The 15-digit form stores a two-digit year at positions 6 to 11, so 19 is prepended
            // before the date check.
            return isValidDate("19" + id.substring(6, 12));
        }
        return false;
    }

    /**
     * 银行卡号：15-19位数字，通过Luhn校验
     */
    public static boolean checkBankCard(String cardNo) {
        if (cardNo == null || !cardNo.matches("^\\d{15,19}$")) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        // Walks from the rightmost digit and doubles every second one; a doubled 7 becomes 14 and
        // then 5, the sum of its digits.
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int n = cardNo.charAt(i) - '0';
            if (doubleIt) {
                n *= 2;
                if (n > 9) {
                    n -= 9;
                }
            }
            sum += n;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    /**
     * 开户银行许可证核准号：1个字母 + 13位数字，如"J1000012345678"
     */
    public static boolean checkBankLicense(String license) {
        return license != null && BANK_LICENSE.matcher(license.trim()).matches();
    }

    /**
     * 组织机构代码：8位数字/大写字母 + 校验位（可用"-"分隔），如"12345678-9"
     */
    public static boolean checkOrgCode(String orgCode) {
        if (orgCode == null) {
            return false;
        }
        String code = orgCode.trim().toUpperCase(Locale.ROOT).replace("-", "");
        if (!code.matches("^[0-9A-Z]{8}[0-9X]$")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            char c = code.charAt(i);
            // Digits count as 0 to 9 and letters as 10 to 35, with A being 10.
            int value = Character.isDigit(c) ? c - '0' : c - 'A' + 10;
            sum += value * ORG_CODE_WEIGHTS[i];
        }
        int check = 11 - sum % 11;
        // 11 - sum % 11 runs from 1 to 11: a remainder of 0 gives 11, which maps to '0', and a
        // remainder of 1 gives 10, which maps to 'X'.
        char expected = check == 10 ? 'X' : (check == 11 ? '0' : (char) ('0' + check));
        return expected == code.charAt(8);
    }

    /**
     * 营业执照注册号：15位数字，或18位统一社会信用代码
     */
    public static boolean checkBusinessLicense(String license) {
        if (license == null) {
            return false;
        }
        return BUSINESS_LICENSE.matcher(license.trim()).matches() || checkCreditCode(license);
    }

    /**
     * 统一社会信用代码：18位，校验位正确
     */
    public static boolean checkCreditCode(String creditCode) {
        if (creditCode == null) {
            return false;
        }
        String code = creditCode.trim().toUpperCase(Locale.ROOT);
        if (code.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 18; i++) {
            // Every character, including the check character, must appear in CREDIT_CODE_CHARS,
            // but only the first 17 are weighted.
            int value = CREDIT_CODE_CHARS.indexOf(code.charAt(i));
            if (value < 0) {
                return false;
            }
            if (i < 17) {
                sum += value * CREDIT_CODE_WEIGHTS[i];
            }
        }
        // The outer % 31 maps a remainder of 0 to check value 0 instead of 31, which would be past
        // the end of CREDIT_CODE_CHARS.
        int check = (31 - sum % 31) % 31;
        return CREDIT_CODE_CHARS.charAt(check) == code.charAt(17);
    }

    /**
     * 登录密码（也用于交易密码设置）：4-16个字符，区分大小写
     */
    public static boolean validateLoginPwd(String pwd) {
        return pwd != null && LOGIN_PWD.matcher(pwd).matches();
    }

    /**
     * 交易密码：8-16位，必须同时含字母和数字
     */
    public static boolean validateDealPwd(String pwd) {
        return pwd != null && DEAL_PWD.matcher(pwd).matches();
    }

    /**
     * 用户名：6-18个字符，由字母、数字、下划线组成，以字母开头
     */
    public static boolean validateUserName(String userName) {
        return userName != null && USER_NAME.matcher(userName).matches();
    }

    /**
     * 金额：非负数，最多两位小数，如"100"、"0.5"、"12.34"
     */
    public static boolean validateMoney(String money) {
        return money != null && MONEY.matcher(money).matches();
    }

    /**
     * 是否含有Emoji表情
     */
    public static boolean containsEmoji(String source) {
        return StringUtils.containsEmoji(source);
    }

    private static boolean isChineseName(String name) {
        return name != null && name.length() >= 2 && name.length() <= 20
                && CHINESE_NAME.matcher(name).matches();
    }

    /**
     * yyyyMMdd 是否为真实存在且不晚于今天的日期
     */
    private static boolean isValidDate(String yyyyMMdd) {
        // A local formatter avoids sharing SimpleDateFormat, which is not thread-safe, across
        // calls; non-lenient parsing rejects a February 30 instead of rolling it into March.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return date != null && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
