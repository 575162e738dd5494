package com.galnetra.taikogp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Rect;

import com.android.glpj.GLPJCombinedObj;
import com.android.glpj.GLPJLib;
import com.android.glpj.GLPJWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageMatomeTest {

	@Test
	public void drawsBackgroundAndButtonsAtTheirCsvRectangles() {
		ImageMatome m = new ImageMatome(RuntimeEnvironment.getApplication(), 1280, 720, 800, 480);
		m.MyOnDraw(null);

		String[] names = { "bg", "play", "qr", "twitter", "google" };
		int[][] dst = { { 0, 0, 800, 480 }, { 40, 360, 200, 440 }, { 230, 360, 390, 440 },
				{ 420, 360, 580, 440 }, { 610, 360, 770, 440 } };
		GLPJLib.GLPJPoly4Tex[] drawn = new GLPJLib.GLPJPoly4Tex[names.length];
		for (int i = 0; i < names.length; i++) {
			GLPJLib.GLPJPoly4Tex t = drawn[i] = m.mMain.GetDrawObjRenda(i);
			assertEquals("main/" + names[i] + ".png", t.texture);
			assertEquals(1, t.drawCount);
			assertEquals(-400, t.offsetX);
			assertEquals(-240, t.offsetY);
			assertArrayEquals(names[i], new float[] { dst[i][0], dst[i][1], dst[i][2], dst[i][3] },
					new float[] { t.vertices[0].x, t.vertices[0].y, t.vertices[2].x, t.vertices[2].y }, 0);
		}

		// A frame that comes after dispose draws nothing and does not fail.
		m.dispose();
		m.MyOnDraw(null);
		for (int i = 0; i < names.length; i++) {
			assertTrue(drawn[i].released);
			assertEquals(1, drawn[i].drawCount);
			assertNull(m.mMain.GetDrawObjRenda(i));
		}
	}

	@Test
	public void wrapperColoursAndBottomAnchors() {
		ImageMatome m = new ImageMatome(RuntimeEnvironment.getApplication(), 800, 480, 800, 480);
		GLPJWrapper w = new GLPJWrapper(800, 480, 800, 480);
		w.Clear(0xff102030);
		GLPJLib.GLPJVertices v = ((GLPJLib.GLPJPoly4) ReflectionHelpers.getField(w, "mPoly4")).vertices[0];
		assertArrayEquals(new float[] { 0x10, 0x20, 0x30 }, new float[] { v.r, v.g, v.b }, 0);

		// Both centre-bottom draws put the object's bottom edge at y.
		GLPJLib.GLPJPoly4Tex play = m.mMain.GetDrawObj(1);
		w.DrawObjectCenterBottom(100, 300, 0, 1, m.mMain);
		int[] bottom = { play.offsetX, play.offsetY };
		w.DrawObjectCenterBottom2(100, 300, 0, 1, m.mMain);
		assertArrayEquals(bottom, new int[] { play.offsetX, play.offsetY });
	}

	@Test
	public void aMissingOrMalformedCsvEmptiesOnlyItsEntry() throws Exception {
		File dir = Files.createTempDirectory("csv").toFile();
		Files.write(new File(dir, "bad.csv").toPath(), "1,2,x\n".getBytes());
		Files.write(new File(dir, "good.csv").toPath(), "0,0,10,10\n5,6,20,30\n".getBytes());
		File list = new File(dir, "l.lst");
		Files.write(list.toPath(), ("1\na true\n3\n" + dir + "/none.csv 0\n" + dir + "/bad.csv 0\n" + dir + "/good.csv 0\n").getBytes());
		GLPJCombinedObj o = new GLPJCombinedObj(RuntimeEnvironment.getApplication(), new CombinedObjListFileSource(list.getPath()), true);
		o.PngVbLoad("");
		assertEquals(new Rect(5, 6, 25, 36), o.GetDstRect(2));
		assertEquals(0, o.GetDrawObj(0).vertices[2].x, 0);
		assertEquals(0, o.GetDrawObj(1).vertices[2].x, 0);
	}

	@Test
	public void listFormat() throws Exception {
		// CRLF line ends, two entries on one image, a false flag.
		File f = File.createTempFile("list", ".lst");
		f.deleteOnExit();
		Files.write(f.toPath(), "2\r\na true\r\nb FALSE\r\n3\r\nx.csv 1\r\ny.csv 0\r\nz.csv 1\r\n".getBytes());
		CombinedObjList l = new CombinedObjList(new CombinedObjListFileSource(f.getPath()));
		assertEquals(2, l.imageCount);
		assertArrayEquals(new String[] { "a", "b" }, l.imageNames);
		assertTrue(l.imageFlags[0] && !l.imageFlags[1]);
		assertEquals(3, l.entryCount);
		assertArrayEquals(new String[] { "x.csv", "y.csv", "z.csv" }, l.csvNames);
		assertArrayEquals(new int[][] { { 0, 1 }, { 1, 0 }, { 2, 1 } }, l.entryInfo);

		// A missing list fails with its name rather than giving an empty screen.
		try {
			new CombinedObjList(new CombinedObjListSource(RuntimeEnvironment.getApplication(), "main/none.lst"));
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("main/none.lst"));
		}
	}
}
