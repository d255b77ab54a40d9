package com.dorrolix.zhubao.account;


import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrolix.zhubao.ApiTestBase;
import com.google.gson.JsonObject;


import java.util.List;

/** Screens opened from intents, fresh users, texts, rows, dialogs and toasts. */
abstract class AccountTestBase extends ApiTestBase {
    private static int nextMobile = 1000;
    /** A mobile no user has yet. */
    static String freshMobile() {
        String m;
        do m = "1372000" + (nextMobile++); while (user("phone", m) != null);
        return m;
    }

    static JsonObject user(String key, String value) {
        for (JsonObject o : server.store().table("users")) if (o.has(key) && value.equals(o.get(key).getAsString())) return o;
        return null;
    }

    /** The fragment the activity's pager shows at this position, once it has a view. */
    static View page(FragmentActivity a, int position) throws Exception {
        ((android.support.v4.view.ViewPager) a.findViewById(com.dorrolix.zhubao.R.id.vp)).setCurrentItem(position, false);
        settle(50);
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getUserVisibleHint()) return f.getView();
        throw new AssertionError("no page " + position);
    }

    static List<?> data(View root) {
        return data((RecyclerView) root.findViewById(com.dorrolix.zhubao.R.id.rcv));
    }

    /** The laid-out row at the adapter position. */
    static View row(View root, int position) {
        return row((RecyclerView) root.findViewById(com.dorrolix.zhubao.R.id.rcv), position);
    }

}
