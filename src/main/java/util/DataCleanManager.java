package util;

import java.io.File;

/**
 * Deletes cached files.
 */
public class DataCleanManager {

	/** Deletes the files directly inside the directory; the directory itself stays. */
	public static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
