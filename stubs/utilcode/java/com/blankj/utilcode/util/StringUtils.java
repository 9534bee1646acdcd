// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.StringUtils (the served utilcodex has it, but not
// AppUtils.installApp(File, String), so both used types are stand-ins).
package com.blankj.utilcode.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
