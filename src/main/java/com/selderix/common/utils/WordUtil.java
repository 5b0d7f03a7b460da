/*
 * Resolves string resources through the stored Application, so it works only after
 * CommonAppContext.onCreate.
 */
package com.selderix.common.utils;

import com.selderix.common.CommonAppContext;

public class WordUtil {

    public static String getString(int res) {
        return CommonAppContext.sInstance.getString(res);
    }
}
