/*
 * Filled once by the static block below, which maps FILE_FACADE, MULTIFILE_CLASS and
 * MULTIFILE_CLASS_PART to 1, 2 and 3.
 */
package app.belneno;

import kotlin.reflect.jvm.internal.impl.load.kotlin.header.KotlinClassHeader;

// Ordinal lookup table for switches over KotlinClassHeader.Kind.
public abstract class KotlinClassKindMap {
	/**
	 * Sized from values() so every ordinal is a valid index; any other kind keeps the default 0,
	 * which matches no case label.
	 */
	public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$load$kotlin$header$KotlinClassHeader$Kind = new int[KotlinClassHeader.Kind.values().length];

	static {
		$SwitchMap$kotlin$reflect$jvm$internal$impl$load$kotlin$header$KotlinClassHeader$Kind[KotlinClassHeader.Kind.FILE_FACADE.ordinal()] = 1;
		$SwitchMap$kotlin$reflect$jvm$internal$impl$load$kotlin$header$KotlinClassHeader$Kind[KotlinClassHeader.Kind.MULTIFILE_CLASS.ordinal()] = 2;
		$SwitchMap$kotlin$reflect$jvm$internal$impl$load$kotlin$header$KotlinClassHeader$Kind[KotlinClassHeader.Kind.MULTIFILE_CLASS_PART.ordinal()] = 3;
	}
}
