package com.galnetra.taikogp.foundation;

import android.graphics.Color;

import com.galnetra.ag.Sprite;

/**
 * Writes only the green byte of color and keeps the other channels.
 */
public class SpriteController$GController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		float value = variable_.valueAt(offsetTime_ + time);
			
		sprite.color &= ~Color.argb(0, 0, 255, 0);
		// Expects 0..1; above that the byte grows past 255 into the red channel.
		sprite.color |= Color.argb(0, 0, Math.round(value * 255), 0);
	}
}
