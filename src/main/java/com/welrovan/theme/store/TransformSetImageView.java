/*
 * An AppCompatImageView that adds only its two constructors: one taking just a context, for code,
 * and one taking attributes, for XML inflation.
 */
package com.welrovan.theme.store;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image of one preview page; it also holds the page's load request as its tag.
 */
public class TransformSetImageView extends AppCompatImageView {

    public TransformSetImageView(Context context) {
        super(context);
    }

    public TransformSetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
