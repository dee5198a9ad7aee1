/*
 * Checks whether a path names an existing regular file and builds an ACTION_VIEW intent for it,
 * typed by the MIME type that MimeTypeMap gives for the file's extension.
 */
package com.letv.browser.pad.download.core;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.letv.browser.pad.download.common.FileSizeFormatter;

import java.io.File;

/**
 * Builds the intent that shows a downloaded file in a viewer chosen by its extension.
 */
public class FileOpener {

	public static boolean fileExists(String path) {
		return path != null && new File(path).isFile();
	}

	public static Intent getOpenIntent(String path) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				FileSizeFormatter.getExtension(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// An extension that MimeTypeMap does not know gives null, so the wildcard type is used and
		// any viewer may offer to open the file.
		intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
		return intent;
	}
}
