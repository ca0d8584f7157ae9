/*
 * Puts raw GIF bytes into the view. On Android P and newer it uses ImageDecoder, and if the result
 * is Animatable it starts it at once. On older releases, or when ImageDecoder throws,
 * BitmapFactory decodes the bytes instead, which yields only a single bitmap.
 */
package com.belvodor.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import java.nio.ByteBuffer;

/**
 * Shows a GIF: animated where the platform decodes animation, else its first picture.
 */
public class BLGifView extends ImageView {
    public BLGifView(Context context) {
        super(context);
    }

    public void setGifData(byte[] data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
                setImageDrawable(drawable);
                // A multi-frame GIF decodes to an animatable drawable that stays on its first
                // frame until started.
                if (drawable instanceof Animatable)
                    ((Animatable) drawable).start();
                return;
            } catch (Exception e) {
                // decoded below as a still picture
            }
        }
        // decodeByteArray returns null for bytes it cannot decode, which leaves the view showing
        // nothing.
        setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
    }
}
