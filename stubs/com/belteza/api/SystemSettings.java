package com.belteza.api;

/**
 * Stand-in for the host application's SystemSettings: this is the standard edition.
 */
public class SystemSettings {

	private static boolean professional = false;

	/**
	 * @return true only in the professional edition
	 */
	public static boolean isProfessional() {
		return professional;
	}

	/**
	 * For tests alone; no start, setting or argument calls it.
	 */
	public static void setProfessional(boolean value) {
		professional = value;
	}
}
