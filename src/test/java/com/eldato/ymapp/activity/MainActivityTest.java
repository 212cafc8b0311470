/*
 * Exercises MainActivity: its tabs that require a login, its messages panel, its version check
 * with the update download, and its sync of the tree catalogue into the local database. shownTab
 * finds the current tab by reading the title of whichever child of the tab frame is visible. The
 * version tests set a newer server version on Backend and restore the default in finally, so later
 * tests are unaffected. One of them holds Backend's lock so the server's answer is delayed until
 * the activity is gone, and running inspects thread stacks to tell when the check thread is
 * working and when it has finished.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.follow;
import static com.eldato.ymapp.Screens.logIn;
import static com.eldato.ymapp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.db.DatabaseHelper;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.TreeLibrary;
import com.eldato.ymapp.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The title of the tab MainActivity shows. */
    public static String shownTab(MainActivity main) {
        // Returns the first visible child's title, or null when no tab is visible.
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.maintab_frame_id);
        for (int i = 0; i < frame.getChildCount(); i++) {
            View tab = frame.getChildAt(i);
            if (tab.getVisibility() == View.VISIBLE) {
                return text(tab, R.id.title_bar_text_id);
            }
        }
        return null;
    }

    @Test
    public void messagesAndMeTabsAskForALoginFirst() {
        // The member is registered but not signed in, so tapping the messages tab opens
        // LoginActivity first.
        String phone = Members.newPhone();
        Members.register(phone, "secret1", "苗友三号");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        main.findViewById(R.id.rbMsg_id).performClick();
        logIn(follow(main, LoginActivity.class), phone, "secret1");
        // Pausing and resuming brings MainActivity back after the login, and it must then show the
        // messages tab with its radio button checked.
        controller.pause().resume();
        assertEquals("消息", shownTab(main));
        assertTrue(((RadioButton) main.findViewById(R.id.rbMsg_id)).isChecked());

        main.findViewById(R.id.rbMyself_id).performClick();
        // Runs the tab switch that was posted to the main looper before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("会员中心", shownTab(main));
        assertEquals("账号：" + phone, text(main, R.id.tv_phone_number));
    }

    @Test
    public void theMessagesTabShowsANewLeadAndANewQuoteEachLeadingToItsScreen() {
        Context app = RuntimeEnvironment.getApplication();
        LoginModel me = Members.newSignedIn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbMsg_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View lead = main.findViewById(R.id.msg_business_text_id), quote = main.findViewById(R.id.msg_list_text_id);
        // With no data, only the empty text shows.
        Ui.await("no messages", () -> main.findViewById(R.id.msg_empty_text_id).isShown());
        assertFalse(lead.isShown() || quote.isShown());

        // The binding of 紫薇 as my main tree makes another member's request for it a lead, and a
        // seller's quote on my own request makes a new quote.
        TreeLibrary tree = Trade.tree(app, "紫薇");
        Trade.addMainTree(me, tree.get_id());
        Trade.request(Trade.member(), tree, "");
        LoginModel seller = Trade.member();
        Trade.quote(seller, Trade.nursery(seller, "薇园" + seller.getLoginName()), Trade.request(me, tree, ""), "150");
        // Leaving the messages tab and coming back makes it load again and show both entries.
        main.findViewById(R.id.rbTrade_id).performClick();
        main.findViewById(R.id.rbMsg_id).performClick();
        Ui.await("both messages", () -> lead.isShown() && quote.isShown());
        assertFalse(main.findViewById(R.id.msg_empty_text_id).isShown());

        lead.performClick();
        assertEquals(BusinessOpportunityActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        quote.performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyListActivity.class.getName(), list.getComponent().getClassName());
        // The quote entry opens BuyListActivity with isHadnewsForList set.
        assertTrue(list.getBooleanExtra("isHadnewsForList", false));
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        Backend.get().setVersion("9.9", "新版说明");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Ui.await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("新版说明", shadowOf(dialog).getMessage().toString());
            // The positive button starts DownloadService; idling the looper lets that start be
            // recorded.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Intent download = shadowOf(main).getNextStartedService();
            assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
            // The service is created and run directly, because Robolectric does not start services
            // by itself.
            Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
            Intent[] install = new Intent[1];
            // The installer is started from the application context; a one-element array lets the
            // lambda hand the intent out.
            Ui.await("the installer", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            File apk = new File(install[0].getData().getPath());
            // The downloaded file must hold the text the backend serves for version 9.9.
            assertEquals("ymapp 9.9\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        } finally {
            Backend.get().setVersion("1.0", "修复已知问题，提升稳定性");
        }
    }

    @Test
    public void aNewerVersionFoundAfterTheUserLeftShowsNoDialog() {
        Backend.get().setVersion("9.9", "新版说明");
        try {
            ActivityController<MainActivity> controller;
            synchronized (Backend.get()) { // the server answers only once the user has left
                controller = Robolectric.buildActivity(MainActivity.class).setup();
                // Waits until the check thread is inside run, blocked on the server, before the
                // user backs out.
                Ui.await("the version check asked", () -> running("MainActivity$UpThread"));
                controller.get().onBackPressed();
                controller.pause().stop().destroy();
            }
            // Once the lock is released the thread gets its answer and ends; idling the looper
            // runs whatever it posted, and no dialog may appear.
            Ui.await("the version check answered", () -> !running("MainActivity$UpThread"));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            Backend.get().setVersion("1.0", "修复已知问题，提升稳定性");
        }
    }

    /** Whether a thread is in the run method of the class whose name ends so. */
    private static boolean running(String runnable) {
        // Scans every live thread's stack for a run frame of a class whose name ends with the
        // given suffix.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith(runnable) && frame.getMethodName().equals("run")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theTreeLibraryIsSyncedIntoTheLocalDatabaseOnStart() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        // Emptying the table means only the sync at start can fill it.
        helper.getWritableDatabase().delete("tb_treelibrary", null, null);

        Robolectric.buildActivity(MainActivity.class).setup();
        // read on a connection of its own: the app's writer thread shares the helper's
        Ui.await("the catalogue in the local database", () -> {
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(helper.getDatabaseName(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = db.rawQuery("select name, alias from tb_treelibrary where _id = ?", new String[] {"tree001"})) {
                // Catalogue entry tree001 must arrive as 银杏 with an alias containing 白果树.
                return c.moveToFirst() && "银杏".equals(c.getString(0)) && c.getString(1).contains("白果树");
            }
        });
    }
}
