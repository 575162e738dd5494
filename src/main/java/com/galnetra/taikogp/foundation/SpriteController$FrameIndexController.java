package com.galnetra.taikogp.foundation;

import com.galnetra.ag.Sprite;

/**
 * Casting truncates toward zero, so 2.9 selects frame 2.
 */
public class SpriteController$FrameIndexController extends SpriteController$VariableController
{
	@Override
	void update(Sprite sprite, float time) 
	{
		sprite.frameIndex = (int)variable_.valueAt(offsetTime_ + time);
	}
}
