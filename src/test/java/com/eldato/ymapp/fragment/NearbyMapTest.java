/*
 * Tests the nearby-nursery layer of MainActivity's map tab under Robolectric: a failed request, a
 * failed position fix, reloads caused by dragging the map, and a reply that arrives after the
 * activity is gone. Positions come from Screens.locate and nurseries from the Trade helpers.
 * Replies are held back by synchronizing on Backend.get(): while the test holds that monitor,
 * requests are sent but not answered, so reloads can overlap or outlast the activity. The number
 * of live MapFragment$MapThread run frames, counted by running, shows when requests are waiting
 * and when they have all finished.
 */
package com.eldato.ymapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Screens;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.activity.MainActivity;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.model.LoginModel;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The map tab's nearby nurseries: a failed request or fix, reloads after drags, and leaving before the reply. */
@RunWith(RobolectricTestRunner.class)
public class NearbyMapTest {

    @Test
    public void aFailedNearbyRequestIsToldOnTheMap() {
        Screens.locate(30.25, 120.16);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = Constants.URL;
        // Pointing the shared base URL at a path the server does not serve makes the nearby
        // request fail; the finally block restores the static value so that later tests are
        // unaffected.
        Constants.URL = url + "gone/";
        try {
            main.findViewById(R.id.rbMap_id).performClick();
            // The failure is shown as a toast reading 失败.
            Ui.await("the failure told", () -> ShadowToast.showedToast("失败"));
        } finally {
            Constants.URL = url;
        }
    }

    @Test
    public void aFailedFixClosesTheMapsLoadingDialog() {
        // no position known: the fix fails
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog already shown by the trade tab at start-up is kept, so that the wait below
        // can tell the map's own dialog from it.
        Dialog tradeTabs = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.rbMap_id).performClick();
        // Passes once a newer dialog exists and is no longer showing, meaning the map opened its
        // loading dialog and the failed fix dismissed it.
        Ui.await("the map's loading dialog closed", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != tradeTabs && !d.isShowing();
        });
    }

    @Test
    public void twoQuickDragsLeaveOneMarkerPerNursery() {
        LoginModel owner = Trade.member();
        // Trade.nursery takes longitude before latitude, while locate takes latitude first, so
        // both nurseries lie near the located point.
        Trade.nursery(owner, "冰岛一园", -21.90, 64.14, "冰岛", "雷克雅未克");
        Trade.nursery(owner, "冰岛二园", -21.92, 64.15, "冰岛", "雷克雅未克");
        Screens.locate(64.14, -21.90);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbMap_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MapView view = (MapView) main.findViewById(R.id.map);
        AMap map = view.getMap();
        // The first load must place exactly one marker per nursery.
        Ui.await("the nurseries marked", () -> map.getMapScreenMarkers().size() == 2);

        reloads(view, 2); // the second drag reloads before the first reload is answered
        // Overlapping reloads must not add any nursery's marker a second time.
        assertEquals(2, map.getMapScreenMarkers().size());
        reloads(view, 1); // a reload takes the shown markers away first
        // A single reload also ends with the same two markers.
        assertEquals(2, map.getMapScreenMarkers().size());
    }

    @Test
    public void leavingTheMapBeforeItsNurseriesArriveAddsNothing() {
        Trade.nursery(Trade.member(), "好望苗圃", 18.42, -33.92, "西开普", "开普敦");
        Screens.locate(-33.92, 18.42);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.rbMap_id).performClick();
        AMap map;
        synchronized (Backend.get()) { // the server answers only once the user has left
            // While the lock is held, wait until the map's request thread is running, which means
            // its request is waiting for a reply.
            Ui.await("the map's request", () -> running("MapFragment$MapThread") == 1);
            map = ((MapView) controller.get().findViewById(R.id.map)).getMap();
            // The map is read before the activity is left and destroyed, so that its markers can
            // still be checked afterwards.
            controller.get().onBackPressed();
            controller.pause().stop().destroy();
        }
        // Leaving the synchronized block lets the reply through. Once the thread has ended and the
        // looper has run whatever it posted, the destroyed map must have no markers.
        Ui.await("the map's reply", () -> running("MapFragment$MapThread") == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.getMapScreenMarkers().isEmpty());
    }

    /** A finger moving the map, then the second the map waits before it reloads. */
    private static void drag(MapView view) {
        // All three events share one timestamp, and the pointer moves 40 pixels between down and
        // up, starting from the view's centre.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + 40, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 40, y, 0));
        // Runs the main looper one second ahead, so that anything the drag scheduled for within
        // that second fires now.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Drags the map the times given, all reloads asking before the server answers any, and waits for the answers. */
    private static void reloads(MapView view, int drags) {
        synchronized (Backend.get()) {
            for (int i = 0; i < drags; i++) {
                drag(view);
            }
            // Still holding the lock, wait until one request thread per drag is running; this
            // proves that every reload asked before any was answered.
            Ui.await("the reloads asked", () -> running("MapFragment$MapThread") == drags);
        }
        // Once the lock is released every reply goes out, and idling afterwards lets their results
        // reach the map.
        Ui.await("the reloads answered", () -> running("MapFragment$MapThread") == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The threads in the run method of the class whose name ends so. */
    private static int running(String runnable) {
        // The break counts each thread at most once, even if several of its frames match.
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Matching on the class-name suffix finds nested classes such as
                // MapFragment$MapThread without naming their package.
                if (frame.getClassName().endsWith(runnable) && frame.getMethodName().equals("run")) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }
}
