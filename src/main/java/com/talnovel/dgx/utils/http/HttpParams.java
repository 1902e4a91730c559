/*
 * Request parameters that start with opSource set to 3. They are serialized either as a JSON body
 * through toString, which also logs it, or appended to a URL as an encoded query string by
 * makeGetUrl.
 */
package com.talnovel.dgx.utils.http;

import com.talnovel.dgx.utils.DMLog;
import com.talnovel.dgx.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;

public class HttpParams extends BaseHttpParams {

    private static final String TAG = HttpParams.class.getName();

    public HttpParams() {
        super();
        put("opSource", 3);
    }

    @Override
    public String toString() {
        String params = jsonObject.toString();
        DMLog.d(TAG, params);
        return params;
    }

    @Override
    public String makeGetUrl(String url) throws UnsupportedEncodingException {
        // Values are URL-encoded as UTF-8, keys are appended as they are, each pair ends with &,
        // and empty values are skipped.
        Iterator<String> keys = jsonObject.keys();
        StringBuilder sb = new StringBuilder(url).append("?");
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                String val = URLEncoder.encode(jsonObject.getString(key), "utf-8");
                //判断参数非空
                if (StringUtils.isEmptyOrNull(val)) {
                    continue;
                }
                sb.append(key)
                        .append("=")
                        .append(val)
                        .append("&");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With no pairs added only the trailing ? is cut, giving back the base url; otherwise the
        // final & is removed, e.g. opSource 3 and name "a b" give url?opSource=3&name=a+b.
        if (sb.toString().endsWith("?")) {
            url = sb.toString().substring(0, sb.length() - 1);
        } else {
            url = sb.toString();
        }
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
