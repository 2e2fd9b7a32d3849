/*
 * Fluent helper that tints a drawable resource with a colour resource. withDrawable must come
 * before tint, which would otherwise dereference a null drawable. withColor must also come first,
 * or the tint is colour int 0, fully transparent.
 */
package com.jalbevan.widostatus.whataapp.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Builds a drawable tinted with a colour resource and puts it on an ImageView, e.g.
 * withContext(c).withDrawable(R.drawable.ic_image).withColor(R.color.colorPrimary).tint().applyTo(v).
 */
public class DrawableUtilities {

    private final Context mContext;
    private Drawable mDrawable;
    private int mColor;

    private DrawableUtilities(Context context) {
        mContext = context;
    }

    public static DrawableUtilities withContext(Context context) {
        return new DrawableUtilities(context);
    }

    public DrawableUtilities withDrawable(int drawableRes) {
        mDrawable = mContext.getDrawable(drawableRes);
        return this;
    }

    public DrawableUtilities withColor(int colorRes) {
        mColor = mContext.getColor(colorRes);
        return this;
    }

    public DrawableUtilities tint() {
        // mutate gives this drawable its own state, so the tint does not spread to other uses of
        // the same resource.
        mDrawable = mDrawable.mutate();
        mDrawable.setTint(mColor);
        return this;
    }

    public void applyTo(ImageView imageView) {
        imageView.setImageDrawable(mDrawable);
    }
}
