/*
 * Looks up a single response header value by name, ignoring case.
 */
package com.dravilia.api.util;

import java.util.List;
import java.util.Map;

/**
 * 响应头处理工具类
 */
public class HeaderHandlerUtil {

    /**
     * 按名称（不区分大小写）取响应头的第一个值，没有时返回null
     */
    public static String getSingleHeaderFieldByKey(Map<String, List<String>> headerMap, String key) {
        if (headerMap == null || key == null) {
            return null;
        }
        // A linear scan is used because the stored keys may have any case. The first matching key
        // whose list is non-empty wins, and a match with a null or empty list keeps scanning.
        for (Map.Entry<String, List<String>> entry : headerMap.entrySet()) {
            if (key.equalsIgnoreCase(entry.getKey())) {
                List<String> values = entry.getValue();
                if (values != null && !values.isEmpty()) {
                    return values.get(0);
                }
            }
        }
        return null;
    }
}
