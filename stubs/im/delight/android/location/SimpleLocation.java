// Stand-in for the SimpleLocation library: the device's position from the LocationManager
// (GPS, else network provider), last known or from requested updates.
package im.delight.android.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Only the latitude can be read here, while the library's SimpleLocation also offers getLongitude,
 * which this stub lacks.
 */
public class SimpleLocation {

    private final LocationManager manager;
    private Location position;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            position = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }

        @Override
        public void onProviderEnabled(String provider) { }

        @Override
        public void onProviderDisabled(String provider) { }
    };

    public SimpleLocation(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public boolean hasLocationEnabled() {
        return provider() != null;
    }

    public void beginUpdates() {
        String provider = provider();
        if (provider == null) {
            return;
        }
        try {
            manager.requestLocationUpdates(provider, 10000, 0, listener);
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                position = last;
            }
        } catch (SecurityException e) {
            // No location permission: the position stays unknown.
        }
    }

    public void endUpdates() {
        manager.removeUpdates(listener);
    }

    /** The latitude of the newest fix, or 0 when none is known. */
    public double getLatitude() {
        if (position == null && provider() != null) {
            try {
                position = manager.getLastKnownLocation(provider());
            } catch (SecurityException e) {
                return 0;
            }
        }
        return position == null ? 0 : position.getLatitude();
    }

    private String provider() {
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }
}
