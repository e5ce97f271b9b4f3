/*
 * Tests of real-name verification: a user moves from the Mine tab's face entry through the start,
 * ID-card form, success and fail screens, and SERVER records the outcome per user as verify and
 * idcard fields. The form is checked in order (name empty, ID empty, name format, ID format)
 * before anything is sent to SERVER, and SERVER refuses an ID number that another account has
 * already verified. The liveness helper sends a finished liveness result straight to
 * FaceLivenessExpActivity, so the face-capture step is skipped, and idCardRules tests IDCardUtil
 * by itself.
 */
package cn.ixsario.haige;

import android.content.Intent;
import android.view.ViewGroup;

import cn.ixsario.haige.activity.MainActivity;
import cn.ixsario.haige.face.FaceFailActivity;
import cn.ixsario.haige.face.FaceIdCardActivity;
import cn.ixsario.haige.face.FaceStartActivity;
import cn.ixsario.haige.face.FaceSuccessActivity;
import cn.ixsario.haige.face.util.IDCardUtil;
import cn.ixsario.haige.face.verify.CollectVerifyActivity;
import cn.ixsario.haige.face.verify.FaceLivenessExpActivity;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.text.ParseException;
import java.util.HashMap;

import static org.junit.Assert.*;

/**
 * 实名认证（任务 18）
 */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    @Rule
    public final AppHost host = new AppHost();

    // VIP 登录，打开“我的”（第 4 个 tab）
    private void mine(String mobile) {
        // The VIP flag is set on SERVER before sign-in so the session starts with it.
        AppHost.SERVER.setVip(mobile, true);
        host.signIn(mobile);
        host.tab(3);
    }

    private void submit(String name, String id) {
        host.text("edit_name", name).text("edit_idcard", id).click("btn_face_next");
    }

    private void on(Class<?> screen) {
        // Compares the top activity's class and shows the screen dump on failure.
        assertEquals(host.screen(), screen, host.top().getClass());
    }

    @Test
    public void idCardVerifiesAndMineShowsVerified() {
        mine("13918000001");
        host.click("stv_face");
        on(FaceStartActivity.class);
        host.click("btn_face_start");
        on(FaceIdCardActivity.class);
        // A valid ID whose check digit is X.
        submit("张三", "11010519491231002X");
        on(FaceSuccessActivity.class);
        String s = host.screen();
        assertTrue(s, s.contains("stv_name: 张三") && s.contains("stv_idcard: 11010519491231002X"));
        host.back();
        on(MainActivity.class);
        assertTrue(host.screen(), host.screen().contains("stv_face: 已认证"));
        // Once verified, the face entry opens the success screen directly.
        host.click("stv_face");
        on(FaceSuccessActivity.class);
    }

    @Test
    public void formRefusalsThenServerRefusalRetryGiveUpAndBack() {
        String id = "440301199003077894";
        // 另一账号先认证这个身份证号
        mine("13918000002");
        host.click("stv_face").click("btn_face_start");
        submit("赵六", id);
        on(FaceSuccessActivity.class);
        // Back, then exit with confirm, signs the first account out so the next one can sign in.
        host.back().click("btn_exit").click("tv_dialog_submit");
        mine("13918000003");
        host.click("stv_face").click("btn_face_start");
        submit("", id);
        assertEquals("请输入真实姓名", host.toast());
        submit("李四", "");
        assertEquals("请输入身份证号码", host.toast());
        submit("李4", id);
        assertEquals("姓名格式不正确", host.toast());
        // Each bad input keeps the user on FaceIdCardActivity with a toast; only the final,
        // well-formed submit reaches SERVER.
        submit("李四", "110105194902300020"); // 2 月 30 日
        assertEquals("身份证号格式不正确", host.toast());
        submit("李四", "110105198001011239"); // 校验码错
        assertEquals("身份证号格式不正确", host.toast());
        on(FaceIdCardActivity.class);
        submit("李四", id);
        on(FaceFailActivity.class);
        assertTrue(host.screen(), host.screen().contains("tv_reason: 该身份证已被其他账号认证"));
        host.click("btn_face_retry");
        on(FaceStartActivity.class);
        // The activity below the new start screen is MainActivity, so the failed flow's screens
        // were closed rather than left on the stack.
        assertTrue("flow closed", host.stack.get(host.stack.size() - 2).get() instanceof MainActivity);
        host.click("btn_face_start");
        submit("李四", id);
        host.click("btn_face_giveup");
        on(MainActivity.class);
        host.click("stv_face").click("btn_face_start");
        submit("李四", id);
        host.back();
        on(MainActivity.class);
        // None of the refusals, the give-up or the back press changed the user's verify field from
        // 0.
        assertEquals(0, AppHost.SERVER.user("13918000003").get("verify"));
    }

    // 像百度 SDK 一样交付活体结果：分数最高（0.9）的图才有内容
    private void liveness(String name, String id) {
        // The form step is skipped by starting the liveness screen with the name and ID extras it
        // reads.
        host.start(new Intent(RuntimeEnvironment.getApplication(), FaceLivenessExpActivity.class)
                .putExtra("username", name).putExtra("idNumber", id));
        HashMap<String, ImageInfo> images = new HashMap<>();
        // Keys end in the image's score; the two lower scores carry empty image data.
        images.put("bestImage_0_0.3", new ImageInfo("", ""));
        images.put("bestImage_1_0.9", new ImageInfo("ZmFjZQ==", ""));
        images.put("bestImage_2_0.85", new ImageInfo("", ""));
        ((FaceLivenessExpActivity) host.top()).onLivenessCompletion(FaceStatusNewEnum.OK, "", images, images, 0);
        // Pumps so the result of the verification request is delivered.
        host.pump();
    }

    @Test
    public void livenessRefusalNetworkErrorRetryAndSuccess() throws Exception {
        host.signIn("13918000004");
        String id = "110105198001011238";
        // The Latin name "Wang" with this ID is refused by SERVER as inconsistent.
        liveness("Wang", id);
        on(FaceFailActivity.class);
        assertTrue(host.screen(), host.screen().contains("tv_reason: 身份信息不一致"));
        host.click("btn_face_giveup");
        on(MainActivity.class);
        // 断网：指向一个关闭的端口
        String base = System.getProperty("okgo.base.url");
        int port;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening on it,
        // so the next request fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("okgo.base.url", "http://127.0.0.1:" + port);
        try {
            liveness("王五", id);
        } finally {
            System.setProperty("okgo.base.url", base);
        }
        on(CollectVerifyActivity.class);
        assertTrue(host.screen(), host.screen().contains("text_net_error"));
        // The retry goes to the restored URL and succeeds, and SERVER then stores the ID for this
        // user.
        host.click("btn_retry");
        on(FaceSuccessActivity.class);
        assertTrue(host.screen(), host.screen().contains("stv_idcard: " + id));
        assertEquals(id, AppHost.SERVER.user("13918000004").get("idcard"));
        host.back();
        on(MainActivity.class);
    }

    @Test
    public void idCardRules() throws Exception {
        // Accepted names are all Chinese characters with optional single middle dots between
        // parts; a single character, digits, Latin letters, and leading, trailing or doubled dots
        // are rejected.
        for (String n : new String[]{"张三", "阿依古丽·买买提"}) assertTrue(n, IDCardUtil.checkName(n));
        for (String n : new String[]{"张", "张3", "Tom", "·张三", "张三·", "张··三"})
            assertFalse(n, IDCardUtil.checkName(n));
        // A lowercase x check digit is accepted as well.
        for (String id : new String[]{"11010519491231002X", "11010519491231002x", "110105198001011238"})
            assertTrue(id, IDCardUtil.checkIdCardNum(id));
        // Rejected: 17 and 19 characters, a letter other than X, an unknown region code, a future
        // birth date, and wrong check digits.
        for (String id : new String[]{"11010519800101123", "1101051980010112388", "11010519800101123A",
                "990105198001011231", // 地区码
                "110105209912311232", // 未来日期
                "110105198001011239", "110105194912310020"}) // 校验码
            assertFalse(id, IDCardUtil.checkIdCardNum(id));
        // An impossible date throws ParseException instead of returning false.
        try {
            IDCardUtil.checkIdCardNum("110105194902300020");
            fail("2 月 30 日");
        } catch (ParseException expected) {
        }
    }
}
