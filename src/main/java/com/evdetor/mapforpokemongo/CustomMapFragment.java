package com.evdetor.mapforpokemongo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

/**
 * Map fragment wrapped in a FrameLayout so that finger drags on the map can be observed.
 */
public class CustomMapFragment extends MapFragment {
    /**
     * Wrapper returned from onCreateView; it sees every touch before the map view does.
     */
    private FrameLayout container;
    private View mapView;
    private View.OnTouchListener dragListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mapView = super.onCreateView(inflater, parent, savedInstanceState);
        container = new FrameLayout(getActivity()) {
            private float downX, downY;

            // Touches that end farther than the touch slop from where they began are drags; they
            // go to the drag listener, and the map still gets every touch.
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (dragListener != null && Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragListener.onTouch(this, event);
                }
                return super.dispatchTouchEvent(event);
            }
        };
        container.addView(mapView);
        return container;
    }

    /**
     * Returns the inner map view, not the FrameLayout wrapper that the fragment actually shows.
     */
    @Override
    public View getView() {
        return mapView;
    }

    /**
     * The listener gets the moves and the lift of each drag.
     */
    public void setDragListener(View.OnTouchListener listener) {
        dragListener = listener;
    }
}
