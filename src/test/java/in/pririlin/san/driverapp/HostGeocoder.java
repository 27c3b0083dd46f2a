package in.pririlin.san.driverapp;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/** The host's geocoder backend: it answers with the places a run or test gives it, as a device's would. */
@Implements(Geocoder.class)
public class HostGeocoder {

    private static List<Address> places = new ArrayList<>();

    /** Whether the last lookup ran on the main thread, which a device's lookup would block. */
    public static boolean onMainThread;

    public static void setPlaces(List<Address> newPlaces) {
        places = new ArrayList<>(newPlaces);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        onMainThread = Looper.myLooper() == Looper.getMainLooper();
        return new ArrayList<>(places.subList(0, Math.min(maxResults, places.size())));
    }

    @Resetter
    public static void reset() {
        places = new ArrayList<>();
        onMainThread = false;
    }
}
