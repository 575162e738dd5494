package com.galnetra.ag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.galnetra.util.AssetUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IPKManagerTest {

	@Before
	public void loadEngine() {
		// AssetUtil loads the "bgad" library that IPKManager and SpriteManager call into.
		AssetUtil.setContext(RuntimeEnvironment.getApplication());
	}

	@Test
	public void texturesAndFrameGroupsAreCachedPerKeyUntilCreateTextures() {
		Texture texture = IPKManager.getTexture("a.ipk");
		assertSame(texture, IPKManager.getTexture("a.ipk", 0, 2048, 2048));
		assertNotSame(texture, IPKManager.getTexture("a.ipk", 1024, 1024));
		assertNull(IPKManager.getTexture(null));

		FrameGroup group = IPKManager.getFrameGroup(texture, "run");
		assertSame(group, IPKManager.getFrameGroup(texture, "run", null));
		FrameGroup withParams = IPKManager.getFrameGroup(texture, "run", new byte[] {1, -2});
		assertNotSame(group, withParams);
		assertSame(withParams, IPKManager.getFrameGroup(texture, "run", new byte[] {1, -2}));
		assertNotSame(withParams, IPKManager.getFrameGroup(texture, "run", new byte[] {1, 2}));
		assertNull(IPKManager.getFrameGroup(texture, null));

		IPKManager.createTextures();
		assertNotSame(texture, IPKManager.getTexture("a.ipk"));
		assertNotSame(group, IPKManager.getFrameGroup(texture, "run"));
	}

	@Test
	public void renderQueuesOnlyDrawableSpritesAndFlushEmptiesTheQueue() throws Exception {
		SpriteManager.clear();
		Sprite hidden = new Sprite();
		hidden.w = hidden.h = 10;
		hidden.flags = Sprite.FLAG_HIDDEN;
		Sprite unsized = new Sprite();
		Sprite flat = new Sprite();
		flat.w = 10;
		flat.h = 0;
		Sprite sized = new Sprite();
		sized.w = 10;
		sized.h = 5;
		Sprite grouped = new Sprite();
		grouped.setFrameGroup(IPKManager.getFrameGroup(IPKManager.getTexture("b.ipk"), "idle"));
		for (Sprite sprite : new Sprite[] {hidden, grouped, unsized, flat, sized}) {
			sprite.render();
		}
		Field field = SpriteManager.class.getDeclaredField("sprites_");
		field.setAccessible(true);
		List queue = (List) field.get(null);
		assertEquals(Arrays.asList(grouped, sized), queue);

		SpriteManager.flush();
		assertEquals(0, queue.size());
	}
}
