/*
 * Builds test fixtures by posting form parameters to the replacement backend through the app's own
 * YMEBHttp client, and reads the replies either as model classes or as raw maps. The generic post
 * is the single entry point: every helper flattens its fixture into key/value pairs, and id and
 * rows pick the record id or the row list out of a map reply. Helpers chain by id: a member feeds
 * a nursery, a tree from syncTrees feeds a request, and nursery and request ids feed a quote. Only
 * age bypasses HTTP and edits the backend's stored records directly.
 */
package com.eldato.ymapp;

import android.content.Context;

import com.eldato.ymapp.common.Constants;
import com.eldato.ymapp.db.TreeLibraryDB;
import com.eldato.ymapp.http.YMEBHttp;
import com.eldato.ymapp.model.LoginModel;
import com.eldato.ymapp.model.TreeLibrary;
import com.eldato.ymapp.model.TreeLibraryResult;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.YmServer;

/** Trade data (nurseries, requests, quotes ...) posted to the replacement backend for the tests' set-up. */
public final class Trade {
    private Trade() {
    }

    /** The backend's reply to the params, as the class cls reads it. */
    public static <T> T post(Class<T> cls, String path, String... keyValues) {
        // Called first so the backend is up before Constants.URL is read below, even when a helper
        // runs before any activity.
        Backend.get();
        Map<String, Object> params = new HashMap<String, Object>();
        // Arguments are read in pairs, key then value: ("a","1","b","2") gives {a=1, b=2}. An odd
        // count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps
        // its later value.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return new YMEBHttp().getModelData(params, Constants.URL + path, cls);
    }

    /** The backend's reply to the params, as a map. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> post(String path, String... keyValues) {
        // The raw Map.class makes the client decode the reply into a plain map, so callers read
        // fields by name.
        return post(Map.class, path, keyValues);
    }

    /** The rows of a reply: its data, or its data's list when paged. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> rows(Map<String, Object> reply) {
        Object d = reply.get("data");
        // A paged reply has data {list:[...]} and a plain one has data [...]; both give the same
        // list. A reply without data gives null.
        return (List<Map<String, Object>>) (d instanceof Map ? ((Map<String, Object>) d).get("list") : d);
    }

    /**
     * The "_id" of the reply's data record, or of its first element when data is a list; an empty
     * list throws IndexOutOfBoundsException.
     */
    @SuppressWarnings("unchecked")
    public static String id(Map<String, Object> reply) {
        Object d = reply.get("data");
        return (String) ((Map<String, Object>) (d instanceof List ? ((List<?>) d).get(0) : d)).get("_id");
    }

    /** The server's tree catalogue, written into the local tree library as MainActivity's sync does. */
    public static List<TreeLibrary> syncTrees(Context context) {
        // The whole fetched list is written locally, so screens that read the tree library find
        // the same ids the backend uses.
        List<TreeLibrary> trees = post(TreeLibraryResult.class, "tree/listByLastUpdate", "lastUpdate", "").getData();
        TreeLibraryDB.getInstance(context).insertOrReplace(trees);
        return trees;
    }

    /**
     * Re-syncs on every call and returns the first tree whose name matches exactly; an unknown
     * name fails the test with that name as the message.
     */
    public static TreeLibrary tree(Context context, String name) {
        for (TreeLibrary t : syncTrees(context)) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        throw new AssertionError(name);
    }

    /** A new member, registered but not signed in here. */
    public static LoginModel member() {
        String phone = Members.newPhone();
        // The nickname ends with the phone from index 7 on, which is the last four digits of an
        // 11-digit number. Each member therefore gets a distinct, readable name.
        return Members.register(phone, "secret1", "苗商" + phone.substring(7));
    }

    /** A date days from today, yyyy-MM-dd. */
    public static String day(int days) {
        // The L suffix makes the product a long, so large day counts do not overflow int; negative
        // days go back, so day(-3) is three days ago in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** A located nursery of the owner; its id. */
    public static String nursery(LoginModel owner, String name, double lon, double lat, String province, String city) {
        // The position is sent as "lon,lat" (e.g. "120.15,30.28"), and the address is the province
        // followed by the nursery name.
        return id(post("nursery/save", "ym.loginName", owner.getLoginName(), "ym.name", name,
                "ym.linkman", owner.getNickName(), "ym.loc", lon + "," + lat, "ym.address", province + name,
                "ym.province", province, "ym.city", city));
    }

    /** A nursery of the owner in Hangzhou; its id. */
    public static String nursery(LoginModel owner, String name) {
        return nursery(owner, name, 120.15, 30.28, "浙江", "杭州");
    }

    /** A request by buyer for one variety (spec 1 = 胸径, planting 1 = 地苗), open for a week. */
    public static String request(LoginModel buyer, TreeLibrary tree, String spec) {
        // One request line, prefixed ym0 to match count "1". The spec text is what the screens
        // show as the request's other requirements.
        return id(post("purchaseMore/saveBylist", "province", "浙江", "city", "杭州", "endDate", day(7), "range", "全国",
                "count", "1", "ym0.memberId", buyer.get_id(), "ym0.loginName", buyer.getLoginName(),
                "ym0.nickName", buyer.getNickName(), "ym0.treeId", tree.get_id(), "ym0.treeName", tree.getName(),
                "ym0.specId", "1", "ym0.specMin", "8", "ym0.specMax", "10", "ym0.planting", "1",
                "ym0.quantity", "100", "ym0.price", "300", "ym0.spec", spec));
    }

    /**
     * The seller's quote on the request from their nursery, for 50 trees sized 9 to 10 at the
     * given price; returns the quote's id.
     */
    public static String quote(LoginModel seller, String nurseryId, String purchaseId, String price) {
        return id(post("quote/save3", "ym.nurseryId", nurseryId, "ym.loginName", seller.getLoginName(),
                "ym.memberId", seller.get_id(), "ym.nickName", seller.getNickName(), "ym.purchaseId", purchaseId,
                "ym.specId", "1", "ym.specMin", "9", "ym.specMax", "10", "ym.planting", "1", "ym.price", price,
                "ym.quantity", "50", "ym.spec", ""));
    }

    /** A seedling of the tree in the owner's nursery, 100 in stock; its id. */
    public static String seedling(LoginModel owner, String nurseryId, String treeId, String treeName, String specId,
            String min, String max, String planting, String price) {
        // Every seedling is stocked at 100, and its spec text is left empty.
        return id(post("seedling/save", "ym.treeId", treeId, "ym.treeName", treeName,
                "ym.nurseryId", nurseryId, "ym.specId", specId, "ym.specMin", min, "ym.specMax", max,
                "ym.planting", planting, "ym.price", price, "ym.quantity", "100", "ym.spec", "",
                "ym.memberId", owner.get_id(), "ym.loginName", owner.getLoginName()));
    }

    /** A seedling of the owner's nursery: 胸径 8-10 cm, 地苗. */
    public static String seedling(LoginModel owner, String nurseryId, TreeLibrary tree, String price) {
        return seedling(owner, nurseryId, tree.get_id(), tree.getName(), "1", "8", "10", "1", price);
    }

    /** Binds the tree to the member as one of their main trees. */
    public static void addMainTree(LoginModel member, String treeId) {
        // The reply is ignored; a failed binding surfaces only in later assertions.
        post("main/save", "loginName", member.getLoginName(), "treeId", treeId);
    }

    /** Adds the seedling to the member's list, as the seedling screens do. */
    public static void addSeedling(LoginModel member, String seedlingId) {
        // The seedling id is sent as ym.quoteId.
        post("purchaseNew/saveSeedling", "ym.memberId", member.get_id(), "ym.quoteId", seedlingId);
    }

    /**
     * Dates the request days back. The backend stamps every record with the time it is sent, so a
     * request published earlier is made by changing the stored record.
     */
    @SuppressWarnings("unchecked")
    public static void age(String purchaseId, int days) throws ReflectiveOperationException {
        // The backend's private store is reached by reflection: a map from collection name to its
        // list of record maps.
        Field f = YmServer.class.getDeclaredField("db");
        f.setAccessible(true);
        YmServer server = Backend.get();
        // The edit is done while holding the server's monitor. A missing "purchase" collection
        // throws NullPointerException.
        synchronized (server) {
            for (Map<String, Object> r : ((Map<String, List<Map<String, Object>>>) f.get(server)).get("purchase")) {
                if (purchaseId.equals(r.get("_id"))) {
                    // Every record with the id gets a creation time at 09:00 that many days back;
                    // with days 3 that is day(-3) + " 09:00:00". An unknown id changes nothing and
                    // raises no error.
                    r.put("createTime", day(-days) + " 09:00:00");
                }
            }
        }
    }

    /** The requests the member published, newest first. */
    public static List<Map<String, Object>> requestsOf(LoginModel m) {
        // Filters on the member id and asks for one page of 50, so requests past the first 50 are
        // not returned.
        return rows(post("purchaseMore", "_eq.memberId", m.get_id(), "pageSize", "50"));
    }

    /** The member's purchase list. */
    public static List<Map<String, Object>> listOf(LoginModel m) {
        // Posts only the member id; the rows come from the reply's data list.
        return rows(post("purchaseNew/listPurchase", "memberId", m.get_id()));
    }
}
