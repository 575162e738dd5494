/*
 * A mutable String box, starting empty, through which a callee can hand text back.
 */
package com.galnetra.taikogp;

/**
 * Holder that LibTaikoCoreTest.SetHitDifference fills with the parsed average hit difference.
 */
public class HitDifference {
	public String value = "";
}
