/*
 * An ImageView that loads a URL through Glide with full disk caching and records whether the last
 * request finished. setUrl stores the URL at once and loads a bitmap, requesting a thumbnail at
 * 0.2 of full size, and reports the outcome to a LoadListener. loadImage loads a drawable, toggles
 * a separate loading view and stores the URL only once the image is ready. loaded is cleared when
 * either load starts, and it is set when Glide delivers the resource; callers read it to decide
 * whether the image can be used.
 */
package com.renreto.giftoshare.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

@SuppressLint("AppCompatCustomView")
public class MyImageView extends ImageView {
    public MyImageView(Context context) {
        super(context);
    }
   public boolean loading;
    /**
     * setUrl assigns this before loading, but loadImage assigns it only on success, so after a
     * failed loadImage it still holds the previous URL.
     */
    public String url;
    /**
     * Set by a successful loadImage and never cleared in this class.
     */
    public boolean loadSucceeded;

    /**
     * The loading view, when given, is shown now and hidden again on either outcome.
     */
    public void loadImage(final String url, final View loadingView) {
        loaded = false;
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
        }
        Glide
                .with(getContext())
                .load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (loadingView != null)
                        loadingView.setVisibility(GONE);

                        // Shows Glide's error message to the user.
                        Toast.makeText(MyImageView.this.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                        // Returning false lets Glide carry on with its normal failure handling on
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        MyImageView.this.url = url;
                        MyImageView.this.loaded = true;
                        loadSucceeded = true;
                        loading = false;
                        if (loadingView != null)
                        loadingView.setVisibility(GONE);

                        // Returning false lets Glide still put the drawable into this view.
                        return false;
                    }
                }).into(this);



    }

    public String getUrl() {
        return url;
    }
    /**
     * True from a successful load until the next load starts; a null URL in setUrl leaves it
     * unchanged.
     */
    public boolean loaded;
    public void setUrl(final String url, final LoadListener listener) {
        this.url = url;
        // A null URL clears the picture and skips Glide entirely, so the listener is never called.
        if (url == null) {
            setImageBitmap(null);
            return;
        }
        loaded = false;
        Glide
                .with(getContext())
                .asBitmap()
                .load(url)
                .thumbnail(0.2f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // A failure reports false but leaves loaded false, so MyViewHolder keeps
                        // refusing downloads.
                        if (listener != null) {
                            listener.onLoadFinished(false);
                        }

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false below lets Glide still set the bitmap into this view.
                        loaded = true;
                        loading = false;
                        if (listener != null) {
                            listener.onLoadFinished(true);
                        }


                        return false;
                    }
                }).into(this);


    }


    /**
     * Receives the outcome of a setUrl load: true when Glide delivered the bitmap, false when the
     * load failed.
     */
    public interface LoadListener {
        void onLoadFinished(boolean success);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
