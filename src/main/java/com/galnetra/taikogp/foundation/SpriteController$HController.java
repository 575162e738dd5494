package com.galnetra.taikogp.foundation;

import com.galnetra.ag.Sprite;

/**
 * Sets the sprite's h directly from the variable.
 */
public class SpriteController$HController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		sprite.h = variable_.valueAt(offsetTime_ + time);
	}
}
