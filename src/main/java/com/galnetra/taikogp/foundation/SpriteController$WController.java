package com.galnetra.taikogp.foundation;

import com.galnetra.ag.Sprite;

/**
 * Sets the sprite's w directly from the variable.
 */
public class SpriteController$WController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		sprite.w = variable_.valueAt(offsetTime_ + time);
	}
}
