/*
 * Builds a Scene from an XML stream by walking pull-parser events. A scene tag creates the config,
 * and each array tag starts a new object list stored under its name. Each object tag fills a fresh
 * object config from its attributes, and nested animation, align, flag and factor tags add to that
 * current object. An object joins the current layer only at its end tag, and the Scene is built at
 * the scene end tag, which also stops the loop. The parser and the name map are static and shared
 * across instances.
 */
package com.galnetra.taikogp.foundation;

import android.util.Xml;

import com.galnetra.ag.Sprite;
import com.galnetra.util.AnimationDataManager;
import com.galnetra.util.ValueParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class ScenePullParser {
	static final String ALIGN = "align";
	static final String ANIMATION = "animation";
	static final String FACTOR = "factor";
	static final String FLAG = "flag";
	static final String LAYER = "array";
	static final String OBJECT = "object";
	static final String SCENE = "scene";
	static XmlPullParser parser_;
	/**
	 * Maps object names to configs for the current layer only, since readLayer clears it. A parent
	 * attribute can therefore resolve only to an earlier object in the same layer.
	 */
	static Map objectMap_;

	private void readAlign() throws IOException,
			XmlPullParserException {
		// Values are ORed into the flags, so repeated align tags add up, e.g. left then top sets
		// both bits. Unknown values are ignored.
		String align = parser_.nextText();

		if (align.equals("left")) {
			object_.flags |= Sprite.FLAG_LEFT;
		} else if (align.equals("right")) {
			object_.flags |= Sprite.FLAG_RIGHT;
		} else if (align.equals("hcenter")) {
			object_.flags |= Sprite.FLAG_HCENTER;
		} else if (align.equals("top")) {
			object_.flags |= Sprite.FLAG_TOP;
		} else if (align.equals("bottom")) {
			object_.flags |= Sprite.FLAG_BOTTOM;
		} else if (align.equals("vcenter")) {
			object_.flags |= Sprite.FLAG_VCENTER;
		} else if (align.equals("center")) {
			object_.flags |= Sprite.FLAG_HCENTER;
			object_.flags |= Sprite.FLAG_VCENTER;
		}
	}

	private void readAnimation() throws IOException,
			XmlPullParserException {
		String part = parser_.getAttributeValue(null, "part");
		// A missing part attribute makes part null and throws on length(). A later animation with
		// the same part replaces the earlier filename.
		Assert.assertTrue(part.length() != 0);
		String filename = parser_.nextText();
		object_.animations.put(part, filename);
	}

	private void readFactor() throws IOException,
			XmlPullParserException {
		String target = parser_.getAttributeValue(null, "target");
		Assert.assertTrue(target.length() != 0);
		String factor = parser_.nextText();
		// A repeated target overwrites the earlier factor.
		object_.factors.put(target, ValueParser.parseFloat(factor));
	}

	private void readFlag() throws IOException,
			XmlPullParserException {
		// Unrecognised flag text is ignored, and like align, flags accumulate across tags.
		String flag = parser_.nextText();

		if (flag.equals("alphablend")) {
			object_.flags |= Sprite.FLAG_ALPHABLEND;
		} else if (flag.equals("additiveblend")) {
			// Additive blending includes the alphablend bit.
			object_.flags |= Sprite.FLAG_ADDITIVEBLEND | Sprite.FLAG_ALPHABLEND;
		} else if (flag.equals("clip")) {
			object_.flags |= 0x4000;
		} else if (flag.equals("float")) {
			object_.flags |= Sprite.FLAG_FLOAT;
		}
	}

	private void readLayer() {
		String name = parser_.getAttributeValue(null, "name");
		Assert.assertTrue(name != null);
		// Objects closed after this point are appended to this list until the next array tag.
		layer_ = new ArrayList();
		objectMap_.clear();
		
		// Only a layer named dancer sets the dancer order, and a missing or unknown order falls
		// back to NORMAL.
		if (name.equals("dancer")) {
			String order = parser_.getAttributeValue(null, "order");
	
			if (order != null) {
				if (order.equals("random")) {
					config_.dancerOrder = Layer.Order.RANDOM;
				} else if (order.equals("shuffle")) {
					config_.dancerOrder = Layer.Order.SHUFFLE;
				} else {
					config_.dancerOrder = Layer.Order.NORMAL;
				}
			} else {
				config_.dancerOrder = Layer.Order.NORMAL;
			}
		}

		// A second layer with the same name replaces the first in the config map.
		config_.layerConfigMap.put(name, layer_);
	}

	private void readObject() {
		object_ = new Object.Config();
		String name = parser_.getAttributeValue(null, "name");
		
		if (name != null) {
			// Unnamed objects cannot be referenced as parents.
			objectMap_.put(name, object_);
		}

		String parent = parser_.getAttributeValue(null, "parent");

		if (parent != null) {
			// An unknown parent name yields a null parent.
			object_.parent = (Object.Config)objectMap_.get(parent);
		}

		String t = parser_.getAttributeValue(null, "t");

		if (t != null) {
			object_.t = ValueParser.parseFloat(t);
		}

		String x = parser_.getAttributeValue(null, "x");

		if (x != null) {
			// A value such as 10:20:30 adds 10, 20 and 30 to xArray in that order; y works the
			// same way.
			String[] xs = x.split(":");

			for (String xx : xs) {
				object_.xArray.add(ValueParser.parseFloat(xx));
			}
		}

		String y = parser_.getAttributeValue(null, "y");

		if (y != null) {
			String[] ys = y.split(":");

			for (String yy : ys) {
				object_.yArray.add(ValueParser.parseFloat(yy));
			}
		}

		String z = parser_.getAttributeValue(null, "z");

		if (z != null) {
			object_.z = ValueParser.parseFloat(z);
		}

		String w = parser_.getAttributeValue(null, "w");

		if (w != null) {
			object_.w = ValueParser.parseFloat(w);
		}

		String h = parser_.getAttributeValue(null, "h");

		if (h != null) {
			object_.h = ValueParser.parseFloat(h);
		}

		String frameIndex = parser_.getAttributeValue(null, "frameIndex");

		if (frameIndex != null) {
			object_.frameIndex = Integer.parseInt(frameIndex);
		}

		String group = parser_.getAttributeValue(null, "group");

		if (group != null) {
			object_.frameGroup = group;
		}

		String file = parser_.getAttributeValue(null, "ipk");

		if (file != null) {
			object_.ipk = file;
		}

		String userInteractionEnabled = parser_.getAttributeValue(null,
				"userInteractionEnabled");

		if (userInteractionEnabled != null) {
			object_.userInteractionEnabled = ValueParser.parseBoolean(userInteractionEnabled);
		}

		String id = parser_.getAttributeValue(null, "id");

		if (id != null) {
			object_.id = Integer.parseInt(id);
		}

		String hitRectSize = parser_.getAttributeValue(null, "hitRectSize");

		if (hitRectSize != null) {
			// For {40,30}, the width step strips through the brace to leave 40,30} and then drops
			// from the comma on, giving 40. The height step strips through the last comma to leave
			// 30} and then drops the brace, giving 30.
			object_.hitRectWidth = ValueParser.parseFloat(hitRectSize.replaceAll(
					"^.*\\{", "").replaceAll(",.*\\}.*$", ""));
			object_.hitRectHeight = ValueParser.parseFloat(hitRectSize.replaceAll(
					"^.*\\{.*,", "").replaceAll("\\}.*$", ""));
		}
		
		String numberOfSiblings = parser_.getAttributeValue(null, "numberOfSiblings");
		
		if (numberOfSiblings != null) {
			object_.numberOfSiblings = Integer.parseInt(numberOfSiblings);
		}
		
		String dx = parser_.getAttributeValue(null, "dx");

		if (dx != null) {
			object_.dx = ValueParser.parseFloat(dx);
		}
		
		String dy = parser_.getAttributeValue(null, "dy");

		if (dy != null) {
			object_.dy = ValueParser.parseFloat(dy);
		}

		String dz = parser_.getAttributeValue(null, "dz");

		if (dz != null) {
			object_.dz = ValueParser.parseFloat(dz);
		}

		String dt = parser_.getAttributeValue(null, "dt");

		if (dt != null) {
			object_.dt = ValueParser.parseFloat(dt);
		}
	}

	private void readScene() {
		// Each scene tag starts a fresh config, discarding any layers read into the previous one.
		config_ = new Scene.Config();
		String prop = parser_.getAttributeValue(null, "needs_default_bar");

		if (prop != null) {
			config_.needsDefaultBar = ValueParser.parseBoolean(prop);
		}
	}

	Scene.Config config_;
	List layer_;
	Object.Config object_;

	ScenePullParser() {
	
	}
	
	Scene parse(String filename) {
		Scene scene = null;
		// Unlike the scene map, this stream is opened without decompression.
		InputStream in = AnimationDataManager.openStream(filename);

		try {
			parser_.setInput(in, null);
			int eventType = parser_.getEventType();
			boolean load = false;

			// The load flag stops the loop right after the scene end tag, so nothing after it is
			// read.
			while (eventType != XmlPullParser.END_DOCUMENT && !load) {
				String name;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser_.getName();

					if (name.equals(SCENE)) {
						readScene();
					} else if (name.equals(LAYER)) {
						readLayer();
					} else if (name.equals(OBJECT)) {
						readObject();
					} else if (name.equals(ANIMATION)) {
						readAnimation();
					} else if (name.equals(ALIGN)) {
						readAlign();
					} else if (name.equals(FLAG)) {
						readFlag();
					} else if (name.equals(FACTOR)) {
						readFactor(); 
					}

					break;
				case XmlPullParser.END_TAG:
					name = parser_.getName();

					if (name.equals(OBJECT)) {
						layer_.add(object_);
					} else if (name.equals(SCENE)) {
						scene = new Scene(config_);
						load = true;

						break;
					}

					break;
				}

				eventType = parser_.next();
			}

		} catch (Exception ex) {

		}

		// Null when the scene end tag is never reached or an exception ends parsing first.
		return scene;
	}

	static {
		parser_ = Xml.newPullParser();
		objectMap_ = new HashMap();
	}

}
