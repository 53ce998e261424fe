/*
 * Declares an empty public final class; it holds no fields or methods.
 */
package com.wf.mm;

public final class R$color {
}
