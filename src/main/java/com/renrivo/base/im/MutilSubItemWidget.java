/*
 * A LinearLayout that inflates its row layout into itself and keeps the text view and the
 * AsyncImageView from it. Callers fill a row after construction by calling setTip and setImageURI.
 * Both setters go straight to those views.
 */
package com.renrivo.base.im;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlafen.R;
import com.sea_monster.core.resource.model.CompressedResource;
import com.sea_monster.core.resource.model.Resource;

import io.rong.imkit.view.AsyncImageView;

/**
 * One row of a TXTIMG rich message after the first: its title and picture.
 */
public class MutilSubItemWidget extends LinearLayout {

    private final TextView mTipTv;
    private final AsyncImageView mIconIv;

    public MutilSubItemWidget(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.im_sub_item_mutil_conversation, this, true);
        mTipTv = (TextView) findViewById(R.id.im_item_sub_mutil_tv);
        mIconIv = (AsyncImageView) findViewById(R.id.im_item_sub_mutil_icon_iv);
    }

    public void setTip(String tip) {
        mTipTv.setText(tip);
    }

    public void setImageURI(Uri uri, int width, int height) {
        // The URI is wrapped as a compressed resource of the given width and height and handed to
        // the image view, rather than decoded here.
        mIconIv.setResource(new CompressedResource(new Resource(uri), width, height, true));
    }
}
