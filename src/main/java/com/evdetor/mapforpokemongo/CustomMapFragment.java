package com.evdetor.mapforpokemongo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapFragment;

/**
 * Map fragment wrapped in a FrameLayout so that drag events on the map can be observed.
 */
public class CustomMapFragment extends MapFragment {
    /**
     * Wrapper returned from onCreateView; the drag listener goes here instead of on the map view.
     */
    private FrameLayout container;
    private View mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mapView = super.onCreateView(inflater, parent, savedInstanceState);
        container = new FrameLayout(getActivity());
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
     * Only usable after onCreateView has run, since container is created there.
     */
    public void setDragListener(android.view.View.OnDragListener listener) {
        container.setOnDragListener(listener);
    }
}
