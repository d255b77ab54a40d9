package com.dorrolix.zhubao.goods;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrolix.zhubao.ApiTestBase;
import com.dorrolix.zhubao.model.goods.GoodsBean;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Finding fragments, rows and started screens for the goods tests. */
abstract class GoodsTestBase extends ApiTestBase {

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (T) f;
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** The fragment of the type under the activity, once it has its view. */
    static <T extends Fragment> T fragment(final FragmentActivity a, final Class<T> type) throws Exception {
        waitFor(() -> find(a.getSupportFragmentManager(), type) != null);
        return find(a.getSupportFragmentManager(), type);
    }

    static List<String> ids(RecyclerView rv) {
        List<String> r = new ArrayList<>();
        for (Object o : data(rv)) r.add(((GoodsBean) o).id);
        return r;
    }

    /** Waits until the list shows exactly these goods ids. */
    static void waitIds(final RecyclerView rv, String... ids) throws Exception {
        final String want = java.util.Arrays.asList(ids).toString();
        try {
            waitFor(() -> want.equals(ids(rv).toString()));
        } catch (AssertionError e) {
            throw new AssertionError("want " + want + ", shown " + ids(rv));
        }
    }

    /** Clicks and runs what the click posted (a bound button takes the next click only then). */
    static void click(View v) {
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The last screen started for the class since the previous call, or null. */
    static Intent started(Class<?> type) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found = i;
        return found;
    }

    static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for the screen of the class to be started and returns its intent. */
    static Intent waitStarted(final Class<?> type) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = started(type)) != null);
        return found[0];
    }

    /** A relation row (love, footprint) of the user in the stand-in. */
    static void addRow(String table, String uid, String... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(900000 + server.store().table(table).size() + (int) (Math.random() * 90000)));
        o.addProperty("_uid", uid);
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        synchronized (server.store()) {
            server.store().table(table).add(o);
        }
    }

    static List<String> goodsOf(String table, String uid) {
        List<String> r = new ArrayList<>();
        for (JsonObject o : server.store().table(table))
            if (uid.equals(o.get("_uid").getAsString())) r.add(o.get("goodsid").getAsString());
        return r;
    }
}
