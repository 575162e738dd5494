/*
 * Builds one animated sprite from a config and positions it each frame. updateAt runs the sprite
 * controller at a delayed, factor-scaled time, then applies the config's position offset, axis
 * factors, size, frame offset and color overrides, and finally moves the result into its parent's
 * frame. A static map links each config to the last object built from it, so a config naming a
 * parent finds the object built earlier; Scene clears this map after each build.
 */
package com.galnetra.taikogp.foundation;

import android.graphics.Color;

import com.galnetra.ag.FrameGroup;
import com.galnetra.ag.IPKManager;
import com.galnetra.ag.Rect;
import com.galnetra.ag.Sprite;
import com.galnetra.util.AnimationDataParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Object {
	/**
	 * Maps each config to the last object built from it, so a later config naming it as parent can
	 * find that object; only configs built earlier can be found.
	 */
	private static Map<Config, Object> objectMap_;
	
	private SpriteController controller_;
	private Map<AnimationPart, SpriteController.Config> animations_;
	private Object parent_;
	private Sprite sprite_;
	private float t_;
	private float x_;
	private float y_;
	private float z_;
	private float w_;
	private float h_;
	private int frameIndex_;
	private float ft_;
	private float fx_;
	private float fy_;
	private float fsx_;
	private float fsy_;
	private int flags_;
	private int id_;
	private float hitRectWidth_;
	private float hitRectHeight_;
	private int numberOfSiblings_;
	private boolean hidden_;
	private FloatColor floatColor_;
	
	Object(Config conf, int index, int sibling) {
		FrameGroup frameGroup = IPKManager.getFrameGroup(IPKManager.getTexture(conf.ipk), conf.frameGroup);
		sprite_ = new Sprite();
		sprite_.setFrameGroup(frameGroup);
		flags_ = conf.flags;
		t_ = conf.t;
		// Takes the x for this slot; a single value is shared by every slot, and otherwise x stays
		// 0.
		if (index < conf.xArray.size()) {
			x_ = conf.xArray.get(index);
		}
		else if (conf.xArray.size() == 1) {
			x_ = conf.xArray.get(0);
		}
		if (index < conf.yArray.size()) {
			y_ = conf.yArray.get(index);
		}
		else if (conf.yArray.size() == 1) {
			y_ = conf.yArray.get(0);
		}
		z_ = conf.z;
		w_ = conf.w;
		h_ = conf.h;
		frameIndex_ = conf.frameIndex;
		ft_ = conf.getFactor("t");
		fx_ = conf.getFactor("x");
		fy_ = conf.getFactor("y");
		fsx_ = conf.getFactor("sx");
		fsy_ = conf.getFactor("sy");
		if (conf.userInteractionEnabled) {
			flags_ |= Sprite.FLAG_INTERACTIVE;
		}
		id_ = conf.id;
		hitRectWidth_ = conf.hitRectWidth;
		hitRectHeight_ = conf.hitRectHeight;
		floatColor_ = new FloatColor();
		
		// Sibling k is offset by k times each step, e.g. sibling 2 with dx 10 sits 20 to the right
		// of the base object, and its id is raised by 2.
		if (sibling != 0) {
			id_ += sibling;
			x_ += sibling * conf.dx;
			y_ += sibling * conf.dy;
			z_ += sibling * conf.dz;
			t_ += sibling * conf.dt;
		}
		
		// Holds this object's sibling index, not a count: 0 for the base object.
		numberOfSiblings_ = sibling;
		
		controller_ = new SpriteController();
		// The parent must already be in the map, so the parent's config has to be built first;
		// otherwise parent_ stays null.
		parent_ = getMap().get(conf.parent);
		
		// Later siblings overwrite earlier ones, so a child of this config attaches to the last
		// sibling built.
		getMap().put(conf, this);
		
		animations_ = new HashMap<AnimationPart, SpriteController.Config>();
		
		List<AnimationPart> parts= Arrays.asList(
				AnimationPart.INIT,
				AnimationPart.HEAD,
				AnimationPart.BODY,
				AnimationPart.TAIL);
		// Animation keys not matching init, head, body or tail are skipped.
		for (String raw : conf.animations.keySet()) {
			for (AnimationPart part : parts) {
				if (part.key().equals(raw)) {
					animations_.put(part, new SpriteController.Config(AnimationDataParser.parse(conf.animations.get(raw))));
				}
			}
		}
	}
	
	public static void clearMap() {
		objectMap_ = null;
	}
	
	static List<Object> createObjectList(Config conf, int index) {
		List<Object> list = new ArrayList<Object>();
		
		// Builds numberOfSiblings + 1 objects for the slot, sibling 0 being the base.
		for (int sibling = 0; sibling < conf.numberOfSiblings + 1; sibling++) {
			list.add(new Object(conf, index, sibling));
		}
		
		return list;
	}
	
	private static Map<Config, Object> getMap() {
		if (objectMap_ == null) {
			objectMap_ = new HashMap<Config, Object>();
		}
		return objectMap_;
	}
	
	public boolean containsPoint(float x, float y) {
		if (!isUserInteractionEnabled()) {
			return false;
		}
		else {
			Rect rect = sprite_.getBoundingRect();
			
			// A hit rect overrides the sprite bounds only when both sides are non-zero.
			if (hitRectWidth_ != 0 && hitRectHeight_ != 0) {
				rect.changeSize(hitRectWidth_, hitRectHeight_);
			}
			
			return rect.contains(x, y);
		}
	}
	
	public float durationOf(AnimationPart part) {
		if (hasAnimationPart(part)) {
			SpriteController.Config conf = animations_.get(part);
			return conf.getDuration();
		}
		else {
			return 0;
		}
	}
	
	public FloatColor getColor() {
		return floatColor_;
	}
	
	public int getFrameIndex() {
		return frameIndex_;
	}
	
	public float getH() {
		return h_;
	}
	
	public float getHitRectHeight() {
		return hitRectHeight_;
	}
	
	public float getHitRectWidth() {
		return hitRectWidth_;
	}
	
	public int getId() {
		return id_;
	}
	
	public int getNumberOfSiblings() {
		return numberOfSiblings_;
	}
	
	public Object getParent() {
		return parent_;
	}
	
	public Sprite getSprite() {
		return sprite_;
	}
	
	public float getW() {
		return w_;
	}
	
	public float getX() {
		return x_;
	}
	
	public float getY() {
		return y_;
	}
	
	public float getZ() {
		return z_;
	}
	
	public boolean hasAnimation() {
		return animations_.size() != 0;
	}
	
	boolean hasAnimationPart(AnimationPart animationPart) {
		return animations_.containsKey(animationPart);
	}
	
	public boolean isFinishedAt(float t) {
		// Times are scaled by the t factor, matching how animations are started.
		float adjust = t * ft_;
		
		return controller_.isFinishedAt(adjust);
	}
	
	public boolean isHidden() {
		return hidden_;
	}
	
	public boolean isInfiniteOrFinishedAt(float t) {
		float adjust = t * ft_;
		
		return controller_.isInfiniteOrFinishedAt(adjust);
	}
	
	public boolean isUserInteractionEnabled() {
		return (flags_ & Sprite.FLAG_INTERACTIVE) != 0;
	}
	
	public void render() {
		if (!hidden_) {
			sprite_.render();
		}
	}
	
	public void setColor(FloatColor color) {
		floatColor_ = color;
	}
	
	public void setFrameGroup(FrameGroup frameGroup) {
		sprite_.setFrameGroup(frameGroup);
	}
	
	public void setFrameIndex(int frameIndex) {
		frameIndex_ = frameIndex;
	}
	
	public void setH(float h) {
		h_ = h;
	}
	
	public void setHidden(boolean hidden) {
		hidden_ = hidden;
	}
	
	public void setHitRectHeight(float hitRectHeight) {
		hitRectHeight_ = hitRectHeight;
	}
	
	public void setHitRectWidth(float hitRectWidth) {
		hitRectWidth_ = hitRectWidth;
	}
	
	public void setId(int id) {
		id_ = id;
	}
	
	public void setLooping(boolean looping) {
		controller_.setLooping(looping);
	}
	
	public void setParent(Object parent) {
		parent_ = parent;
	}
	
	public void setUserInteractionEnabled(boolean userInteractionEnabled) {
		if (userInteractionEnabled) {
			flags_ |= Sprite.FLAG_INTERACTIVE;
		}
		else {
			flags_ &= ~Sprite.FLAG_INTERACTIVE;
		}
	}
	
	public void setW(float w) {
		w_ = w;
	}
	
	public void startAnimation(SpriteController.Config animation, float t) {
		float adjust = t * ft_;
		
		controller_.setAnimation(animation, adjust);
		controller_.startAnimationAt(adjust);
	}
	
	public void startAnimationFrom(float t, AnimationPart part) {
		SpriteController.Config animation = animations_.get(part);
		startAnimation(animation, t);
	}
	
	public void updateAt(float t) {
		// Until t_ has passed since the animation start the sprite stays hidden, e.g. t_ 0.5,
		// start 2.0 and t 2.3 give 0.3, below 0.5.
		if (t - controller_.getStartTime() < t_) {
			sprite_.flags |= Sprite.FLAG_HIDDEN;
			return;
		}
	
		// Animation time runs from the end of the delay, scaled by the t factor.
		float adjust = (t - t_) * ft_;
		sprite_.reset();
		controller_.update(sprite_, adjust);
		
		if ((sprite_.flags & Sprite.FLAG_HIDDEN) == 0) {
			// Animation offsets are scaled by the x and y factors before the base position is
			// added, so the factors never move the base point itself.
			sprite_.x *= fx_;
			sprite_.y *= fy_;
			sprite_.tx *= fx_;
			sprite_.ty *= fy_;
			sprite_.flags |= flags_;
			sprite_.x += x_;
			sprite_.y += y_;
			
			// A non-positive w or h keeps the size produced by the animation.
			if (w_ > 0) {
				sprite_.w = w_;
			}
			if (h_ > 0) {
				sprite_.h = h_;
			}
			// Scale flags are set only when the combined scale differs from 1, so a factor that
			// cancels the animation's scale draws unscaled.
			if (fsx_ != 1) {
				sprite_.sx *= fsx_;
				if (sprite_.sx != 1) sprite_.flags |= Sprite.FLAG_HSCALING;
			}
			if (fsy_ != 1) {
				sprite_.sy *= fsy_;
				if (sprite_.sy != 1) sprite_.flags |= Sprite.FLAG_VSCALING;
			}
			
			// The config frame index is an offset added to the animation's frame.
			sprite_.frameIndex += frameIndex_;
			
			// Negative components mean unset; alpha scales the animated alpha while r, g and b
			// replace their channels, e.g. alpha 200 with a 0.5 gives 100 and turns on blending.
			if (floatColor_.a >= 0) {
				int alpha = (int)(Color.alpha(sprite_.color) * floatColor_.a);
				sprite_.color &= ~ Color.argb(255, 0, 0, 0);
				sprite_.color |= Color.argb(alpha, 0, 0, 0);
				
				// A fully transparent sprite is hidden and returns early, skipping the color
				// channels and the parent transform.
				if (alpha == 0) {
					sprite_.flags |= Sprite.FLAG_HIDDEN;
					return;
				}
				else if (alpha != 255) {
					sprite_.flags |= Sprite.FLAG_ALPHABLEND;
				}
			}
			
			if (floatColor_.r >= 0) {
				sprite_.color &= ~ Color.argb(0, 255, 0, 0);
				sprite_.color |= Color.argb(0, (int)floatColor_.r, 0, 0);
			}
			if (floatColor_.g >= 0) {
				sprite_.color &= ~ Color.argb(0, 0, 255, 0);
				sprite_.color |= Color.argb(0, 0, (int)floatColor_.g, 0);
			}
			if (floatColor_.b >= 0) {
				sprite_.color &= ~ Color.argb(0, 0, 0, 255);
				sprite_.color |= Color.argb(0, 0, 0, (int)floatColor_.b);
			}
			// Any color other than opaque white needs tinting when drawn.
			if (sprite_.color != Color.argb(255, 255, 255, 255)) {
				sprite_.flags |= Sprite.FLAG_COLOR;
			}
			
			// Uses the parent's sprite values as they stand, so the parent must be updated earlier
			// in the same frame for them to be current.
			if (parent_ != null) {
				Sprite parentSprite = parent_.getSprite();
				if ((parentSprite.flags & Sprite.FLAG_HIDDEN) != 0) {
					sprite_.flags |= Sprite.FLAG_HIDDEN;
				}
				else {
					// Rotates the child's offset about the parent's origin by the parent angle
					// before scaling and translating; that rotate, scale, translate order places
					// the child in the parent's frame.
					if (parentSprite.angle != 0) {
						float x = sprite_.x;
						float cos = (float)Math.cos(parentSprite.angle);
						float sin = (float)Math.sin(parentSprite.angle);
						
						sprite_.x = x * cos - sprite_.y * sin;
						sprite_.y = x * sin + sprite_.y * cos;
						sprite_.angle -= parentSprite.angle;
						
						if (sprite_.angle != 0) {
							sprite_.flags |= Sprite.FLAG_ROTATION;
						}
					}
					if (parentSprite.sx != 1) {
						sprite_.x *= parentSprite.sx;
						sprite_.sx *= parentSprite.sx;
						if (sprite_.sx != 1) {
							sprite_.flags |= Sprite.FLAG_HSCALING;
						}
					}
					if (parentSprite.sy != 1) {
						sprite_.y *= parentSprite.sy;
						sprite_.sy *= parentSprite.sy;
						if (sprite_.sy != 1) {
							sprite_.flags |= Sprite.FLAG_VSCALING;
						}
					}
					sprite_.x += parentSprite.x;
					sprite_.y += parentSprite.y;
					
					// The alpha byte is rebuilt from the combined sprite alpha, replacing the
					// value set from the color above, e.g. 1 times a parent 0.5 gives round(127.5)
					// = 128.
					if (parent_.getSprite().alpha != 1) {
						sprite_.alpha *= parent_.getSprite().alpha;
						
						sprite_.color &= ~ Color.argb(255, 0, 0, 0);
						sprite_.color |= Color.argb(Math.round(sprite_.alpha * 255), 0, 0, 0);
						
						if (sprite_.color != Color.argb(255, 255, 255, 255)) {
							sprite_.flags |= Sprite.FLAG_COLOR;
						}
						
						if (Color.alpha(sprite_.color) == 0) {
							sprite_.flags |= Sprite.FLAG_HIDDEN;
						}
						else if (Color.alpha(sprite_.color) != 255) {
							sprite_.flags |= Sprite.FLAG_ALPHABLEND;
						}
					}
				}
			}
		}
	}
	
	public enum AnimationPart {
		INIT("init"),
		HEAD("head"),
		BODY("body"),
		TAIL("tail");
		
		private final String key;
		
		private AnimationPart(String key) {
			this.key = key;
		}
		
		public final String key() {
			return key;
		}
	}
	
	static class Config {
		String ipk;
		String frameGroup;
		int id;
		int numberOfSiblings;
		int flags;
		List<Float> xArray;
		List<Float> yArray;
		boolean userInteractionEnabled;
		float dx;
		float dy;
		float dz;
		float dt;
		float t;
		float z;
		float w;
		float h;
		int frameIndex;
		float hitRectWidth;
		float hitRectHeight;
		Config parent;
		Map<String, String> animations;
		Map<String, Float> factors;
		
		Config() {
			xArray = new ArrayList<Float>();
			yArray = new ArrayList<Float>();
			animations = new HashMap<String, String>();
			factors = new HashMap<String, Float>();
		}
		
		/**
		 * Missing factors default to 1, so they leave values unchanged.
		 */
		float getFactor(String key) {
			Float value = factors.get(key);
			return value == null ? 1 : value;
		}
	}
	
	public static class FloatColor {
		float a;
		float r;
		float g;
		float b;
		
		/**
		 * -1 in every channel marks the color as unset, so updateAt leaves the animation's color
		 * alone.
		 */
		FloatColor() {
			a = -1;
			r = -1;
			g = -1;
			b = -1;
		}
	}
}
