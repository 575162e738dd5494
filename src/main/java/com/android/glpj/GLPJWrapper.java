/*
 * Turns the game's drawing calls into GLPJLib calls, measuring positions from one corner of the
 * window in a y-flipped space. The constructor stores the window's negative half-size as CX/CY and
 * sets up the scissor rectangle and fit view. Textured draws fetch a quad by index from a
 * GLPJCombinedObj, add CX, negate y and add CY, subtract part of the rectangle's size for the
 * anchored variants, then draw. Solid fills reuse the single mPoly4 quad. Float overloads cast to
 * int and forward; the scissor and clear methods forward to GLPJScreen.
 */
package com.android.glpj;

import android.graphics.Rect;

import com.galnetra.taikogp.ArgbColor;
import com.galnetra.taikogp.PolyRectList;
import com.galnetra.taikogp.TaikoGPActivity;

public class GLPJWrapper {
	/**
	 * Set only by the angled int DrawObject, which overwrites it on each call, with null when the
	 * lookup finds no quad.
	 */
	GLPJLib.GLPJPoly4Tex lastTex;

	private int mScreenWidth;
	private int mScreenHeight;
	private int mWindowWidth;
	private int mWindowHeight;
	private int CX;
	private int CY;
	private GLPJLib.GLPJPoly4 mPoly4;

	public GLPJWrapper(int width, int height, int windowWidth, int windowHeight) {
		mScreenWidth = width;
		mScreenHeight = height;
		mWindowWidth = windowWidth;
		mWindowHeight = windowHeight;

		// Integer halving: an 800x480 window gives CX = -400 and CY = -240, so caller point (0, 0)
		// maps to library point (-400, -240).
		CX = -(mWindowWidth / 2);
		CY = -(mWindowHeight / 2);

		// GLPJ setting ////////
		GLPJLib.GLPJScreen.SetScissorRect(CX, CY, mWindowWidth, mWindowHeight);
		GLPJLib.GLPJScreen.SetFitViewSize(mWindowWidth, mWindowHeight);
		// Reads the mode that SetFitView stores in the activity, so a wrapper built after a
		// SetFitView call starts in that mode.
		GLPJLib.GLPJScreen.SetFitView(TaikoGPActivity.getScaleMode());

		mPoly4 = new GLPJLib.GLPJPoly4();
	}


	/**
	 * Builds a quad from (x, y) to (x + w, y + h), giving all four corners the same colour, so the
	 * fill is flat. Only CX/CY are added, so y is not flipped here; DrawPolyRect negates y before
	 * calling.
	 */
	private void DrawPoly4(int x, int y, int w, int h, int argb) {
		GLPJLib.GLPJVertices[] v = GLPJLib.GLPJVertices.GLPJ_NewPoly4Vertices();

		// The shifts are masked with 0xff, so an alpha of 0x80 or more does not sign-extend. Bits
		// 16–23 go to r and the lowest byte goes to b.
		int alpha = (argb >> 24) & 0xff;
		int blue = (argb >> 0) & 0xff;
		int green = (argb >> 8) & 0xff;
		int red = (argb >> 16) & 0xff;

		// Corners go (x,y), (x+w,y), (x+w,y+h), (x,y+h), following the rectangle's edge so the
		// four points form one outline.
		v[0].x = x;
		v[0].y = y;
		v[0].r = red;
		v[0].g = green;
		v[0].b = blue;
		v[0].a = alpha;

		v[1].x = x + w;
		v[1].y = y;
		v[1].r = red;
		v[1].g = green;
		v[1].b = blue;
		v[1].a = alpha;

		v[2].x = x + w;
		v[2].y = y + h;
		v[2].r = red;
		v[2].g = green;
		v[2].b = blue;
		v[2].a = alpha;

		v[3].x = x;
		v[3].y = y + h;
		v[3].r = red;
		v[3].g = green;
		v[3].b = blue;
		v[3].a = alpha;


		// mPoly4 is shared and reloaded on each call, so its vertices only hold the most recent
		// fill.
		mPoly4.SetVertices(v);
		mPoly4.SetOffset(CX, CY);
		mPoly4.Draw();
	}


	public void Clear(int argb) {
		// Draws a window-sized quad through DrawPoly4 and leaves the scissor setting unchanged,
		// unlike ClearScreen.
		DrawPoly4(0, 0, mWindowWidth, mWindowHeight, argb);
	}

	public void DrawFadeLayer(float f, float g, float h, ArgbColor color) {
		// With each component in 0–255, adding equals OR-ing. Alpha 128 gives 0x80000000, a
		// negative int, which DrawPoly4's mask turns back into 128.
		int argb = (color.alpha << 24) + (color.red << 16) + (color.green << 8) + (color.blue << 0);

		DrawPoly4(0,0, mWindowWidth, mWindowHeight, argb);
	}

	public void DrawLine(int x, int y, int x2, int y2) {
	}

	public void DrawObject(float x, float y, float z, int texIndex, GLPJCombinedObj objs) {
		// The (int) casts truncate toward zero, so -0.7 and 0.7 both become 0.
		DrawObject((int)x, (int)y, (int)z, texIndex, objs);
	}

	public void DrawObject(float x, float y, float z, int texIndex, GLPJCombinedObj objs, int angle) {
		DrawObject((int)x, (int)y, (int)z, texIndex, objs, angle);
	}
	public void DrawObject(int x, int y, int z, int texIndex, GLPJCombinedObj objs) {
		GLPJLib.GLPJPoly4Tex target = GetPoly4Tex(texIndex, objs);

		if (target != null) {
			// y is negated before CY is added: in an 800x480 window, (100, 50) becomes offset
			// (-300, -290).
			target.SetOffset(CX + x,-y+ CY);
			target.Draw();
		}
	}

	public void DrawObject(int x, int y, int z, int texIndex, GLPJCombinedObj objs, int angle) {
		// Stores the quad in lastTex as well as drawing it.
		lastTex = GetPoly4Tex(texIndex, objs);

		if (lastTex != null) {
			lastTex.SetOffset(x + CX,-y+ CY);
			lastTex.SetAngle(angle);
			lastTex.Draw();
		}
	}

	public void DrawObjectBottom(float x, float y, float z, int texIndex, GLPJCombinedObj objs) {
		DrawObjectBottom((int)x, (int)y, (int)z, texIndex, objs);
	}

	public void DrawObjectBottom(int x, int y, int z, int texIndex, GLPJCombinedObj objs) {
		Rect rect = objs.GetDstRect(texIndex);

		// The full height of the destination rectangle is subtracted, so y names the rectangle's
		// bottom edge instead of its top.
		int sy = (rect.bottom - rect.top);

		GLPJLib.GLPJPoly4Tex target = GetPoly4Tex(texIndex, objs);

		if (target != null) {
			target.SetOffset(x + CX,-y+CY-sy);
			target.Draw();
		}
	}

	public void DrawObjectCenter(float x, float y, float z, int texIndex, GLPJCombinedObj objs) {
		DrawObjectCenter((int)x, (int)y, (int)z, texIndex, objs);
	}
	public void DrawObjectCenter(float x, float y, float z, int texIndex, GLPJCombinedObj objs, float angle) {
		DrawObjectCenter((int)x, (int)y, (int)z, texIndex, objs, angle);
	}
	public void DrawObjectCenter(int x, int y, int z, int texIndex, GLPJCombinedObj objs) {
		// Uses the source rectangle, whereas DrawObjectCenter2 uses the destination rectangle; the
		// two match only when those sizes match.
		Rect rect = objs.GetSrcRect(texIndex);
		// Integer halving rounds down: a 31-pixel-wide rectangle moves left by 15.
		int sx = (rect.right - rect.left) / 2;
		int sy = (rect.bottom - rect.top) / 2;

		GLPJLib.GLPJPoly4Tex target = GetPoly4Tex(texIndex, objs);

		if (target != null) {
			target.SetOffset(CX + x - sx, -y + CY - sy);
			target.Draw();
		}
	}
	
	public void DrawObjectCenter(int x, int y, int z, int texIndex, GLPJCombinedObj objs, float angle) {
		Rect rect = objs.GetSrcRect(texIndex);
		int sx = (rect.right - rect.left) / 2;
		int sy = (rect.bottom - rect.top) / 2;

		GLPJLib.GLPJPoly4Tex target = GetPoly4Tex(texIndex, objs);

		if (target != null) {
			target.SetOffset(CX + x - sx, -y + CY - sy);
			target.SetAngle(angle);
			target.Draw();
		}
	}

	public void DrawObjectCenter2(float x, float y, float z, int texIndex, float angle, GLPJCombinedObj objs) {
		DrawObjectCenter2((int)x, (int)y, (int)z, texIndex, angle, objs);
	}
	public void DrawObjectCenter2(float x, float y, float z, int texIndex, GLPJCombinedObj objs) {
		DrawObjectCenter2((int)x, (int)y, (int)z, texIndex, objs);
	}
	public void DrawObjectCenter2(int x, int y, int z, int texIndex, float angle, GLPJCombinedObj objs) {
		Rect rect = objs.GetDstRect(texIndex);
		int sx = (rect.right - rect.left) / 2;
		int sy = (rect.bottom - rect.top) / 2;

		GLPJLib.GLPJPoly4Tex target = GetPoly4Tex(texIndex, objs);

		if (target != null) {
			target.SetOffset(x + CX - sx, - y + CY - sy);
			target.SetAngle(angle);
			target.Draw();
		}
	}
	public void DrawObjectCenter2(int x, int y, int z, int texIndex, GLPJCombinedObj objs) {
		Rect rect = objs.GetDstRect(texIndex);
		int sx = (rect.right - rect.left) / 2;
		int sy = (rect.bottom - rect.top) / 2;

		GLPJLib.GLPJPoly4Tex target = GetPoly4Tex(texIndex, objs);

		if (target != null) {
			target.SetOffset(x + CX - sx, - y + CY - sy);
			target.Draw();
		}
	}

	public void DrawObjectCenterBottom(float x, float y, float z, int texIndex, GLPJCombinedObj objs) {
		DrawObjectCenterBottom((int)x, (int)y, (int)z, texIndex, objs);
	}
	public void DrawObjectCenterBottom(int x, int y, int z, int texIndex, GLPJCombinedObj objs) {
		Rect rect = objs.GetDstRect(texIndex);
		int cx = (rect.right - rect.left) / 2;
		// Half the width and the full height: a 40x20 rectangle at (x, y) is offset by 20 left and
		// 20 down in library space.
		int sy = (rect.bottom - rect.top);

		GLPJLib.GLPJPoly4Tex target = GetPoly4Tex(texIndex, objs);

		if (target != null) {
			target.SetOffset(x + CX - cx, - y + CY - sy);
			target.Draw();
		}
	}
	public void DrawObjectCenterBottom2(float x, float y, float z, int texIndex, GLPJCombinedObj objs) {
		DrawObjectCenterBottom2((int)x, (int)y, (int)z, texIndex, objs);
	}
	public void DrawObjectCenterBottom2(int x, int y, int z, int texIndex, GLPJCombinedObj objs) {
		Rect rect = objs.GetDstRect(texIndex);
		int hx = (rect.right - rect.left) / 2;
		int by = rect.bottom;
		int ty = rect.top;
		

		GLPJLib.GLPJPoly4Tex target = GetPoly4Tex(texIndex, objs);

		if (target != null) {
			// Works out the same offset as DrawObjectCenterBottom, taking the height as bottom
			// minus top.
			target.SetOffset(x + CX - hx, - y + CY - (by - ty));
			target.Draw();
		}
	}

	public void DrawObjectRGB(int x, int y, int z, int texIndex, int r, int g, int b, GLPJCombinedObj objs) {
		GLPJLib.GLPJPoly4Tex target = GetPoly4Tex(texIndex, objs);

		if (target != null) {
			target.SetOffset(x + CX, - y + CY);
			// Like DrawObject but without an angle, drawing with the given r, g, b through
			// DrawRGB.
			target.DrawRGB(r, g, b);
		}
	}
	
	public void DrawObjectRight(float x, float y, float z, int texIndex, GLPJCombinedObj objs) {
		DrawObjectRight((int)x, (int)y, (int)z, texIndex, objs);
	}
	
	public void DrawObjectRight(int x, int y, int z, int texIndex, GLPJCombinedObj objs) {
		Rect rect = objs.GetDstRect(texIndex);
		// The full width is subtracted, so x names the rectangle's right edge.
		int sx = (rect.right - rect.left);

		GLPJLib.GLPJPoly4Tex target = GetPoly4Tex(texIndex, objs);

		if (target != null) {
			target.SetOffset(x + CX - sx, - y + CY);
			target.Draw();
		}
	}

	public void DrawObjectVCenter(float x, float y, float z, int texIndex, GLPJCombinedObj objs) {
		DrawObjectVCenter((int)x, (int)y, (int)z, texIndex, objs);
	}
	public void DrawObjectVCenter(int x, int y, int z, int texIndex, GLPJCombinedObj objs) {
		Rect rect = objs.GetDstRect(texIndex);
		// Only y is centred; x stays at the left edge.
		int sy = (rect.bottom - rect.top) / 2;

		GLPJLib.GLPJPoly4Tex target = GetPoly4Tex(texIndex, objs);

		if (target != null) {
			target.SetOffset(x + CX , - y + CY - sy);
			target.Draw();
		}
	}

	public void DrawPolyRect(float x, float y, float z, int index, PolyRectList rects) {
		// Negates y here because DrawPoly4 adds only CX/CY and does not flip. Width and height are
		// truncated to int, and the colour is passed as packed ARGB.
		DrawPoly4((int)x, -(int)y, (int)rects.widths[index], (int)rects.heights[index], rects.colors[index]);
	}

	public void DrawRenda(float x, float y, float z, int texIndex, GLPJCombinedObj objs) {
		DrawRenda((int)x, (int)y, (int)z, texIndex, objs);
	}
	public void DrawRenda(int x, int y, int z, int texIndex, GLPJCombinedObj objs) {
		// Looks up the quad with GetDrawObjRenda instead of GetDrawObj, then places it as
		// DrawObject does.
		GLPJLib.GLPJPoly4Tex target = objs.GetDrawObjRenda(texIndex);

		if (target != null) {
			target.SetOffset(x + CX, - y + CY);
			target.Draw();
		}
	}

	/**
	 * Negative half the window width, as set in the constructor; it never changes afterwards.
	 */
	public int GetCX() {
		return CX;
	}

	public int GetCY() {
		return CY;
	}


	public GLPJLib.GLPJPoly4Tex GetPoly4Tex(int index, GLPJCombinedObj objs) {
		return objs.GetDrawObj(index);
	}

	public GLPJLib.GLPJPoly4Tex GetPoly4TexRenda(int index, GLPJCombinedObj objs) {
		return objs.GetDrawObjRenda(index);
	}

	// Scissor
	public int GetScissonRectH() {
		return GLPJLib.GLPJScreen.GetScissonRectH();
	}

	public int GetScissonRectW() {
		return GLPJLib.GLPJScreen.GetScissonRectW();
	}

	public int GetScissonRectX() {
		return GLPJLib.GLPJScreen.GetScissonRectX();
	}

	public int GetScissonRectY() {
		return GLPJLib.GLPJScreen.GetScissonRectY();
	}

	public void ClearScreen() {
		// Turns the scissor test off before clearing. It stays off after return until
		// SetScissor(true) is called.
		GLPJLib.GLPJScreen.SetScissorTest(0);
		GLPJLib.GLPJScreen.Clear(0.0f, 0.0f, 0.0f);
	}

	public void ClearScreenA() {
		GLPJLib.GLPJScreen.SetScissorTest(0);
		GLPJLib.GLPJScreen.ClearA();
	}

	public void SetFitView(int mode) {
		// Stores the mode in the activity before applying it, so later wrappers read the same
		// mode.
		TaikoGPActivity.setScaleMode(mode);
		GLPJLib.GLPJScreen.SetFitView(mode);
	}

	public void SetScissor(boolean v) {
		if (v) {
			// Maps the boolean to the 1/0 flag that SetScissorTest takes.
			GLPJLib.GLPJScreen.SetScissorTest(1);
		} else {
			GLPJLib.GLPJScreen.SetScissorTest(0);
		}
	}
	
}
