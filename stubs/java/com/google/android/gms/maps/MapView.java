package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Play Services' MapView, under its obfuscated lifecycle names: an empty FrameLayout
 * holding one stand-in GoogleMap. A tap or long tap on it reaches the map's listeners.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (map.clickListener != null) {
                    map.clickListener.a(map.tapPoint());
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (map.longClickListener != null) {
                    map.longClickListener.a(map.tapPoint());
                }
                return true;
            }
        });
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onResume */
    public void a() {
    }

    /** onPause */
    public void b() {
    }

    /** onDestroy */
    public void c() {
    }

    /** onLowMemory */
    public void d() {
    }

    public GoogleMap getMap() {
        return map;
    }
}
