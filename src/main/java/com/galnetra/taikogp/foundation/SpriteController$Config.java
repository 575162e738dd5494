package com.galnetra.taikogp.foundation;

import com.galnetra.animation.Animation;
import com.galnetra.animation.Parameter;
import com.galnetra.animation.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Per-animation set of controllers, one instance per parameter key. Applying the same config to
 * several sprites shares those instances.
 */
public class SpriteController$Config
{
	private Animation animation_;
	private Map controllerMap_;
	/**
	 * Holds parameter keys, not controllers, in creation order.
	 */
	private List controllers_;
	
	public SpriteController$Config(Animation animation) 
	{
		animation_ = animation;
		
		controllers_ = new ArrayList();
		controllerMap_ = new HashMap();
					
		for (Iterator it = animation.getParameterMap().entrySet().iterator(); it.hasNext(); ) 
		{
			Map.Entry entry = (Map.Entry)it.next(); 
	        
			String key = (String)entry.getKey();
					        
			Parameter parameter = (Parameter)entry.getValue();
					
			try 
			{
				// Builds the class name from the key: "sx" gives "SxController" and "frameIndex"
				// gives "FrameIndexController".
				String className = key.substring(0, 1).toUpperCase() + key.substring(1) + "Controller";
				
				SpriteController$VariableController controller = (SpriteController$VariableController)Class.forName("com.galnetra.taikogp.foundation.SpriteController$" + className).newInstance();
			    controller.setKey(key);
			    controller.variable_ = new Variable(parameter.getCurve());
			    controller.variable_.setScale(parameter.getScale());						
			    
			    controllers_.add(key);
			    controllerMap_.put(key, controller);
			}
			catch (Exception e) {}
		}
	}
	
	Animation getAnimation() {return animation_;}
	Map getControllerMap() {return controllerMap_;}
	List getControllers() {return controllers_;}
	
	public float getDuration() {return animation_.getDuration();}
	public int getLoopCount() {return animation_.getLoopCount();}
	public float getLoopTime() {return animation_.getLoopTime();}
	public Map getParameterMap() {return animation_.getParameterMap();}
	public List getParameters() {return animation_.getParameters();}
	public boolean isInfinite() {return (getDuration() == 0.0f) || (getLoopCount() < 0);}
	public boolean isInherited() {return animation_.isInherited();}
	public boolean isOverlayed() {return animation_.isOverlayed();}
}
