/*
 * Holds one public int array that ResUtil.getStyleableArray can find by field name.
 */
package com.wf.mm;

public final class R$styleable {
    public static int[] styleableAttrs = new int[]{2130968728, 2130968814, 2130968854, 2130968855, 2130968908, 2130968909, 2130968910, 2130968911, 2130968941, 2130968942};
}
