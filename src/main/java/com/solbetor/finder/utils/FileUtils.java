/*
 * Static helpers for files: listing the names in one directory that contain a substring, emptying
 * a directory through Apache Commons IO, and checking whether external storage is mounted.
 */
package com.solbetor.finder.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class FileUtils {

	/**
	 * Matches only direct children, by a case-sensitive substring of the name. A null or missing
	 * root, or a name that VerifyFields.isNull rejects, gives an empty list.
	 */
	public static List<String> getFileNamesInDirectoryWithName(File root, String name) {
		List<String> fileNameList = new ArrayList<String>();
		if (root == null || !root.exists()) {
			return fileNameList;
		}

		if (VerifyFields.isNull(name)) {
			return fileNameList;
		}

		File[] fileArray = root.listFiles();

		for (File file : fileArray) {

			if (file == null || file.getPath() == null) {
				continue;
			}

			if (file.getName().contains(name)) {
				fileNameList.add(file.getName());
			}

		}

		return fileNameList;
	}

	/**
	 * Deletes the directory's contents but keeps the directory. An IOException is caught, and the
	 * method returns normally.
	 */
	public static void cleanDirectory(File path) {
		try {
			org.apache.commons.io.FileUtils.cleanDirectory(path);
		} catch (IOException e) {

		}

	}

	public static boolean isSDCardAvailable() {
		// Check to see if the SDCard on the Device is unmounted or mounted
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		return sdCardExist;

	}

}
