package com.eldato.ymapp.fragment;

import com.eldato.R;
import com.eldato.ymapp.Screens;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.activity.MainActivity;
import com.eldato.ymapp.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The map tab's nearby nurseries: a request the server does not answer is told. */
@RunWith(RobolectricTestRunner.class)
public class NearbyMapTest {

    @Test
    public void aFailedNearbyRequestIsToldOnTheMap() {
        Screens.locate(30.25, 120.16);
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
