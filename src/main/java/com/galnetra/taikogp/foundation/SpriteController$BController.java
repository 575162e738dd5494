package com.galnetra.taikogp.foundation;

import android.graphics.Color;

import com.galnetra.ag.Sprite;

/**
 * Writes only the blue byte of color and keeps the other channels.
 */
public class SpriteController$BController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		float value = variable_.valueAt(offsetTime_ + time);			
			
		sprite.color &= ~Color.argb(0, 0, 0, 255);
		// Expects 0..1; above that the byte grows past 255 into the green channel.
		sprite.color |= Color.argb(0, 0, 0, Math.round(value * 255));
	}
}
