package com.galnetra.taikogp.foundation;

import android.graphics.Color;

import com.galnetra.ag.Sprite;

/**
 * Drives alpha both as a float and as the top byte of color.
 */
public class SpriteController$AController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		float alpha = variable_.valueAt(offsetTime_ + time);
		sprite.alpha = alpha;
		
		sprite.color &= ~Color.argb(255, 0, 0, 0);
		// Expects 0..1. Example: 0.5 rounds 127.5 to 128.
		sprite.color |= Color.argb(Math.round(alpha * 255), 0, 0, 0);
	}
}
