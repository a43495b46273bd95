/*
 * Collects query parameters into two maps keyed by name: one with every parameter, and one with
 * the subset flagged for cache URLs. append(url) and appendCacheUrl(url) check the URL scheme,
 * pick a separator, and serialize the matching map. Values are URL-encoded unless an HttpParameter
 * has encoding turned off. Serialization follows HashMap iteration, so parameter order is not
 * insertion order.
 */
package com.huawei.hvi.ability.component.http.transport.utils;

import com.huawei.hvi.ability.component.http.transport.beans.HttpParameter;
import com.huawei.hvi.ability.component.http.transport.beans.NameValuePair;
import com.huawei.hvi.ability.util.CharsetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Http参数捆绑器<br>
 */
public final class ParamBuncher {
    public static final int DEF_GENE = 20;

    /**
     * Keyed by name, so appending the same name again replaces the earlier pair; cacheParameters
     * follows the same rule.
     */
    public final Map<String, NameValuePair> parameters;

    public final Map<String, NameValuePair> cacheParameters;

    public final String charsetName;

    /**
     * 初始化
     *
     * @param charset 字符集
     */
    public ParamBuncher(final String charset) {
        // The charset is normalized once here and reused for every value encoding.
        this.charsetName = CharsetUtils.getFormatedCharsetName(charset);
        this.parameters = new HashMap<String, NameValuePair>();
        this.cacheParameters = new HashMap<String, NameValuePair>();
    }

    /**
     * 追加键值对<br>
     *
     * @param name 键
     * @param value 值
     * @return 捆绑器
     */
    public ParamBuncher append(String name, String value) {
        return append(name, value, false);
    }

    /**
     * 追加键值对有缓存支持<br>
     *
     * @param name 键
     * @param value 值
     * @param cacheSupport 是否缓存支持
     * @return 捆绑器
     */
    public ParamBuncher append(String name, String value, boolean cacheSupport) {
        // Null, empty or whitespace-only names or values are skipped silently; for example ("a", "
        // ") adds nothing. Stored pairs are trimmed.
        if (!isEmpty(name) && !isEmpty(value)) {
            NameValuePair nameValuePair = new NameValuePair(name.trim(), value.trim());
            parameters.put(nameValuePair.getName(), nameValuePair);
            if (cacheSupport) {
                cacheParameters.put(nameValuePair.getName(), nameValuePair);
            }
        }
        return this;
    }

    /**
     * 追加键值对<br>
     *
     * @param nameValuePair 键值对
     * @return 捆绑器
     */
    public ParamBuncher append(NameValuePair nameValuePair) {
        return append(nameValuePair, false);
    }

    /**
     * 追加键值对有缓存支持<br>
     *
     * @param pair 请求参数键值对
     * @param cacheSupport 是否缓存支持
     * @return 捆绑器
     */
    public ParamBuncher append(NameValuePair pair, boolean cacheSupport) {
        if (pair != null) {
            // Unlike the string overload, the pair is stored as given, with no blank check;
            // trimming happens only when serializing.
            parameters.put(pair.getName(), pair);
            if (cacheSupport) {
                cacheParameters.put(pair.getName(), pair);
            }
        }
        return this;
    }

    /**
     * 是否有参数<br>
     *
     * @return true:有参数，false:否
     */
    public boolean hasAppended() {
        return !parameters.isEmpty();
    }

    private boolean isEmpty(String value) {
        return value == null || "".equals(value.trim());
    }

    private String encoding(String value) {
        String resVal = value;
        try {
            // If the charset is unsupported, the value is returned unencoded.
            resVal = URLEncoder.encode(value, charsetName);
        } catch (UnsupportedEncodingException e) {
            // do nothing
        }
        return resVal;
    }

    /**
     * Only http, https and hwvplayer URLs are accepted; null or any other scheme throws
     * IllegalArgumentException.
     */
    private String getBunched(String url) {
        if (url == null) {
            String keyStr = "Uneffect http url: null";
            throw new IllegalArgumentException(keyStr);
        } else if (!(url.startsWith("http://") || url.startsWith("https://")
            || url.startsWith("hwvplayer://"))) {
            String keyStr = "Uneffect http url : ";
            throw new IllegalArgumentException(keyStr + url);
        }

        String bunched = "?";
        if (url.indexOf(bunched) > -1) {
            String nc = String.valueOf(url.charAt(url.length() - 1));
            bunched = "&".equals(nc) || "?".equals(nc) == true ? "" : "&";
        }
        return bunched;
    }

    /**
     * 参数和请求地址捆绑<br>
     *
     * @param url 主机地址
     * @return 捆绑结果
     */
    public String append(String url) {
        return url + getBunched(url) + toString();
    }

    /**
     * 缓存参数和请求地址捆绑<br>
     *
     * @param url 请求地址
     * @return 捆绑缓存参数后的地址
     */
    public String appendCacheUrl(String url) {
        return url + getBunched(url) + cacheKeyToString();
    }

    private String cacheKeyToString() {
        if (cacheParameters.isEmpty()) {
            return "";
        }

        // Allows 20 characters per parameter; this only sets the builder's starting capacity.
        int gene = cacheParameters.size() * DEF_GENE;
        StringBuilder sb = new StringBuilder(gene);

        for (NameValuePair element : (cacheParameters.values())) {
            String key = element.getName().trim();
            String val = element.getValue().trim();
            HttpParameter param = element instanceof HttpParameter ? (HttpParameter) element : null;
            if (param == null || param.isEncoding()) {
                val = encoding(val);
            }
            // Puts "&" before every pair but the first; keys are trimmed but never URL-encoded.
            sb.append(sb.length() > 0 ? "&" : "").append(key).append('=').append(val);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        if (parameters.isEmpty()) {
            return "";
        }

        int gene = parameters.size() * DEF_GENE;
        StringBuilder sb = new StringBuilder(gene);

        // Same serialization as cacheKeyToString, but over every appended parameter.
        for (NameValuePair element : (parameters.values())) {
            String key = element.getName().trim();
            String val = element.getValue().trim();

            HttpParameter param = element instanceof HttpParameter ? (HttpParameter) element : null;
            if (param == null || param.isEncoding()) {
                val = encoding(val);
            }
            sb.append(sb.length() > 0 ? "&" : "").append(key).append('=').append(val);
        }
        return sb.toString();
    }
}
