package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Play Services' MapView: an empty FrameLayout holding one stand-in GoogleMap. A tap or long tap on it reaches the map's listeners.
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
                // Reports tapPoint, not the touched location as Play Services does.
                if (map.clickListener != null) {
                    map.clickListener.onMapClick(map.tapPoint());
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (map.longClickListener != null) {
                    map.longClickListener.onMapLongClick(map.tapPoint());
                }
                return true;
            }
        });
    }

    /**
     * Lifecycle calls do nothing here; Play Services' MapView needs them to draw.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public GoogleMap getMap() {
        return map;
    }
}
