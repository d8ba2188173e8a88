package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sea_monster.core.resource.model.CompressedResource;

/**
 * Stand-in for the IM SDK's image view that loads its picture from a resource (the SDK can't be
 * had). It keeps the resource; it fetches nothing.
 */
public class AsyncImageView extends ImageView {
    private CompressedResource mResource;

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(CompressedResource resource) {
        mResource = resource;
    }

}
