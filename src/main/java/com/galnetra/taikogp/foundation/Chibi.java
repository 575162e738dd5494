/*
 * Drives one chibi sprite from an object config's first x and y values, its t, x and y factors and
 * its body animation. setAnimation loads that animation into the shared controller on the render
 * context. update advances the controller by the factor-scaled delta time and writes the resulting
 * frame, position and angle back into the context. render draws the sprite from those context
 * values, so the calls go setAnimation, update, then render.
 */
package com.galnetra.taikogp.foundation;

import com.galnetra.ag.FrameGroup;
import com.galnetra.ag.IPKManager;
import com.galnetra.ag.Sprite;
import com.galnetra.taikogp.RenderContext;
import com.galnetra.util.AnimationDataParser;

public class Chibi {
	private SpriteController.Config animation_;
	private Sprite sprite_;
	private float fx_;
	private float fy_;
	private float ft_;
	private float x_;
	private float y_;
	
	Chibi(Object.Config config) {
		FrameGroup frameGroup = IPKManager.getFrameGroup(IPKManager.getTexture(config.ipk), config.frameGroup);
		sprite_ = new Sprite();
		sprite_.setFrameGroup(frameGroup);
		x_ = config.xArray.get(0);
		y_ = config.yArray.get(0);
		ft_ = config.getFactor("t");
		fx_ = config.getFactor("x");
		fy_ = config.getFactor("y");
		// Only the body animation is used; other animation parts in the config are ignored here.
		animation_ = new SpriteController.Config(AnimationDataParser.parse(config.animations.get(Object.AnimationPart.BODY.key())));
	}
	
	public float getX() {
		return x_;
	}
	
	public float getY() {
		return y_;
	}
	
	public void render(RenderContext context) {
		sprite_.reset();
		sprite_.x = context.x;
		sprite_.y = context.y;
		sprite_.angle = context.angle;
		sprite_.frameIndex = context.frameIndex;
		sprite_.flags = Sprite.FLAG_ALPHABLEND | Sprite.FLAG_ROTATION | Sprite.FLAG_CENTER;
		sprite_.render();
	}
	
	public void setAnimation(RenderContext context) {
		context.controller.setAnimation(animation_, 0);
		context.controller.startAnimationAt(0);
	}
	
	public void update(RenderContext context) {
		float t = (float) (context.deltaTime * ft_);
		sprite_.reset();
		context.controller.update(sprite_, t);
		context.frameIndex = sprite_.frameIndex;
		// The animated offset is scaled by the x factor before the base x is added, so the factor
		// never moves the base point itself.
		context.x = sprite_.x * fx_ + x_;
		context.y = sprite_.y * fy_ + y_;
		context.angle = sprite_.angle;
	}
}
