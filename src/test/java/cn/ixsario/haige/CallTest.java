/*
 * Robolectric tests that drive the phone features through the AppHost rule: signing in, pressing
 * dial-pad keys, having SERVER check the number, answering permission prompts, and then either
 * firing an ACTION_CALL intent or opening the VoIP screen. The dial and sipUser helpers wrap the
 * click sequences the tests share. SERVER is a static field, so its minutes, checked numbers,
 * tokens and uploads persist across tests; each test therefore signs in with its own mobile and
 * compares counts against a value read earlier rather than against zero. Assertions read
 * host.screen(), which shows each view as an "id: text" line.
 */
package cn.ixsario.haige;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.ixsario.haige.activity.MainActivity;
import cn.ixsario.haige.activity.setting.SettingActivity;
import cn.ixsario.haige.activity.sip.VoipActivity;
import cn.ixsario.haige.linphone.LinphoneService;
import cn.ixsario.haige.realm.CallAudioRealm;
import cn.ixsario.haige.realm.RealmHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static android.Manifest.permission.*;
import static cn.ixsario.haige.AppHost.SERVER;
import static org.junit.Assert.*;

/**
 * 电话：标签页、拨号盘、拨打、通话记录、网络电话界面、通话录音（任务 6-11）
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * A new AppHost is built for every test, but SERVER is static and keeps its state from one
     * test to the next.
     */
    @Rule
    public final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * SIM is the permission set granted for a normal phone call and SIP the set for a VoIP call;
     * grant(...) answers the request the app has just made.
     */
    private static final String[] SIM = {CALL_PHONE, READ_CALL_LOG, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
            SIP = {RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    /**
     * Clicks ll_num_<char> for each character, so only characters that have their own key (the
     * digits) can be dialed this way; it returns the host so callers can chain grant or pump.
     */
    private AppHost dial(String number) {
        for (char d : number.toCharArray()) host.click("ll_num_" + d);
        return host.click("ll_call");
    }

    private String screen() {
        return host.screen();
    }

    // 登录，有通话分钟数，设置里改为网络电话；account: 在拨号盘的 SIP 设置里填账号
    private void sipUser(String mobile, boolean account) {
        // Ten minutes are granted because a user without minutes is refused before any call is
        // placed, as simCallIsCheckedByServerAsksPermissionsAndOpensTheDialer shows.
        host.signIn(mobile);
        SERVER.giveMinutes(mobile, 10);
        host.start(new Intent(app, SettingActivity.class)).click("stv_call_type");
        // Chooses the second tv_text entry (index 1) in the call-type chooser, then back returns
        // to the main screen.
        host.click("tv_text", 1).back();
        // With account false these fields stay empty, which is the registration failure that
        // voipWithoutSipAccountShowsRegistrationFailureThenTheCallError expects.
        if (account) host.click("ll_sip").text("edit_sip_ip", "10.0.0.1").text("edit_sip_port", "5060")
                .text("edit_sip_account", "1001").text("edit_sip_pass", "secret").click("btn_save").back();
    }

    @Test
    public void tabsSwitchPagesReselectingCallTogglesDialerAndBackTwiceExits() {
        host.signIn("13900000601");
        ViewPager pager = (ViewPager) host.find("view_pager");
        // The tab index maps directly to the pager page.
        host.tab(3);
        assertEquals(3, pager.getCurrentItem());
        host.tab(1);
        assertEquals(1, pager.getCurrentItem());
        host.tab(0);
        assertEquals(0, pager.getCurrentItem());
        View dialer = host.find("ll_dialer");
        // Tab 0 is already selected here, so pressing it again hides the dial pad, and a third
        // press shows it again.
        host.tab(0);
        assertEquals(View.GONE, dialer.getVisibility());
        host.tab(0);
        assertEquals(View.VISIBLE, dialer.getVisibility());
        // The first back press is expected to give -1 from exitCode and only show the toast; the
        // second press gives exit code 0.
        assertEquals(-1, AppHost.exitCode(host.top()::onBackPressed));
        assertEquals("再按一次退出程序", host.toast());
        assertEquals(0, AppHost.exitCode(() -> host.back()));
    }

    @Test
    public void dialPadEditsPastesDigitsOnlyAndRefusesAnEmptyNumber() {
        host.signIn("13900000701");
        host.click("ll_num_1");
        TextView number = (TextView) host.find("tv_number");
        host.click("ll_num_3").click("ll_asterisk").click("ll_pound_sign").click("ll_num_0");
        assertEquals("13*#0", number.getText().toString());
        host.click("ll_del");
        assertEquals("13*#", number.getText().toString());
        // A long press on delete clears the whole number, not just one character.
        host.longClick("ll_del");
        assertFalse(screen().contains("tv_number"));
        // The count taken before the press proves that an empty number is rejected locally and
        // never sent to SERVER.
        int checks = SERVER.checkedNumbers().size();
        host.click("ll_call");
        assertEquals("电话号码不能为空", host.toast());
        assertEquals("no server check", checks, SERVER.checkedNumbers().size());
        // Long-pressing # pastes from the clipboard; an empty clipboard and text with letters are
        // both refused and leave the number empty.
        host.longClick("ll_pound_sign");
        assertEquals("粘贴板上没有复制的电话号码", host.toast());
        host.clip("call 10086").longClick("ll_pound_sign");
        assertEquals("粘贴内容只能为数字", host.toast());
        assertFalse(screen().contains("tv_number"));
        // Spaces and hyphens are accepted and shown unchanged.
        host.clip("138 0013-8000").longClick("ll_pound_sign");
        assertTrue(screen().contains("tv_number: 138 0013-8000"));
    }

    @Test
    public void simCallIsCheckedByServerAsksPermissionsAndOpensTheDialer() {
        host.signIn("13900000801");
        // With no minutes, SERVER refuses the call before any permission request, so host.external
        // gets no intent.
        dial("13800000801");
        assertEquals("剩余通话分钟不足，请先购买套餐", host.toast());
        assertTrue("no permission asked", host.external.isEmpty());
        SERVER.giveMinutes("13900000801", 10);
        // Answering with no grants counts as a denial and brings up the go-to-settings dialog.
        host.click("ll_call").answerPermissions(); // 拒绝：去设置的对话框
        assertTrue(screen(), screen().contains("授权申请") && screen().contains("前往设置"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-2).performClick();
        // Button -2 is the dialog's negative button; after pump the same press is repeated, and
        // this time the SIM permissions are granted.
        host.pump().click("ll_call").grant(SIM);
        Intent call = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000801", call.getDataString());
        // Once the call intent is sent, the dial pad number is cleared.
        assertFalse("number cleared", screen().contains("tv_number"));
    }

    @Test
    public void callLogGroupsByNumberNewestFirstRedialsAndIsPerUser() {
        // The contact is added before sign-in so the call log can show the name in place of the
        // number.
        host.contact("张三", "13800000901");
        host.signIn("13900000901");
        SERVER.giveMinutes("13900000901", 10);
        assertTrue(screen().contains("tv_no_data: " + app.getString(R.string.tips_call_empty)));
        // The first call is made only to grant SIM; the log rows come from the host.phoneCall
        // entries below.
        dial("13800000901").grant(SIM);
        long t = 1700000000000L;
        // Arguments are number, start time in milliseconds, duration in seconds and location; 65
        // seconds does not appear later because a newer call in the same group replaces it.
        host.phoneCall("13800000901", t, 65, "北京");
        // This is the start time of the second call to the same number, which the group shows
        // because it is the newest.
        String date = new SimpleDateFormat("MM-dd HH:mm").format(new Date(t + 100000));
        assertTrue(screen(), screen().contains("tv_name: 张三\ntv_location: 13800000901 | 北京"));
        host.click("tv_name", 0); // 点分组再拨
        assertEquals("tel:13800000901", host.external.get(host.external.size() - 1).getDataString());
        host.phoneCall("13800000901", t + 100000, 30, "北京");
        // This number has no contact, so its row uses the number as the name and shows the
        // location alone.
        dial("13800000902");
        host.phoneCall("13800000902", t + 200000, 5, "北京");
        host.tab(0); // 收起拨号盘，看整个列表
        // The newest group comes first: 13800000902 at t+200000 with 5 s shown as 00:05, then 张三
        // with a count of (2), the date of its t+100000 call and that call's 30 s.
        assertTrue(screen(), screen().contains("tv_name: 13800000902\ntv_location: 北京\n"
                + "tv_date: " + new SimpleDateFormat("MM-dd HH:mm").format(new Date(t + 200000)) + "\ntv_duration: 00:05\n"
                + "tv_name: 张三 (2)\ntv_location: 13800000901 | 北京\ntv_date: " + date + "\ntv_duration: 00:30"));
        // 别的用户看不到这些记录
        host.tab(3).click("btn_exit").click("tv_dialog_submit");
        host.signIn("13900000902");
        assertTrue(screen().contains("tv_no_data: " + app.getString(R.string.tips_call_empty)));
    }

    @Test
    public void voipScreenFollowsTheCallTogglesSpeakerAndMuteAndHangsUp() {
        sipUser("13900001001", true);
        // Granting SIP starts the VoIP path, which needs LinphoneService to be ready and puts
        // VoipActivity on top.
        dial("13800001001").grant(SIP);
        assertTrue(LinphoneService.isReady());
        assertTrue(host.top() instanceof VoipActivity);
        assertTrue(screen(), screen().contains("tv_number: 13800001001\nchronometer: 正在呼叫..."));
        host.pump().pump(); // 接通：计时从接通开始
        Chronometer timer = (Chronometer) host.find("chronometer");
        assertEquals("00:00", timer.getText().toString());
        host.pump();
        // The chronometer base is set so that elapsed time equals the call's duration in seconds,
        // which means the display follows the call rather than the time the screen opened.
        assertEquals(LinphoneService.getCurrentCall().getDuration(), (SystemClock.elapsedRealtime() - timer.getBase()) / 1000);
        assertTrue(LinphoneService.getCurrentCall().getDuration() > 0);
        // Both buttons become selected, and a selected mic button means the microphone is off on
        // the core.
        host.click("ll_speaker").click("ll_mic");
        assertTrue(host.find("ll_speaker").isSelected() && host.find("ll_mic").isSelected());
        assertFalse(LinphoneService.getCore().micEnabled());
        host.click("ll_speaker");
        assertFalse(host.find("ll_speaker").isSelected());
        // Hanging up returns to MainActivity, and the call appears in the log under its number.
        host.click("ll_callend");
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(screen(), screen().contains("tv_name: 13800001001\n"));
    }

    @Test
    public void voipWithoutSipAccountShowsRegistrationFailureThenTheCallError() {
        sipUser("13900001002", false);
        // Each pump moves one step: first the registration error, then the call error, then two
        // more pumps close the screen.
        dial("13800001002").grant(SIP).pump();
        assertTrue(screen(), screen().contains("chronometer: 注册失败：未配置SIP账号"));
        host.pump();
        assertTrue(screen(), screen().contains("chronometer: 网络忙，请稍后再拨"));
        host.pump().pump();
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void sipRecordingStaysQueuedWithCachedTokenAndMissingFilesAreDropped() {
        sipUser("13900001101", true);
        // Token count before the call, so the test does not depend on what earlier tests asked
        // SERVER for.
        int tokens = SERVER.tokenCount();
        // Two pumps connect the call; hanging up leaves one recording queued in Realm.
        dial("13800001101").grant(SIP).pump().pump().click("ll_callend");
        List<CallAudioRealm> queued = RealmHelper.selectNotUploadedCallAudio();
        assertEquals(1, queued.size());
        CallAudioRealm first = queued.get(0);
        assertTrue(new File(first.getFile()).exists());
        assertEquals("13800001101", first.getNumber());
        assertEquals(tokens + 1, SERVER.tokenCount());
        // The key is absent from SERVER's uploaded keys, so the recording was not posted and stays
        // queued.
        assertFalse("Qiniu unreachable: not posted", SERVER.uploadedKeys().contains(first.getKey()));
        // Deleting the file sets up the second call, after which the entry with no file is dropped
        // from the queue.
        assertTrue(new File(first.getFile()).delete());
        // Redials through the first log group (index 0).
        host.click("tv_name", 0).pump().pump().click("ll_callend");
        queued = RealmHelper.selectNotUploadedCallAudio();
        assertEquals(1, queued.size());
        // The single remaining entry belongs to the new call, so the old entry whose file was
        // deleted has been removed rather than kept.
        assertNotEquals(first.getCallId(), queued.get(0).getCallId());
        // Still only one token more than at the start: the second recording reuses the cached
        // token.
        assertEquals("token cached", tokens + 1, SERVER.tokenCount());
    }
}
