/*
 * Holds three public static int IDs; they are non-final, so never inlined.
 */
package com.wf.mm;

public final class R$id {
    public static int idRes1 = 2131362287;
    public static int idRes2 = 2131361993;
    public static int idRes3 = 2131361994;
}
