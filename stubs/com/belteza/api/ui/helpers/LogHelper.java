package com.belteza.api.ui.helpers;

import java.util.logging.Logger;

/**
 * Stand-in for the host application's LogHelper: writes to java.util.logging.
 */
public class LogHelper {

	public static void logError(Class<?> source, StackTraceElement[] trace) {
		StringBuilder text = new StringBuilder();
		for(StackTraceElement element : trace){
			text.append("\n\tat ").append(element);
		}
		Logger.getLogger(source.getName()).severe(text.toString());
	}
}
