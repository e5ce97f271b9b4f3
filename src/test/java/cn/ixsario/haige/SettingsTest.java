/*
 * Robolectric tests that open SettingActivity directly after sign-in: the call type saved to the
 * server and to CallHelper, followed by logout; the SIP form's field-by-field checks and its
 * reload; the about page's version, upgrade toast and web links; and the back arrow on each
 * sub-screen. Screens whose classes are not imported are checked by simple class name through top.
 */
package cn.ixsario.haige;

import android.content.Intent;
import android.webkit.WebView;

import cn.ixsario.haige.activity.MainActivity;
import cn.ixsario.haige.activity.WebActivity;
import cn.ixsario.haige.activity.login.LoginActivity;
import cn.ixsario.haige.activity.setting.SettingActivity;
import cn.ixsario.haige.utils.CallHelper;
import cn.ixsario.haige.utils.FuncHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static cn.ixsario.haige.AppHost.SERVER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 设置、SIP 设置、关于、返回箭头（任务 20-22、24） */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final AppHost host = new AppHost();

    private void settings(String m) {
        // signIn returns the host, so SettingActivity is pushed over the main screen of the
        // signed-in user.
        host.signIn(m).start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    private String top() {
        return host.top().getClass().getSimpleName();
    }

    @Test
    public void callTypeSavedToServerAndLocallyThenLogout() {
        String m = "13900002101";
        settings(m);
        host.click("stv_call_type");
        assertTrue(host.screen(), host.screen().contains("tv_text: 网络电话"));
        // Index 1 in the dialog is the network call option, which is stored as calltype 2 both on
        // the server and in CallHelper.
        host.click("tv_text", 1); // 新用户默认手机卡，改为网络电话
        assertEquals(2, SERVER.user(m).get("calltype"));
        assertEquals(2, CallHelper.callType());
        // The row's screen text holds the title and the new value as two lines.
        assertTrue(host.screen().contains("stv_call_type: 拨打方式\nstv_call_type: 网络电话"));
        host.click("stv_sip");
        assertEquals("SetSipActivity", top());
        host.back().click("stv_feedback");
        assertEquals("FeedbackActivity", top());
        host.back().click("btn_exit").click("tv_dialog_submit");
        assertTrue(host.top() instanceof LoginActivity);
        // Logout also clears the cached user.
        assertNull(FuncHelper.getUser());
    }

    @Test
    public void sipSettingsRequireAllFieldsAndAreSavedAndCached() {
        String m = "13900002201";
        settings(m);
        // Each save reports only the first empty field, in the order address, port, account,
        // password, so filling one field per step walks through all four toasts.
        host.click("stv_sip").click("btn_save");
        assertEquals("SIP服务器地址必填", host.toast());
        host.text("edit_sip_ip", "sip.example.com").click("btn_save");
        assertEquals("端口必填", host.toast());
        host.text("edit_sip_port", "5060").click("btn_save");
        assertEquals("SIP账号必填", host.toast());
        host.text("edit_sip_account", "8001").click("btn_save");
        assertEquals("SIP密码必填", host.toast());
        host.text("edit_sip_pass", "pw").click("btn_save");
        assertEquals("保存成功", host.toast());
        Map<?, ?> sip = (Map<?, ?>) SERVER.user(m).get("sip");
        assertEquals("sip.example.com|5060|8001|pw", sip.get("ip") + "|" + sip.get("port") + "|" + sip.get("account") + "|" + sip.get("pass"));
        // Reopening the SIP screen must show all four saved values in their fields.
        host.back().click("stv_sip");
        assertTrue(host.screen(), host.screen().contains("edit_sip_ip: sip.example.com\nedit_sip_port: 5060\nedit_sip_account: 8001\nedit_sip_pass: pw"));
    }

    @Test
    public void aboutShowsVersionNoUpgradeAndLinks() {
        settings("13900002001");
        host.click("stv_about");
        assertTrue(host.screen().contains("tv_version: Version1.0.0"));
        host.click("stv_upgrade");
        assertEquals("当前已是最新版本", host.toast());
        // Pairs of row id and page path; the loop reads them two at a time.
        String[] links = {"stv_agreement", "agreement", "stv_secrecy", "secrecy", "stv_rule", "rule"};
        for (int i = 0; i < links.length; i += 2) {
            host.click(links[i]);
            assertTrue(host.top() instanceof WebActivity);
            // The loaded url must contain /app/ followed by the path paired with the row.
            assertTrue(shadowOf((WebView) host.find("web_view")).getLastLoadedUrl().contains("/app/" + links[i + 1]));
            host.back();
        }
    }

    @Test
    public void backArrowClosesScreens() {
        settings("13900002401");
        String[] screens = {"stv_sip", "stv_about", "stv_feedback"};
        for (String s : screens) {
            // The back arrow on each sub-screen must return to SettingActivity.
            host.click(s).click("ll_back");
            assertEquals("SettingActivity", top());
        }
        // On SettingActivity itself, the back arrow closes it and shows MainActivity.
        host.click("ll_back");
        assertTrue(host.top() instanceof MainActivity);
    }
}
