package com.galnetra.taikogp;

/**
 * One score entry; TaikoGPActivity only keeps an empty array of them.
 */
public class ScoreItem {
}
