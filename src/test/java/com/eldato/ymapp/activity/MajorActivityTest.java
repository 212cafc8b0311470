/*
 * Tests MajorActivity, where a signed-in member binds and unbinds main trees. Its list shows the
 * member's main trees first, each with a delete section, then catalogue rows with an add section.
 * bound reads which rows show the delete section and mains asks the backend for the member's main
 * trees, so every change is checked both on screen and on the server. Two more tests check the
 * search button's visibility and the retry of a refused page load.
 */
package com.eldato.ymapp.activity;

import static com.eldato.ymapp.Screens.awaitToast;
import static com.eldato.ymapp.Screens.cell;
import static com.eldato.ymapp.Screens.list;
import static com.eldato.ymapp.Screens.refresh;
import static com.eldato.ymapp.Screens.row;
import static com.eldato.ymapp.Screens.rows;
import static com.eldato.ymapp.Screens.text;
import static com.eldato.ymapp.Screens.type;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.eldato.R;
import com.eldato.ymapp.Backend;
import com.eldato.ymapp.Members;
import com.eldato.ymapp.Trade;
import com.eldato.ymapp.Ui;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.NurseryMainData;
import com.eldato.ymapp.model.NurseryMainResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MajorActivityTest {

	@Test
	public void addsAMainTreeFoundInTheCatalogueAndDeletesAnother() {
		LoginModel me = Members.newSignedIn(RuntimeEnvironment.getApplication());
		Trade.addMainTree(me, "tree001");

		MajorActivity major = Robolectric.buildActivity(MajorActivity.class).setup().get();
		ListView list = list(major, R.id.major_listView_id);
		// More than one row means the bound 银杏 and at least one catalogue row have loaded; row 1
		// is a catalogue row and offers an add.
		Ui.await("my main tree, then the catalogue", () -> rows(list) > 1);
		assertEquals(List.of("银杏"), bound(list));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.add_linear_id).getVisibility());

		type(major, R.id.et_search, "玉兰");
		major.findViewById(R.id.search_but_id).performClick();
		// The search leaves two rows: the bound tree and the one catalogue match.
		Ui.await("the catalogue's 玉兰", () -> rows(list) == 2);
		assertEquals("白玉兰", cell(list, 1, R.id.name_text_id));
		row(list, 1).findViewById(R.id.but_add_id).performClick();
		Ui.await("白玉兰 bound", () -> bound(list).size() == 2);
		assertEquals(List.of("银杏", "白玉兰"), mains(me));

		// The row is found by name, because binding 白玉兰 may have changed the row order.
		row(list, bound(list).indexOf("银杏")).findViewById(R.id.but_delet_id).performClick();
		Ui.await("银杏 unbound", () -> bound(list).equals(List.of("白玉兰")));
		assertEquals(List.of("白玉兰"), mains(me));
	}

	@Test
	public void theSearchIconStaysWhileTheBoxHoldsText() {
		Members.newSignedIn(RuntimeEnvironment.getApplication());
		MajorActivity major = Robolectric.buildActivity(MajorActivity.class).setup().get();
		EditText search = major.findViewById(R.id.et_search);
		type(major, R.id.et_search, "玉兰");
		// Removing one of two characters leaves text, so the search button stays; emptying the box
		// hides it.
		search.getText().delete(1, 2);
		assertEquals(View.VISIBLE, major.findViewById(R.id.search_but_id).getVisibility());
		search.getText().delete(0, 1);
		assertEquals(View.GONE, major.findViewById(R.id.search_but_id).getVisibility());
	}

	@Test
	public void aFailedPullUpIsAskedForAgainByTheNextPullUp() throws Exception {
		Members.newSignedIn(RuntimeEnvironment.getApplication());
		MajorActivity major = Robolectric.buildActivity(MajorActivity.class).setup().get();
		ListView list = list(major, R.id.major_listView_id);
		// The catalogue loads ten rows per page.
		Ui.await("the catalogue's first page", () -> rows(list) == 10);

		Backend.get().refuse("tree/index", 1);
		refresh(major, R.id.major_listView_id, true);
		awaitToast("请求服务器失败!稍后再试!");
		refresh(major, R.id.major_listView_id, true);
		Ui.await("the catalogue's second page", () -> rows(list) == 20);
		// The second page is fetched straight from the backend and must match rows 10 to 19 in
		// order, so the retry asked for page two rather than skipping it or repeating page one.
		List<Map<String, Object>> second = Trade.rows(Trade.post("tree/index", "_lk.name", "", "_nin.name", "",
				"page", "1", "pageSize", "10", "pageNumber", "2"));
		for (int i = 0; i < 10; i++) {
			assertEquals(second.get(i).get("name"), cell(list, 10 + i, R.id.name_text_id));
		}
	}

	/** The names of the rows that offer a delete: my main trees. */
	private static List<String> bound(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			View r = row(list, i);
			// A visible delete section marks a row the member has bound.
			if (r.findViewById(R.id.dele_linear_id).getVisibility() == View.VISIBLE) {
				names.add(text(r, R.id.name_text_id));
			}
		}
		return names;
	}

	private static List<String> mains(LoginModel me) {
		List<String> names = new ArrayList<String>();
		for (NurseryMainData t : Trade.post(NurseryMainResult.class, "main/listMainByLoginName", "loginName", me.getLoginName()).getData()) {
			names.add(t.getName());
		}
		return names;
	}
}
