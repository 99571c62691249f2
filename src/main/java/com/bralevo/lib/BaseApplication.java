/*
 * Sets up process-wide state when the application starts. It publishes the context in a static
 * field for helpers with no Context of their own. It also builds a rounded-corner option set that
 * callers must pass explicitly, and initialises the ImageLoader singleton with plain cached
 * defaults.
 */
package com.bralevo.lib;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Application base: keeps the application context for the library's helpers and sets up
 * Universal Image Loader.
 */
public class BaseApplication extends Application {
    /** The application context, set first thing in onCreate. */
    public static Context appContext;
    /** Image options with rounded corners, cached in memory and on disk. */
    public static DisplayImageOptions defaultRoundedOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so code that runs later can already use it.
        appContext = this;
        // Six density-independent pixels in device pixels, for example 6 × 3.0 = 18 px at density
        // 3.0; the cast truncates any fraction.
        int radius = (int) (6 * getResources().getDisplayMetrics().density);
        defaultRoundedOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // Must run before any displayImage call; the rounded options apply only where they are
        // passed.
        ImageLoader.getInstance().init(config);
    }
}
