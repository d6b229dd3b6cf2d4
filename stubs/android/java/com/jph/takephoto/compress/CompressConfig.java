// Stand-in for com.jph.takephoto.compress.CompressConfig (TakePhoto, not served): the size limit a
// picked photo is re-encoded under.
package com.jph.takephoto.compress;

public class CompressConfig {

    private final int maxSize;

    private CompressConfig(int maxSize) {
        this.maxSize = maxSize;
    }

    /** 100 KB. */
    public static CompressConfig ofDefaultConfig() {
        // TakePhoto's default config also caps the image's longer side in pixels; this stub keeps
        // only the size limit.
        return new CompressConfig(100 * 1024);
    }

    public int getMaxSize() {
        return maxSize;
    }
}
