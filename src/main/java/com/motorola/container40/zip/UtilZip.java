/*
 * Extracts a zip archive into a destination folder, renames each extracted resource file to its
 * MD5 hash, and records the hash under the entry name without its extension. unzip first counts
 * the file entries with sizeFiles so it can compute progress. It then streams the entries one by
 * one, rejects any whose path would leave the destination, creates folders and files as needed,
 * and reports the percentage to the optional listener. The map is read afterwards through
 * getAllFiles and is never cleared between runs.
 */
package com.motorola.container40.zip;

import com.motorola.container40.security.SecurityMD5;
import com.motorola.container40.util.Constants;
import com.motorola.container40.util.Log;
import com.motorola.container40.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UtilZip {

	private String mLocation;
	
	private String mZipFile;

	private IZipListener mIZipListener;

	private HashMap<String, String> mFiles;

	public UtilZip(String zipFile, String pathExtractFile) {

		mZipFile = zipFile;
		// The trailing separator lets entry names be appended directly to build target paths.
		mLocation = pathExtractFile + File.separatorChar;
		mFiles = new HashMap<String, String>();

		// Creating the empty relative path creates the destination folder itself.
		createDir("");
	}

	public void setOnZipListener(IZipListener zipListener) {

		mIZipListener = zipListener;

	}

	public void unzip() throws Exception {

		Log.d("unzip.UtilZip #######Initializing the unzip");

		// sizeFiles opens the archive a second time. When it finds no file entries, unzip throws,
		// which also keeps the percentage division from dividing by zero.
		int lenghtArchives = sizeFiles();
		String fileToExtract;
		String md5HashPath;
		String fileReference;
		String md5Hash ;
		int count = 0;
		int porcent;

		if (lenghtArchives == 0) {
			throw new Exception("The archive is too small!");
		}
		
		SecurityMD5 securityMD5 = new SecurityMD5();

		BufferedInputStream bufferFin = new BufferedInputStream(
				new FileInputStream(mZipFile));
		ZipInputStream zin = new ZipInputStream(bufferFin);

		boolean isResource;

		for (ZipEntry ze = null; (ze = zin.getNextEntry()) != null;) {

			Log.v("Unzipping " + ze.getName());

			// Checked before anything is written for the entry. An entry such as "../x" throws an
			// IOException and aborts the whole unzip, while files extracted earlier stay on disk.
			checkEntryInsideLocation(ze.getName());

			if (ze.isDirectory()) {
				createDir(ze.getName());
			} else {

				// The percentage counts file entries only and truncates. With 4 files, the third
				// gives 3*100/4 = 75 and the last gives 100.
				count++;
				// Calculates current percentage
				porcent = (count * 100) / lenghtArchives;

				Log.d("unzip.UtilZip porcent ==>" + porcent + " count==>"
						+ count);

				if (mIZipListener != null) {
					mIZipListener.onProgressCount(porcent);
				}

				fileToExtract = mLocation + ze.getName();

				// Files whose names contain FILENAME_CONTAINER or end in EXTENSION_TXT keep their
				// original name and are never added to the map.
				if (ze.getName().contains(Constants.FILENAME_CONTAINER)
						|| ze.getName().endsWith(Constants.EXTENSION_TXT)) {
					isResource = false;
				} else {
					isResource = true;
				}

				createFile(fileToExtract);
				BufferedOutputStream fout = new BufferedOutputStream(
						new FileOutputStream(fileToExtract));

				// Copies byte by byte. read returns -1 at the end of the current entry, not at the
				// end of the archive.
				for (int c = zin.read(); c != -1; c = zin.read()) {
					fout.write(c);
				}

				zin.closeEntry();
				fout.close();

				if (isResource) {

					// When no hash is produced, the file keeps its original name and gets no map
					// entry.
					md5Hash = securityMD5.generateHashbyFileName(fileToExtract);
					
					if (md5Hash != null) {

						md5HashPath = mLocation
								+ Util.getFolderPath(ze.getName()) + md5Hash;
						
						// Rename the extracted file to its MD5 hash
						File extractedFile = new File(fileToExtract);
						File fileRename = new File(md5HashPath);

						if(extractedFile.renameTo(fileRename)){
							
							// The regex strips only the last extension, so "img/logo.png" is
							// recorded as "img/logo" with its hash as the value. A repeated name
							// overwrites the earlier value.
							fileReference = ze.getName() != null ? ze.getName()
									.replaceFirst(
											"[.][^.]+$", "")
									: "";

							// Map each entry name without extension to its hashed file name
							mFiles.put(fileReference, md5Hash);
						}else{
							// When the rename fails, the extracted file is deleted, so neither the
							// file nor a map entry remains.
							extractedFile.delete();
						}
						
					}
				}

			}

		}

		zin.close();

	}

	/**
	 * Counts non-directory entries only. The try-with-resources block closes the zip stream and
	 * the file stream it wraps.
	 */
	public int sizeFiles() throws Exception {

		int lenghtArchives = 0;

		BufferedInputStream bufferFin = new BufferedInputStream(
				new FileInputStream(mZipFile));

		try (ZipInputStream zin = new ZipInputStream(bufferFin)) {

			for (ZipEntry ze = null; (ze = zin.getNextEntry()) != null;) {

				if (!ze.isDirectory()) {
					lenghtArchives++;
					zin.closeEntry();
				}

			}
		}

		return lenghtArchives;
	}

	public HashMap<String, String> getAllFiles() {

		return mFiles;
	}

	private void checkEntryInsideLocation(String entryName) throws IOException {

		// Canonical paths resolve ".." segments, so only the resolved target is compared. The base
		// path itself is allowed, and the appended separator stops a sibling such as "dest2" from
		// passing as being inside "dest".
		String basePath = new File(mLocation).getCanonicalPath();
		String targetPath = new File(mLocation + entryName).getCanonicalPath();

		if (!targetPath.equals(basePath)
				&& !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Entry is outside the extraction folder: " + entryName);
		}
	}

	/**
	 * Creates the parent folder of path, which is the text before the last name segment, and then
	 * an empty file, so that the FileOutputStream can open it.
	 */
	private void createFile(String path) throws IOException {

		File newFile = new File(path);
		String pathName;

		pathName = getFileWithExtension(path);
		String bufferDirectory = path.substring(0, path.indexOf(pathName));

		File directory = new File(bufferDirectory);

		if (directory.isDirectory() || !directory.exists()) {
			directory.mkdirs();
		}

		if (!newFile.exists()) {
			newFile.createNewFile();
		}

	}
	
	private String getFileWithExtension(String path) throws NullPointerException {

		if (path == null) {
			throw new NullPointerException("The path is null");
		}

		// split takes a regular expression, and the last element is the file name including its
		// extension.
		String[] buffer = path.split(File.separator);

		return buffer[(buffer.length - 1)];
	}

	private void createDir(String dir) {

		File f = new File(mLocation + dir);

		// mkdirs also creates any missing parent folders.
		if (!f.isDirectory() || !f.exists()) {
			f.mkdirs();
		}
	}

	public interface IZipListener {

		public void onProgressCount(int porcent);
	}
}
