/*
 * Extracts every entry of a zip archive into the directory holding the archive, creating
 * subdirectories as needed and overwriting existing files.
 */
package com.jy.library.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	/**
	 * 把 zip 文件解压到它所在的目录
	 */
	public static void decompress(String zipPath) throws IOException {
		File dir = new File(zipPath).getParentFile();
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				// Each entry's canonical target must be the base directory or inside it. An entry
				// such as ../x resolves outside, and the whole extraction stops with an
				// IOException, leaving earlier entries written.
				String base = (dir != null ? dir : new File("")).getCanonicalPath();
				String target = out.getCanonicalPath();
				if (!target.equals(base) && !target.startsWith(base + File.separator)) {
					throw new IOException("Invalid zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				try {
					int n;
					// Reads only the current entry, because ZipInputStream returns -1 at the
					// entry's end.
					while ((n = zis.read(buf)) != -1) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
