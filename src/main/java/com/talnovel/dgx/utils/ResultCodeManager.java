/*
 * Maps result-code strings, such as the value of a JSON object's "code" field, to readable
 * messages, and returns them or shows them as toasts. initData builds the whole table inside a
 * Runnable handed to ThreadsPool and publishes it through the static volatile field. getDesc,
 * getDesc2 and showErrorToast only read that field. Until it is published the field is null, so
 * each reader falls back to a fixed message or, in showErrorToast, to the object's own
 * description. getDesc2 uses the same table but looks keys up under a "code2_" prefix, which keeps
 * a second family of codes apart from the plain ones.
 */
package com.talnovel.dgx.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talnovel.dgx.R;
import com.talnovel.dgx.widgets.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state. Every member is static, so the table is shared by every caller of this
 * class.
 */
public class ResultCodeManager {

    /**
     * Null until the first initData task reaches its final assignment, and then replaced as a
     * whole by each later run. The shown code never changes a map after it has been assigned.
     * Because the field is volatile, a reader thread that sees the new reference also sees every
     * entry put before the write. Lookups use exact string equality, so keys such as "0001" and
     * "000001" are unrelated.
     */
    private static volatile Map<String, String> codes;

    /**
     * Does not build the table itself; it passes a Runnable to ThreadsPool.executeOnExecutor, and
     * when ThreadsPool runs it decides when the table appears. The Runnable keeps the given
     * Context until it has run. Each resource text is resolved through that context at build time,
     * so those messages stay in the language in force then until initData is called again. If two
     * runs overlap, the one that assigns last wins.
     */
    public static void initData(Context context) {
        ThreadsPool.executeOnExecutor(new Runnable() {
            @Override
            public void run() {
                // The new map is filled locally and assigned to the field only after every entry
                // is put, so a reader sees either the previous map or the complete new one.
                // HashMap.put replaces an existing value, so if a key were listed twice, the later
                // line would win.
                Map<String, String> codes = new HashMap<>();
                // Resource-backed entries: the key is the code string and the value is the text of
                // the matching string resource. Any exception from getString stops the run before
                // the assignment at the end, so the earlier map, or null, stays in place.
                codes.put("000007", context.getString(R.string.code_000007));
                codes.put("000010", context.getString(R.string.code_000010));
                codes.put("200001", context.getString(R.string.code_200001));
                codes.put("200002", context.getString(R.string.code_200002));
                codes.put("200003", context.getString(R.string.code_200003));
                codes.put("200004", context.getString(R.string.code_200004));
                codes.put("200005", context.getString(R.string.code_200005));
                codes.put("200006", context.getString(R.string.code_200006));
                codes.put("200007", context.getString(R.string.code_200007));
                codes.put("200009", context.getString(R.string.code_200009));
                codes.put("200010", context.getString(R.string.code_200010));
                codes.put("200011", context.getString(R.string.code_200011));
                codes.put("200012", context.getString(R.string.code_200012));
                codes.put("200013", context.getString(R.string.code_200013));
                codes.put("200018", context.getString(R.string.code_200018));
                codes.put("200019", context.getString(R.string.code_200019));
                codes.put("200020", context.getString(R.string.code_200020));
                codes.put("200021", context.getString(R.string.code_200021));
                codes.put("200022", context.getString(R.string.code_200022));
                codes.put("200041", context.getString(R.string.code_200041));
                codes.put("200042", context.getString(R.string.code_200042));
                codes.put("200043", context.getString(R.string.code_200043));
                codes.put("200044", context.getString(R.string.code_200044));
                codes.put("200045", context.getString(R.string.code_200045));
                codes.put("200046", context.getString(R.string.code_200046));
                codes.put("200047", context.getString(R.string.code_200047));
                codes.put("200048", context.getString(R.string.code_200048));
                codes.put("200049", context.getString(R.string.code_200049));
                codes.put("200050", context.getString(R.string.code_200050));
                codes.put("200051", context.getString(R.string.code_200051));
                codes.put("200052", context.getString(R.string.code_200052));
                codes.put("200053", context.getString(R.string.code_200053));
                codes.put("200054", context.getString(R.string.code_200054));
                codes.put("200055", context.getString(R.string.code_200055));
                codes.put("200056", context.getString(R.string.code_200056));
                codes.put("200057", context.getString(R.string.code_200057));
                codes.put("200058", context.getString(R.string.code_200058));
                codes.put("200059", context.getString(R.string.code_200059));
                codes.put("200080", context.getString(R.string.code_200080));
                codes.put("200081", context.getString(R.string.code_200081));
                codes.put("200083", context.getString(R.string.code_200083));
                codes.put("200084", context.getString(R.string.code_200083));
                codes.put("200091", context.getString(R.string.code_200091));
                // Keys are matched as exact strings, so the seven-character "2000060" and the
                // six-character "200060" put a few lines below are separate entries with their own
                // resources. Trimming or padding a code before lookup would hit the other entry or
                // miss both.
                codes.put("2000060", context.getString(R.string.code_2000060));
                codes.put("2000061", context.getString(R.string.code_2000061));
                codes.put("2000062", context.getString(R.string.code_2000062));
                codes.put("2000063", context.getString(R.string.code_2000063));
                codes.put("2000064", context.getString(R.string.code_2000064));
                codes.put("200060", context.getString(R.string.code_200060));
                codes.put("200061", context.getString(R.string.code_200061));
                codes.put("200090", context.getString(R.string.code_200090));
                codes.put("300001", context.getString(R.string.code_300001));
                codes.put("300002", context.getString(R.string.code_300002));
                codes.put("600000", context.getString(R.string.code_600000));
                codes.put("600001", context.getString(R.string.code_600001));
                codes.put("560000", context.getString(R.string.code_560000));
                codes.put("560001", context.getString(R.string.code_560001));
                codes.put("560002", context.getString(R.string.code_560002));
                codes.put("560003", context.getString(R.string.code_560003));
                codes.put("560004", context.getString(R.string.code_560004));
                codes.put("560005", context.getString(R.string.code_560005));
                codes.put("560006", context.getString(R.string.code_560006));
                codes.put("560007", context.getString(R.string.code_560007));
                codes.put("560008", context.getString(R.string.code_560008));
                codes.put("560009", context.getString(R.string.code_560009));
                codes.put("560010", context.getString(R.string.code_560010));
                codes.put("560011", context.getString(R.string.code_560011));
                codes.put("560012", context.getString(R.string.code_560012));
                codes.put("560013", context.getString(R.string.code_560013));
                codes.put("560014", context.getString(R.string.code_560014));
                codes.put("560015", context.getString(R.string.code_560015));
                codes.put("560016", context.getString(R.string.code_560016));
                codes.put("560017", context.getString(R.string.code_560017));
                codes.put("560018", context.getString(R.string.code_560018));
                codes.put("560019", context.getString(R.string.code_560019));
                codes.put("560020", context.getString(R.string.code_560020));
                codes.put("560021", context.getString(R.string.code_560021));
                codes.put("560022", context.getString(R.string.code_560022));
                codes.put("560023", context.getString(R.string.code_560023));
                codes.put("560024", context.getString(R.string.code_560024));
                codes.put("560025", context.getString(R.string.code_560025));
                codes.put("560026", context.getString(R.string.code_560026));
                codes.put("560027", context.getString(R.string.code_560027));
                codes.put("560028", context.getString(R.string.code_560028));
                codes.put("560029", context.getString(R.string.code_560029));
                codes.put("560030", context.getString(R.string.code_560030));
                codes.put("560031", context.getString(R.string.code_560031));
                codes.put("560032", context.getString(R.string.code_560032));
                codes.put("560033", context.getString(R.string.code_560033));
                codes.put("560034", context.getString(R.string.code_560034));
                codes.put("560035", context.getString(R.string.code_560035));
                codes.put("560036", context.getString(R.string.code_560036));
                codes.put("560037", context.getString(R.string.code_560037));
                codes.put("560038", context.getString(R.string.code_560038));
                codes.put("560039", context.getString(R.string.code_560039));
                codes.put("560040", context.getString(R.string.code_560040));
                codes.put("560041", context.getString(R.string.code_560041));
                codes.put("560042", context.getString(R.string.code_560042));
                codes.put("560043", context.getString(R.string.code_560043));
                codes.put("560044", context.getString(R.string.code_560044));
                codes.put("560045", context.getString(R.string.code_560045));
                codes.put("560046", context.getString(R.string.code_560046));
                codes.put("560047", context.getString(R.string.code_560047));
                codes.put("560048", context.getString(R.string.code_560048));
                codes.put("560049", context.getString(R.string.code_560049));
                codes.put("560050", context.getString(R.string.code_560050));
                codes.put("560051", context.getString(R.string.code_560051));
                codes.put("560052", context.getString(R.string.code_560052));
                codes.put("560053", context.getString(R.string.code_560053));
                codes.put("560054", context.getString(R.string.code_560054));
                codes.put("560055", context.getString(R.string.code_560055));
                codes.put("560056", context.getString(R.string.code_560056));
                codes.put("560057", context.getString(R.string.code_560057));
                codes.put("560058", context.getString(R.string.code_560058));
                codes.put("560059", context.getString(R.string.code_560059));
                codes.put("560060", context.getString(R.string.code_560060));
                codes.put("560061", context.getString(R.string.code_560061));
                // Five-character keys. A code such as 91009 sent as a JSON number still reaches
                // this entry through showErrorToast, because getString there returns it as
                // "91009".
                codes.put("91009", context.getString(R.string.code_91009));
                codes.put("91010", context.getString(R.string.code_91010));
                codes.put("91011", context.getString(R.string.code_91011));
                codes.put("91012", context.getString(R.string.code_91012));
                codes.put("91013", context.getString(R.string.code_91013));
                codes.put("91014", context.getString(R.string.code_91014));
                codes.put("91015", context.getString(R.string.code_91015));
                codes.put("91016", context.getString(R.string.code_91016));
                codes.put("91017", context.getString(R.string.code_91017));
                codes.put("91018", context.getString(R.string.code_91018));
                codes.put("91019", context.getString(R.string.code_91019));
                codes.put("91020", context.getString(R.string.code_91020));
                codes.put("91021", context.getString(R.string.code_91021));
                codes.put("91022", context.getString(R.string.code_91022));
                codes.put("91023", context.getString(R.string.code_91023));
                codes.put("91024", context.getString(R.string.code_91024));
                codes.put("91025", context.getString(R.string.code_91025));
                codes.put("91026", context.getString(R.string.code_91026));
                codes.put("91027", context.getString(R.string.code_91027));
                codes.put("91028", context.getString(R.string.code_91028));
                codes.put("91029", context.getString(R.string.code_91029));
                codes.put("91030", context.getString(R.string.code_91030));
                codes.put("91111", context.getString(R.string.code_91111));
                codes.put("92222", context.getString(R.string.code_92222));
                codes.put("92223", context.getString(R.string.code_92223));
                codes.put("90000", context.getString(R.string.code_90000));
                codes.put("91500", context.getString(R.string.code_91500));
                codes.put("91502", context.getString(R.string.code_91502));
                codes.put("91501", context.getString(R.string.code_91501));
                codes.put("99998", context.getString(R.string.code_99998));
                codes.put("99999", context.getString(R.string.code_99999));
                codes.put("92224", context.getString(R.string.code_92224));
                codes.put("100001", context.getString(R.string.code_100001));
                codes.put("100002", context.getString(R.string.code_100002));
                codes.put("100003", context.getString(R.string.code_100003));
                codes.put("100004", context.getString(R.string.code_100004));
                codes.put("400001", context.getString(R.string.code_400001));
                codes.put("400002", context.getString(R.string.code_400002));
                codes.put("400003", context.getString(R.string.code_400003));
                codes.put("400004", context.getString(R.string.code_400004));
                codes.put("400005", context.getString(R.string.code_400005));
                codes.put("400006", context.getString(R.string.code_400006));
                codes.put("400007", context.getString(R.string.code_400007));
                codes.put("400008", context.getString(R.string.code_400008));
                codes.put("400009", context.getString(R.string.code_400009));
                codes.put("400010", context.getString(R.string.code_400010));
                codes.put("400011", context.getString(R.string.code_400011));
                codes.put("400012", context.getString(R.string.code_400012));
                codes.put("400013", context.getString(R.string.code_400013));
                codes.put("400014", context.getString(R.string.code_400014));
                codes.put("400015", context.getString(R.string.code_400015));
                codes.put("400016", context.getString(R.string.code_400016));
                codes.put("400017", context.getString(R.string.code_400017));
                codes.put("400018", context.getString(R.string.code_400018));
                codes.put("400019", context.getString(R.string.code_400019));
                codes.put("400020", context.getString(R.string.code_400020));
                codes.put("400021", context.getString(R.string.code_400021));
                codes.put("400022", context.getString(R.string.code_400022));
                codes.put("400023", context.getString(R.string.code_400023));
                codes.put("400024", context.getString(R.string.code_400024));
                codes.put("400025", context.getString(R.string.code_400025));
                codes.put("400026", context.getString(R.string.code_400026));
                codes.put("400027", context.getString(R.string.code_400027));
                codes.put("400028", context.getString(R.string.code_400028));
                codes.put("400029", context.getString(R.string.code_400029));
                codes.put("400030", context.getString(R.string.code_400030));
                codes.put("400031", context.getString(R.string.code_400031));
                codes.put("400032", context.getString(R.string.code_400032));
                codes.put("400033", context.getString(R.string.code_400033));
                codes.put("400061", context.getString(R.string.code_400061));
                codes.put("400062", context.getString(R.string.code_400062));
                codes.put("400063", context.getString(R.string.code_400063));
                codes.put("700000", context.getString(R.string.code_700000));
                codes.put("700001", context.getString(R.string.code_700001));
                codes.put("700002", context.getString(R.string.code_700002));
                codes.put("700003", context.getString(R.string.code_700003));
                codes.put("700004", context.getString(R.string.code_700004));
                codes.put("700005", context.getString(R.string.code_700005));
                codes.put("700006", context.getString(R.string.code_700006));
                codes.put("700007", context.getString(R.string.code_700007));
                codes.put("700008", context.getString(R.string.code_700008));
                codes.put("700009", context.getString(R.string.code_700009));
                // Where an entry sits in this list has no effect on lookup, because HashMap keeps
                // no order. A new code can go anywhere before the final assignment.
                codes.put("31000001", context.getString(R.string.code_31000001));
                codes.put("31000002", context.getString(R.string.code_31000002));
                codes.put("31000003", context.getString(R.string.code_31000003));
                codes.put("31000004", context.getString(R.string.code_31000004));
                codes.put("31000005", context.getString(R.string.code_31000005));
                codes.put("31000006", context.getString(R.string.code_31000006));
                codes.put("31000007", context.getString(R.string.code_31000007));
                codes.put("31000008", context.getString(R.string.code_31000008));
                codes.put("31000009", context.getString(R.string.code_31000009));
                codes.put("31000010", context.getString(R.string.code_31000010));
                codes.put("31000011", context.getString(R.string.code_31000011));
                codes.put("31000012", context.getString(R.string.code_31000012));
                codes.put("31000013", context.getString(R.string.code_31000013));
                codes.put("31000014", context.getString(R.string.code_31000014));
                codes.put("31000015", context.getString(R.string.code_31000015));
                codes.put("31000016", context.getString(R.string.code_31000016));
                codes.put("31000050", context.getString(R.string.code_31000050));
                codes.put("31000051", context.getString(R.string.code_31000051));
                codes.put("31000052", context.getString(R.string.code_31000052));
                codes.put("1000015", context.getString(R.string.code_1000015));
                codes.put("1000016", context.getString(R.string.code_1000016));
                codes.put("1000017", context.getString(R.string.code_1000017));
                codes.put("1000018", context.getString(R.string.code_1000018));
                codes.put("1000019", context.getString(R.string.code_1000019));
                codes.put("32000021", context.getString(R.string.code_32000021));
                codes.put("32000022", context.getString(R.string.code_32000022));
                codes.put("32000023", context.getString(R.string.code_32000023));
                codes.put("32000024", context.getString(R.string.code_32000024));
                codes.put("32000025", context.getString(R.string.code_32000025));
                codes.put("32000026", context.getString(R.string.code_32000026));
                codes.put("32000027", context.getString(R.string.code_32000027));
                codes.put("32000028", context.getString(R.string.code_32000028));
                codes.put("32000029", context.getString(R.string.code_32000029));
                codes.put("32000030", context.getString(R.string.code_32000030));
                codes.put("32000031", context.getString(R.string.code_32000031));
                codes.put("32000001", context.getString(R.string.code_32000001));
                codes.put("32000002", context.getString(R.string.code_32000002));
                codes.put("32000003", context.getString(R.string.code_32000003));
                codes.put("32000004", context.getString(R.string.code_32000004));
                codes.put("32000005", context.getString(R.string.code_32000005));
                codes.put("32000006", context.getString(R.string.code_32000006));
                codes.put("34000000", context.getString(R.string.code_34000000));
                codes.put("34000001", context.getString(R.string.code_34000001));
                codes.put("34000002", context.getString(R.string.code_34000002));
                codes.put("34000003", context.getString(R.string.code_34000003));
                codes.put("80000004", context.getString(R.string.code_80000004));
                // The "code2_" prefix keeps a second set of codes apart from the plain ones. For
                // example, getDesc("600000") finds the entry put earlier for "600000", while
                // getDesc2("600000") builds "code2_600000" and finds this one.
                codes.put("code2_600000", context.getString(R.string.code2_600000));
                codes.put("code2_600001", context.getString(R.string.code2_600001));
                codes.put("code2_600003", context.getString(R.string.code2_600003));
                codes.put("code2_700000", context.getString(R.string.code2_700000));
                codes.put("code2_700001", context.getString(R.string.code2_700001));
                codes.put("code2_700002", context.getString(R.string.code2_700002));
                // From here on the values are literal strings, not resources. They are stored
                // exactly as written and do not follow the context's language the way the resource
                // entries above do.
                codes.put("400057", "剩余可投金额小于最小可认投金额");
                // A leading zero is part of the key, so four-character keys such as "0001" differ
                // from six-character ones such as "000003" below. The code must reach the lookup
                // as a string: a JSON number 1 would become "1" and match nothing.
                codes.put("0001", "银行处理中");
                codes.put("0002", "银行返回超时 ");
                codes.put("0003", "银行处理异常");
                codes.put("0004", "平台处理异常");
                codes.put("0005", "系统繁忙，请稍后重试");
                codes.put("1001", "商户不存在");
                codes.put("1002", "商户已停用");
                codes.put("1003", "商户未开通此产品");
                codes.put("1004", "商户扣率未设置");
                codes.put("1005", "商户IP不合法");
                codes.put("1006", "终端用户不属于平台商户");
                codes.put("1007", "平台商户不允许直接发起交易");
                codes.put("1008", "商户类型非平台商户");
                codes.put("1009", "商户未开通配资代付");
                codes.put("2001", "请求参数有误-xx");
                codes.put("2002", "签名验证未通过");
                codes.put("2003", "报文解密错误");
                codes.put("3001", "重复订单");
                codes.put("3002", "单笔交易金额超限 ");
                codes.put("3003", "原订单不存在");
                codes.put("3004", "账户属性错误");
                codes.put("3005", "该订单不支持查询");
                codes.put("3006", "产品编码错误");
                codes.put("3007", "累计交易金额超限");
                codes.put("3008", "银联机构号必填");
                codes.put("3009", "对私业务只支持银行卡");
                codes.put("3010", "账户名、证件号、预留手机号至少输入一项");
                codes.put("3011", "对公业务收款账户开户行名称与联行号必填");
                codes.put("3012", "对公业务只支持公司账户");
                codes.put("3013", "交易金额小于最低限额");
                codes.put("3014", "对账文件未生成");
                codes.put("3015", "该商户不支持此清算模式");
                codes.put("3021", "手机号格式错误");
                codes.put("3022", "凭证生成中");
                codes.put("3023", "交易状态不为成功,不能生成凭证");
                codes.put("3024", "交易类型与凭证类型不匹配");
                codes.put("3025", "不允许借记卡交易");
                codes.put("3026", "不允许贷记卡交易");
                codes.put("4001", "可用余额不足");
                codes.put("4003", "银行风险受限");
                codes.put("4004", "交易不在受理时间范围内");
                codes.put("4005", "账户状态不正确");
                codes.put("4006", "账户余额不足");
                codes.put("4007", "证件或手机号验证失败");
                codes.put("4008", "该账户不支持此业务");
                codes.put("4009", "卡已超过有效期");
                codes.put("4010", "户名错误");
                codes.put("4011", "账号错误");
                codes.put("4012", "收款行行号错误");
                codes.put("4014", "账户信息错误");
                codes.put("4015", "发卡行异常");
                // Six-character keys that start with zeros. Some texts here repeat texts given to
                // four-character keys, for example "030001" and "3001", but each key is looked up
                // on its own.
                codes.put("000003", "平台处理异常");
                codes.put("000004", "平台处理中,请稍后再试");
                codes.put("020001", "请求参数有误");
                codes.put("020002", "签名验签未通过");
                codes.put("020003", "商户产品验证失败");
                codes.put("020004", "商户不存在");

                codes.put("020005", "平台商户模式下，plMid不能为空");
                codes.put("020006", "平台商户校验失败");
                codes.put("020007", "平台商户号不匹配");
                codes.put("020008", "此商户非平台商户");
                codes.put("020009", "平台商户不允许交易");
                codes.put("020010", "商户信息有误");
                codes.put("020011", "商户借贷记验证不通过");
                codes.put("030001", "重复订单");
                // Last statement of the task. If any put or getString above threw, this line is
                // never reached, and readers keep seeing the earlier map or null.
                ResultCodeManager.codes = codes;
            }
        });
    }

    /**
     * Returns the stored text for an exact key match and otherwise the fixed fallback. A null code
     * also gets the fallback, because no null key is ever put. A stored empty string would be
     * returned as is, since there is no emptiness check here, unlike in showErrorToast. The field
     * is read twice. If another initData run swaps the map between the two reads, every build puts
     * the same keys, so the get still finds the key.
     */
    public static String getDesc(String code) {
        // containsKey is checked first so that an unknown code gets the fallback text instead of
        // the null that get would return.
        if (codes != null && codes.containsKey(code)) {
            return codes.get(code);
        } else {
            // Also the result for every call made before the table has been published.
            return "未知错误！";
        }
    }

    /**
     * Picks the toast text in three steps: the table's text for the object's "code", then the
     * object's "description", then the fixed fallback. For example,
     * {"code":"200001","description":"x"} shows the resource text for 200001 once the table
     * exists, but shows "x" if called before that. A null json throws NullPointerException, which
     * the catch below does not handle.
     */
    public static void showErrorToast(JSONObject json) {
        try {
            // A missing "code" throws JSONException and goes straight to the fallback toast,
            // without looking at "description". Android's org.json returns a non-string value in
            // its string form, so a numeric 200001 still matches the key "200001".
            String code = json.getString("code");
            String showText = null;
            // Stays null when the table has not been published yet or the code is unknown. Both
            // cases lead to the description branch below.
            if (codes != null && codes.containsKey(code)) {
                showText = codes.get(code);
            }
            // TextUtils.isEmpty treats a missing entry (null) and an entry with an empty text the
            // same way, so both fall through to the description.
            if (!TextUtils.isEmpty(showText)) {
                ToastUtil.show(showText);
            } else {
                // Read only when the table gave no text. A missing "description" throws here and
                // ends in the catch, which shows the same fallback text as the else branch below.
                String descirption = json.getString("description");
                if (!TextUtils.isEmpty(descirption)) {
                    ToastUtil.show(descirption);
                } else {
                    ToastUtil.show("未知错误！");
                }
            }
        } catch (JSONException e) {
            // The stack trace goes to standard error only. The user sees just the fallback toast.
            e.printStackTrace();
            // Shown for any failure to read "code" or "description", so a malformed object still
            // produces a toast instead of nothing.
            ToastUtil.show("未知错误！");
        }
    }

    /**
     * Same lookup as getDesc, but in the prefixed family. A code that exists only as a plain key,
     * such as "200001", gets the fallback here.
     */
    public static String getDesc2(String code) {
        // Concatenating a null code gives "code2_null", which is never put, so a null code also
        // ends in the fallback.
        String keyCode = "code2_" + code;
        // The table is shared with getDesc, so a null field before publication gives the same
        // fallback here as in the plain lookup.
        if (codes != null && codes.containsKey(keyCode)) {
            return codes.get(keyCode);
        } else {
            return "未知错误！";
        }
    }
}
