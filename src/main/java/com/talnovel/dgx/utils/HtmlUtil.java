/*
 * Collects head and body markup in two StringBuilders and joins them into one HTML document. init
 * clears both, so calling it after appending discards what was added. getHead and getBody return
 * the live builders, so appending to them changes what createHtml outputs.
 */
package com.talnovel.dgx.utils;

/**
 * 拼装给WebView显示的HTML页面：getHead()/getBody()追加内容，createHtml()得到整页
 */
public class HtmlUtil {

    private final StringBuilder head = new StringBuilder();
    private final StringBuilder body = new StringBuilder();

    /**
     * 初始化head：编码、移动端视口，以及解析相对地址用的base
     */
    public void init(String baseUrl) {
        head.setLength(0);
        body.setLength(0);
        head.append("<meta charset='utf-8'/>")
                .append("<meta name='viewport' content='width=device-width,initial-scale=1.0,user-scalable=no'/>");
        if (!StringUtils.isEmptyOrNull(baseUrl)) {
            head.append("<base href='").append(baseUrl).append("'/>");
        }
    }

    public StringBuilder getHead() {
        return head;
    }

    public StringBuilder getBody() {
        return body;
    }

    public String createHtml() {
        return "<!DOCTYPE html><html><head>" + head + "</head><body>" + body + "</body></html>";
    }
}
