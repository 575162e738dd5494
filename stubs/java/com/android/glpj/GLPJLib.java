// Stand-in for the GLPJ GL library (com.android.glpj, not served): no GL exists here, so its
// polygons, textures and screen settings only keep what they are given (texture names, vertices,
// offsets, angles, how often each was drawn) for callers and tests to read.
package com.android.glpj;

import android.app.Activity;

public class GLPJLib {
	static GLPJView sView;
	public static boolean virtualScreen;

	public static void StartVirtualScreen() {
		virtualScreen = true;
	}

	public static void EndVirtualScreen() {
		virtualScreen = false;
	}

	/** Ends the application: finishes the activity that shows the GLPJ view. */
	public static void endApplicationAgain(boolean end) {
		if (end && sView != null)
			((Activity) sView.getContext()).finish();
	}

	public static class GLPJVertices {
		public float x, y, u, v, r, g, b, a;

		public static GLPJVertices[] GLPJ_NewPoly4Vertices() {
			GLPJVertices[] v = new GLPJVertices[4];
			for (int i = 0; i < v.length; i++)
				v[i] = new GLPJVertices();
			return v;
		}

		public static GLPJVertices[] GLPJ_NewPoly4TexVertices() {
			return GLPJ_NewPoly4Vertices();
		}
	}

	public static class GLPJPoly4 {
		public GLPJVertices[] vertices = GLPJVertices.GLPJ_NewPoly4Vertices();
		public int offsetX, offsetY;
		public float angle;
		public int drawCount;

		public void SetVertices(GLPJVertices[] v) {
			vertices = v;
		}

		public void GetVertices(GLPJVertices[] out) {
			for (int i = 0; i < out.length; i++) {
				GLPJVertices s = vertices[i], d = out[i];
				d.x = s.x; d.y = s.y; d.u = s.u; d.v = s.v; d.r = s.r; d.g = s.g; d.b = s.b; d.a = s.a;
			}
		}

		public void SetOffset(int x, int y) {
			offsetX = x;
			offsetY = y;
		}

		public void SetAngle(float a) {
			angle = a;
		}

		public void Draw() {
			drawCount++;
		}
	}

	/** A textured quad: texture is the image's name and mode the loader the caller chose. */
	public static class GLPJPoly4Tex extends GLPJPoly4 {
		public final String texture;
		public final int mode;
		public int red = 255, green = 255, blue = 255;
		public boolean released;

		public GLPJPoly4Tex(String name) {
			this(name, 0);
		}

		public GLPJPoly4Tex(String name, int mode) {
			texture = name;
			this.mode = mode;
		}

		/** A draw object on the texture of image. */
		public GLPJPoly4Tex(GLPJPoly4Tex image) {
			this(image.texture, image.mode);
		}

		public void DrawRGB(int r, int g, int b) {
			red = r;
			green = g;
			blue = b;
			Draw();
		}

		public void Release() {
			released = true;
		}
	}

	public static class GLPJScreen {
		public static int scissorX, scissorY, scissorW, scissorH, scissorTest;
		public static int fitViewWidth, fitViewHeight, fitView;
		public static float[] clearColor;

		public static void SetScissorRect(int x, int y, int w, int h) {
			scissorX = x;
			scissorY = y;
			scissorW = w;
			scissorH = h;
		}

		public static int GetScissonRectX() {
			return scissorX;
		}

		public static int GetScissonRectY() {
			return scissorY;
		}

		public static int GetScissonRectW() {
			return scissorW;
		}

		public static int GetScissonRectH() {
			return scissorH;
		}

		public static void SetScissorTest(int on) {
			scissorTest = on;
		}

		public static void SetFitViewSize(int w, int h) {
			fitViewWidth = w;
			fitViewHeight = h;
		}

		public static void SetFitView(int mode) {
			fitView = mode;
		}

		public static void Clear(float r, float g, float b) {
			clearColor = new float[] { r, g, b, 1 };
		}

		public static void ClearA() {
			clearColor = new float[] { 0, 0, 0, 0 };
		}
	}
}
