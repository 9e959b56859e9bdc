package com.gardenor.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Reads the SDK's own attributes (no namespace) of a view in an xml layout.
 */
public class AttributeUtil {
    /**
     * @param trim whether to trim the value
     * @return the value, or null when the attribute is absent
     */
    public static String getStringAttribute(String name, Context context, AttributeSet attrs, boolean trim) {
        String value = attrs.getAttributeValue(null, name);
        return value != null && trim ? value.trim() : value;
    }

    public static boolean getBooleanAttribute(String name, Context context, AttributeSet attrs) {
        return attrs.getAttributeBooleanValue(null, name, false);
    }
}
