package com.dorrolix.zhubao.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.dorrolix.zhubao.ApiTestBase;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the launcher screen on a tab and finds the fragments the app builds there. */
abstract class HomeBase extends ApiTestBase {

    static MainActivity main(int tab) throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) a.findViewById(R.id.ll_anim)).getChildAt(tab).performClick();
        settle(300);
        return a;
    }

    static ViewPager pager(Activity a) {
        return a.findViewById(R.id.vp);
    }

    static <T extends Fragment> T frag(MainActivity a, Class<T> type) {
        return frag(a.getSupportFragmentManager(), type);
    }

    /** The next screen the activity (or, for null, the application) asked to start. */
    static Intent next(Activity a) {
        return a == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(a).getNextStartedActivity();
    }

    /** Forgets the screens asked for so far (the start-up permission requests among them). */
    static void drain() {
        while (next(null) != null) {
            // skip
        }
    }

    static String target(Intent i) {
        return i.getComponent() == null ? i.getAction() + " " + i.getData() : i.getComponent().getClassName();
    }
}
