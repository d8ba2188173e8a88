package io.rong.message;

import io.rong.imlib.RongIMClient;

/** Stand-in for the IM SDK's location message (the SDK can't be had). */
public class LocationMessage extends RongIMClient.MessageContent {
    /**
     * Keeps no map thumbnail, which the SDK's location message carries.
     */
    private final double lat;
    private final double lng;
    private final String poi;

    public LocationMessage(double lat, double lng, String poi) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
    }

    @Override
    public String getObjectName() {
        return "RC:LBSMsg";
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }

    @Override
    public String toString() {
        return poi;
    }
}
