/*
 * Animates a sprite's fields from an Animation. Config turns each animation parameter whose key
 * names a nested controller class into a VariableController. setAnimation switches the active
 * controller set, reusing inherited controllers and overlaying new curves onto the old values.
 * update evaluates each active controller at the internal time and then recomputes the sprite's
 * render flags. Internal time counts from t0_, which startAnimationAt sets and internalTimeAt
 * moves forward as loops are consumed. Two lists take turns holding the active and previous sets,
 * so the previous set stays readable while setAnimation builds the new one.
 */
package com.galnetra.taikogp.foundation;

import android.graphics.Color;

import com.galnetra.animation.Animation;
import com.galnetra.animation.Parameter;
import com.galnetra.animation.Variable;
import com.galnetra.ag.Sprite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SpriteController
{	
	/**
	 * controllers_ is the active set that update drives. oldControllers_ holds the set active
	 * before the last setAnimation, and its list object is cleared and reused on the next call.
	 */
	private List controllers_;
	private List oldControllers_;
	private boolean inherited_;
	
	private float t0_;
	/**
	 * A duration_ of 0 makes the animation infinite. A negative loopCount_ loops forever and 0
	 * means no loops remain. Each loop replays from loopTime_ to duration_, so one loop lasts
	 * duration_ - loopTime_.
	 */
	private float duration_;
	private int loopCount_;
	private float loopTime_;
	
	/**
	 * Besides returning the time since t0_, this consumes finished loops. It moves t0_ forward,
	 * decrements loopCount_ and resets the variables. Example: duration 10, loopTime 4, loopCount
	 * 3, t0 0, time 17 gives loopLength 6 and loopDelta (int)(7/6)+1 = 2. loopCount becomes 1, t0_
	 * becomes 12, and it returns 5.
	 */
	private float internalTimeAt(float time) 
	{
		float t = time - t0_;			
		
		// Are we beyond the end of a finite animation?
		if (duration_ > 0.0f && t >= duration_)
		{			
			// Do we loop again?
			if (loopCount_ != 0)
			{
				float loopLength = duration_ - loopTime_;
				// The +1 counts the loop entered on reaching duration_ itself, plus one for each
				// further whole loopLength passed.
				int loopDelta = (int)((t - duration_) / loopLength) + 1;
					
				// Looping finished?
				if (loopCount_ >= 0 && loopDelta >= loopCount_)
				{
					// Only the remaining loops are consumed. Once loopCount_ is 0, t runs past
					// duration_ and overtimeAt turns non-negative.
					loopDelta = loopCount_;
					loopCount_ = 0;
				}
				else if (loopCount_ > 0) loopCount_ -= loopDelta;
				
				float deltaTime = loopDelta * loopLength;				
				t0_ += deltaTime;
				t -= deltaTime;
				
				// Restart animation
				reset();
			}
		}
		
		return t;
	}
	
	private void reset() 
	{
		// Called after a loop wraps, so every active variable starts its curve again.
		int count = controllers_.size();
		for (int i = 0; i < count; ++i) 
			((VariableController)controllers_.get(i)).variable_.reset();		    
	}
	
	SpriteController()
	{
		controllers_ = new ArrayList();
		oldControllers_ = new ArrayList();
	}
	
	public float getStartTime()
	{
		return t0_;
	}
	
	// Returns true when the animation is finished (only applies to finite animations).
	public boolean isFinishedAt(float time) 
	{
		boolean finished = !isInfinite() && (overtimeAt(time) >= 0.0f);		
		return finished;
	}
	
	public boolean isInfinite() 
	{
		return (duration_ == 0.0f) || (loopCount_ < 0);	
	}
	
	// Returns true when the animation is infinite or finished (if its finite)
	public boolean isInfiniteOrFinishedAt(float time) 
	{
		boolean finished = isInfinite() || (overtimeAt(time) >= 0.0f);		
		return finished;
	}

	// Returns how long the controller has been running beyond its duration
	public float overtimeAt(float time) 
	{		
		// Stays consistent as loops are consumed, because t0_ grows by exactly the loop time
		// removed from loopCount_. Example: duration 10, loopTime 4, loopCount 3, t0 0, time 17
		// gives -11. After internalTimeAt(17), t0 12 and loopCount 1 also give 17-12-10-6 = -11.
		float overtime = time - t0_ - duration_ - loopCount_ * (duration_ - loopTime_);
		return overtime;
	}
	
	/**
	 * time is read in the outgoing animation's timing. The derived t offsets reused controllers
	 * and supplies the values overlays start from.
	 */
	public void setAnimation(Config config, float time)
	{
		// The config can be inherited (same as current if there is no parameter overrides).
		if (config != null && config.isInherited() && config.getParameterMap().size() == 0) 
		{
			// Nothing changes. inherited_ also makes the next startAnimationAt keep the running
			// start time.
			inherited_ = true;
			return;
		}
		
		// New controller set
		List controllers = oldControllers_;
		// The lists swap roles, so the outgoing set becomes oldControllers_. The list from two
		// calls ago is cleared and refilled.
		oldControllers_ = controllers_;
		controllers_ = controllers;
		controllers_.clear();
		
		// Reset controller parameters
		if (config == null) 
		{
			// With no config there are no controllers, and a zero duration makes the controller
			// count as infinite.
			duration_ = 0;
			loopCount_ = 0;
			loopTime_ = 0;
			inherited_ = false;
			return;
		}
		
		// This must run before the new duration and loop values are stored, so t is measured
		// against the outgoing animation.
		float t = internalTimeAt(time);
		
		// Set config parameters
		duration_ = config.getDuration();
		loopCount_ = config.getLoopCount();		
		loopTime_ = config.getLoopTime();
		inherited_ = false;
		
		// If the new controller is inherited, take all controllers from the old one
		// which don't have a new parameter in the new controller. Update the time.
		if (config.isInherited()) 
		{
		    int count = oldControllers_.size();
		    for (int i = 0; i < count; ++i) 
			{
				VariableController controller = (VariableController)oldControllers_.get(i);
		        if (!config.getParameterMap().containsKey(controller.getKey())) 
				{
					// Adding t lets the reused controller continue from where its curve was, once
					// the new animation's internal time restarts from zero.
					controller.offsetTime_ += t;
					controllers_.add(controller);
		        }
		    }
		}
		
		// Merge the parameters in
		int count = config.getParameters().size();
		for (int i = 0; i < count; ++i) 
		{
			String key = (String)config.getParameters().get(i);
			
			// An inherited parameter reuses the old controller with the same key. If none matches,
			// the key gets no controller.
			if (((Parameter)config.getParameterMap().get(key)).isInherited()) 
			{
				// Take the controller from the old controllers, if we can.
				int oldCount = oldControllers_.size();
				
				for (int j = 0; j < oldCount; ++j) 
				{
					VariableController controller = (VariableController)oldControllers_.get(j);
					
					if (controller.getKey().equals(key)) 
					{
						controller.offsetTime_ += t;		
						controllers_.add(controller);
						break;
					}
				}
			}
			else 
			{
				// Pull out the controller and update values
				VariableController controller = (VariableController)config.getControllerMap().get(key);
				// The controller instance belongs to the Config, so the same object is reused each
				// time that config is applied. Its curve is refreshed from the parameter here.
				controller.variable_.setCurve(((Parameter)config.getParameterMap().get(key)).getCurve());
				controllers_.add(controller);			
			}
		}
	
		// Does the new controller have overlay parameters?
		if (config.isOverlayed()) 
		{
			// For each of the old controllers (closer to the bottom of the controller stack)
			int oldCount = oldControllers_.size();
			for (int i = 0; i < oldCount; ++i) 
			{
				VariableController controller = (VariableController)oldControllers_.get(i);	
	
				// Get it's current value (or base)
				float value = controller.variable_.valueAt(t);
				String key = controller.getKey();
	
				// If the new controller contains the parameter...
				if (config.getControllerMap().containsKey(key)) 
				{
					// Set the new controller's base value
					VariableController newController = (VariableController)config.getControllerMap().get(key);	
					newController.variable_.setBase(value);
				}
				else 
				{
					// Otherwise change the old controller's base and permanently add it to
					// our collection.
					controller.variable_.setBase(value);
					// With scale zeroed and curve cleared, the old controller carries the captured
					// value as its base. It stays in the active set, so the sprite property is
					// still written on every update.
					controller.variable_.setScale(0);
					controller.variable_.setCurve(null);
					controllers_.add(controller);
				}
			}
		}
	}
	
	public void setLooping(boolean value) 
	{
		// -1 loops forever, and 0 stops after the current pass.
		if (value) loopCount_ = -1;
		else loopCount_ = 0;
	}
	
	public void startAnimationAt(float t0) 
	{
		// Inherited configs keep the start time already running.
		if (!inherited_) t0_ = t0;	
	}
	
	public void update(Sprite sprite, float time)
	{
		// Controllers write first, then the flags below are derived from the fields they produced.
		float t = internalTimeAt(time);
		
		int count = controllers_.size();
		for (int i = 0; i < count; ++i)
			((VariableController)controllers_.get(i)).update(sprite, t);
	
		// Update flags
		final int all_dirty = Sprite.FLAG_HIDDEN | Sprite.FLAG_ALPHABLEND | Sprite.FLAG_COLOR | Sprite.FLAG_VFLIP | Sprite.FLAG_HFLIP | Sprite.FLAG_ROTATION | Sprite.FLAG_SCALING;
		
		// Clear all dirty flags;
		sprite.flags &= ~all_dirty;
	
		// Set dirty flags where applicable
		if (sprite.sx != 1.0f)                                    sprite.flags |= Sprite.FLAG_HSCALING;
		// Any scale other than 1 on either axis marks that axis as scaled.
		if (sprite.sy != 1.0f)                                    sprite.flags |= Sprite.FLAG_VSCALING;		
		if (sprite.angle != 0.0f)                                 sprite.flags |= Sprite.FLAG_ROTATION; 
		// 0xFFFFFFFF is opaque white. Any tint or partial alpha written by the colour controllers
		// sets the colour flag.
		if (sprite.color != 0xFFFFFFFF)                           sprite.flags |= Sprite.FLAG_COLOR; 
		// Zero alpha or any zero size hides the sprite. The alpha-blend flag is set only for
		// sprites that stay visible.
		if (sprite.alpha == 0.0f || sprite.sx == 0.0f || sprite.sy == 0.0f ||
			sprite.w == 0.0f || sprite.h == 0.0f)                 sprite.flags |= Sprite.FLAG_HIDDEN; 		
		else if (sprite.alpha != 1.0f)                            sprite.flags |= Sprite.FLAG_ALPHABLEND; 
	}

	/**
	 * Builds its controllers once in the constructor. Applying the same Config again reuses those
	 * same controller objects.
	 */
	public static class Config
	{
		private Animation animation_;
		private Map controllerMap_;
		/**
		 * Parameter keys in creation order.
		 */
		private List controllerKeys_;
		
		public Config(Animation animation) 
		{
			animation_ = animation;
			
			controllerKeys_ = new ArrayList();
			controllerMap_ = new HashMap();
						
			for (Iterator it = animation.getParameterMap().entrySet().iterator(); it.hasNext(); ) 
			{
				Map.Entry entry = (Map.Entry)it.next(); 
		        
				String key = (String)entry.getKey();
						        
				Parameter parameter = (Parameter)entry.getValue();
						
				try 
				{
					// The key's first letter is uppercased to form the nested class name, so "sx"
					// gives SxController and "frameIndex" gives FrameIndexController. A key with
					// no matching class throws, and the empty catch skips it.
					String className = key.substring(0, 1).toUpperCase() + key.substring(1) + "Controller";
					
					VariableController controller = (VariableController)Class.forName("com.galnetra.taikogp.foundation.SpriteController$" + className).newInstance();
				    controller.setKey(key);
				    controller.variable_ = new Variable(parameter.getCurve());
				    controller.variable_.setScale(parameter.getScale());						
				    
				    controllerKeys_.add(key);
				    controllerMap_.put(key, controller);
				}
				catch (Exception e) {}
			}
		}
		
		Animation getAnimation() {return animation_;}
		Map getControllerMap() {return controllerMap_;}
		List getControllerKeys() {return controllerKeys_;}
		
		public float getDuration() {return animation_.getDuration();}
		public int getLoopCount() {return animation_.getLoopCount();}
		public float getLoopTime() {return animation_.getLoopTime();}
		public Map getParameterMap() {return animation_.getParameterMap();}
		public List getParameters() {return animation_.getParameters();}
		/**
		 * Uses the same rule as SpriteController.isInfinite, applied to the animation's own
		 * values.
		 */
		public boolean isInfinite() {return (getDuration() == 0.0f) || (getLoopCount() < 0);}
		public boolean isInherited() {return animation_.isInherited();}
		public boolean isOverlayed() {return animation_.isOverlayed();}
	}

	public static abstract class VariableController
	{
		private String key_;
		protected Variable variable_;
		/**
		 * offsetTime_ is added to every incoming time. It grows by the outgoing time each time the
		 * controller is carried into a new animation.
		 */
		protected float offsetTime_;
		
		public String getKey() {return key_;}
		void setKey(String key) {key_ = key;}

		abstract void update(Sprite sprite, float time);
	}

	public static class AController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			// The alpha is also packed into the colour's top byte. Example: 0.5 rounds 127.5 to
			// 128, which is 0x80.
			float alpha = variable_.valueAt(offsetTime_ + time);
			sprite.alpha = alpha;
			
			// The mask 0xFF000000 clears only the alpha byte, leaving the RGB bytes set by the
			// other controllers.
			sprite.color &= ~Color.argb(255, 0, 0, 0);
			sprite.color |= Color.argb(Math.round(alpha * 255), 0, 0, 0);
		}
	}

	public static class AngleController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			// The value is multiplied by 2π, so 0.25 becomes about 1.5708.
			sprite.angle = (float)((Math.PI * 2.0) * variable_.valueAt(offsetTime_ + time));
		}
	}

	public static class BController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			float value = variable_.valueAt(offsetTime_ + time);			
				
			// Blue uses the low byte. Clearing it first stops the previous frame's bits from
			// mixing in.
			sprite.color &= ~Color.argb(0, 0, 0, 255);
			sprite.color |= Color.argb(0, 0, 0, Math.round(value * 255));
		}
	}

	public static class FrameIndexController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			// The cast truncates toward zero, so 2.9 selects frame 2.
			sprite.frameIndex = (int)variable_.valueAt(offsetTime_ + time);
		}
	}

	public static class GController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			float value = variable_.valueAt(offsetTime_ + time);
				
			// Green uses bits 8 to 15, cleared before the new value is OR-ed in.
			sprite.color &= ~Color.argb(0, 0, 255, 0);
			sprite.color |= Color.argb(0, 0, Math.round(value * 255), 0);
		}
	}

	public static class HController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			sprite.h = variable_.valueAt(offsetTime_ + time);
		}
	}

	public static class RController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			float value = variable_.valueAt(offsetTime_ + time);
							
			// Red uses bits 16 to 23, cleared before the new value is OR-ed in.
			sprite.color &= ~Color.argb(0, 255, 0, 0);
			sprite.color |= Color.argb(0, Math.round(value * 255), 0, 0);
		}
	}

	public static class SxController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			// A value of 0 here hides the sprite through the flag check in update.
			sprite.sx = variable_.valueAt(offsetTime_ + time);					
		}
	}

	public static class SyController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			sprite.sy = variable_.valueAt(offsetTime_ + time);
		}
	}

	public static class TxController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			sprite.tx = variable_.valueAt(offsetTime_ + time);
		}
	}

	public static class TyController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			sprite.ty = variable_.valueAt(offsetTime_ + time);
		}
	}

	public static class WController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			// A value of 0 here hides the sprite through the flag check in update.
			sprite.w = variable_.valueAt(offsetTime_ + time);
		}
	}

	public static class XController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			sprite.x = variable_.valueAt(offsetTime_ + time);
		}
	}

	public static class YController extends VariableController
	{
		@Override
		void update(Sprite sprite, float time) 
		{
			sprite.y = variable_.valueAt(offsetTime_ + time);
		}
	}
}
