package com.galnetra.taikogp.foundation;

import com.galnetra.ag.Sprite;

/**
 * Sets the sprite's ty directly from the variable.
 */
public class SpriteController$TyController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		sprite.ty = variable_.valueAt(offsetTime_ + time);
	}
}
