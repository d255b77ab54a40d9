/*
 * Covers the favourites list, the browsing history and the similar-goods screen, using rows added
 * straight into the server's loves and footprints tables. Each test signs in, seeds rows for that
 * user with addRow, builds the activity and waits for the list data. It then clicks rows and
 * checks the started intents through started and the tables through goodsOf.
 */
package com.dorrolix.zhubao.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.goods.FindSameGoodActivity;
import com.dorrolix.zhubao.activity.goods.ProductDetailsActivity;
import com.dorrolix.zhubao.fragement.main.ActivityFindFavorite;
import com.dorrolix.zhubao.fragement.main.ActivityFindRecords;
import com.dorrolix.zhubao.model.vo.GetLoveListVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class FavouritesTest extends GoodsTestBase {

    /**
     * Goods id of row i as held in the adapter data, cast to the favourites bean.
     */
    static String loved(RecyclerView rv, int i) {
        return ((GetLoveListVO.ListBean) data(rv).get(i)).getGoodsid();
    }

    /** My favourites list the goods, lead to details, similar goods and service, and delete a batch. */
    @Test
    public void favouritesListAndDeleteABatch() throws Exception {
        String uid = signIn("13900110003");
        // Seeded oldest first; the list shows newest first, so goods 102 is row 0.
        addRow("loves", uid, "goodsid", "105", "time", "2024-05-01 10:00:00");
        addRow("loves", uid, "goodsid", "107", "time", "2024-05-02 10:00:00");
        addRow("loves", uid, "goodsid", "102", "time", "2024-05-03 10:00:00");
        ActivityFindFavorite a = Robolectric.buildActivity(ActivityFindFavorite.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rcv);
        waitFor(() -> data(rv).size() == 3);
        assertEquals("102", loved(rv, 0));
        View first = row(rv, 0);
        assertEquals("糯种满绿翡翠手镯", text(first.findViewById(R.id.tv_title)));
        // The time line prefixes the stored time with 收藏于 and two spaces.
        assertEquals("收藏于  2024-05-03 10:00:00", text(first.findViewById(R.id.tv_time)));
        first.performClick();
        // started returns the last intent for the class and drains the queue, so each later check
        // sees only its own click's intents.
        assertEquals("102", started(ProductDetailsActivity.class).getStringExtra("id"));
        first.findViewById(R.id.tv_find_same).performClick();
        assertEquals("糯种满绿翡翠手镯", started(FindSameGoodActivity.class).getStringExtra("name"));
        first.findViewById(R.id.tv_find_kefu).performClick();
        // The service button starts a conversation screen, which is checked only by its data Uri.
        assertTrue(shadowOf(a).getNextStartedActivity().getData().toString().contains("conversation"));

        // The delete bar stays hidden until manage mode is switched on.
        View bottom = a.findViewById(R.id.linear_bottom);
        assertEquals(View.GONE, bottom.getVisibility());
        a.findViewById(R.id.tv_manage).performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.linear_cb).getVisibility());
        // click idles after clicking so the bound button can take the next click; with nothing
        // ticked, the delete is refused with a toast.
        click(a.findViewById(R.id.tv_confirm));
        assertEquals("未选择任何商品", ShadowToast.getTextOfLatestToast());
        // Ticks rows 0 and 2 (goods 102 and 105), leaving only 107 in the list and in the table.
        row(rv, 0).findViewById(R.id.linear_cb).performClick();
        row(rv, 2).findViewById(R.id.linear_cb).performClick();
        click(a.findViewById(R.id.tv_confirm));
        waitFor(() -> data(rv).size() == 1);
        assertEquals("107", loved(rv, 0));
        assertEquals(Collections.singletonList("107"), goodsOf("loves", uid));

        // linear_all ticks every remaining row, so the second delete empties both the list and the
        // table.
        click(a.findViewById(R.id.linear_all));
        click(a.findViewById(R.id.tv_confirm));
        waitFor(() -> data(rv).isEmpty());
        assertTrue(goodsOf("loves", uid).isEmpty());
    }

    /** Browsing history groups goods by day; a goods opens its details, its service button a chat. */
    @Test
    public void historyGroupsByDay() throws Exception {
        String uid = signIn("13900110004");
        // Rows carry both a day and a time. The list shows one row per day, newest day first, and
        // each day holds a grid of its goods.
        addRow("footprints", uid, "goodsid", "102", "date", "2024-05-01", "time", "2024-05-01 09:00:00");
        addRow("footprints", uid, "goodsid", "104", "date", "2024-05-02", "time", "2024-05-02 09:00:00");
        addRow("footprints", uid, "goodsid", "106", "date", "2024-05-02", "time", "2024-05-02 10:00:00");
        ActivityFindRecords a = Robolectric.buildActivity(ActivityFindRecords.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rcv);
        waitFor(() -> data(rv).size() == 2);
        View day = row(rv, 0);
        assertEquals("5月2日", text(day.findViewById(R.id.tv_time)));
        assertEquals("5月1日", text(row(rv, 1).findViewById(R.id.tv_time)));
        GridView grid = day.findViewById(R.id.gv);
        assertEquals(2, grid.getAdapter().getCount());
        // Builds the cell straight from the adapter with no recycled view; position 1 of the newer
        // day is goods 104.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("紫罗兰平安扣吊坠", text(cell.findViewById(R.id.tv_title)));
        // performItemClick drives the grid's item listener as a tap would.
        grid.performItemClick(cell, 1, grid.getAdapter().getItemId(1));
        assertEquals("104", started(ProductDetailsActivity.class).getStringExtra("id"));
        cell.findViewById(R.id.tv_find_kefu).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getData().toString().contains("conversation"));
    }

    /** Similar goods are those sharing the name; their heart favours them. */
    @Test
    public void similarGoodsByName() throws Exception {
        String uid = signIn("13900110005");
        // The name extra is the search term; the list is expected to show goods 107 and 108 for
        // it.
        FindSameGoodActivity a = Robolectric.buildActivity(FindSameGoodActivity.class, new Intent().putExtra("name", "手串")).setup().get();
        RecyclerView rv = a.findViewById(R.id.rcv);
        waitIds(rv, "107", "108");
        // Hearting the second row adds a love row for 108 only, so the user's loves become exactly
        // that goods.
        row(rv, 1).findViewById(R.id.img_like).performClick();
        waitFor(() -> goodsOf("loves", uid).equals(Arrays.asList("108")));
    }
}
