/*
 * Extracts query parameters from a URL, or from a raw query string, into an insertion-ordered,
 * read-only map, URL-decoding keys and values as UTF-8. parseUrlQuery strips the fragment and
 * takes the text after '?'. parseQueryString splits and decodes the pairs. parseUrlQuerySafe turns
 * malformed-encoding errors into an empty map.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class UrlQueryParser {
    private static String urlDecode(String encoded) {
        Objects.requireNonNull(encoded, "待解码字符串不能为null");
        try {
            return URLDecoder.decode(encoded, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch does not run in normal use.
            throw new AssertionError("UTF-8不可用", e);
        } catch (IllegalArgumentException e) {
            // URLDecoder throws this for bad percent escapes, such as a trailing '%'; the new
            // message includes the offending input.
            throw new IllegalArgumentException("非法URL编码: " + encoded, e);
        }
    }

    public static Map<String, String> parseQueryString(String query) {
        if (query == null || query.isEmpty()) {
            return java.util.Collections.emptyMap();
        }
        final Map<String, String> parameters = new LinkedHashMap<>();
        final String[] keyValuePairs = query.split("&");

        for (String pair : keyValuePairs) {
            // Skips the empty pieces left by leading, trailing or doubled '&'.
            if (pair.isEmpty()) continue;

            // Limit 2 keeps any later '=' inside the value: 'a=b=c' gives key a and value 'b=c',
            // while 'flag' alone gives an empty value.
            final String[] keyValue = pair.split("=", 2);
            try {
                // URLDecoder also turns '+' into a space.
                final String key = urlDecode(keyValue[0]);
                final String value = keyValue.length == 1 || keyValue[1].isEmpty()
                        ? "" : urlDecode(keyValue[1]);
                // A repeated key keeps its first position in the map but takes the last value.
                parameters.put(key, value);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(
                        String.format("解析参数失败: '%s' (原因: %s)", pair, e.getMessage()), e
                );
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            parameters.forEach((key, value) -> {
                LogUtils2.logErrorWithTag("parseQueryString", "key: " + key + " value: " + value);
            });
        }
        return Collections.unmodifiableMap(parameters);
    }

    public static Map<String, String> parseUrlQuery(String url) {
        if (url == null || url.isEmpty()) {
            return Collections.emptyMap();
        }

        try {
            // Text after a second '?' lands in a later element and is ignored, so '/p?a=1?b=2'
            // yields only a=1. A URL ending in '?' has no second element, because split drops
            // trailing empty strings.
            final String[] parts = url.split("#", 2)[0].split("\\?");
            final String queryString = parts[1];
            return parseQueryString(queryString);
        } catch (ArrayIndexOutOfBoundsException e) {
            return Collections.emptyMap(); // URL 无查询参数
        }
    }

    public static Map<String, String> parseUrlQuerySafe(String url) {

        try {
            return parseUrlQuery(url);
        } catch (IllegalArgumentException e) {

            // Only decoding errors are caught here, and the warning goes to standard error rather
            // than logcat.
            System.err.println("WARN: 参数解析失败 - " + e.getMessage());

            return Collections.emptyMap();
        }
    }
}
