/*
 * Shared constants for tab flags, fragment selector strings, broadcast and action keys, and server
 * base addresses. The fragment strings are matched in the fragment factories, and the base URLs
 * are computed once when the class loads.
 */
package com.fenvora.ophthalmology.constant;

/**
 * 常量
 */

public class Constant {
    // 底部四个按钮点击标记
    public static final int TAB_FLAG_HOME = 1;//首页
    public static final int TAB_FLAG_DOCTOR = 2;//专家
    public static final int TAB_FLAG_PAINT = 8;//个人档案
    public static final int TAB_FLAG_MY = 16;//我的

    /**
     * These strings act as selectors in BaseFragment.newInstance. FRAGMENT_FLAG_HOME is also the
     * title text it puts on the head panel.
     */
    public static final String FRAGMENT_FLAG_LEFT = "侧滑";
    public static final String FRAGMENT_FLAG_HOME = "首页";
    public static final String FRAGMENT_FLAG_DOCTOR = "专家";
    public static final String FRAGMENT_FLAG_PAINT = "个人档案";
    public static final String FRAGMENT_FLAG_MY = "我的";

    // 普通阅片
    public static final String COMMON = "普通阅片";
    // 专家阅片
    public static final String EXPERT = "专家阅片";

    /**
     * Not final, so any code can reassign this value at run time.
     */
    public static String PAY_STATE_ACTION = "result";

    // 退出登录标记
    public static final String LOGOUT_FLAG = "logout";

    // 图标更换
    public static final String UPDATA_ICON = "update_icon";

	/**
	 * 网络加载
	 */
    public static final String imageUrl = System.getProperty("clinic.server", "https://api.clinic-app.example");
    /**
     * Built once at class load from imageUrl, which reads the clinic.server system property or
     * else falls back to the default. A property value of X gives X/Api here, and setting the
     * property after the class has loaded changes neither value.
     */
    public static final String paitentUrl = imageUrl + "/Api";
}
