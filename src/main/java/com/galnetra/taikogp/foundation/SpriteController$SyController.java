package com.galnetra.taikogp.foundation;

import com.galnetra.ag.Sprite;

/**
 * Sets the sprite's sy directly from the variable.
 */
public class SpriteController$SyController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		sprite.sy = variable_.valueAt(offsetTime_ + time);
	}
}
