/*
 * Builds one grid cell for a GIF: it inflates the gif_view layout, looks up its child views and
 * prepares listeners for sharing, downloading and toggling favourites. The host activity is cast
 * from the context. Share and download first ask GifListActivity, Home2Activity or SearchActivity
 * to show an interstitial, then act on the URL held by the image view. downloadClickListener and
 * favoriteClickListener are only created here, not attached, and position is never assigned here,
 * so the binding code must set position and wire both listeners.
 */
package com.renreto.giftoshare.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.renreto.giftoshare.GifListActivity;
import com.renreto.giftoshare.Home2Activity;
import com.renreto.giftoshare.R;
import com.renreto.giftoshare.SearchActivity;
import com.renreto.giftoshare.view.MyImageView;
import com.wang.avi.AVLoadingIndicatorView;

import unnamed.DownloadDialog;
import unnamed.AppUtils;

public class MyViewHolder extends RelativeLayout {
    public final AVLoadingIndicatorView secondaryLoading;
    public View gifLayout;
    public View.OnClickListener downloadClickListener;
    public ImageView gifIcon;
    public MyImageView image;
    public int position;
    public TextView showMore;
    public View shareButton;
    public AVLoadingIndicatorView loading;
    public View optionLayout;
    public ImageView likeButton;
    public Activity activity;
    public MyImageView.LoadListener imageListener;
    public final View.OnClickListener favoriteClickListener;

    public MyViewHolder(final Context context,final  RecyclerView.Adapter adapter) {
        super(context);
        // A context that is not an Activity throws ClassCastException here; the activity is needed
        // for the interstitial checks and the download dialog below.
        activity = (Activity) context;
        this.setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.gif_view, this);
        gifLayout = findViewById(R.id.gifLayout);
        image = findViewById(R.id.image);
        gifIcon = findViewById(R.id.gifIcon);
        shareButton = findViewById(R.id.share);
        showMore = findViewById(R.id.showmore);
        loading = findViewById(R.id.loading);
        secondaryLoading = findViewById(R.id.loading2);
        // The secondary loading indicator starts hidden, and nothing in this class shows it again.
        secondaryLoading.setVisibility(GONE);
        optionLayout = findViewById(R.id.optionLayout);
        likeButton = findViewById(R.id.like);
        // Meant to be handed to MyImageView.setUrl: on success it reveals the GIF badge and hides
        // the spinner, while on failure it changes nothing, so the spinner stays visible.
        imageListener = new MyImageView.LoadListener() {
            @Override
            public void onLoadFinished(boolean success) {
                if (success) {
                    gifIcon.setVisibility(View.VISIBLE);
                    loading.setVisibility(GONE);

                }
            }
        };



        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these three host types show an ad; any other activity goes straight to the
                // share.
                if(activity instanceof GifListActivity)
                {
                    ((GifListActivity) activity).showInterstitialAd();
                } else if (activity instanceof Home2Activity)
                {
                    ((Home2Activity) activity).maybeShowInterstitial();
                }
                else if (activity instanceof SearchActivity)
                {
                    ((SearchActivity) activity).showInterstitialAd();
                }
                // Shares whatever URL the image view holds; setUrl stores the URL before loading
                // starts, so sharing works even while the image is still loading.
                AppUtils.fetchUrlAsync(activity, image.getUrl(), null);
            }
        });

       downloadClickListener    = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // loaded turns true only after Glide has delivered the bitmap, so a download is
                // refused with a toast while the image is loading or after it failed.
                if (image.loaded) {
                    if(activity instanceof GifListActivity)
                    {
                        ((GifListActivity) activity).showInterstitialAd();
                    } else if (activity instanceof Home2Activity)
                    {
                        ((Home2Activity) activity).maybeShowInterstitial();
                    }
                    else if (activity instanceof SearchActivity)
                    {
                        ((SearchActivity) activity).showInterstitialAd();
                    }
                    // The adapter and the cell's position go to the dialog along with the URL.
                    new DownloadDialog(activity, image.getUrl(), adapter,position).show();
                } else {
                    Toast.makeText(image.getContext(), "Please wait...", Toast.LENGTH_SHORT).show();

                }
            }
        };


        favoriteClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourites are keyed by file name: every occurrence of the GIF base URL is
                // removed, so GIF_BASE_URL followed by abc.gif becomes abc.gif.
                String fileName = image.getUrl().replace(SearchActivity.GIF_BASE_URL, "");
                if (Home2Activity.sharedNames.contains(fileName)) {
                    AppUtils.removeFavourite(context, fileName);
                    Toast.makeText(context, "Removed from favourite", Toast.LENGTH_SHORT).show();


                } else {
                    AppUtils.addFavourite(context, fileName);
                    Toast.makeText(context, "Added to favourite", Toast.LENGTH_SHORT).show();
                }
                // The set is checked again after the add or remove, so the icon follows what
                // sharedNames actually holds rather than assuming the toggle took effect.
                if (Home2Activity.sharedNames.contains(fileName)) {
                    likeButton.setImageResource(R.drawable.fav);
                } else {
                    likeButton.setImageResource(R.drawable.unfav);
                }
                // Only Home2Activity gets its favourite list rebuilt after a toggle.
                if(activity instanceof Home2Activity)
                {
                    ((Home2Activity) activity).refreshFavourites();
                }

            }
        };

    }
}
