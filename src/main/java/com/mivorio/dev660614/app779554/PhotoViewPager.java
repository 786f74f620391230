/*
 * A ViewPager subclass with only the context-and-attributes constructor, the one that layout
 * inflation calls, so it is created from XML.
 */
package com.mivorio.dev660614.app779554;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
