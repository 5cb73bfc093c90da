package com.sylabex.statue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * File helpers that the screens share. Paths are plain absolute strings.
 */
public class FileUtil {
	
	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static String getPackageDataDir(Context _context) {
		return _context.getExternalFilesDir(null).getAbsolutePath();
	}
	
	public static boolean isExistFile(String _path) {
		return new File(_path).exists();
	}
	
	public static void makeDir(String _path) {
		new File(_path).mkdirs();
	}
	
	/**
	 * Empties _list, then adds the absolute path of each entry of the folder _path (none when it
	 * is missing or not a folder).
	 */
	public static void listDir(String _path, ArrayList<String> _list) {
		_list.clear();
		File[] _files = new File(_path).listFiles();
		if (_files == null) return;
		for (File _file : _files) {
			_list.add(_file.getAbsolutePath());
		}
	}
	
	/**
	 * Throws when the source can't be read or the copy can't be written, so callers can report it.
	 */
	public static void copyFile(String _sourcePath, String _destPath) throws IOException {
		InputStream _in = new FileInputStream(_sourcePath);
		try {
			OutputStream _out = new FileOutputStream(_destPath);
			try {
				byte[] _buffer = new byte[8192];
				int _read;
				while ((_read = _in.read(_buffer)) != -1) {
					_out.write(_buffer, 0, _read);
				}
			} finally {
				_out.close();
			}
		} finally {
			_in.close();
		}
	}
	
	public static void writeFile(String _path, String _str) {
		try {
			FileWriter _writer = new FileWriter(_path, false);
			_writer.write(_str);
			_writer.close();
		} catch (IOException e) {
		}
	}
	
	public static void deleteFile(String _path) {
		new File(_path).delete();
	}
	
	/**
	 * Decodes the image at _path, scaled down by a power of two while both sides stay at least
	 * _reqWidth by _reqHeight.
	 */
	public static Bitmap decodeSampleBitmapFromPath(String _path, int _reqWidth, int _reqHeight) {
		BitmapFactory.Options _options = new BitmapFactory.Options();
		_options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(_path, _options);
		int _sampleSize = 1;
		while (_options.outWidth / (_sampleSize * 2) >= _reqWidth && _options.outHeight / (_sampleSize * 2) >= _reqHeight) {
			_sampleSize *= 2;
		}
		_options.inSampleSize = _sampleSize;
		_options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(_path, _options);
	}
}
