/*
 * Lets Picasso's load callbacks set this layout's background: first the placeholder, then the
 * loaded bitmap, or the error drawable if the load fails.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * A RelativeLayout that Picasso can load an image into: the loaded bitmap becomes the layout's
 * background (the home screen's background image).
 */
public class CustomLayout extends RelativeLayout implements Target {

    public CustomLayout(Context context) {
        super(context);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Wrapping the bitmap with the view's own resources makes the drawable use the screen's
        // density rather than the default one.
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        // A null error drawable leaves the current background, such as the placeholder, in place.
        if (errorDrawable != null) {
            setBackground(errorDrawable);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // With no placeholder, the earlier background stays until the bitmap arrives.
        if (placeHolderDrawable != null) {
            setBackground(placeHolderDrawable);
        }
    }
}
