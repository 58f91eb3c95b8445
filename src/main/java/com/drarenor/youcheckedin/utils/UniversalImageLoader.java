/*
 * Wraps the Universal Image Loader library. getConfig builds an ImageLoaderConfiguration with
 * shared display defaults, and the two static methods load an image into an ImageView while
 * showing an optional progress bar. Both static methods use the library's ImageLoader singleton,
 * which must be initialised with a configuration, such as the one getConfig returns, before any
 * image is displayed.
 */
package com.drarenor.youcheckedin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drarenor.youcheckedin.R;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class UniversalImageLoader {

    /**
     * Used as the placeholder while loading, for an empty URI and after a failed load.
     */
    private static final int defaultImage = R.drawable.ic_launcher;
    /**
     * Used only by getConfig to create the configuration builder.
     */
    private Context mContext;

    public UniversalImageLoader(Context context) {
        this.mContext = context;
    }

    public ImageLoaderConfiguration getConfig() {
        // These become the defaults for every displayImage call that gives no options of its own:
        // images are cached in memory and on disk, scaled exactly to the target size, honour EXIF
        // orientation, and fade in over 300 ms, and the view is reset before each load.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
        // The weak memory cache holds bitmaps only weakly, so they can be reclaimed under memory
        // pressure; the disk cache is capped at 100 * 1024 * 1024 = 104,857,600 bytes.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(100 * 1024 * 1024).build();
        return configuration;
    }

    public static void setImage(String imgURL, ImageView mImage, final ProgressBar mProgressBar, String URL) {
        // The two parts are joined with no separator, so the base must end with a slash or the
        // path must start with one: a base of "base/" and a path of "a.png" give "base/a.png".
        String mImageURL = URL + imgURL;

        ImageLoader imageLoader = ImageLoader.getInstance();

        // The bar is shown when loading starts and hidden on failure, completion or cancellation,
        // so it never stays visible after a load ends; a null bar is skipped in every callback.
        imageLoader.displayImage(mImageURL, mImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Same progress-bar handling as setImage, but the path is passed to the loader unchanged, so
     * it must already be a complete URI.
     */
    public static void setImages(String mImagePath, ImageView mImage, final ProgressBar mProgressBar) {

        ImageLoader imageLoader = ImageLoader.getInstance();

        imageLoader.displayImage(mImagePath, mImage, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String str, View v) {

                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onLoadingFailed(String str, View v, FailReason res) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onLoadingComplete(String str, View v, Bitmap b) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onLoadingCancelled(String str, View v) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }

            }
        });
    }

}
