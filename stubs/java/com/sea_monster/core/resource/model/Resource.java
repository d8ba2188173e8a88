package com.sea_monster.core.resource.model;

import android.net.Uri;

/** Stand-in for the image library's resource address (the library can't be had). */
public class Resource {
    private final Uri uri;

    public Resource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
