package com.melmeria.ui.transformations;

import android.content.Context;

import com.welrevan.acemusic.player.ImageTransformers.CircleTransform;

/**
 * The same circle crop as CircleTransform, under the name the search results use.
 */
public class GlideCircleTransformation extends CircleTransform {

    public GlideCircleTransformation(Context context) {
        super(context);
    }
}
