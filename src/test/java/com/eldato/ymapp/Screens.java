/*
 * Gives tests user-level actions over Robolectric shadows: following started activities and
 * passing results back; reading and clicking list rows through their own adapters; typing; waiting
 * for toasts; dragging pull-to-refresh lists or firing their listeners directly; and setting a GPS
 * fix. Waits hand a description and a condition to Ui.await. Toast waits take shownToastCount
 * before acting, so a toast already shown is not taken for the new one. Row positions are data
 * positions throughout, and a header offset is added only when a row is clicked.
 */
package com.eldato.ymapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldato.R;
import com.eldato.ymapp.activity.LoginActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What a user does on a screen: follow the screens it starts, type, tap, pick in its popups and lists; the device's position. */
public final class Screens {
    private Screens() {
    }

    /** Starts the activity that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so the next call sees the one
        // after it. If the screen started nothing, i is null and the next line throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the screen to start the activity cls, then starts that. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Peeking leaves the intent queued for next to take.
        Ui.await(cls.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        // The started class must be exactly cls; another screen fails here with both class names
        // shown.
        assertEquals(cls.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
        return next(from);
    }

    /** Hands the finished activity's result back to the screen that started it for a result. */
    public static void back(Activity from, Activity done) {
        // receiveResult matches done's starting intent against the startActivityForResult calls
        // made by from to find the request code, so done must have been started that way by from.
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The list view id, or the list of the pull-to-refresh view id (its header row counts in item positions). */
    public static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        // Any other view type makes the cast throw ClassCastException.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The list's own adapter, without the pull-to-refresh header. */
    public static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with header rows wraps its adapter in HeaderViewListAdapter, and unwrapping makes
        // positions count data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The number of data rows; 0 before the list has an adapter. */
    public static int rows(ListView list) {
        ListAdapter a = adapter(list);
        return a == null ? 0 : a.getCount();
    }

    /** Data row position, as the list's adapter makes it. */
    public static View row(ListView list, int position) {
        // convertView is null, so a new row view is built on each call from the adapter's current
        // data, not taken from what the list has on screen.
        return adapter(list).getView(position, null, list);
    }

    /** The text of the view textId of data row position. */
    public static String cell(ListView list, int position, int textId) {
        return text(row(list, position), textId);
    }

    /** The first row whose view textId shows text, or -1. */
    public static int find(ListView list, int textId, String text) {
        // Each step builds a fresh row view through cell, and a null text makes equals throw.
        for (int i = 0; i < rows(list); i++) {
            if (text.equals(cell(list, i, textId))) {
                return i;
            }
        }
        return -1;
    }

    /** What the view textId shows in each row, joined by spaces. */
    public static String texts(ListView list, int textId) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows(list); i++) {
            // Rows showing "a" and "b" give "a b".
            b.append(i == 0 ? "" : " ").append(cell(list, i, textId));
        }
        return b.toString();
    }

    /** Taps the row (a header before it counts, as the screens count it). */
    public static void clickItem(ListView list, int position) {
        // With one header, data row 0 is list position 1, and that position is also passed as the
        // id.
        int p = position + list.getHeaderViewsCount();
        list.performItemClick(row(list, position), p, p);
    }

    /** The content of the popup shown last. */
    public static View popup() {
        // If no popup has been shown yet, the getter gives null and this call throws.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Picks the row of the list in the popup shown last. */
    public static void pickInPopup(int listId, int position) {
        // This goes through clickItem, so any header in the popup's list is counted as well.
        clickItem((ListView) popup().findViewById(listId), position);
    }

    /** Picks the item of the list dialog shown last. */
    public static void pickInDialog(int position) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    }

    public static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /**
     * setText fires the field's TextWatchers, so a StrUtil decimal limit on the field also trims
     * text typed this way.
     */
    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        // findViewById searches below v, so v may be a row view built by row().
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Clicks the view and runs the looper until the screen's next toast. */
    public static String clickForToast(Activity a, int id) {
        // The count is taken before the click, so only a toast shown after it ends the wait.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        Ui.await("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Pulls the list down, or up from its end, with a finger: the library calls its listener only on a gesture. */
    public static void pull(PullToRefreshListView ptr, boolean up) {
        ListView list = ptr.getRefreshableView();
        // For a pull up the selection moves to count minus 2 so the list rests at its last rows,
        // while a pull down selects the first item.
        list.setSelection(up ? Math.max(0, list.getCount() - 2) : 0);
        // This lets the new selection reach layout before any touch is sent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
        // Ten moves of 60 pixels drag 600 pixels from the centre, upward for up and downward for
        // down, with every event sharing one timestamp.
        int step = up ? -60 : 60;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
    }

    /** Pulls and runs the looper until the screen's next toast. */
    public static String pullForToast(PullToRefreshListView ptr, boolean up) {
        int shown = ShadowToast.shownToastCount();
        pull(ptr, up);
        Ui.await("a toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Calls the pull-to-refresh view id's listener as an ended pull down or up does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void refresh(Activity a, int id, boolean up) {
        PullToRefreshBase v = a.findViewById(id);
        try {
            // The listener sits in a private library field read by reflection, and a missing field
            // fails with AssertionError. If no listener was set, listener is null and the call
            // below throws.
            Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(v);
            if (up) {
                listener.onPullUpToRefresh(v);
            } else {
                listener.onPullDownToRefresh(v);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the looper until the screen shows the toast. */
    public static void awaitToast(String toast) {
        // Only the latest toast's exact text is compared, so a matching toast that was followed by
        // another is missed.
        Ui.await("the toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in on LoginActivity; it closes itself when the login took. */
    public static LoginActivity logIn(String phone, String password) {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone, password);
    }

    public static LoginActivity logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.edit_user_name, phone);
        type(login, R.id.edit_password, password);
        // This waits for whatever toast the login shows, success or failure, and leaves checking
        // the outcome to the caller.
        clickForToast(login, R.id.btn_login);
        return login;
    }

    /** The device's last known position, as the location stand-in reports it. */
    public static void locate(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        // Fine location is granted here, and AppStart grants coarse location on top of it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        // The fix is set for GPS_PROVIDER only.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }
}
