/*
 * Directory filter that accepts regular files only, so getLatestFile skips subfolders.
 */
package com.cysano.android.util;

import java.io.File;
import java.io.FileFilter;

final class FileOnlyFilter implements FileFilter {
	@Override
	public boolean accept(final File pathname) {
		return pathname.isFile();
	}
}
