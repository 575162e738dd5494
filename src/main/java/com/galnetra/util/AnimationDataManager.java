/*
 * Static helpers that fetch named resources from native code as byte arrays, either raw or wrapped
 * in an in-memory stream, alongside the native mount and unmount calls.
 */
package com.galnetra.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class AnimationDataManager {
    private AnimationDataManager() {
    }

    public static native void mount(String resourceName, int flags);

    public static native void unmountAll();

    public static byte[] getBytes(String name) {
        return getByteArray(name, false);
    }

    public static InputStream openStream(String name) {
        return new ByteArrayInputStream(getByteArray(name, false));
    }

    public static InputStream openCompressedStream(String name) {
        return new ByteArrayInputStream(getByteArray(name, true));
    }

    /**
     * The flag selects the native compressed lookup; of the wrappers, only openCompressedStream
     * passes true.
     */
    public static native byte[] getByteArray(String name, boolean compressed);
}
