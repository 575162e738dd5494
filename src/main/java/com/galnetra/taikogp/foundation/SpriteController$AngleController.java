package com.galnetra.taikogp.foundation;

import com.galnetra.ag.Sprite;

/**
 * The variable is in turns: 0.25 gives π/2 radians and 1.0 a full circle.
 */
public class SpriteController$AngleController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		sprite.angle = (float)((Math.PI * 2.0) * variable_.valueAt(offsetTime_ + time));
	}
}
