/*
 * Supplies images for Html.fromHtml text. Each source URL gets an empty placeholder drawable at
 * once, and Picasso later loads the bitmap into that placeholder as its Target. When the bitmap or
 * error drawable arrives and a TextView was given, the placeholder is sized to the view's width
 * and the text is re-set so the view redraws with the image.
 */
package com.is.android.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.is.android.ISApp;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoImageGetterHelper implements Html.ImageGetter {
    private TextView textView = null;

    public PicassoImageGetterHelper() {
    }

    public PicassoImageGetterHelper(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        BitmapDrawablePlaceHolder bdp = new BitmapDrawablePlaceHolder();
        // NO_CACHE skips reading from and writing to Picasso's memory cache, so every call loads
        // the image again.
        Picasso.get().load(source).memoryPolicy(MemoryPolicy.NO_CACHE).into(bdp);
        return bdp;
    }

    /**
     * Acts both as the drawable placed in the text and as the load target, forwarding draw to the
     * loaded drawable. Nothing is drawn until a non-null drawable arrives.
     */
    private class BitmapDrawablePlaceHolder extends BitmapDrawable implements Target {
        protected Drawable drawable;

        @Override
        public void draw(final Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        /**
         * Example: a 400x200 image in a 300px-wide TextView has ratio 2, width 300 and height 150;
         * the placeholder becomes 0,0,300,150 and the image spans 0 to 300. In a 600px view the
         * same image keeps width 400 and height 200, and is centered at 100 to 500.
         */
        private void checkBounds() {
            // Sizing depends on the text view's width
            if (textView == null) {
                return;
            }

            // Ratio size
            float ratio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();

            int width = Math.min(textView.getWidth(), drawable.getIntrinsicWidth());
            int height = (int) (width / ratio);

            if (getBounds().right != (int) textView.getWidth() || getBounds().bottom != height) {
                setBounds(0, 0, (int) textView.getWidth(), height);

                // Center the image
                int middleWidth = (int) (getBounds().right / 2.f);
                int middleImage = (int) (width / 2.f);
                drawable.setBounds(middleWidth - middleImage, 0, middleWidth + middleImage, height);

                // Repaint image
                if (textView != null) {
                    textView.setText(textView.getText());
                }
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;

            if (this.drawable == null) {
                return;
            }

            // Redefine image's size and position
            checkBounds();
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            setDrawable(new BitmapDrawable(ISApp.getAppContext().getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            setDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}
