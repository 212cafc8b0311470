/*
 * Tests the search-history stores KeyWordDB and GradenKeyWordDB on the Robolectric application
 * context. The first test runs thirteen searches through the save-or-refresh helper, then checks
 * the order and length of the returned history and that clearing empties it. The second test
 * checks that dropping the nursery table leaves the tree history alone and that the table takes
 * rows again afterwards. Both tests first empty the tree history with deleData.
 */
package com.eldato.ymapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyWordDBTest {

    /** The search history as SearchTreeActivity keeps it: save a new keyword, refresh a known one. */
    private static void search(KeyWordDB db, String keyword) throws InterruptedException {
        if (db.isKeyWordExits(keyword)) {
            db.updataKeyWord(keyword);
        } else {
            db.saveKeyWord(keyword);
        }
        Thread.sleep(3); // the rows are ordered by their millisecond time
    }

    @Test
    public void historyKeepsNewestTenFirstMovesRepeatsUpAndClears() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        KeyWordDB db = KeyWordDB.getInstance(context);
        db.deleData();
        for (int i = 1; i <= 12; i++) {
            search(db, "树" + i);
        }
        // Searching 树5 again refreshes its existing row instead of adding one, so it moves to the
        // top.
        search(db, "树5");

        List<String> history = db.getAllKeyWord();
        // Twelve distinct words and one repeat give a history of ten, newest first: 树5 leads, and
        // 树2 and 树1, the two oldest, are not returned.
        assertEquals(Arrays.asList("树5", "树12", "树11", "树10", "树9", "树8", "树7", "树6", "树4", "树3"), history);
        // The limit of ten applies only to what getAllKeyWord returns: 树1 is still stored.
        assertTrue(db.isKeyWordExits("树1"));

        db.deleData();
        assertTrue(db.getAllKeyWord().isEmpty());
        assertFalse(db.isKeyWordExits("树5"));
    }

    @Test
    public void droppingTheNurseryHistoryEmptiesItAndKeepsTheTreeHistory() {
        Context context = RuntimeEnvironment.getApplication();
        KeyWordDB trees = KeyWordDB.getInstance(context);
        trees.deleData();
        trees.saveKeyWord("香樟");
        GradenKeyWordDB nurseries = GradenKeyWordDB.getInstance(context);
        nurseries.saveKeyWord("滇中苗圃", "云南昆明");
        assertEquals(1, nurseries.getAllGradenKeyWord().size());

        nurseries.deleteTable();
        assertTrue(nurseries.getAllGradenKeyWord().isEmpty());
        // The tree history is untouched by the drop.
        assertEquals(Arrays.asList("香樟"), trees.getAllKeyWord());
        nurseries.saveKeyWord("川西苗圃", "四川成都");
        // After being dropped the nursery table takes new rows, returned as maps keyed by
        // gardenName.
        assertEquals("川西苗圃", nurseries.getAllGradenKeyWord().get(0).get("gardenName"));
    }
}
