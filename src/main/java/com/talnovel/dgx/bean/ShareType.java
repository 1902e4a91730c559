package com.talnovel.dgx.bean;

/**
 * 分享渠道. The name field is the label shown under the icon (and passed back on a tap), and value
 * is the name of the icon resource.
 */
public enum ShareType {
    wechat_friend("微信好友", "btn_weixin"),
    circle_of_friends("朋友圈", "btn_pengyouquan"),
    sina_weibo("新浪微博", "btn_weibo"),
    qq_friend("QQ好友", "btn_qq"),
    qq_zone("QQ空间", "btn_qzone"),
    copy_link("复制链接", "btn_copy_link"),
    ;
    String name;
    String value;

    ShareType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
