package com.example.fitblekit_plugin_module;

/**
 * 插件模块 BuildConfig
 */
public final class BuildConfig {

    /** 是否为 debug 构建 */
    public static final boolean DEBUG = true;

    /** 库包名 */
    public static final String LIBRARY_PACKAGE_NAME = "com.example.fitblekit_plugin_module";

    /** 构建类型 */
    public static final String BUILD_TYPE = "debug";
}
