/*
 * Subclasses App without adding members, so App's startup behavior applies unchanged.
 */
package com.wf.mm;

public class WestMainApp extends com.wf.mm.ui.App {
}
