package com.eldato.ymapp.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.eldato.R;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.activity.MainActivity;
import com.eldato.ymapp.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The map tab's nearby nurseries: a request the server does not answer is told. */
@RunWith(RobolectricTestRunner.class)
public class NearbyMapTest {

    @Test
    public void aFailedNearbyRequestIsToldOnTheMap() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.16);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = Constants.URL;
        Constants.URL = url + "gone/";
        try {
            main.findViewById(R.id.rbMap_id).performClick();
            Ui.await("the failure told", () -> ShadowToast.showedToast("失败"));
        } finally {
            Constants.URL = url;
        }
    }
}
