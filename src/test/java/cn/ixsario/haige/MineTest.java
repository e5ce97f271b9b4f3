/*
 * Robolectric tests for the mine tab (tab index 3) and the screens it opens: user info after
 * refresh, recharge with two payment methods, the recording and bill lists with paging, feedback,
 * account cancellation and logout. Each test signs in through mine with its own number, drives the
 * screens with the AppHost rule, and seeds or inspects per-user state through SERVER. pull calls
 * the refresh listener directly, unlike a touch drag, and row scrolls a list to a position before
 * clicking so the view holder exists.
 */
package cn.ixsario.haige;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ixsario.haige.activity.MainActivity;
import cn.ixsario.haige.activity.login.LoginActivity;
import cn.ixsario.haige.utils.SPKeys;
import cn.ixsario.haige.utils.SPStaticUtils;
import cn.ixsario.haige.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.ixsario.haige.AppHost.SERVER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 我的页面及其各页（任务 14-17、19、23） */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Signs in, switches to the tab at index 3 and returns the screen text for the first
     * assertions.
     */
    private String mine(String m) {
        host.signIn(m);
        host.tab(3);
        return host.screen();
    }

    private boolean has(String s) {
        return host.screen().contains(s);
    }

    // 下拉刷新
    private void pull() throws Exception {
        // Reads the private mListener field by reflection; this throws NoSuchFieldException if
        // SwipeRefreshLayout has no field of that name.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(host.find("swipe_refresh_layout"))).onRefresh();
        host.pump();
    }

    // 滚到第 i 行（-1 为最后一行），click 时点击它
    private AppHost row(int i, boolean click) {
        RecyclerView rv = (RecyclerView) host.find("recycler_view");
        // -1 selects the last row; with 11 rows that is position 10, the load-more row.
        if (i < 0) i = rv.getAdapter().getItemCount() - 1;
        rv.scrollToPosition(i);
        host.pump();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which the
        // scroll and pump above prevent.
        if (click) rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        return host;
    }

    private int rows() {
        return ((RecyclerView) host.find("recycler_view")).getAdapter().getItemCount();
    }

    @Test
    public void userInfoShowsPackageVerifyAndVipAfterPullToRefresh() throws Exception {
        String s = mine("13900001401");
        // A new user has no package, and neither the face row nor the consultant row is shown.
        assertTrue(s, s.contains("tv_mobile: 13900001401") && s.contains("您还没有购买套餐"));
        assertFalse(s, s.contains("stv_face") || s.contains("stv_consultant"));
        // The server grants 300 minutes and VIP; only the pull makes the tab show them.
        SERVER.giveMinutes("13900001401", 300);
        SERVER.setVip("13900001401", true);
        pull();
        s = host.screen();
        assertTrue(s, s.contains("套餐到期时间：") && s.contains("剩余300分钟") && s.contains("stv_face: 未认证")
                && s.contains("stv_consultant: 顾问服务"));
        host.click("stv_face");
        assertEquals("FaceStartActivity", host.top().getClass().getSimpleName());
    }

    @Test
    public void rechargeUnpaidWechatShowsFailureAndAlipayBuysNothing() throws Exception {
        String m = "13900001501";
        mine(m);
        host.click("stv_recharge");
        // Row 0 is selected at first, showing ￥29.90.
        assertTrue(has("剩余分钟：0") && has("您还没有购买套餐") && has("tv_amount: ￥29.90"));
        row(1, true).pump();
        assertTrue(has("tv_amount: ￥99.00"));
        host.click("btn_pay");
        // Each pay press creates one order on the server, whether or not it is paid.
        assertEquals(1, SERVER.orderCount(m));
        // Minutes are set directly on the server, so a value of 50 later proves the unpaid
        // attempts added nothing.
        SERVER.giveMinutes(m, 50);
        // 微信回调：用户未支付（errCode -2）
        Bundle b = new Bundle();
        // errCode -2 written into a bundle through PayResp.toBundle, together with the token,
        // package, SDK version and checksum extras, forms the callback intent for
        // WXPayEntryActivity.
        PayResp r = new PayResp();
        r.errCode = -2;
        r.toBundle(b);
        host.start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm").putExtra(ConstantsAPI.SDK_VERSION, 1)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.b.a(null, 1, "com.tencent.mm")));
        // RechargeActivity stays on top and shows the payment failure title.
        assertTrue(host.screen(), host.top().getClass().getSimpleName().equals("RechargeActivity") && has("tv_title: 支付失败"));
        // Closes the failure dialog, switches to stv_alipay and pays, which creates the second
        // order.
        host.click("tv_confirm").click("stv_alipay").click("btn_pay");
        assertEquals(2, SERVER.orderCount(m));
        assertFalse(has("支付成功"));
        assertEquals(50, SERVER.user(m).get("minutes"));
        // 套餐列表先用缓存
        host.click("ll_back");
        assertTrue("event 4 refreshed the mine tab", has("剩余50分钟"));
        SERVER.failNext("/setmeal/list");
        host.click("stv_recharge");
        assertEquals(3, rows());
        host.click("ll_back").click("stv_order");
        // The order list shows both attempts with their payment methods and the ￥99.00 package.
        assertTrue(has("支付方式：支付宝") && has("支付方式：微信支付") && has("99.00元"));
    }

    @Test
    public void listsPageRefreshEmptyAndFailure() throws Exception {
        String m = "13900001601";
        // 12 recordings for numbers 13900001001 to 13900001012, each 60 long, with i added to the
        // timestamp and to the file name.
        for (int i = 1; i <= 12; i++) SERVER.addRecording(m, "1390000" + (1000 + i), 1700000000L + i, 60, "http://rec.example/" + i + ".mp3");
        mine(m);
        host.click("stv_recording");
        assertTrue(has("13900001012"));
        // A first page of 10 plus the load-more row gives 11.
        assertEquals(11, rows());
        SERVER.failNext("/audio/list");
        row(-1, false);
        assertTrue(has("加载失败，点击重试"));
        row(-1, true).pump(); // 点击重试
        // After the retry, the 2 remaining recordings plus the end row give 10 + 2 + 1 = 13.
        assertEquals(13, rows());
        row(-1, false);
        assertTrue(has("没有更多数据了"));
        row(0, true);
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://rec.example/12.mp3", play.getDataString());
        assertEquals("audio/*", play.getType());
        host.click("ll_back").click("stv_reduce");
        // The bill list starts empty and shows tv_no_data.
        assertTrue(has("tv_no_data"));
        SERVER.addBill(m, "13900002222", 1700000000L, 125);
        pull();
        // The 125 second bill shows as 02:05 (2 * 60 + 5).
        assertTrue(has("13900002222") && has("02:05"));
    }

    @Test
    public void feedbackRefusesEmptyThenSendsAndCloses() {
        mine("13900001701");
        host.click("stv_feedback").click("btn_submit");
        assertEquals("请填写问题描述", host.toast());
        host.text("edit_feedback", "通话有杂音").click("btn_submit");
        assertEquals("感谢您的反馈", host.toast());
        assertEquals(java.util.Collections.singletonList("通话有杂音"), SERVER.feedbacks());
        // The feedback screen closes after a delay, so the clock is advanced one second before
        // MainActivity is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        host.pump();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void cancelAccountClearsDataButAgreementAndExits() {
        String m = "13900001901";
        mine(m);
        host.click("stv_cancel").click("btn_user_cancel").click("tv_dialog_submit");
        assertNull(SERVER.user(m));
        assertTrue(has("注销成功"));
        // The stored user is emptied while the INIT flag stays true, so a later launch does not
        // show the agreement again.
        assertEquals("", SPStaticUtils.getString(SPKeys.USER.name()));
        assertTrue(SPStaticUtils.getBoolean(SPKeys.INIT.name()));
        // The confirm click must end the process with exit code 0.
        assertEquals(0, AppHost.exitCode(() -> host.click("tv_confirm")));
    }

    @Test
    public void logoutFromMineTab() {
        mine("13900002301");
        // Cancelling the dialog keeps MainActivity; confirming goes to LoginActivity.
        host.click("btn_exit").click("tv_dialog_cancel");
        assertTrue(host.top() instanceof MainActivity);
        host.click("btn_exit").click("tv_dialog_submit");
        assertTrue(host.top() instanceof LoginActivity);
        // A relaunch also lands on LoginActivity because the session is gone.
        host.launch();
        assertTrue(host.top() instanceof LoginActivity);
    }
}
