/*
 * Formats byte counts in binary units with one decimal and sorts files into kinds by extension.
 * getExtension produces the lower-case key that getFileType looks up in fixed lists, and
 * deleteFile removes a file by its path.
 */
package com.letv.browser.pad.download.common;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Sizes as text, and the kind of a file by its extension: 0 unknown, 1 audio, 2 video, 3 apk,
 * 4 image, 5 document.
 */
public class FileSizeFormatter {
	private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aiff", "aac", "ogg", "wma", "m4a", "flac", "amr");
	private static final List<String> VIDEO = Arrays.asList("mp4", "mov", "avi", "mkv", "flv", "3gp", "wmv", "rmvb", "rm", "ts", "mpg", "mpeg", "webm");
	private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final List<String> DOCUMENT = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "htm", "html", "xml");

	/**
	 * Each unit is 1024 of the one below: 1023 gives 1023B, 1536 gives 1.5KB and 1048576 gives
	 * 1.0MB; Locale.US keeps the decimal mark a dot on every device.
	 */
	public static String format(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", size / (1024f * 1024));
		}
		return String.format(Locale.US, "%.1fGB", size / (1024f * 1024 * 1024));
	}

	/**
	 * Lower case, without the dot; "" when the name has none.
	 */
	public static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		// Only the last path segment is searched, so a dot in a folder name does not count:
		// /a.b/file gives "".
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		// archive.tar.gz gives gz; .hidden gives hidden, because a leading dot still counts.
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	/**
	 * Expects getExtension's form, lower case and without the dot, so "MP3" or ".mp3" gives 0; the
	 * lists do not overlap, so the order of the checks changes nothing.
	 */
	public static int getFileType(String extension) {
		if (AUDIO.contains(extension)) {
			return 1;
		} else if (VIDEO.contains(extension)) {
			return 2;
		} else if ("apk".equals(extension)) {
			return 3;
		} else if (IMAGE.contains(extension)) {
			return 4;
		} else if (DOCUMENT.contains(extension)) {
			return 5;
		}
		return 0;
	}

	public static boolean deleteFile(String path) {
		// Returns false when path is null or the file could not be deleted, for example because it
		// does not exist.
		return path != null && new File(path).delete();
	}
}
