package com.sea_monster.core.resource.model;

/** Stand-in for the image library's resource scaled to a size (the library can't be had). */
public class CompressedResource extends Resource {

    public CompressedResource(Resource resource, int width, int height, boolean cropped) {
        super(resource.getUri());
    }
}
