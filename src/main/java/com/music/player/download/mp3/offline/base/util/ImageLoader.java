/*
 * Loads thumbnails into ImageViews through Picasso, falling back to a bundled drawable, and
 * prepares local bitmaps. toCircle crops a bitmap to a circle, and decodeSampledBitmap downsamples
 * an image file while decoding it. The methods share no state.
 */
package com.music.player.download.mp3.offline.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.widget.ImageView;

import com.music.player.download.mp3.offline.R;
import com.squareup.picasso.Picasso;

public class ImageLoader {

    public static void loadMusicIcon(final ImageView target, String url) {
        // Catching Throwable also covers errors raised synchronously while setting up the request.
        // In every failure case the view gets the default icon.
        try {
            if (TextUtils.isEmpty(url)) {
                target.setImageResource(R.drawable.icon_default_music);
            } else {
                // The default icon is the placeholder while loading and also the error image, so a
                // failed download leaves it in place.
                Picasso.with(target.getContext()).load(url).error(R.drawable.icon_default_music).placeholder(R.drawable.icon_default_music).into(target);
            }
        } catch (Throwable e) {
            target.setImageResource(R.drawable.icon_default_music);
        }
    }

    public static void loadDiscIcon(final ImageView target, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                target.setImageResource(R.drawable.play_disc);
            } else {
                Picasso.with(target.getContext()).load(url).error(R.drawable.play_disc).placeholder(R.drawable.play_disc).into(target);
            }
        } catch (Throwable e) {
            target.setImageResource(R.drawable.play_disc);
        }
    }

    /**
     * On success the source is recycled, so callers must use only the returned bitmap. If drawing
     * throws, the source itself is returned.
     */
    public static Bitmap toCircle(Bitmap source) {
        if (source == null) {
            return null;
        }
        try {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The radius is half the shorter side, so a 200x100 bitmap gives a circle of radius 50
            // centred at (100, 50), and the rest is transparent.
            float r = Math.min(source.getWidth(), source.getHeight()) / 2.0f;
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(source.getWidth() / 2, source.getHeight() / 2, r, paint);
            // SRC_IN keeps bitmap pixels only where the white circle was drawn. The canvas is the
            // source's size, so the source is drawn unshifted and the circle shows its centre.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);
            source.recycle();
            return output;
        } catch (Exception e) {
            return source;
        }
    }

    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int inSampleSize = 1;
        // First pass reads only the image size into options without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A zero width or height skips sampling, so the file is decoded at full size.
        if (!(width == 0 || height == 0)) {
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            if (imageHeight > height || imageWidth > height) {
                int halfHeight = imageHeight / 2;
                int halfWidth = imageWidth / 2;
                // Doubles the sample size while both halved dimensions still meet the target. For
                // a 2000x1500 image and a 400x300 target, halves are 1000 and 750: at 1 both pass,
                // at 2 both pass (500, 375), at 4 height gives 187 < 300, so inSampleSize is 4.
                while (halfHeight / inSampleSize >= height && halfWidth / inSampleSize >= width) {
                    inSampleSize *= 2;
                }
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
