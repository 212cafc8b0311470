package com.eldato.ymapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldato.ymapp.Backend;
import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.AddNurseryResult;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.SaveStandarResultModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Nurseries and seedlings put on the backend by plain posts, as the app's screens send them; rows and texts of screens; the device's position. */
public final class Shop {
	private Shop() {
	}

	public static <T> T post(Class<T> cls, String path, String... keyValues) {
		Backend.get();
		Map<String, Object> params = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return new YMEBHttp().getModelData(params, Constants.URL + path, cls);
	}

	/** A located nursery of the member; its id. */
	public static String nursery(LoginModel m, String name, double lon, double lat, String province) {
		return post(AddNurseryResult.class, "nursery/save", "ym.loginName", m.getLoginName(), "ym.name", name,
				"ym.linkman", m.getNickName(), "ym.loc", lon + "," + lat, "ym.address", province + name,
				"ym.province", province, "ym.city", province).getData().get_id();
	}

	/** A seedling of the tree in the member's nursery; its id. */
	public static String seedling(LoginModel m, String nurseryId, String treeId, String treeName, String specId,
			String min, String max, String planting, String price) {
		return post(SaveStandarResultModel.class, "seedling/save", "ym.treeId", treeId, "ym.treeName", treeName,
				"ym.nurseryId", nurseryId, "ym.specId", specId, "ym.specMin", min, "ym.specMax", max,
				"ym.planting", planting, "ym.price", price, "ym.quantity", "100", "ym.spec", "",
				"ym.memberId", m.get_id(), "ym.loginName", m.getLoginName()).getData().get_id();
	}

	/** The list of a pull-to-refresh list view (its header row counts in item positions). */
	public static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** Row i of the data, as the list's adapter makes it. */
	public static View row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		int headers = list.getHeaderViewsCount();
		return a.getView(headers + i, null, list);
	}

	public static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The first row whose text view id ends with the text, or -1. */
	public static int rowWith(ListView list, int id, String text) {
		for (int i = 0; i < rows(list); i++) {
			if (text(row(list, i), id).endsWith(text)) {
				return i;
			}
		}
		return -1;
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static void type(Activity screen, int id, String text) {
		type(screen.getWindow().getDecorView(), id, text);
	}

	public static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** The text of a view of data row i. */
	public static String cell(ListView list, int i, int id) {
		return text(row(list, i), id);
	}

	/** The device's last known position, as the location stand-in reports it. */
	public static void locate(double lat, double lon) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}
}
