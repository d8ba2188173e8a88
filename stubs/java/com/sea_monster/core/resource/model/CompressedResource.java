package com.sea_monster.core.resource.model;

/** Stand-in for the image library's resource scaled to a size (the library can't be had). */
public class CompressedResource extends Resource {
    private final int width;
    private final int height;
    private final boolean cropped;

    public CompressedResource(Resource resource, int width, int height, boolean cropped) {
        super(resource.getUri());
        this.width = width;
        this.height = height;
        this.cropped = cropped;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isCropped() {
        return cropped;
    }
}
