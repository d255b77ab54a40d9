/*
 * Tests the address screens against the order test server: listing, switching the default, editing
 * through the area picker, deleting, and adding with field checks. Address rows are copied into
 * the store for a fresh user. The copies are read back after each action to see what the server
 * wrote. Rows are found by their address text rather than by a fixed position.
 */
package com.dorrolix.zhubao.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrolix.zhubao.R;
import com.dorrolix.zhubao.activity.order.AddAddressActivity;
import com.dorrolix.zhubao.activity.order.MyAddressListActivity;
import com.dorrolix.zhubao.activity.user.SettingActivity;
import com.dorrolix.zhubao.model.order.AddressBean;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Managing addresses, adding or editing one with the province picker. */
public class AddressTest extends OrderTestBase {

    /**
     * Searches the bound rows in order for the one showing exactly this address, and returns -1
     * when none matches, so a later row lookup fails.
     */
    private static int rowOf(RecyclerView rv, String address) {
        for (int i = 0; i < data(rv).size(); i++) {
            if (address.equals(((TextView) row(rv, i).findViewById(R.id.tv_address)).getText().toString())) return i;
        }
        return -1;
    }

    @Test
    public void addressListSetsTheDefaultDeletesAndEdits() throws Exception {
        String uid = freshUser();
        JsonObject home = copy("addresses", "1201", uid);
        JsonObject work = copy("addresses", "1202", uid);
        SettingActivity settings = open(SettingActivity.class, new Intent());
        settings.findViewById(R.id.tv_address).performClick();
        MyAddressListActivity a = next(settings, MyAddressListActivity.class);
        RecyclerView rv = list(a.getWindow().getDecorView());
        waitFor(() -> rv.getAdapter() != null && data(rv).size() == 2);
        // With two rows, the other row's index is 1 - w; for example, w = 0 gives row 1. That row,
        // the Guangzhou home address, starts as the default.
        int w = rowOf(rv, "广东省 深圳市 南山区 科技园南路8号");
        assertTrue(((CheckBox) row(rv, 1 - w).findViewById(R.id.cb)).isChecked());
        // The store is updated by the time the toast shows, but the list reloads later, so the
        // wait searches for the row again.
        toast("设置成功", () -> row(rv, w).findViewById(R.id.cb).performClick());
        assertEquals("1", s(work, "isdefault"));
        assertEquals("0", s(home, "isdefault"));
        waitFor(() -> "1".equals(((AddressBean) data(rv).get(rowOf(rv, "广东省 深圳市 南山区 科技园南路8号"))).isdefault));

        row(rv, w).findViewById(R.id.tv_edit).performClick();
        AddAddressActivity edit = next(a, AddAddressActivity.class);
        assertEquals("编辑收货地址", text(edit, R.id.tv_title));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_delete).getVisibility());
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_default)).isChecked());
        edit.findViewById(R.id.tv_district).performClick();
        // Confirming the picker without changes keeps the address's own province, city and
        // district.
        clickInDialog("确定");
        assertEquals("广东省 深圳市 南山区", text(edit, R.id.tv_district));
        ((EditText) edit.findViewById(R.id.et_name)).setText("张小黑");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("+86 139 0000 1111");
        // The phone is stored with the +86 prefix and spaces removed, so "+86 139 0000 1111" is
        // saved as 13900001111.
        toast("更新成功", () -> edit.findViewById(R.id.tv_action).performClick());
        assertEquals("张小黑", s(work, "consignee"));
        assertEquals("13900001111", s(work, "phone"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        toast("删除成功", () -> {
            // Deleting needs a second confirm in a dialog, so both clicks run inside the expected
            // toast.
            row(rv, rowOf(rv, "广东省 广州市 天河区 体育西路100号")).findViewById(R.id.tv_delete).performClick();
            clickInDialog("确定删除");
        });
        // The home copy's id must be gone from the store, and the list must shrink to one row.
        assertNull(server.store().find("addresses", s(home, "id")));
        waitFor(() -> data(rv).size() == 1);
    }

    @Test
    public void addingChecksEachFieldAndTakesTheAreaFromThePicker() throws Exception {
        String uid = freshUser();
        MyAddressListActivity list = open(MyAddressListActivity.class, new Intent());
        list.findViewById(R.id.tv_action).performClick();
        AddAddressActivity a = next(list, AddAddressActivity.class);
        assertEquals("添加收货地址", text(a, R.id.tv_title));
        assertEquals(View.GONE, a.findViewById(R.id.tv_delete).getVisibility());
        // The checks run in order: name, phone, area, then detail address. Each toast names the
        // first field that fails.
        toast("请输入收货人姓名", () -> a.findViewById(R.id.tv_action).performClick());
        ((EditText) a.findViewById(R.id.et_name)).setText("王五");
        ((EditText) a.findViewById(R.id.et_phone)).setText("1391111333");
        // A ten-digit number fails the phone check; the eleven-digit one set next passes it.
        toast("请输入正确的手机号码", () -> a.findViewById(R.id.tv_action).performClick());
        ((EditText) a.findViewById(R.id.et_phone)).setText("13911113333");
        toast("请选择省市区", () -> a.findViewById(R.id.tv_action).performClick());
        a.findViewById(R.id.tv_district).performClick();
        // With no area chosen, confirming the picker takes its first entry, Beijing's Dongcheng
        // district.
        clickInDialog("确定");
        assertEquals("北京市 北京市 东城区", text(a, R.id.tv_district));
        ((EditText) a.findViewById(R.id.et_address)).setText("朝阳路8");
        // Four characters fall below the five-character minimum; the six-character address set
        // next passes.
        toast("详细地址为5-150个字符", () -> a.findViewById(R.id.tv_action).performClick());
        ((EditText) a.findViewById(R.id.et_address)).setText("朝阳路88号院");
        toast("添加成功", () -> a.findViewById(R.id.tv_action).performClick());
        assertTrue(a.isFinishing());
        JsonObject added = null;
        // Keeps the last address owned by this user. A fresh user has only the one just added, and
        // it is stored as the default.
        for (JsonObject o : server.store().table("addresses")) if (uid.equals(s(o, "_uid"))) added = o;
        assertEquals("北京市 北京市 东城区", s(added, "area"));
        assertEquals("王五", s(added, "consignee"));
        assertEquals("1", s(added, "isdefault"));
    }
}
