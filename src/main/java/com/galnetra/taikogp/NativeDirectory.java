/*
 * Builds the app's internal files directory path by joining a fixed data prefix with the package
 * name.
 */
package com.galnetra.taikogp;

import android.content.Context;

public class NativeDirectory {

	public String GetDirectoryPath(Context context) {
		String rPath = "";

		String pname = context.getPackageName();
		rPath = "/data/data/" + pname + "/files";

		return rPath;
	}

}
