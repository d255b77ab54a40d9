/*
 * Exercises the live tab of MainActivity: a list in LiveFragment and a grid in LiveFragmentTwo,
 * with the choice kept in the SWITCH_INDEX preference ("0" list, "1" grid) and read again on the
 * next start. Tests wait on loaded(), then check the ids held by the adapter, the intent a row
 * sends to NewLiveActivity, and the paging of a longer list. The second test adds eight copied
 * lives to the server's lives table and removes them in finally, so other tests see the usual
 * four.
 */
package com.dorrolix.zhubao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.live.ForecastAndFollowActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.activity.live.PredictListActivity;
import com.dorrolix.zhubao.fragement.live.LiveFragment;
import com.dorrolix.zhubao.fragement.live.LiveFragmentTwo;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.ui.dialog.HuoDongDialogMore;
import com.dorrolix.zhubao.util.Utils;
import com.google.gson.JsonObject;
import com.njcool.lzccommon.utils.CoolSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The live tab. */
public class LiveListTest extends LiveTestBase {

    /**
     * Returns null while no such fragment with a view is attached, which loaded() relies on while
     * polling.
     */
    static Fragment shown(MainActivity activity, Class<? extends Fragment> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * A fragment counts as loaded once its rcv adapter exists and has exactly one header, so the
     * checks do not run before the list has bound its data.
     */
    static Callable<Boolean> loaded(final MainActivity activity, final Class<? extends Fragment> type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = shown(activity, type);
                return f != null && adapter(f.getView().findViewById(R.id.rcv)) != null
                        && adapter(f.getView().findViewById(R.id.rcv)).getHeaderLayoutCount() == 1;
            }
        };
    }

    @Test
    public void liveTabListsLivesFirstAndRemembersTheGrid() throws Exception {
        signIn("13800000001");
        // Forces the list layout for this start, whatever an earlier test left in preferences.
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "SWITCH_INDEX", "0");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(loaded(activity, LiveFragment.class));
        View one = shown(activity, LiveFragment.class).getView();
        View rcv = one.findViewById(R.id.rcv);
        List<String> ids = new ArrayList<>();
        for (Object o : adapter(rcv).getData()) ids.add(((LiveBean) o).id);
        assertEquals("[301, 302, 303, 304]", ids.toString());
        // A BaseQuickAdapter-independent activity dialog, HuoDongDialogMore, opens over the tab on
        // start.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HuoDongDialogMore);

        // a row opens the room pager at its index
        assertEquals("翠姐说玉", text(row(rcv, 1), R.id.tv_nickname));
        // Adapter position 0 is the header, so position 2 is the second live, and the index sent
        // below is its data index, 1.
        assertEquals("瑞丽吊坠直供", text(row(rcv, 2), R.id.tv_name));
        row(rcv, 2).findViewById(R.id.v_click).performClick();
        // The pager receives every loaded id plus a position in that list, so it can page through
        // the same rooms.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index", -1));
        assertEquals(ids, intent.getStringArrayListExtra("ids"));
        // The entrance extra names the list the room was opened from.
        assertEquals("精选直播", intent.getStringExtra("entrance"));

        one.findViewById(R.id.rl_forecast).performClick();
        assertEquals(ForecastAndFollowActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        one.findViewById(R.id.tv_more_predicts).performClick();
        assertEquals(PredictListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the switch shows the grid and is remembered for the next start
        one.findViewById(R.id.btn_to_two).performClick();
        // btn_to_two swaps in the grid fragment and writes "1" to SWITCH_INDEX.
        waitFor(loaded(activity, LiveFragmentTwo.class));
        assertEquals("1", CoolSPUtil.getDataFromLoacl(Utils.getContext(), "SWITCH_INDEX"));
        // A fresh MainActivity reads the saved choice and starts in the grid, which holds the same
        // four lives.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(loaded(again, LiveFragmentTwo.class));
        assertEquals(4, adapter(shown(again, LiveFragmentTwo.class).getView().findViewById(R.id.rcv)).getData().size());
        // In the grid the same button switches back, and the preference returns to "0".
        shown(again, LiveFragmentTwo.class).getView().findViewById(R.id.btn_to_two).performClick();
        waitFor(loaded(again, LiveFragment.class));
        assertEquals("0", CoolSPUtil.getDataFromLoacl(Utils.getContext(), "SWITCH_INDEX"));
    }

    @Test
    public void aRowOfTheSecondPageOpensTheRoomPagerOverEveryLoadedRow() throws Exception {
        // Eight copies of live 304, with ids 3100 to 3107, bring the table to twelve lives, more
        // than one page.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            JsonObject more = server.store().find("lives", "304").deepCopy();
            more.addProperty("id", String.valueOf(3100 + i));
            added.add(more);
        }
        // The rows go straight into the server's table, so the finally block removes them even
        // when an assertion fails.
        server.store().table("lives").addAll(added);
        try {
            signIn("13800000001");
            CoolSPUtil.insertDataToLoacl(Utils.getContext(), "SWITCH_INDEX", "0");
            MainActivity activity = open(MainActivity.class, new Intent());
            waitFor(loaded(activity, LiveFragment.class));
            RecyclerView rcv = shown(activity, LiveFragment.class).getView().findViewById(R.id.rcv);
            // The first page holds ten lives; the other two wait for the next load.
            assertEquals(10, adapter(rcv).getData().size());

            // scrolling to the end loads the second page
            rcv.scrollToPosition(adapter(rcv).getItemCount() - 1);
            // row() lays the list out tall enough to bind the last row, and binding it is what
            // triggers the next page.
            row(rcv, adapter(rcv).getItemCount() - 1);
            // Twelve is the ten of the first page plus the two left over for the second.
            waitFor(() -> adapter(rcv).getData().size() == 12);
            List<String> ids = new ArrayList<>();
            for (Object o : adapter(rcv).getData()) ids.add(((LiveBean) o).id);

            // Because of the header, adapter position 12 is data item 11, the last live of the
            // second page.
            row(rcv, 12).findViewById(R.id.v_click).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(NewLiveActivity.class.getName(), intent.getComponent().getClassName());
            // The ids extra covers the rows of both pages, not only the first page.
            assertEquals(ids, intent.getStringArrayListExtra("ids"));
            int index = intent.getIntExtra("index", -1);
            // The index must point at the clicked live inside that list: here 11, the twelfth
            // item.
            assertEquals(ids.get(11), intent.getStringArrayListExtra("ids").get(index));
        } finally {
            server.store().table("lives").removeAll(added);
        }
    }
}
