/*
 * Parses the query string of a URL into a key-to-value map. It appends a parameter to a URL only
 * when neither this map nor that URL already has its key.
 */
package app.helper;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public class UrlParams {
    private String tag = "RequestParam";
    HashMap params = new HashMap();

    public  UrlParams(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // Keys and values are decoded after splitting, so encoded "?", "&" or "=" inside values
            // stay part of the value.
            if (url.contains("?")) {
                String[] urls = url.split("\\?");
                if (urls.length < 2) {
                    return;
                }

                // Only the text between the first and second "?" is read. A pair needs a non-empty
                // value to be kept: "a=" splits to one part and is dropped, "a=b=c" keeps a mapped
                // to b, and a repeated key keeps its last value.
                String[] paramArr = urls[1].split("&");
                for (String param : paramArr) {
                    String[] ps = param.split("=");
                    if (ps.length > 1)
                        params.put(URLDecoder.decode(ps[0]), URLDecoder.decode(ps[1]));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String appendParam(String url, String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            // The param is skipped if its key was parsed earlier or is already a param of url.
            if (!hasParam(key) && !new UrlParams(url).hasParam(key)) {
                StringBuilder param = new StringBuilder();
                param.append(key).append("=").append(value);
                StringBuilder urlBuilder = new StringBuilder(url);
                // For key k and value v: "h/p" becomes "h/p?k=v", "h/p?a=1" becomes "h/p?a=1&k=v",
                // and "h/p?" is joined directly as "h/p?k=v"; neither part is encoded.
                if (!url.contains("?")) {
                    urlBuilder = urlBuilder.append("?").append(param);
                } else if (!url.endsWith("&") && !url.endsWith("?")) {
                    urlBuilder = urlBuilder.append("&").append(param);
                } else {
                    urlBuilder = urlBuilder.append(param);
                }

                url = urlBuilder.toString();
            }
        }

        return url;
    }

    public boolean hasParam(String key) {
        return params.containsKey(key);
    }
}
