/*
 * Two global static flags, false until something sets them, shared by every caller.
 */
package com.galnetra.taikogp;

/**
 * The two flags MyWebFullViewClient's leave-app dialog sets.
 */
public class BNIDManager {
	public static boolean IDTenni_Flag = false;
	public static boolean mChangeFlag = false;
}
