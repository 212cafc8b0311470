package com.eldato.ymapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What a user does on a screen: follow the screens it starts, pick in its popups and lists. */
public final class Screens {
    private Screens() {
    }

    /** Starts the activity that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent i = shadowOf(from).peekNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()),
                    shadowOf(from).getNextStartedActivity()).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished activity's result back to the screen that started it for a result. */
    public static void back(Activity from, Activity done) {
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    public static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The list's own adapter, without the pull-to-refresh header. */
    public static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    public static View row(ListView list, int position) {
        return adapter(list).getView(position, null, list);
    }

    /** The first row whose view textId shows text, or -1. */
    public static int find(ListView list, int textId, String text) {
        for (int i = 0; i < adapter(list).getCount(); i++) {
            if (text.equals(text(row(list, i), textId))) {
                return i;
            }
        }
        return -1;
    }

    /** What the view textId shows in each row, joined by spaces. */
    public static String texts(ListView list, int textId) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < adapter(list).getCount(); i++) {
            b.append(i == 0 ? "" : " ").append(text(row(list, i), textId));
        }
        return b.toString();
    }

    /** Taps the row (a header before it counts, as the screens count it). */
    public static void clickItem(ListView list, int position) {
        int p = position + list.getHeaderViewsCount();
        list.performItemClick(row(list, position), p, p);
    }

    /** Picks the row of the list in the popup shown last. */
    public static void pickInPopup(int listId, int position) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickItem((ListView) p.getContentView().findViewById(listId), position);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
