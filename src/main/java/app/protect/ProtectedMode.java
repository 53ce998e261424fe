/*
 * Single AccessLevel instance named protected_static, flagged true, that falls back to
 * AccessLevels.Protected and displays with a static note.
 */
package app.protect;

import access.AccessLevel;
import access.AccessLevels;

public final class ProtectedMode extends AccessLevel {
	public static final ProtectedMode PROTECTED = new ProtectedMode();

	private ProtectedMode() {
		super("protected_static", true);
	}

	@Override
	public AccessLevel getFallback() {
		return AccessLevels.Protected.INSTANCE;
	}

	@Override
	public String getDisplayName() {
		return "protected/*protected static*/";
	}
}
