/*
 * Forces the default configuration onto a Resources object when the system font scale is above
 * 1.01 and leaves smaller scales untouched.
 */
package com.callevo.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

public class FontScaleHelper {
    /**
     * 系统默认字体大小和设置的相反因子
     */
    private static Float inverseFontScale;

    /**
     * 字体缩放过大时恢复默认配置
     */
    public static Resources resetFontScale(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        // Computed once, from the first configuration seen, and kept for the rest of the process.
        if (inverseFontScale == null)
            inverseFontScale = 1.0f / configuration.fontScale;
        // A fontScale of 1.15 triggers the reset and 1.0 does not; setToDefaults replaces the
        // whole configuration, not only the font scale.
        if (isLargeFontScale(configuration)) {
            //全局的configuration对象配置文字的缩放
            Configuration defaultSize = new Configuration();
            defaultSize.setToDefaults();
            //字体禁止随着系统进行调整
            resources.updateConfiguration(defaultSize, resources.getDisplayMetrics());
        }
        return resources;
    }

    public static boolean isLargeFontScale(Configuration configuration) {
        return configuration.fontScale > 1.01f;
    }
}
