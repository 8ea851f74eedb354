package com.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextClock;

import com.welrovan.auto.wallpaper.gallery.GalleryClickListener;

/**
 * The digital clock widget's clock; a tap opens WidgetWeatherActivity.
 */
public class LiuDigtalClock extends TextClock {
    public LiuDigtalClock(Context context) {
        this(context, null);
    }

    public LiuDigtalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new GalleryClickListener(this, 1));
    }
}
