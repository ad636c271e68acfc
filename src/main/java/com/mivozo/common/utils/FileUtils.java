package com.mivozo.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.Calendar;

/**
 * Helpers return "" or null on a null context or a missing file rather than throwing, except where
 * IOException is declared.
 */
public class FileUtils {
	/**
	 * get File Dir
	 * 
	 * @param mContext
	 *            is used to get FilesDir
	 * @return path of files dir
	 */
	public static String getFileDir(Context mContext) {
		return mContext == null ? ""
				: (mContext.getFilesDir().getPath() + File.separator);
	}

	/**
	 * get Cache Dir
	 * 
	 * @param mContext
	 *            is used to get CacheDir
	 * @return path of cache dir
	 */
	public static String getCacheDir(Context mContext) {
		// Uses external cache when external storage is mounted; the result always ends with a
		// separator.
		return mContext == null ? ""
				: Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState()) ? (mContext
						.getExternalCacheDir() + File.separator)
						: (mContext.getCacheDir() + File.separator);
	}

	/**
	 * get External Dir
	 * 
	 * @param mContext
	 *            is used to get External
	 * @return path of external dir
	 */
	public static String getExtDir(Context mContext) {
		return mContext == null ? ""
				: Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState()) ? (Environment
						.getExternalStorageDirectory() + File.separator)
						: File.separator;
	}

	/**
	 * Get a file path from a Uri: the _data field for content Uris, or the
	 * path for file Uris.
	 * 
	 * @param uri
	 *            The Uri to query.
	 * 
	 */
	public static String getPath(Context mContext, Uri uri)
			throws URISyntaxException {
		// A null context gives "", while an unknown scheme or an empty cursor gives null, so
		// callers must handle both.
		if (mContext == null) {
			return "";
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;
			try {
				cursor = mContext.getContentResolver().query(uri, projection,
						null, null, null);
				// Throws when the provider lacks _data; the catch logs it and the method falls
				// through to null.
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
				Debug.out_e("catch exception", e.getMessage());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * whether file is exists or not
	 * 
	 * @param mContext
	 *            check the file exists or not
	 * @param path
	 *            build the file path
	 * @return whether file is exists or not
	 */
	public static boolean exists(Context mContext, String path) {
		return new File(path).exists();
	}

	/**
	 * whether file is expire or not, file is null or file has been survived
	 * until now
	 * 
	 * @param mContext
	 * @param path
	 *            build to check file
	 * @param expiredTime
	 *            the expired seconds
	 * @return file is null? true : ((currentTimeMillis / 1000 - last modified /
	 *         1000) <= expiredTime) ? false : true
	 */
	public static boolean expire(Context mContext, String path,
			int expiredTime) {
		if (exists(mContext, path)) {
			File mFile = new File(path);
			// The age is in milliseconds against expiredTime seconds; for expiredTime 60 a file
			// 61000 ms old is expired, and one 60000 ms old is not.
			return Calendar.getInstance().getTimeInMillis()
					- mFile.lastModified() <= (expiredTime * 1000) ? false
					: true;
		} else {
			// A missing file counts as expired.
			return true;
		}
	}

	/**
	 * write content to file, if file exists, will remove the old
	 * 
	 * @param Context
	 *            mContext
	 * @param String
	 *            path path of write content file
	 * @return none
	 * @throws IOException
	 */
	public static void save(Context mContext, String path, String content)
			throws IOException {
		if (mContext != null) {
			// The path is a private app-file name, not a full path, and the existing content is
			// replaced.
			FileOutputStream mOutputStream = mContext.openFileOutput(path,
					Context.MODE_PRIVATE);
			mOutputStream.write(content.getBytes());
			mOutputStream.close();
		}
	}

	/**
	 * save content to file
	 * 
	 * @param file
	 *            file to write
	 * @param content
	 *            content to write
	 */
	public static void saveFile(String file, String content) throws IOException {
		// Empty or null content writes nothing and leaves any existing file untouched.
		if (!TextUtils.isEmpty(content)) {
			FileOutputStream mOutputStream = new FileOutputStream(file);
			mOutputStream.write(content.getBytes());
			mOutputStream.flush();
			mOutputStream.close();
		}
	}

	/**
	 * read content from a file, decoding by the default charset
	 * 
	 * @param mContext
	 *            which is used to find file to read
	 * @param path
	 *            build file to read
	 * @return file read by String() : under condition of mContext is null
	 *         will return "";
	 * @throws IOException
	 */
	public static String read(Context mContext, String path) throws IOException {
		if (mContext != null) {
			FileInputStream mFileInputStream = mContext.openFileInput(path);
			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
			while ((len = mFileInputStream.read(buffer)) != -1) {
				mByteArrayOutputStream.write(buffer, 0, len);
			}

			byte[] data = mByteArrayOutputStream.toByteArray();
			mByteArrayOutputStream.close();
			mFileInputStream.close();

			// decoded with the platform default charset
			return new String(data);
		} else {
			return "";
		}
	}

	/**
	 * read file's content
	 * 
	 * @param file
	 *            file to read
	 * @return the content of file
	 */
	public static String readFile(final String file) {
		// The literal string "null" is treated like a missing path.
		if (!TextUtils.isEmpty(file) && !"null".equalsIgnoreCase(file)) {
			File mFile = new File(file);
			if (!mFile.exists()) {
				Debug.out_w("Read File", "File Not Exists");
				return "";
			}

			return readFile(mFile);
		} else {
			Debug.out_w("Read File", "File Path Is Null");
			return "";
		}
	}

	/**
	 * read file's content
	 * 
	 * @param path
	 *            path of file
	 * @param file
	 *            file to read
	 * @return the content of file
	 */
	public static String readFile(String path, String file) {
		if (TextUtils.isEmpty(file) || "null".equalsIgnoreCase(file)
				|| TextUtils.isEmpty(path) || "null".equalsIgnoreCase(path)) {
			Debug.out_w("Read File", "File or Path Is Null");
			return "";
		}

		File mFile = new File(path, file);
		if (!mFile.exists()) {
			Debug.out_w("Read File", "File Not Exists");
			return "";
		}

		return readFile(mFile);
	}

	/**
	 * read file content to String
	 * 
	 * @param file
	 *            file to read
	 * @return file content
	 */
	public static String readFile(File file) {
		if (!file.exists()) {
			Debug.out_w("Read File", "File Not Exists");
			return "";
		}

		try {
			// The streams are not closed if read throws midway.
			FileInputStream mFileInputStream = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
			while ((len = mFileInputStream.read(buffer)) != -1) {
				mByteArrayOutputStream.write(buffer, 0, len);
			}

			byte[] data = mByteArrayOutputStream.toByteArray();
			mByteArrayOutputStream.close();
			mFileInputStream.close();

			// decoded with the platform default charset
			return new String(data);
		} catch (FileNotFoundException e) {
			Debug.out_w("Read File", "File Not Found");
		} catch (IOException e) {
			Debug.out_w("Read File", "IO Exception");
		}
		return "";
	}

	/**
	 * copy files in asset dir to dir on disk
	 * 
	 * @param mContext
	 *            use to get resource from apk
	 * @param mWorkingPath
	 *            asset dir
	 * @param dir
	 *            target dir in disk
	 */
	public static void copyAssets(Context mContext, String mWorkingPath,
			String dir) {
		if (mContext != null) {
			String[] mFileList = null;
			try {
				mFileList = mContext.getResources().getAssets()
						.list(mWorkingPath);
			} catch (IOException e) {
				return;
			}

			final File mWorkingFile = new File(dir);
			if (!mWorkingFile.exists()) {
				if (!mWorkingFile.mkdirs()) {
					Debug.out_w("--CopyAssets--", "cannot create directory.");
				}
			}

			for (int i = 0; i < mFileList.length; i++) {
				try {
					String mFileName = mFileList[i];
					// Entries whose name has a dot are copied as files; those without one are
					// treated as directories and recursed into.
					if (mFileName.contains(".")) {
						// is file
						final File mOutFile = new File(mWorkingFile, mFileName);
						if (mOutFile.exists()) {
							// The old copy is deleted first so the output never mixes in stale
							// bytes.
							mOutFile.delete();
						}

						InputStream mInputStream = null;
						// An empty working path means the asset root, so no leading "/" is added.
						if (mWorkingPath.length() != 0) {
							mInputStream = mContext.getAssets().open(
									mWorkingPath + "/" + mFileName);
						} else {
							mInputStream = mContext.getAssets().open(mFileName);
						}

						// Both streams are closed even when opening the output or a copy fails.
						try (InputStream in = mInputStream;
								OutputStream mOutputStream = new FileOutputStream(
										mOutFile)) {
							int len = 0;
							byte[] buf = new byte[1024];
							while ((len = in.read(buf)) > 0) {
								mOutputStream.write(buf, 0, len);
							}
						}
					} else {
						if (mWorkingPath.length() == 0) {
							// The target directory string must end with "/", because names are
							// appended directly.
							copyAssets(mContext, mFileName, dir + mFileName
									+ "/");
						} else {
							copyAssets(mContext, mWorkingPath + "/"
									+ mFileName, dir + mFileName + "/");
						}
					}
				} catch (FileNotFoundException e) {
					Debug.out_e("catch exception", e.getMessage());
				} catch (IOException e) {
					Debug.out_e("catch exception", e.getMessage());
				}
			}
		}
	}

	/**
	 * delete a file
	 * 
	 * @param filePath
	 *            file path of deleting file
	 */
	public static void delete(String filePath) {
		if (TextUtils.isEmpty(filePath) || "null".equalsIgnoreCase(filePath)) {
			Debug.out_w("Delete", "File Path is Null!");
		} else {
			File mFile = new File(filePath);
			delete(mFile);
		}
	}

	/**
	 * delete a file be careful use this, if the file is dir, will remove all
	 * the files and dirs
	 * 
	 * @param file
	 */
	public static void delete(File file) {
		if (file.exists()) {
			Debug.out_d("Delete", "Delete File And Dir");
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				// Recurses into children before deleting the directory itself, since a non-empty
				// directory cannot be removed.
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					delete(files[i]);
				}
			}

			// Repeats the delete for plain files, which is harmless because it just returns false.
			file.delete();
		} else {
			Debug.out_w("Delete", "File not exists!");
		}
	}
}
