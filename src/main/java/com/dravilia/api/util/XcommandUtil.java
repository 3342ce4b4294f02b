/*
 * Exposes a static method that takes a response header map; its body does nothing.
 */
package com.dravilia.api.util;

import java.util.List;
import java.util.Map;

public class XcommandUtil {

    private static final String TAG = "ApiSDK.XcommandUtil";

    public static void handleXcommand(Map<String, List<String>> headerMap) {
    }

}
