package com.galnetra.taikogp.foundation;

import com.galnetra.ag.Sprite;

/**
 * Sets the sprite's y directly from the variable.
 */
public class SpriteController$YController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		sprite.y = variable_.valueAt(offsetTime_ + time);
	}
}
