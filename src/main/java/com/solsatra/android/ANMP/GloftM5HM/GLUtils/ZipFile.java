package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import com.solsatra.android.ANMP.GloftM5HM.installer.utils.LocalFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFile {
	public static boolean unZip(LocalFile localFile, String destFolderName) {
		return false;
	}
	
	/**
	 * Copies each zip entry to outputPath plus the entry name, read as a relative path. Any
	 * exception ends the whole extraction with no result reported.
	 */
	public static void extract(String path, String outputPath) {
		try (ZipInputStream zinstream = new ZipInputStream(new FileInputStream(path))) {
			byte[] buf = new byte[1024];

			ZipEntry zentry = zinstream.getNextEntry();


			while (zentry != null) {
				String entryName = zentry.getName();

				File entryFile = new File(entryName);
				String dirs = entryFile.getParent();
				if (dirs == null) {
					if (!entryFile.isDirectory()) {
					} else {
						break;
					}
				}

				// skip entries that would be written outside the output folder
				File outFile = new File(outputPath + "/" + entryName);
				// The appended separator stops a sibling such as "out2/x" from passing as inside
				// "out".
				if (!outFile.getCanonicalPath().startsWith(new File(outputPath).getCanonicalPath() + File.separator)) {
					zinstream.closeEntry();
					zentry = zinstream.getNextEntry();
					continue;
				}

				// A folder entry is made as a folder, so the entries under it can be written.
				if (zentry.isDirectory()) {
					outFile.mkdirs();
					zinstream.closeEntry();
					zentry = zinstream.getNextEntry();
					continue;
				}

				// Parent folders come only from folder entries, so an entry under a folder that
				// neither exists nor has its own entry throws and stops extraction.
				try (FileOutputStream outstream =
					new FileOutputStream(outFile)) {
					int n;

					// Here -1 marks the end of the current entry only, not the end of the archive.
					while ((n = zinstream.read(buf, 0, 1024)) > -1) {
						outstream.write(buf, 0, n);
					}
				}
				zinstream.closeEntry();
				zentry = zinstream.getNextEntry();
			}
		} catch (Exception ex) {
		}
	}
}
