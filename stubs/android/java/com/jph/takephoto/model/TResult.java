// Stand-in for com.jph.takephoto.model.TResult (TakePhoto, not served): what a pick produced (no image
// when it failed).
package com.jph.takephoto.model;

public class TResult {

    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
