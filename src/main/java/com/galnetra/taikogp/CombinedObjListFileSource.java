/*
 * Overrides open to read mName as a file system path instead of an asset; the context stays null
 * because open never uses it.
 */
package com.galnetra.taikogp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A CombinedObjList read from a file path. */
public class CombinedObjListFileSource extends CombinedObjListSource {
	public CombinedObjListFileSource(String path) {
		super(null, path);
	}

	@Override
	InputStream open() throws IOException {
		return new FileInputStream(mName);
	}
}
