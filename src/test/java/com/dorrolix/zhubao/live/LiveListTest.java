package com.dorrolix.zhubao.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorrolix.zhubao.ApiTestBase;
import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.MainActivity;
import com.dorrolix.zhubao.activity.live.ForecastAndFollowActivity;
import com.dorrolix.zhubao.activity.live.NewLiveActivity;
import com.dorrolix.zhubao.fragement.live.LiveFragment;
import com.dorrolix.zhubao.fragement.live.LiveFragmentTwo;
import com.dorrolix.zhubao.model.live.LiveBean;
import com.dorrolix.zhubao.ui.dialog.HuoDongDialogMore;
import com.dorrolix.zhubao.util.Utils;
import com.njcool.lzccommon.utils.CoolSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** L1: the live tab. */
public class LiveListTest extends ApiTestBase {

    static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null && f.getView().getParent() != null) return type.cast(f);
        }
        return null;
    }

    static BaseQuickAdapter adapter(Fragment f) {
        return (BaseQuickAdapter) ((RecyclerView) f.getView().findViewById(R.id.rcv)).getAdapter();
    }

    static Callable<Boolean> loaded(final MainActivity activity, final Class<? extends Fragment> type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = fragment(activity, type);
                return f != null && adapter(f) != null && adapter(f).getHeaderLayoutCount() == 1;
            }
        };
    }

    @Test
    public void liveTabListsLivesFirstAndRemembersTheGrid() throws Exception {
        signIn("13800000001");
        CoolSPUtil.insertDataToLoacl(Utils.getContext(), "SWITCH_INDEX", "0");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(loaded(activity, LiveFragment.class));
        LiveFragment one = fragment(activity, LiveFragment.class);
        List<String> ids = new ArrayList<>();
        for (Object o : adapter(one).getData()) ids.add(((LiveBean) o).id);
        assertEquals("[301, 302, 303, 304]", ids.toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof HuoDongDialogMore);

        // a row opens the room pager at its index
        RecyclerView rcv = (RecyclerView) one.getView().findViewById(R.id.rcv);
        rcv.measure(0, 0);
        rcv.layout(0, 0, 1080, 10000);
        RecyclerView.ViewHolder row = rcv.findViewHolderForAdapterPosition(2);
        assertEquals("瑞丽吊坠直供", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("翠姐说玉", ((TextView) rcv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_nickname)).getText().toString());
        row.itemView.findViewById(R.id.v_click).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index", -1));
        assertEquals(ids, intent.getStringArrayListExtra("ids"));
        assertEquals("精选直播", intent.getStringExtra("entrance"));

        one.getView().findViewById(R.id.rl_forecast).performClick();
        assertEquals(ForecastAndFollowActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the switch shows the grid and is remembered for the next start
        one.getView().findViewById(R.id.btn_to_two).performClick();
        waitFor(loaded(activity, LiveFragmentTwo.class));
        assertEquals("1", CoolSPUtil.getDataFromLoacl(Utils.getContext(), "SWITCH_INDEX"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(loaded(again, LiveFragmentTwo.class));
        assertEquals(4, adapter(fragment(again, LiveFragmentTwo.class)).getData().size());
        fragment(again, LiveFragmentTwo.class).getView().findViewById(R.id.btn_to_two).performClick();
        waitFor(loaded(again, LiveFragment.class));
        assertEquals("0", CoolSPUtil.getDataFromLoacl(Utils.getContext(), "SWITCH_INDEX"));
    }
}
