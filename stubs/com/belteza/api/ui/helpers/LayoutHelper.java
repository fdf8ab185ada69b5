package com.belteza.api.ui.helpers;

/**
 * Stand-in for the host application's LayoutHelper.
 */
public class LayoutHelper {

	/**
	 * Refreshes the host's renderer; there is no renderer here, so this does nothing.
	 */
	public static void forceRedraw() {
	}
}
