package com.galnetra.taikogp.foundation;

import com.galnetra.ag.Sprite;

/**
 * Sets the sprite's tx directly from the variable.
 */
public class SpriteController$TxController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		sprite.tx = variable_.valueAt(offsetTime_ + time);
	}
}
