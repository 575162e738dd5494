package com.galnetra.taikogp.foundation;

import com.galnetra.animation.Variable;
import com.galnetra.ag.Sprite;

/**
 * Base class for one animated sprite field. The key is the parameter name, and offsetTime_ is
 * added to time before sampling.
 */
public abstract class SpriteController$VariableController
{
	private String key_;
	protected Variable variable_;
	protected float offsetTime_;
	
	public String getKey() {return key_;}
	void setKey(String key) {key_ = key;}

	abstract void update(Sprite sprite, float time);
}
