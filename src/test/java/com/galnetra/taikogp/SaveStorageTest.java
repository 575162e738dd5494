/*
 * Checks SaveStorage.SaveImage against Robolectric's content resolver. A real PNG is inserted into
 * the MediaStore images collection with its display name, MIME type and Pictures relative path,
 * and its bytes are written to the new entry's output stream. Bytes that do not decode as an image
 * still get an inserted entry, and that entry is then deleted.
 */
package com.galnetra.taikogp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SaveStorageTest {
	@Test
	public void savesAPngToPicturesAndRemovesTheEntryOfBytesThatAreNoImage() {
		// As on a device: bytes that are no image decode to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Context context = RuntimeEnvironment.getApplication();
		ShadowContentResolver resolver = shadowOf(context.getContentResolver());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 ARGB bitmap compressed to PNG at quality 100 gives bytes that decode as an image.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ByteArrayOutputStream stored = new ByteArrayOutputStream();
		// The first insert gets the URI ending in /1; registering a stream for it captures the
		// bytes SaveImage writes there.
		resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), stored);

		SaveStorage.SaveImage(context, png.toByteArray(), "shot.png");
		ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
		assertEquals("shot.png image/png Pictures", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME) + " "
				+ values.getAsString(MediaStore.Images.Media.MIME_TYPE) + " " + values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
		// A PNG file starts with one signature byte followed by the letters "PNG", so bytes 1 to 3
		// read "PNG".
		assertEquals("PNG", new String(stored.toByteArray(), 1, 3));
		// A valid image leaves its entry in place.
		assertEquals(0, resolver.getDeleteStatements().size());

		SaveStorage.SaveImage(context, "no image".getBytes(), "bad.png");
		// The undecodable bytes still produced a second insert, at /2.
		assertEquals(2, resolver.getInsertStatements().size());
		// That second entry, /2, is the one removed.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2", resolver.getDeleteStatements().get(0).getUri().toString());
	}
}
