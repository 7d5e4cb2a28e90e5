package com.uzmap.pkg.uzcore;

import android.content.res.Resources;
import android.graphics.Color;

import java.io.File;

/**
 * Stand-in for the APICloud engine's helpers: the three that modules here call.
 */
public class UZCoreUtil {

	public static int pixToDip(int pix) {
		return (int) (pix / Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Reads rgba(r,g,b,a) with a from 0 to 1, and every form that Color.parseColor takes.
	 */
	public static int parseColor(String color) {
		String value = color.trim();
		if (value.startsWith("rgba(") && value.endsWith(")")) {
			String[] parts = value.substring(5, value.length() - 1).split(",");
			return Color.argb(Math.round(Float.parseFloat(parts[3].trim()) * 255),
					Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()));
		}
		return Color.parseColor(value);
	}

	/**
	 * Removes a file, or a folder with all that it holds.
	 */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
