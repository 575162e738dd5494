package com.galnetra.taikogp.foundation;

import android.graphics.Color;

import com.galnetra.ag.Sprite;

/**
 * Writes only the red byte of color and keeps the other channels.
 */
public class SpriteController$RController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		float value = variable_.valueAt(offsetTime_ + time);
						
		sprite.color &= ~Color.argb(0, 255, 0, 0);
		// Expects 0..1; above that the byte grows past 255 into the alpha channel.
		sprite.color |= Color.argb(0, Math.round(value * 255), 0, 0);
	}
}
