/*
 * Covers tree search from the main screen and nursery search by name. The first test waits until
 * MainActivity's background sync has written tree030's offer count, as reported by the server,
 * into the local tree library, and until its writer thread has ended. It then checks hot words, a
 * local suggestion carrying that count, the nursery-by-name row and the search history kept in
 * KeyWordDB. The second test pages 45 nurseries sharing one name, 20 at a time, and checks that a
 * refused request neither advances nor drops rows. localSource reads the app's database file on
 * its own connection, and writing scans live thread stacks for the writer class.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.clickItem;
import static com.eldato.ymapp.Screens.follow;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.next;
import static com.eldato.ymapp.Screens.pull;
import static com.eldato.ymapp.Screens.pullForToast;
import static com.eldato.ymapp.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.db.DatabaseHelper;
import com.eldato.ymapp.db.KeyWordDB;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.TreeLibrary;
import com.eldato.ymapp.model.TreeLibraryResult;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTreeActivityTest {

	@Test
	public void hotWordsLocalSuggestionsAndHistoryLeadToTreesAndNurseries() {
		Context app = RuntimeEnvironment.getApplication();
		LoginModel seller = Members.newSignedIn(app);
		String nursery = "搜圃" + seller.getLoginName();
		String nurseryId = Trade.nursery(seller, nursery, 102.7, 25.0, "云南", "云南");
		// Two seedlings of tree030 raise that tree's offer count on the server; the count is read
		// back from the server below rather than assumed.
		Trade.seedling(seller, nurseryId, "tree030", "杜英", "1", "8", "10", "1", "100");
		Trade.seedling(seller, nurseryId, "tree030", "杜英", "1", "10", "12", "1", "120");

		String offers = "0";
		// The loop keeps the source of the last tree030 entry and leaves offers at "0" if there is
		// none. The copy into the final offered lets the lambdas capture it.
		for (TreeLibrary t : Trade.post(TreeLibraryResult.class, "tree/listByLastUpdate", "lastUpdate", "2000-01-01").getData()) {
			offers = t.get_id().equals("tree030") ? String.valueOf(t.getSource()) : offers;
		}
		String offered = offers;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waiting for the writer thread to end as well keeps the later reads of the library from
		// running while it still writes.
		Ui.await("the tree library synced", () -> offered.equals(localSource("tree030")) && !writing());
		main.findViewById(R.id.search_linear_id).performClick();
		SearchTreeActivity search = next(main);
		GridView hot = (GridView) search.findViewById(R.id.grid_view);
		Ui.await("the hot words", () -> hot.getAdapter().getCount() == 9);
		EditText box = (EditText) search.findViewById(R.id.et_search);
		// Clicking item 2 of the nine hot words copies that word into the search box.
		hot.performItemClick(null, 2, 0);
		assertEquals(hot.getAdapter().getItem(2), box.getText().toString());

		box.setText("杜英");
		ListView suggestions = list(search, R.id.addpublish_listViewtype_id);
		assertEquals(View.VISIBLE, search.findViewById(R.id.addpublish_type_linear_id).getVisibility());
		// Row 0 offers a nursery search for the typed text, and the matching tree follows at row 1
		// with the offer count synced from the server.
		assertEquals("搜索名称为\"杜英\"的苗圃", cell(suggestions, 0, R.id.tv_treename));
		assertEquals("杜英", cell(suggestions, 1, R.id.tv_treename));
		assertEquals("约" + offered + "个货源", cell(suggestions, 1, R.id.tv_count));
		clickItem(suggestions, 1);
		TreeLibrary tree = (TreeLibrary) shadowOf(search).getNextStartedActivity().getSerializableExtra("tree");
		assertEquals("tree030", tree.get_id());

		// Typing the nursery's full name and picking row 0 opens SearchNurseryByLikeActivity with
		// that name as the search key.
		box.setText(nursery);
		clickItem(suggestions, 0);
		SearchNurseryByLikeActivity nurseries = follow(search, SearchNurseryByLikeActivity.class);
		ListView found = list(nurseries, R.id.searchnursery_listViewtype_id);
		Ui.await("the nursery found by name", () -> rows(found) == 1);
		assertEquals(nursery, cell(found, 0, R.id.tv_nursery_name));
		clickItem(found, 0);
		assertEquals(nurseryId, shadowOf(nurseries).getNextStartedActivity().getStringExtra("nurseryId"));

		// A new screen instance reads both searched words back from KeyWordDB; the test doesn't
		// fix their order, hence the contains checks.
		SearchTreeActivity again = Robolectric.buildActivity(SearchTreeActivity.class).setup().get();
		ListView history = list(again, R.id.lv_search_history);
		List<String> shown = Arrays.asList(cell(history, 0, R.id.tree_name), cell(history, 1, R.id.tree_name));
		assertTrue(shown.toString(), shown.contains("杜英") && shown.contains(nursery));
		again.findViewById(R.id.tv_clearhistory).performClick();
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(0, KeyWordDB.getInstance(app).getAllKeyWord().size());
	}

	@Test
	public void nurseriesFoundByNamePageOnAfterAFailedPull() {
		Context app = RuntimeEnvironment.getApplication();
		LoginModel owner = Trade.member();
		String name = "连圃" + owner.getLoginName();
		for (int i = 1; i <= 45; i++) {
			Trade.nursery(owner, name + "-" + i);
		}
		SearchNurseryByLikeActivity act = Robolectric.buildActivity(SearchNurseryByLikeActivity.class,
				new Intent(app, SearchNurseryByLikeActivity.class).putExtra("searchKey", name)).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) act.findViewById(R.id.searchnursery_listViewtype_id);
		ListView found = ptr.getRefreshableView();
		Ui.await("the first page", () -> rows(found) == 20);

		// refuse fails only the next nursery request: the pull-up that hits it shows the failure
		// toast, and the next pull-up must still bring rows 21-40.
		Backend.get().refuse("nursery", 1);
		assertEquals("加载数据失败,请稍后再试...", pullForToast(ptr, true));
		pull(ptr, true);
		Ui.await("the second page after the failed one", () -> rows(found) == 40);
		assertEquals(newest(name, 40), names(found));

		// A refused pull-down reload must keep the 40 rows shown, and the pull-up after it adds
		// only the last five.
		Backend.get().refuse("nursery", 1);
		assertEquals("加载数据失败,请稍后再试...", pullForToast(ptr, false));
		assertEquals(40, rows(found));
		pull(ptr, true);
		Ui.await("the last five after the failed reload", () -> rows(found) == 45);
		assertEquals(newest(name, 45), names(found));
	}

	/** The nursery names shown, in order. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			names.add(cell(list, i, R.id.tv_nursery_name));
		}
		return names;
	}

	/** The names of the newest n of the 45 nurseries, newest first. */
	private static List<String> newest(String name, int n) {
		List<String> names = new ArrayList<String>();
		// For n = 40 this lists name-45 down to name-6, the newest-first order the list is
		// expected to show.
		for (int i = 45; i > 45 - n; i--) {
			names.add(name + "-" + i);
		}
		return names;
	}

	/** The tree's offer count in the app's local library, read on a connection of its own. */
	private static String localSource(String treeId) {
		String path = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabaseName();
		// A separate read-only connection on the same file avoids the app's helper;
		// try-with-resources closes both cursor and database.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery("select source from tb_treelibrary where _id = ?", new String[] { treeId })) {
			// Returns null while the tree isn't in the local library yet, which never equals the
			// server's count.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** Whether the app's library writer thread still runs. */
	private static boolean writing() {
		// The writer is nested in MainActivity, so it is matched by class-name suffix; a thread
		// with it anywhere on its stack counts as still writing.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().endsWith("MainActivity$ThreadToWrite")) {
					return true;
				}
			}
		}
		return false;
	}
}
