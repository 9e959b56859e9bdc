package com.qq.e.comm.constants;

public final class Constants {

    /**
     * Both fields are compile-time constants inlined into callers, so recompile callers after changing
     * them.
     */
    public static final class PLUGIN {

        public static final int ASSET_PLUGIN_VERSION = 519;

        public static final String ASSET_PLUGIN_SIG = "d0VZPA5nOiGRRDIYE8IpoIF1RpV4ElROTEhRmIueYYMh7Ov+n61hvE7bQIN+GA0hXHUh0a++yWzYpXC0xbXqkHJtwv/vsTuOQxOUYBSiFvZ0uyEle0Q+taSLyNxtHkTTFALlmKJ9mlcKJ1fEYSlD+fDA+NMZHovecpMWQpYUEpM=";
    }
}
