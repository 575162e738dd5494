package com.galnetra.taikogp.foundation;

import com.galnetra.ag.Sprite;

/**
 * Sets the sprite's sx directly from the variable.
 */
public class SpriteController$SxController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		sprite.sx = variable_.valueAt(offsetTime_ + time);					
	}
}
