package com.galnetra.taikogp.foundation;

import com.galnetra.ag.Sprite;

/**
 * Sets the sprite's x directly from the variable.
 */
public class SpriteController$XController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		sprite.x = variable_.valueAt(offsetTime_ + time);
	}
}
