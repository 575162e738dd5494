/*
 * Builds a set of scene objects from a list of configs and drives them as a group. The constructor
 * picks which config backs each object slot and expands each slot into its base object plus
 * siblings. It keeps two views of them: creation order for updates and finish checks, and
 * ascending z order for drawing and hit tests. part_ records the last animation part started on
 * the whole layer and is null before any start.
 */
package com.galnetra.taikogp.foundation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Layer {
	private Object.AnimationPart part_;
	private List<Object> objects_;
	private List<Object> objectsSortedByZ_;
	
	public static Layer createLayer(List<Object.Config> configs) {
		return configs == null ? null : new Layer(configs);
	}
	
	public static Layer createLayer(List<Object.Config> configs, Order order, int numberOfObjects) {
		return configs == null ? null : new Layer(configs, order, numberOfObjects);
	}
	
	private Layer(List<Object.Config> configList) {
		this(configList, Order.NORMAL, configList.size());
	}
	
	private Layer(List<Object.Config> configList, Order order, int numberOfObjects) {
		int numberOfConfigs = configList.size();
		
		objects_ = new ArrayList<Object>();
		objectsSortedByZ_ = new ArrayList<Object>();
		
		// With no configs both lists stay empty, so every loop below is skipped and hit tests
		// return null.
		if (numberOfConfigs == 0) return;
		
		// The index array must fit both the slots to fill and one full cycle of configs, which the
		// shuffle case needs.
		int totalDuplicated = numberOfConfigs > numberOfObjects ? numberOfConfigs : numberOfObjects;
		int[] indices = new int[totalDuplicated];
		
		switch (order) {
		case RANDOM: {
			Random random = new Random();
			// Each slot picks a config independently, so some configs may repeat and others may be
			// absent.
			for (int i = 0; i < numberOfObjects; i++) {
				indices[i] = random.nextInt(numberOfConfigs);
			}
			break;
		}
		case SHUFFLE: {
			// Shuffle fills a full cycle first and then swaps, e.g. 5 configs and 2 objects give a
			// permutation of 0 to 4 whose first two entries are always distinct.
			for (int i = 0; i < totalDuplicated; i++) {
				indices[i] = (i % numberOfConfigs);
			}
			
			Random random = new Random();
			for (int i = 0; i < totalDuplicated; i++) {
				int j = random.nextInt(totalDuplicated);
				int t = indices[j];
				indices[j] = indices[i];
				indices[i] = t;
			}
			break;
		}
		default:
			// Normal order cycles through the configs, e.g. 2 configs and 5 objects give 0, 1, 0,
			// 1, 0.
			for (int i = 0; i < numberOfObjects; i++)
				indices[i] = i % numberOfConfigs;
			break;
		}
		
		for (int i = 0; i < numberOfObjects; i++) {
			// The slot number i is passed on so each object takes the i-th entry of its config's x
			// and y lists.
			List<Object> list = Object.createObjectList(configList.get(indices[i]), i);
			objects_.addAll(list);
		}
		
		objectsSortedByZ_ = new ArrayList<Object>(objects_);
		// Collections.sort is stable, so objects with equal z keep their creation order when
		// drawn.
		Collections.sort(objectsSortedByZ_, new Comparator<Object>(){
			public int compare(Object lhs, Object rhs) {
				return Float.compare(lhs.getZ(), rhs.getZ());
			}
		});
	}
	
	public Object getObjectContainsPoint(float x, float y) {
		// Scans from the highest z down, so the frontmost interactive object under the point wins.
		for (int i = objectsSortedByZ_.size() - 1; i >= 0; i--) {
			Object object = objectsSortedByZ_.get(i);
			if (object.containsPoint(x, y)) {
				return object;
			}
		}
		return null;
	}
	
	public List<Object> getObjects() {
		return objects_;
	}
	
	public Object.AnimationPart getPart() {
		return part_;
	}
	
	public boolean isFinishedAt(float t) {
		int size = objects_.size();
		for (int i = 0; i < size; i++) {
			// True as soon as any single object has finished, unlike isFinishedCompletelyAt, which
			// needs all of them.
			if (objects_.get(i).isFinishedAt(t)) return true;
		}
		return false;
	}
	
	public boolean isFinishedCompletelyAt(float t) {
		int size = objects_.size();
		for (int i = 0; i < size; i++) {
			if (!objects_.get(i).isInfiniteOrFinishedAt(t)) {
				return false;
			}
		}
		return true;
	}
	
	public void render() {
		int count = objectsSortedByZ_.size();
		for (int i = 0; i < count; i++) {
			objectsSortedByZ_.get(i).render();
		}
	}
	
	public void startAnimationFrom(float t, Object.AnimationPart part) {
		int n = objects_.size();
		for (int i = 0; i < n; i++) {
			objects_.get(i).startAnimationFrom(t, part);
		}
		
		part_ = part;
	}
	
	public void updateAt(float t) {
		int n = objects_.size();
		for (int i = 0; i < n; i++) {
			objects_.get(i).updateAt(t);
		}
	}
	
	public enum Order {
		NORMAL,
		RANDOM,
		SHUFFLE,
	}
}
