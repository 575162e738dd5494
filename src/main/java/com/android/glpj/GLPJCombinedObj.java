/*
 * Manages a set of sprite entries, each a textured quad cut from one of several packed images.
 * Each constructor builds a CombinedObjList and reads every entry's two-line CSV (from assets, or
 * from a file path in the full-path case): the first line is the source rectangle and the second
 * the destination rectangle, each as x,y,width,height. Each is stored as a Rect plus a backup
 * copy. The load methods create one GLPJPoly4Tex per image, then one per entry built from the
 * image at entryInfo[i][1], and stop early while CheckBreak is set through LockFlag. The VbLoad
 * methods load only when image 0 is missing, then restore the rectangles from their backups.
 * GetDrawObj writes the current rectangles and alpha into the entry's four vertices, and UnloadObj
 * releases everything.
 */
package com.android.glpj;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.galnetra.taikogp.CombinedObjList;
import com.galnetra.taikogp.CombinedObjListFileSource;
import com.galnetra.taikogp.CombinedObjListResourceSource;
import com.galnetra.taikogp.CombinedObjListSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GLPJCombinedObj {
	private static final String SUBTAG = "GLPJCombinedObj";
    private static final boolean Debug = false;
    private static final boolean Verbose = false;
    private static final boolean Info = false;
    private static final String TAG = "GLPJ";

	/**
	 * Current source rectangle per entry; GetDrawObj copies its edges unchanged into the vertex u
	 * and v values.
	 */
	private Rect[] mSrcRect;
	/**
	 * Rectangles as read from the CSV, kept apart from the current ones so the VbLoad methods can
	 * undo SetVertex, SetVertexNew and SetVertexDst changes.
	 */
	private Rect[] mSrcRectBack;	
	private Rect[] mDstRect;
	private Rect[] mDstRectBack;
	/**
	 * Per-entry alpha, 255 after construction, copied into every vertex's a by GetDrawObj.
	 */
	private float[] mAlpha;

	private GLPJLib.GLPJPoly4Tex[] mObjImage;	//pack image object
	private GLPJLib.GLPJPoly4Tex[] mObjDraw;	//draw object
	
	private CombinedObjList mList;
	/**
	 * True only while one of the Single*VbLoad methods is running; CheckVbLock reports it.
	 */
	public boolean VbLoadFlag = false;
	/**
	 * When true, every load loop returns before its next step, leaving the remaining slots null;
	 * set and cleared through LockFlag.
	 */
	boolean CheckBreak = false;

	/**
	 * Used only to open CSV files from the assets.
	 */
	private Context me =null;

	public void delete(){
	}
	public void dispose() {
		UnloadObj();
	}

	/**
	 * Reads every entry's CSV from the assets, with the entry list taken from a resource source.
	 */
	public GLPJCombinedObj(final Context context,final CombinedObjListResourceSource src) {
		me = context;
		mList = new CombinedObjList(src);
		mObjImage = new GLPJLib.GLPJPoly4Tex[mList.imageCount];
		mObjDraw = new GLPJLib.GLPJPoly4Tex[mList.entryCount];

		mSrcRect = new Rect[mList.entryCount];
		mDstRect = new Rect[mList.entryCount];
		mSrcRectBack = new Rect[mList.entryCount];
		mDstRectBack = new Rect[mList.entryCount];
		mAlpha = new float[mList.entryCount];
		
		try{
			String[] lines = new String[]{
				null,
				null,
			};
			int[] values = new int[4];
			for(int i=0; i<mList.entryCount; i++){	
				String f_name = mList.csvNames[i];
				// Reset on each pass because getCsvLine leaves the array untouched when the open
				// fails, so the previous entry's lines would otherwise be parsed again.
				lines[0] = null;
				lines[1] = null;

				getCsvLine(f_name, lines);
				// This only logs. getCsvValue turns a null line into an empty rect, so this entry
				// draws nothing and the later ones still load.
				if (lines[0] == null || lines[1] == null) {
					Log.e(TAG, SUBTAG + ": " + String.format("GLPJCombinedObj(): Invalid format file [%s]", f_name));
				}
				getCsvValue(lines[0], values);
				// The CSV holds width and height, so they become right and bottom here:
				// "10,20,30,40" gives Rect(10, 20, 40, 60).
				values[2] += values[0]; // calculate right
				values[3] += values[1]; // calculate bottom
				mSrcRect[i] = new Rect(values[0], values[1], values[2], values[3]);
				// A separate Rect instance, so later set() calls on mSrcRect leave this backup
				// unchanged.
				mSrcRectBack[i] = new Rect(values[0], values[1], values[2], values[3]);

				getCsvValue(lines[1], values);
				values[2] += values[0]; // calculate right
				values[3] += values[1]; // calculate bottom
				mDstRect[i] = new Rect(values[0], values[1], values[2], values[3]);
				mDstRectBack[i] = new Rect(values[0], values[1], values[2], values[3]);
				
				mAlpha[i] = 0xFF;
			}

		} catch(Exception e) {
			Log.e(TAG, SUBTAG + ": " + "GLPJCombinedObj(): exception");
		}
	}

	/**
	 * Same per-entry CSV parsing from assets, for a generic list source.
	 */
	public GLPJCombinedObj(final Context context,final CombinedObjListSource src) {
		me = context;
		mList = new CombinedObjList(src);
		mObjImage = new GLPJLib.GLPJPoly4Tex[mList.imageCount];
		mObjDraw = new GLPJLib.GLPJPoly4Tex[mList.entryCount];

		mSrcRect = new Rect[mList.entryCount];
		mDstRect = new Rect[mList.entryCount];
		mSrcRectBack = new Rect[mList.entryCount];
		mDstRectBack = new Rect[mList.entryCount];
		mAlpha = new float[mList.entryCount];
		
		try{
			String[] lines = new String[]{
				null,
				null,
			};
			int[] values = new int[4];
			for(int i=0; i<mList.entryCount; i++){	
				String f_name = mList.csvNames[i];
				lines[0] = null;
				lines[1] = null;

				getCsvLine(f_name, lines);
				if (lines[0] == null || lines[1] == null) {
					Log.e(TAG, SUBTAG + ": " + String.format("GLPJCombinedObj(): Invalid format file [%s]", f_name));
				}
				getCsvValue(lines[0], values);
				values[2] += values[0]; // calculate right
				values[3] += values[1]; // calculate bottom
				mSrcRect[i] = new Rect(values[0], values[1], values[2], values[3]);
				mSrcRectBack[i] = new Rect(values[0], values[1], values[2], values[3]);

				getCsvValue(lines[1], values);
				values[2] += values[0]; // calculate right
				values[3] += values[1]; // calculate bottom
				mDstRect[i] = new Rect(values[0], values[1], values[2], values[3]);
				mDstRectBack[i] = new Rect(values[0], values[1], values[2], values[3]);
				
				mAlpha[i] = 0xFF;
			}

		} catch(Exception e) {
			Log.e(TAG, SUBTAG + ": " + "GLPJCombinedObj(): exception");
		}
	}
	
	/**
	 * Reads the CSV files from full file paths when fullPathForCsvFile is set,
	 * otherwise from the assets.
	 */
	public GLPJCombinedObj(final Context context,final CombinedObjListFileSource src,
			boolean fullPathForCsvFile) {
		me = context;
		mList = new CombinedObjList(src);

		if (mSrcRect != null)
			mSrcRect = null;
		if (mDstRect != null)
			mDstRect = null;
		if (mSrcRectBack != null)
			mSrcRectBack = null;
		if(mDstRectBack != null)
			mDstRectBack = null;
		if(mAlpha != null)
			mAlpha = null;
		
		mObjImage = new GLPJLib.GLPJPoly4Tex[mList.imageCount];
		mObjDraw = new GLPJLib.GLPJPoly4Tex[mList.entryCount];
		mSrcRect = new Rect[mList.entryCount];
		mDstRect = new Rect[mList.entryCount];
		mSrcRectBack = new Rect[mList.entryCount];
		mDstRectBack = new Rect[mList.entryCount];
		mAlpha = new float[mList.entryCount];
		
		try{
			String[] lines = new String[]{
				null,
				null,
			};
			int[] values = new int[4];
			// Chooses the reader: getCsvLineFullPath opens each name as a filesystem path, and
			// getCsvLine opens it inside the assets.
			if (fullPathForCsvFile) {
				for(int i=0; i<mList.entryCount; i++){	
					String f_name = mList.csvNames[i];
					lines[0] = null;
					lines[1] = null;
	
					getCsvLineFullPath(f_name, lines);
					if (lines[0] == null || lines[1] == null) {
						Log.e(TAG, SUBTAG + ": " + String.format("GLPJCombinedObj(): Invalid format file [%s]",
								f_name));
					}
					getCsvValue(lines[0], values);
					values[2] += values[0]; // calculate right
					values[3] += values[1]; // calculate bottom
					mSrcRect[i] = new Rect(values[0], values[1], values[2], values[3]);
					mSrcRectBack[i] = new Rect(values[0], values[1], values[2], values[3]);

					getCsvValue(lines[1], values);
					values[2] += values[0]; // calculate right
					values[3] += values[1]; // calculate bottom
					mDstRect[i] = new Rect(values[0], values[1], values[2], values[3]);
					mDstRectBack[i] = new Rect(values[0], values[1], values[2], values[3]);
					
					mAlpha[i] = 0xFF;
				} // for
			} // if
			else{
				for(int i=0; i<mList.entryCount; i++){	
					String f_name = mList.csvNames[i];
					lines[0] = null;
					lines[1] = null;

					getCsvLine(f_name, lines);
					if (lines[0] == null || lines[1] == null) {
						Log.e(TAG, SUBTAG + ": " + String.format("GLPJCombinedObj(): Invalid format file [%s]",
								f_name));
					}
					getCsvValue(lines[0], values);
					values[2] += values[0]; // calculate right
					values[3] += values[1]; // calculate bottom
					mSrcRect[i] = new Rect(values[0], values[1], values[2], values[3]);
					mSrcRectBack[i] = new Rect(values[0], values[1], values[2], values[3]);

					getCsvValue(lines[1], values);
					values[2] += values[0]; // calculate right
					values[3] += values[1]; // calculate bottom
					mDstRect[i] = new Rect(values[0], values[1], values[2], values[3]);
					mDstRectBack[i] = new Rect(values[0], values[1], values[2], values[3]);
					
					mAlpha[i] = 0xFF;
				} // for
			} // else
		} catch(Exception e) {
			Log.e(TAG, SUBTAG + ": " + "GLPJCombinedObj(): exception");
		}
	} 


	/**
	 * Builds the entry list from a resource id; the CSV files still come from the assets.
	 */
	public GLPJCombinedObj(final Context context,final int resId) {
		me = context;
		mList = new CombinedObjList(resId);	
		mObjImage = new GLPJLib.GLPJPoly4Tex[mList.imageCount];
		mObjDraw = new GLPJLib.GLPJPoly4Tex[mList.entryCount];

		mSrcRect = new Rect[mList.entryCount];
		mDstRect = new Rect[mList.entryCount];
		mSrcRectBack = new Rect[mList.entryCount];
		mDstRectBack = new Rect[mList.entryCount];
		mAlpha = new float[mList.entryCount];

		try{
			String[] lines = new String[]{
				null,
				null,
			};
			int[] values = new int[4];
			for(int i=0; i<mList.entryCount; i++){	
				String f_name = mList.csvNames[i];
				lines[0] = null;
				lines[1] = null;

				getCsvLine(f_name, lines);
				if (lines[0] == null || lines[1] == null) {
					Log.e(TAG, SUBTAG + ": " + String.format("GLPJCombinedObj(): Invalid format file [%s]", f_name));
				}
				getCsvValue(lines[0], values);
				values[2] += values[0]; // calculate right
				values[3] += values[1]; // calculate bottom
				mSrcRect[i] = new Rect(values[0], values[1], values[2], values[3]);
				mSrcRectBack[i] = new Rect(values[0], values[1], values[2], values[3]);

				getCsvValue(lines[1], values);
				values[2] += values[0]; // calculate right
				values[3] += values[1]; // calculate bottom
				mDstRect[i] = new Rect(values[0], values[1], values[2], values[3]);
				mDstRectBack[i] = new Rect(values[0], values[1], values[2], values[3]);
				
				mAlpha[i] = 0xFF;
			}

		} catch(Exception e) {
			Log.e(TAG, SUBTAG + ": " + "GLPJCombinedObj(): exception");
		}
	}


	/**
	 * Reads only the first two lines. A missing asset or read error is swallowed, so the caller's
	 * nulls stay, and a one-line file leaves lines[1] null.
	 */
	private void getCsvLine(String f_name, String lines[]) {
		try {
            InputStream is = me.getAssets().open(f_name);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            lines[0] = br.readLine();
            lines[1] = br.readLine();

            br.close();
        } catch (Exception e) {
        }
	}

	/**
	 * Same two-line read as getCsvLine, but f_name is opened as a filesystem path; failures are
	 * swallowed in the same way.
	 */
	private void getCsvLineFullPath(String f_name, String lines[]) {
		FileInputStream fis;
		File csvFile = new File(f_name); 
		
        try {
			fis = new FileInputStream(csvFile);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			lines[0] = br.readLine();
			lines[1] = br.readLine();
			br.close();
            fis.close();
		} catch (Exception e) {
		}
    }
	
	private void getCsvValue(String values_string, int[] vals) {

		// Only the first four comma-separated fields are read and the rest are ignored. A null
		// line, fewer fields, a non-integer field or a field with spaces gives four zeros.
		try {
			String[] values =values_string.split(",");
			vals[0] = Integer.valueOf(values[0]);
			vals[1] = Integer.valueOf(values[1]);
			vals[2] = Integer.valueOf(values[2]);
			vals[3] = Integer.valueOf(values[3]);
		} catch (Exception e) {
			Log.e(TAG, SUBTAG + ": " + String.format("getCsvValue(): Invalid line [%s]", values_string));
			java.util.Arrays.fill(vals, 0);
		}
	}

	/**
	 * Drops the rectangle and alpha arrays. After this call, GetDrawObj, the SetVertex methods,
	 * the VbLoad methods and SetTextureAlpha throw NullPointerException until a new object is
	 * built.
	 */
	public void AllDisposeRect(){
		if(mSrcRect != null)
			mSrcRect = null;
		if(mDstRect != null)
			mDstRect = null;
		if(mSrcRectBack != null)
			mSrcRectBack = null;
		if(mDstRectBack != null)
			mDstRectBack = null;
		if(mAlpha != null)
			mAlpha = null;
	}
	
	public void AllDispose(){
		UnloadObj();
	}

	/**
	 * Entries are released before the images they were built from. Afterwards mObjImage[0] is
	 * null, so the next VbLoad-style call loads again.
	 */
	public void UnloadObj(){
		int i;
		for(i=0;i<mList.entryCount;i++){
			if(mObjDraw[i] != null) {
				mObjDraw[i].Release();
				mObjDraw[i] = null;
			}
		}
		for(i=0;i<mList.imageCount;i++){
			if(mObjImage[i] != null) {
				mObjImage[i].Release();
				mObjImage[i] = null;
			}

		}
	}


	/**
	 * Images must be created first, because each entry is built from mObjImage[entryInfo[i][1]].
	 * If CheckBreak stops the loop after image 0 exists, the VbLoad methods will not retry, since
	 * they only test slot 0.
	 */
	public void LoadObj() {
		int i;
		for (i = 0; i < mList.imageCount; i++) {	
			if (CheckBreak == true)
				return;
			mObjImage[i] = new GLPJLib.GLPJPoly4Tex(mList.imageNames[i] + ".r");
		}
		for (i = 0; i < mList.entryCount; i++) {	
			if (CheckBreak == true)
				return;
			mObjDraw[i] = new GLPJLib.GLPJPoly4Tex(mObjImage[mList.entryInfo[i][1]]);
		}
	}

	/**
	 * Same two-phase load, but the image names are used without the ".r" suffix and passed with
	 * the constructor argument 2.
	 */
	public void LoadObjFullPath() {
		int i;
		for (i = 0; i < mList.imageCount; i++) {	
			if (CheckBreak == true)
				return;
			mObjImage[i] = new GLPJLib.GLPJPoly4Tex(mList.imageNames[i],2);
		}
		for (i = 0; i < mList.entryCount; i++) {	
			if (CheckBreak == true)
				return;
			mObjDraw[i] = new GLPJLib.GLPJPoly4Tex(mObjImage[mList.entryInfo[i][1]]);
		}
	}

	/**
	 * imageFlags chooses, per image, between the one-argument constructor and the one with
	 * argument 2; both add ".r". AssetChange edits those flags.
	 */
	public void FukugouLoadObj(){
		int i;
		for(i=0;i<mList.imageCount;i++){
			if (CheckBreak == true)
				return;
			if (mList.imageFlags[i] == true)
				mObjImage[i] = new GLPJLib.GLPJPoly4Tex(mList.imageNames[i] + ".r");
			else
				mObjImage[i] = new GLPJLib.GLPJPoly4Tex(mList.imageNames[i] + ".r",2);
		}
		for(i=0;i<mList.entryCount;i++){
			if (CheckBreak == true)
				return;
			mObjDraw[i] = new GLPJLib.GLPJPoly4Tex(mObjImage[mList.entryInfo[i][1]]);
		}
	}
	public void LoadDefBitMap(Context context,int resID){
	}

	/**
	 * Index i serves as both an image index and an entry index. Entry i is built from image
	 * entryInfo[i][1], which must already be loaded when that differs from i.
	 */
	public void PngImageSingleLoadObj(String path,int i){
		if(CheckBreak == false)
			mObjImage[i] = new GLPJLib.GLPJPoly4Tex(path + mList.imageNames[i] + ".png",1);
		if(CheckBreak == false)
			mObjDraw[i] = new GLPJLib.GLPJPoly4Tex(mObjImage[mList.entryInfo[i][1]]);

	}
	public void PngLoadObj(String path){
		int i;
		for(i=0;i<mList.imageCount;i++){	
			if (CheckBreak == true)
				return;
			mObjImage[i] = new GLPJLib.GLPJPoly4Tex(path + mList.imageNames[i] + ".png",1);
		}
		for(i=0;i<mList.entryCount;i++){	
			if (CheckBreak == true)
				return;
			mObjDraw[i] = new GLPJLib.GLPJPoly4Tex(mObjImage[mList.entryInfo[i][1]]);
		}
	}
	public void IbLoad(){
	}

	/**
	 * Stays in effect until called again with false; loops already running see it at their next
	 * step.
	 */
	public void LockFlag(boolean lock){
		CheckBreak  = lock;
	}

	/**
	 * Fills the four vertices from top-left to top-right, bottom-right and bottom-left. With src
	 * (10,20,40,60) and dst (0,0,30,40), vertex 2 gets x=30, y=40, u=40, v=60. Returns null, after
	 * logging, when the entry is not loaded.
	 */
	public GLPJLib.GLPJPoly4Tex GetDrawObj(int i) {

		GLPJLib.GLPJPoly4Tex ret = mObjDraw[i];
		if(ret == null) {
			Log.e(TAG, SUBTAG + ": " + String.format("GetDrawObj(): object [%s][%d] is not loaded", mList.csvNames[i],i));
		}else{
			// The array is filled from the object before editing and written back with
			// SetVertices, so only x, y, u, v and a are changed here.
			GLPJLib.GLPJVertices[] vertices = GLPJLib.GLPJVertices.GLPJ_NewPoly4TexVertices();
			ret.GetVertices(vertices);
			vertices[0].x = mDstRect[i].left;
			vertices[0].y = mDstRect[i].top;
			vertices[0].u = mSrcRect[i].left;
			vertices[0].v = mSrcRect[i].top;
			vertices[0].a = mAlpha[i];
				
			vertices[1].x = mDstRect[i].right;
			vertices[1].y = mDstRect[i].top;
			vertices[1].u = mSrcRect[i].right;
			vertices[1].v = mSrcRect[i].top;
			vertices[1].a = mAlpha[i];
				
			vertices[2].x = mDstRect[i].right;
			vertices[2].y = mDstRect[i].bottom;
			vertices[2].u = mSrcRect[i].right;
			vertices[2].v = mSrcRect[i].bottom;
			vertices[2].a = mAlpha[i];

			vertices[3].x = mDstRect[i].left;
			vertices[3].y = mDstRect[i].bottom;
			vertices[3].u = mSrcRect[i].left;
			vertices[3].v = mSrcRect[i].bottom;
			vertices[3].a = mAlpha[i];
			
			ret.SetVertices(vertices);
		}
		return ret;
	}
	
	/**
	 * Returns the entry without rewriting its vertices, so it shows whatever GetDrawObj last
	 * wrote.
	 */
	public GLPJLib.GLPJPoly4Tex GetDrawObjRenda(int i){
			GLPJLib.GLPJPoly4Tex ret = mObjDraw[i];
			if(ret == null){
				Log.e(TAG, SUBTAG + ": " + String.format("GetDrawObjRenda(): object [%s][%d] is not loaded", mList.csvNames[i],i));
			}
			return ret;
	}
			
			
	public Rect GetSrcRect(int i){
		return mSrcRect[i];
	}
	public Rect GetDstRect(int i){
		return mDstRect[i];
	}
	
	/**
	 * Moves the destination to the origin with the given size; the source rectangle is unchanged.
	 */
	public void SetVertexDst(int i,int width,int height){
		mDstRect[i].set(0, 0, width, height);
	}

	
	/**
	 * The casts truncate toward zero, so 12.9 becomes 12.
	 */
	public void SetVertexPolygon(int i, float width, float height) {
		SetVertexPolygon(i, (int)width, (int)height);
	}
	
	/**
	 * Keeps the top-left corner and resizes; lRect is the same object as mDstRect[i], and its left
	 * and top are read before set() runs.
	 */
	public void SetVertexPolygon(int i, int width, int height) {
		Rect lRect = mDstRect[i];
		mDstRect[i].set(lRect.left, lRect.top, 
				lRect.left+width, lRect.top+height);
	}	
	
	/**
	 * The destination size comes from SrcRight and SrcBottom themselves: a source of (10,20,40,60)
	 * gives a destination of (0,0,40,60).
	 */
	public void SetVertexNew(int i,int SrcLeft,int SrcTop,int SrcRight,int SrcBottom){
		mSrcRect[i].set(SrcLeft, SrcTop, SrcRight, SrcBottom);//source coordinates
		mDstRect[i].set(0, 0, SrcRight, SrcBottom);//destination coordinates
	}
	
	/**
	 * With x=10, y=20, width=30 and height=40, the source becomes (10,20,40,60) and the
	 * destination becomes (0,0,30,40).
	 */
	public void SetVertex(int i,int x,int y, int width,int height, int vbsavewidth,int vbsaveheight){
		mSrcRect[i].set(x, y, x + width, y + height);//source coordinates
		mDstRect[i].set(0, 0, width, height);//destination coordinates
	}

	/**
	 * Loads all objects only when image 0 is missing, then restores both rectangles of entry i
	 * from the backups read at construction.
	 */
	public void SingleVbLoad(int i){
		VbLoadFlag = true;
		if(mObjImage[0] == null)
			LoadObj();
		
		mSrcRect[i].set(mSrcRectBack[i]);//source coordinates
		mDstRect[i].set(mDstRectBack[i]);//destination coordinates
		VbLoadFlag = false;
	}
	
	public void SingleVbLoadFullPath(int i){
		VbLoadFlag = true;
		if(mObjImage[0] == null)
			LoadObjFullPath();
		mSrcRect[i].set(mSrcRectBack[i]);//source coordinates
		mDstRect[i].set(mDstRectBack[i]);//destination coordinates
		VbLoadFlag = false;
	}
	
	/**
	 * Returns entryCount even when CheckBreak stops the loop early, so the return value does not
	 * show how many entries were processed.
	 */
	public int VbLoad(){
		
		for(int i=0;i<mList.entryCount;i++){
			if (CheckBreak == true)
				return mList.entryCount;
			SingleVbLoad(i);
		}
		return mList.entryCount;
	}
	
	public int VbLoadFullPath() {
		for (int i = 0; i < mList.entryCount; i++) {
			if (CheckBreak == true)
				return mList.entryCount;
			SingleVbLoadFullPath(i);
		}
		return mList.entryCount;
	}

	
	public int FukugouVbLoad(){
		
		for(int i=0;i<mList.entryCount;i++){
			if (CheckBreak == true)
				return mList.entryCount;
			SingleFukugouVbLoad(i);
		}
		return mList.entryCount;
		
	}
	
	/**
	 * This loop does not test CheckBreak, though PngLoadObj does.
	 */
	public int PngVbLoad(String path){
		for(int i=0;i<mList.entryCount;i++){
			PngSingleVbLoad(i, path);
		}
		return mList.entryCount;
	}
	
	/**
	 * Tests image slot i, not slot 0, so it loads only the objects for index i, through
	 * PngImageSingleLoadObj.
	 */
	public void PngImageSingleVbLoad(int i,String path){
		VbLoadFlag = true;
		if(mObjImage[i] == null)
			PngImageSingleLoadObj(path,i);
		
		mSrcRect[i].set(mSrcRectBack[i]);//source coordinates
		mDstRect[i].set(mDstRectBack[i]);//destination coordinates
		VbLoadFlag = false;

	}
	
	public void PngSingleVbLoad(int i,String path){
		VbLoadFlag = true;
		if(mObjImage[0] == null)
			PngLoadObj(path);
		mSrcRect[i].set(mSrcRectBack[i]);//source coordinates
		mDstRect[i].set(mDstRectBack[i]);//destination coordinates
		VbLoadFlag = false;
	}
	public void SingleIbLoad(int i){
	}
	public void SingleIbLoad_8888(int i){
	}
	/**
	 * Reloads when image 0 is missing but, unlike SingleVbLoad, leaves the rectangles as they are.
	 */
	public void ResumeSingleVbLoad(int i){
		if(mObjImage[0] == null)
			LoadObj();
	}
	
	/**
	 * Only the first pass can trigger a load; the later passes find image 0 present and do
	 * nothing.
	 */
	public int ResumeVbLoad(){
		for(int i=0;i<mList.entryCount;i++){
			ResumeSingleVbLoad(i);
		}
		
		return mList.entryCount;
	}
	
	public void SingleFukugouVbLoad(int i){
		VbLoadFlag = true;
		if(mObjImage[0] == null)
			FukugouLoadObj();
		mSrcRect[i].set(mSrcRectBack[i]);//source coordinates
		mDstRect[i].set(mDstRectBack[i]);//destination coordinates
		VbLoadFlag = false;
	}
	
	/**
	 * Applied only when num has exactly num_max elements; image num[i] receives the flag gara[i].
	 * The flags take effect at the next FukugouLoadObj.
	 */
	public void AssetChange(boolean gara[],int num[],int num_max){
		if(num.length == num_max) for(int i=0;i<num.length;i++)
			mList.imageFlags[num[i]] = gara[i];
	}
	/**
	 * Same length rule as AssetChange; image num[i] is renamed to gara[i], and the names are read
	 * at the next load.
	 */
	public void ImageChange(String gara[],int num[],int num_max){
		if(num.length == num_max) for(int i=0;i<num.length;i++)
			mList.imageNames[num[i]] = gara[i];
	}
	public boolean CheckVbLock(){
		return VbLoadFlag;
	}
	
	/**
	 * Uses the same test as the load methods: true once image 0 has been created.
	 */
	public boolean CheckLoadZumi(){
		return (mObjImage[0] == null) ? false : true;
	}
	
	/**
	 * Takes effect when GetDrawObj next writes the vertices.
	 */
	public void SetTextureAlpha(int index,int alpha){
		mAlpha[index] = alpha;
	}
	
}
