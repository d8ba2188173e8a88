/*
 * Runs in one of two modes, picked by the "location" extra. With a LocationMessage extra it only
 * displays that message and hides the send button. Without one it builds a message from the
 * device's last known fix and, on send, hands it to the location callback held by ConnectionIm
 * before closing. In both modes the info line shows the place text and coordinates, or an error
 * text when there is nothing to show.
 */
package com.renrivo.base.im;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlafen.R;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

/**
 * Shows the location message in extra "location"; without one, the device's last known location
 * and a button that sends it to the conversation that asked for it.
 */
public class LocationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poisearchdemo);
        TextView info = (TextView) findViewById(R.id.info_tv);
        View send = findViewById(R.id.confirmButton);
        LocationMessage shown = (LocationMessage) getIntent().getSerializableExtra("location");
        if (shown != null) {
            send.setVisibility(View.GONE);
        } else {
            shown = lastKnownLocation();
            final LocationMessage current = shown;
            // With no known fix the button is disabled, so the callback is never handed null from
            // here.
            send.setEnabled(current != null);
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is fetched at click time, not at creation. With a null callback
                    // the screen just closes.
                    RongIM.LocationProvider.LocationCallback callback = ConnectionIm.getInstance()
                            .getLastLocationCallback();
                    if (callback != null) {
                        callback.onSuccess(current);
                    }
                    finish();
                }
            });
        }
        info.setText(shown == null ? getString(R.string.webview_load_error)
                : shown.getPoi() + "\n" + shown.getLat() + ", " + shown.getLng());
    }

    private LocationMessage lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried before network, so any GPS fix wins even when a network fix exists. The
        // result is null only when neither provider has a fix.
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                // The third argument is the coordinates joined as "lat,lng" text.
                return new LocationMessage(location.getLatitude(), location.getLongitude(),
                        location.getLatitude() + "," + location.getLongitude());
            }
        }
        return null;
    }
}
