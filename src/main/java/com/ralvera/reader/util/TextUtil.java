package com.ralvera.reader.util;

/**
 * Text for display. The platform shapes Uyghur (Arabic script) itself, so the text is shown as
 * written; only a missing text becomes empty.
 */
public class TextUtil {

	public static String format(String text) {
		return text == null ? "" : text;
	}

	public static String convert(String text) {
		return format(text);
	}
}
