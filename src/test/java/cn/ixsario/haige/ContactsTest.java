/*
 * Contact-list tests write rows into the com.android.contacts provider through host.row, sign in,
 * open tab 1 and read what ContactAdapter holds and what recycler_view shows. Rows that share a
 * contact_id merge into one contact that keeps all of its numbers; the first letter of the sort
 * key decides the group, and anything that is not a Latin letter goes under #. shown() joins each
 * contact's letter, name and phones into one string, so the order, grouping and merging can be
 * checked in a single assertion. Reading contacts needs READ_CONTACTS, which the tests grant or
 * deny.
 */
package cn.ixsario.haige;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixsario.haige.adapter.ContactAdapter;
import cn.ixsario.haige.model.ContactModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 通讯录（任务 12） */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Each row is contact_id, display_name, data1 (the number) and sort_key; rows are written
     * before sign-in so they already exist when the contacts tab loads.
     */
    private RecyclerView contactsTab(String mobile, Object[][] phones) {
        for (Object[] p : phones) host.row("com.android.contacts", new String[]{"contact_id", "display_name", "data1", "sort_key"}, p);
        host.signIn(mobile);
        host.tab(1);
        return (RecyclerView) host.find("recycler_view");
    }

    /**
     * Phones print as a bracketed comma list, for example "[13800000002, 13900002222]".
     */
    private static String shown(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        for (ContactModel c : ((ContactAdapter) rv.getAdapter()).getData()) b.append(c.getLetter() + c.getName() + c.getPhones());
        return b.toString();
    }

    @Test
    public void contactsByLetterWithTitlesSideBarAndCall() {
        List<Object[]> p = new ArrayList<>();
        String[] names = {"Amy", "Andy", "Bob", "Mary", "Max", "Mia", "Mike", "Tom", "Tony", "Wendy", "Will"};
        // Contact i gets id i and number 1380000000i, so Max at index 4 has 13800000004.
        for (int i = 0; i < names.length; i++) p.add(new Object[]{i, names[i], "1380000000" + i, names[i]});
        // A second row for contact_id 2 is merged into Bob, and its formatting is stripped to
        // 13900002222.
        p.add(new Object[]{2, "Bob", "139-0000 2222", "Bob"});
        RecyclerView rv = contactsTab("13900001201", p.toArray(new Object[0][]));
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(host.top()).getLastRequestedPermission().requestedPermissions[0]);
        // Nothing is listed until READ_CONTACTS is granted.
        assertEquals(0, rv.getAdapter().getItemCount());
        host.grant(Manifest.permission.READ_CONTACTS);
        // 12 rows give 11 contacts because the two Bob rows merge.
        assertEquals(11, rv.getAdapter().getItemCount());
        assertTrue(shown(rv).contains("BBob[13800000002, 13900002222]"));
        // 字母标题：每组第一个上方留出标题高度
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        // Children 0, 1 and 2 are Amy, Andy and Bob: Amy heads A and Bob heads B, so both get
        // title space, while Andy does not.
        assertTrue(lm.getTopDecorationHeight(rv.getChildAt(0)) > 0);
        assertEquals(0, lm.getTopDecorationHeight(rv.getChildAt(1)));
        assertTrue(lm.getTopDecorationHeight(rv.getChildAt(2)) > 0);
        // 侧边栏：按 M 滚到第一个 M
        View bar = host.find("wave_side_bar");
        // Touches the middle of slot 12 of 27 equal slots; counting A as slot 0, slot 12 is M.
        float y = 12.5f * bar.getHeight() / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 5, y, 0));
        host.pump();
        // Amy, Andy and Bob come first, so Mary, the first M, is at position 3.
        assertEquals(3, lm.findFirstVisibleItemPosition());
        assertTrue(lm.getTopDecorationHeight(rv.getChildAt(0)) > 0);
        // 点联系人：经服务器检查后拨他的第一个号码
        rv.getChildAt(1).performClick();
        host.pump();
        assertTrue(AppHost.SERVER.checkedNumbers().contains("13800000004"));
    }

    @Test
    public void letterRuleSortAndGrouping() {
        // 123 and 李四 have no Latin sort key and go to #; 张三 groups under Z by "zhang san"; alice
        // has a null sort key and is still listed under A.
        RecyclerView rv = contactsTab("13900001202", new Object[][]{
                {1, "123", "13800000001", "123"}, {2, "张三", "138 0000 0002", "zhang san"}, {3, "alice", "13800000003", null},
                {4, "李四", "13800000004", "李四"}, {2, "张三", "13800000005", "zhang san"}, {5, "Bob", null, "Bob"},
                {6, "ann", "13800000006", "ann"}});
        host.grant(Manifest.permission.READ_CONTACTS);
        // Bob has a null number and is missing from the list; the two 张三 rows merge with spaces
        // removed; lettered groups come before #.
        assertEquals("Aalice[13800000003]Aann[13800000006]Z张三[13800000002, 13800000005]#123[13800000001]#李四[13800000004]",
                shown(rv));
    }

    @Test
    public void deniedOffersSettingsAndNoContactsShowsEmptyView() {
        RecyclerView rv = contactsTab("13900001203", new Object[0][]);
        host.answerPermissions(); // 拒绝：提示去设置
        assertTrue(host.screen().contains("此功能需要授予读取通讯录权限"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(-2).performClick(); // 下次再说
        host.pump();
        assertEquals(0, rv.getAdapter().getItemCount());
        // 在设置里授权后再打开：没有联系人，显示空视图
        shadowOf(host.top().getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        host.launch();
        host.tab(1);
        // With permission but no rows, the list shows its empty view.
        assertTrue(host.screen().contains("tv_no_data: 暂无数据"));
    }
}
