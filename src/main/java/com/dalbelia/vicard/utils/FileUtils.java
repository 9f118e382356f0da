package com.dalbelia.vicard.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具: reads a file whole, and finds a readable path for a picture chosen in the gallery.
 */
public class FileUtils {

	/** From KitKat on, the gallery answers with document Uris. */
	public static boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	/**
	 * The whole file as bytes; an empty array when it is missing or can't be read.
	 */
	public static byte[] Stream2Byte(String path) {
		try {
			return readAll(new FileInputStream(path));
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	/**
	 * The file path of a picture Uri: a file Uri gives its own path, a media Uri the file the media
	 * store names; any other content is copied to the cache under its own name.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			// no media store column: the content is copied below
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		File copy = new File(context.getCacheDir(), uri.getLastPathSegment().replace(':', '_'));
		try {
			byte[] bytes = readAll(context.getContentResolver().openInputStream(uri));
			OutputStream out = new FileOutputStream(copy);
			out.write(bytes);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copy.getPath();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}
}
