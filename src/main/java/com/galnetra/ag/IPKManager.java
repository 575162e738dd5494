/*
 * Static bridge to native texture and frame-group code that caches Java handles by string key.
 * getTexture maps "path:offset:width:height" to one Texture and also records it in a list, while
 * getFrameGroup maps a texture index, a name and optional byte parameters to one FrameGroup.
 * createTextures creates a native texture for each listed Texture and then drops all three caches,
 * so later lookups start afresh. The caches are plain static collections with no locking.
 */
package com.galnetra.ag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPKManager {
    private static final int TEXTURE_HEIGHT = 2048;
    private static final int TEXTURE_WIDTH = 2048;
    private static Map frameGroupMap_;
    private static List textureList_;
    private static Map textureMap_;

    private IPKManager() {
    }

    private static void clearFrameGroupMap() {
        frameGroupMap_ = null;
    }

    private static void clearTextureList() {
        textureList_ = null;
    }

    private static void clearTextureMap() {
        textureMap_ = null;
    }

    /**
     * Bypasses both caches: the indices come straight from native code, the frame group is looked
     * up without parameters, and the texture is created with the caller's flag only after both
     * lookups.
     */
    public static FrameGroup createFrameGroupAtOnce(String path, int offset, int width, int height, String name, boolean flag) {
        int textureIndex = getTextureIndex(path, offset, width, height);
        int frameGroupIndex = getFrameGroupIndex(textureIndex, name, null);
        createTexture(textureIndex, flag);
        return new FrameGroup(textureIndex, frameGroupIndex);
    }

    static native void createTexture(int textureIndex, boolean flag);

    public static void createTextures() {
        for (Texture texture : (List<Texture>) getTextureList()) {
            createTexture(texture.getIndex(), true);
        }
        // The caches are cleared only after every texture is created; afterwards the same key
        // yields a new Texture object, which waits in the new list until the next createTextures.
        clearFrameGroupMap();
        clearTextureMap();
        clearTextureList();
    }

    public static native void destroyAllTextures();

    static native void destroyTextureAtIndex(int textureIndex);

    public static FrameGroup getFrameGroup(Texture texture, String name) {
        return getFrameGroup(texture, name, null);
    }

    public static FrameGroup getFrameGroup(Texture texture, String name, byte[] params) {
        if (name == null) {
            return null;
        }
        int index = texture.getIndex();
        // Example: texture index 3, name "walk" and params {1, -2} give "Textures[3].walk:1:-2";
        // each byte is appended as a signed decimal.
        String key = "Textures[" + index + "]." + name;
        // An empty array leaves the key unchanged, so it shares a cache entry with null.
        if (params != null) {
            StringBuffer stringBuffer = new StringBuffer(key);
            int length = params.length;
            int i = 0;
            while (i < length) {
                stringBuffer.append(":");
                stringBuffer.append(params[i]);
                i++;
            }
            key = stringBuffer.toString();
        }
        if (getFrameGroupMap().containsKey(key)) {
            return (FrameGroup) getFrameGroupMap().get(key);
        }
        FrameGroup frameGroup = new FrameGroup(index, getFrameGroupIndex(index, name, params));
        getFrameGroupMap().put(key, frameGroup);
        return frameGroup;
    }

    static native Object[] getFrameGroup(int textureIndex, int frameGroupIndex);

    static native int getFrameGroupIndex(int textureIndex, String name, byte[] params);

    private static Map getFrameGroupMap() {
        if (frameGroupMap_ == null) {
            frameGroupMap_ = new HashMap();
        }
        return frameGroupMap_;
    }

    public static Texture getTexture(String path) {
        return getTexture(path, TEXTURE_WIDTH, TEXTURE_HEIGHT);
    }

    public static Texture getTexture(String path, int width, int height) {
        return getTexture(path, 0, width, height);
    }

    public static Texture getTexture(String path, int offset, int width, int height) {
        if (path == null) {
            return null;
        }
        // Example: getTexture("x") gives the key "x:0:2048:2048"; native code is asked for an
        // index only on a miss.
        String key = path + ":" + offset + ":" + width + ":" + height;
        if (getTextureMap().containsKey(key)) {
            return (Texture) getTextureMap().get(key);
        }
        Texture texture = new Texture(getTextureIndex(path, offset, width, height));
        getTextureList().add(texture);
        getTextureMap().put(key, texture);
        return texture;
    }

    static native int getTextureIndex(String path, int offset, int width, int height);

    private static List getTextureList() {
        if (textureList_ == null) {
            textureList_ = new ArrayList();
        }
        return textureList_;
    }

    private static Map getTextureMap() {
        if (textureMap_ == null) {
            textureMap_ = new HashMap();
        }
        return textureMap_;
    }
}
