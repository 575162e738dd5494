/*
 * Holds the layers and chibis of one scene, built from a config that maps layer names to lists of
 * object configs. Absent layer names yield null layers, and the dancer layer always fills five
 * slots in the configured order. The has-methods test what each layer holds, and the chibi methods
 * act on the chibi chosen by the render context's chibiIndex.
 */
package com.galnetra.taikogp.foundation;

import com.galnetra.taikogp.RenderContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Scene {
	private boolean needsDefaultBar_;
	private List<Chibi> chibi_;
	private Layer background_;
	private Layer bar_;
	private Layer clear_;
	private Layer dancer_;
	private Layer fever_;
	private Layer taiko_;
	
	public Scene(Config config) {
		needsDefaultBar_ = config.needsDefaultBar;
		
		chibi_ = new ArrayList<Chibi>();
		// Chibis are built directly, not through a layer, so they take part in neither z sorting
		// nor parent lookup.
		if (config.layerConfigMap.containsKey("chibi")) {
			for (Object.Config objectConfig : config.layerConfigMap.get("chibi")) {
				Chibi chibi = new Chibi(objectConfig);
				chibi_.add(chibi);
			}
		}
		// Layers are built in this order, so a parent config must sit in the same layer or an
		// earlier one to be found.
		dancer_ = Layer.createLayer(config.layerConfigMap.get("dancer"), config.dancerOrder, 5);
		background_ = Layer.createLayer(config.layerConfigMap.get("background"));
		bar_ = Layer.createLayer(config.layerConfigMap.get("bar"));
		clear_ = Layer.createLayer(config.layerConfigMap.get("clear"));
		fever_ = Layer.createLayer(config.layerConfigMap.get("fever"));
		taiko_ = Layer.createLayer(config.layerConfigMap.get("taiko"));
		
		// Clears the config-to-object map so parent links cannot reach into the next scene's
		// build.
		Object.clearMap();
	}
	
	int chibiCount() {
		return chibi_.size();
	}
	
	public Layer getBackground() {
		return background_;
	}

	public Layer getBar() {
		return bar_;
	}
	
	public List<Chibi> getChibi() {
		return chibi_;
	}
	
	public Layer getClear() {
		return clear_;
	}

	public Layer getDancer() {
		return dancer_;
	}

	public Layer getFever() {
		return fever_;
	}
	
	public Layer getTaiko() {
		return taiko_;
	}
	
	boolean hasBarTexture() {
		return bar_.getObjects().size() != 0;
	}
	
	boolean hasChibi() {
		return chibi_.size() != 0;
	}
	
	boolean hasDancer() {
		// True only when the dancer layer holds exactly five objects; any sibling in a dancer
		// config would push the count past five.
		return dancer_.getObjects().size() == 5;
	}
	
	boolean hasFever() {
		return fever_.getObjects().size() != 0 && !hasFeverTextureOnly();
	}
	
	boolean hasFeverTextureOnly() {
		// A single object without animation counts as a plain fever texture, not a fever
		// animation.
		return fever_.getObjects().size() == 1 && !fever_.getObjects().get(0).hasAnimation();
	}
	
	boolean hasLowerBack() {
		return background_.getObjects().size() != 0 && clear_.getObjects().size() != 0;
	}
	
	boolean hasTaikoTexture() {
		return taiko_.getObjects().size() != 0;
	}
	
	public boolean isNeedsDefaultBar() {
		return needsDefaultBar_;
	}
	
	void renderGameChibi(RenderContext renderContext) {
		chibi_.get(renderContext.chibiIndex).render(renderContext);
	}
	
	void setAnimationForGameChib(RenderContext renderContext) {
		chibi_.get(renderContext.chibiIndex).setAnimation(renderContext);
	}
	
	void updateGameChibi(RenderContext renderContext) {
		chibi_.get(renderContext.chibiIndex).update(renderContext);
	}
	
	static class Config {
		Map<String, List<Object.Config>> layerConfigMap;
		boolean needsDefaultBar;
		Layer.Order dancerOrder;
		
		Config() {
			layerConfigMap = new HashMap<String, List<Object.Config>>();
			dancerOrder = Layer.Order.NORMAL;
		}
	}
}
