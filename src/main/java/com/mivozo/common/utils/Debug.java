package com.mivozo.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Logging happens only while the static debug flag is true, which is false by default; every call
 * with an empty tag writes one error line under "Debug" and returns, whatever the flag.
 */
public class Debug {
	/**
	 * log class, can also write to an output stream or a file
	 * 
	 * log level: i, v, w, d, e
	 */

	public static boolean debug = false;// true(IN DEBUG MODE)/false(IN RELEASE
										// MODE)

	// SimpleDateFormat is not thread-safe, so each thread formats with its own copy.
	private static final ThreadLocal<SimpleDateFormat> mFormat = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		}
	};

	/**
	 * out info log
	 * 
	 * @param tag
	 *            log marker
	 * @param object
	 *            content
	 */
	public static void out(String tag, Object object) {
		// The empty-tag check runs before the debug check, so release builds still report a
		// missing tag.
		if (TextUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
			return;
		}

		if (debug) {
			// Each line is prefixed with a millisecond timestamp, for example "2000-01-01
			// 12:00:00.123: text"; a null object prints as "null".
			Log.i(tag, mFormat.get().format(Calendar.getInstance().getTime()) + ": " + (object == null ? "null" : object.toString()));
		}
	}

	/**
	 * out verbose log
	 * 
	 * @param tag
	 *            log marker
	 * @param object
	 *            content
	 */
	public static void out_v(String tag, Object object) {
		if (TextUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
			return;
		}

		if (debug) {
			Log.v(tag, mFormat.get().format(Calendar.getInstance().getTime()) + ": " + (object == null ? "null" : object.toString()));
		}
	}

	/**
	 * out warning log
	 * 
	 * @param tag
	 *            log marker
	 * @param object
	 *            content
	 */
	public static void out_w(String tag, Object object) {
		if (TextUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
			return;
		}

		if (debug) {
			Log.w(tag, mFormat.get().format(Calendar.getInstance().getTime()) + ": " + (object == null ? "null" : object.toString()));
		}
	}

	/**
	 * out debug log
	 * 
	 * @param tag
	 *            log marker
	 * @param object
	 *            content
	 */
	public static void out_d(String tag, Object object) {
		if (TextUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
			return;
		}

		if (debug) {
			Log.d(tag, mFormat.get().format(Calendar.getInstance().getTime()) + ": " + (object == null ? "null" : object.toString()));
		}
	}

	/**
	 * out error log
	 * 
	 * @param tag
	 *            log marker
	 * @param object
	 *            content
	 */
	public static void out_e(String tag, Object object) {
		if (TextUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
			return;
		}

		if (debug) {
			Log.e(tag, mFormat.get().format(Calendar.getInstance().getTime()) + ": " + (object == null ? "null" : object.toString()));
		}
	}

	/**
	 * out to outputstream
	 * 
	 * @param tag
	 *            out marker
	 * @param object
	 *            content
	 * @param outputStream
	 *            file outputstream to write
	 */
	public static void out(String tag, Object object, OutputStream outputStream) {
		if (TextUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
			return;
		}

		if (debug) {
			try {
				// Bytes come from the platform default charset; the stream is flushed but left
				// open for the caller to own.
				outputStream.write((tag + "->" + mFormat.get().format(Calendar.getInstance().getTime())
						+ ": " + (object == null ? "null" : object.toString()) + "\n")
						.getBytes());
				outputStream.flush();
			} catch (IOException e) {
				Log.e(tag, "out to outputstream failed!");
			}
		}
	}

	/**
	 * out a file
	 * 
	 * @param tag
	 *            log marker
	 * @param object
	 *            content to write
	 * @param file
	 *            out file
	 * @param append
	 *            whether append to old file
	 */
	public static void out(String tag, Object object, File file, boolean... append) {
		if (TextUtils.isEmpty(tag)) {
			Log.e("Debug", "tag is null");
			return;
		}

		if (debug) {
			// A writable existing file is opened for writing; otherwise the method tries to create
			// it, and an existing file that cannot be written makes createNewFile return false.
			if (file.exists() && file.canWrite()) {
				FileWriter mWriter = null;
				try {
					// The append flag defaults to true when omitted; only the first vararg value
					// is read.
					mWriter = new FileWriter(file, append.length >= 1 ? append[0] : true);
					mWriter.append(mFormat.get().format(Calendar.getInstance().getTime()) + ": "
							+ (object == null ? "null" : object.toString()) + "\n");
					mWriter.flush();
				} catch (IOException e1) {
					Log.e(tag, "out to error file wrang!");
				} finally {
					if (mWriter != null) {
						try {
							mWriter.close();
						} catch (IOException e1) {
							Log.e(tag, "close error file wrang!");
						}
					}
				}
			} else {
				try {
					if (file.createNewFile()) {
						FileWriter mWriter = null;
						try {
							mWriter = new FileWriter(file, append.length >= 1 ? append[0] : true);
							mWriter.append(mFormat.get().format(Calendar.getInstance().getTime()) + ": "
									+ (object == null ? "null" : object.toString()) + "\n");
							mWriter.flush();
						} catch (IOException e1) {
							Log.e(tag, "out to error file wrang!");
						} finally {
							if (mWriter != null) {
								try {
									mWriter.close();
								} catch (IOException e1) {
									Log.e(tag, "close error file wrang!");
								}
							}
						}
					} else {
						Log.e(tag, "create error file failed!");
					}
				} catch (IOException e) {
					Log.e(tag, "create error file wrang!");
				}
			}
		}
	}
}
