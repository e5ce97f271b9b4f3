/*
 * Robolectric tests for startup and login: the agreement on first launch and the exit when it is
 * refused, SMS login checks in order, return to login after a lost session, login when ANDROID_ID
 * is null, password login from the login-type popup, one-tap login through a set AuthRequest
 * answer, and the protocol page's back button walking its history first. Each test drives a fresh
 * AppHost; SERVER issues the SMS codes and maps one-tap tokens to numbers.
 */
package cn.ixsario.haige;

import android.provider.Settings;
import android.webkit.WebView;

import cn.ixsario.haige.activity.MainActivity;
import cn.ixsario.haige.activity.WebActivity;
import cn.ixsario.haige.activity.login.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 启动、登录与网页（任务 1、2、3、5）
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void firstRunAgreesThenLoginAndLaterRunsSkipIt() {
        // On the first launch the agreement dialog is shown.
        host.launch();
        assertTrue(host.screen(), host.screen().contains("btn_confirm: 同意"));
        host.click("btn_confirm");
        assertTrue(host.top() instanceof LoginActivity);
        host.signIn("13900000001");
        assertTrue(host.screen(), host.top() instanceof MainActivity);
        // 再次启动：不再显示协议，已登录直接进主页
        host.launch();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void disagreeExits() {
        host.launch();
        // Refusing the agreement must end the process with exit code 0.
        assertEquals(0, AppHost.exitCode(() -> host.click("btn_cancel")));
    }

    @Test
    public void smsLoginRefusesEmptyMobileWrongCodeAndUnagreedProtocol() {
        host.launch().click("btn_confirm").click("btn_get_code");
        assertEquals("请输入手机号", host.toast());
        host.text("edit_mobile", "13900000002").click("btn_get_code");
        assertEquals("验证码已发送", host.toast());
        assertTrue(host.screen(), host.screen().contains("秒后重新获取"));
        // The right code is still refused while the protocol box is unticked.
        host.text("edit_code", SERVER_CODE("13900000002")).click("btn_login");
        assertEquals(host.top().getString(R.string.hint_agree_protocol), host.toast());
        // ll_agree ticks the protocol box, so "000000" now fails only on the code check.
        host.click("ll_agree").text("edit_code", "000000").click("btn_login");
        assertEquals("验证码错误", host.toast());
        host.text("edit_code", SERVER_CODE("13900000002")).click("btn_login");
        assertTrue(host.top() instanceof MainActivity);
    }

    /**
     * Returns the code SERVER issued for that mobile when btn_get_code was pressed.
     */
    private static String SERVER_CODE(String mobile) {
        return AppHost.SERVER.smsCode(mobile);
    }

    @Test
    public void aLostSessionIsSentBackToLogin() {
        host.signIn("13900000003");
        // 会话 cookie 丢失：服务器拒绝，回到登录页
        host.top().getSharedPreferences("okgo_cookie", 0).edit().clear().commit();
        host.tab(3);
        assertEquals("请先登录", host.toast());
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void loginOnADeviceWithoutIdentifierSupport() {
        // Sets ANDROID_ID to null before sign-in; the login must still reach the main screen.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        host.signIn("13900000004");
        assertTrue(host.screen(), host.top() instanceof MainActivity);
    }

    @Test
    public void passwordLoginThroughTheLoginTypePopup() {
        host.launch().click("btn_confirm").click("btn_login_type");
        String popup = host.screen();
        assertTrue(popup, popup.contains("stv_login_pwd"));
        assertFalse("one-tap hidden without a carrier network", popup.contains("stv_login_aliphone"));
        host.click("stv_login_pwd").text("edit_mobile", "13800138000").text("edit_pwd", "bad")
                .click("ll_agree").click("btn_login");
        assertEquals("账号或密码错误", host.toast());
        host.text("edit_pwd", "123456").click("btn_login");
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void oneTapLoginWhenTheCarrierGatewayAnswers() {
        // With a test answer set, AuthRequest returns this JSON; its accessCode tok9 is mapped to
        // 18600000009 by registerPhoneToken.
        com.mobile.auth.request.AuthRequest.setTestAnswer("{\"resultCode\":0,\"resultMsg\":\"ok\",\"traceId\":\"t\","
                + "\"resultData\":{\"mobile\":\"186****0009\",\"accessCode\":\"tok9\",\"expires\":1800}}");
        try {
            AppHost.SERVER.registerPhoneToken("tok9", "18600000009");
            host.launch().click("btn_confirm").click("btn_login_type").click("stv_login_aliphone");
            assertTrue(host.screen(), host.top() instanceof MainActivity);
            assertEquals("18600000009", AppHost.SERVER.user("18600000009").get("mobile"));
        } finally {
            // Clearing the answer in finally restores the no-network result for later tests.
            com.mobile.auth.request.AuthRequest.setTestAnswer(null);
        }
    }

    @Test
    public void protocolLinkOpensWebPageAndBackWalksItsHistory() {
        host.launch().click("btn_confirm");
        // Clicks link index 1 inside tv_protocol, which opens the secrecy page.
        host.link("tv_protocol", 1);
        assertTrue(host.top() instanceof WebActivity);
        WebView web = (WebView) host.find("web_view");
        assertEquals("https://api.app.example/haige/secrecy?platform=android&version=1.0.0",
                shadowOf(web).getLastLoadedUrl());
        // Two history entries let WebView go back, so the first back stays in WebActivity and the
        // second leaves it.
        shadowOf(web).pushEntryToHistory("https://api.app.example/haige/secrecy");
        shadowOf(web).pushEntryToHistory("https://api.app.example/haige/rule");
        host.back();
        assertTrue("back goes back in the page first", host.top() instanceof WebActivity);
        host.back();
        assertTrue(host.top() instanceof LoginActivity);
    }
}
