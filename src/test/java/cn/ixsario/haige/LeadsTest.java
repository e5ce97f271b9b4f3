/*
 * Robolectric tests for the leads tab (tab index 2): adding a lead by hand and dialing it,
 * importing numbers read from a picked photo, compressing a large photo, refusing an unreadable
 * image, closing the page while a refresh is in flight, and pull-to-refresh with paging. Each test
 * drives the app through the AppHost rule, which signs in, clicks views by id, pumps the main
 * looper and reads the screen as text, while the static SERVER holds backend state per mobile
 * number. Each test signs in with its own number. The helpers only wrap AppHost calls: leadsTab
 * returns the cache directory so photo tests can count files before and after, and later advances
 * the looper clock for delayed work.
 */
package cn.ixsario.haige;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixsario.haige.activity.MainActivity;
import cn.ixsario.haige.activity.source.ImportResultActivity;
import cn.ixsario.haige.activity.source.ImportSourceActivity;
import cn.ixsario.haige.event.EventBusData;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static cn.ixsario.haige.AppHost.SERVER;
import static org.junit.Assert.*;

/** 线索（任务 13） */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest {
    /**
     * JUnit applies the rule around each test method, so every test starts from a fresh AppHost.
     */
    @Rule
    public final AppHost host = new AppHost();

    /**
     * Signs in, switches to the tab at index 2 and returns the top activity's cache directory,
     * whose file count shows whether a compressed copy of a photo was written.
     */
    private File leadsTab(String mobile) {
        host.signIn(mobile);
        host.tab(2);
        return host.top().getCacheDir();
    }

    /**
     * Returns the n-th view with that id; the cast fails if the id does not name a RecyclerView.
     */
    private RecyclerView list(String id, int n) { return (RecyclerView) host.find(id, n); }

    /**
     * Pumping after the click lets work the click handler posted run before the next assertion
     * reads the screen.
     */
    private void click(View v) { v.performClick(); host.pump(); }

    private void later() {
        // Advances the main looper clock by one second so posts delayed up to that long run, then
        // pumps whatever they queued.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        host.pump();
    }

    /** 添加 -> 拍照识别 -> 点媒体库里唯一的图片（文件内容 content） */
    private void pickPhoto(String add, byte[] content) throws Exception {
        // The bytes need not form a real image: the first two callers write plain text holding
        // phone numbers.
        File f = File.createTempFile("card", ".jpg");
        Files.write(f.toPath(), content);
        host.picture(f).click(add).click("ll_identify").click("text1");
    }

    @Test
    public void addByHandThenTapToCall() {
        leadsTab("13900001301");
        assertTrue(host.screen().contains("还没有线索"));
        // Saving an empty form is refused with the hint_source_contact_tel toast, and the form
        // stays open.
        host.click("btn_add_source").click("ll_clue_manual").click("btn_save");
        assertEquals(host.top().getString(R.string.hint_source_contact_tel), host.toast());
        host.click("rl_source_category");
        // Position 1 in the category list is saved as category 2 on the server, as the check below
        // shows.
        click(list("recyclerView", 0).getChildAt(1)); // 重点线索
        host.text("edit_contact_tel", "13911110001").text("edit_contact_name", "王五").click("btn_save");
        // Gives the save response and the return to MainActivity time to finish.
        later();
        String s = host.screen();
        assertTrue(s, host.top() instanceof MainActivity && s.contains("13911110001") && s.contains("重点线索"));
        assertEquals(2, ((List<Map<String, Object>>) SERVER.user("13900001301").get("sources")).get(0).get("category"));
        // Tapping the first lead row must make the server see the lead's number in checkedNumbers.
        click(list("recycler_view", 0).getChildAt(0));
        assertTrue(SERVER.checkedNumbers().contains("13911110001"));
    }

    @Test
    public void importFromPhotoEditThenResultAndBackRefreshes() throws Exception {
        // Cache file count before the photo, compared after recognition.
        int files = leadsTab("13900001302").list().length;
        // Three name and number pairs give the three matches asserted next.
        pickPhoto("tv_action", "张三 13911110002 李四 13911110003 王五 13911110004".getBytes());
        assertTrue(host.screen().contains("共为您匹配到 3 个联系电话"));
        // The text file is small, so no compressed copy is added and the count is unchanged.
        assertEquals("small photo not compressed", files, host.top().getCacheDir().list().length);
        // Deleting index 1 shifts the third entry to index 1, which is why the phone field edited
        // next uses index 1.
        host.click("iv_del", 1).click("tv_source_category", 0); // 删第二个，第一个改为重点线索
        click(list("recyclerView", 0).getChildAt(1));
        ((TextView) host.find("edit_contact_tel", 1)).setText("12345"); // 第三个改成错号
        // Of the two remaining entries, 13911110002 is valid and "12345" is not, which gives one
        // success and one failure.
        host.click("tv_save");
        later();
        String s = host.screen();
        assertTrue(s, host.top() instanceof ImportResultActivity && s.contains("1 条资源导入成功") && s.contains("1 条资源导入失败"));
        // The second tv_import_data row is the failure; clicking its parent row opens the failure
        // detail.
        click((View) host.find("tv_import_data", 1).getParent());
        assertTrue(host.screen().contains("号码格式不正确"));
        // The first back closes the detail and the second closes the result screen, so the lead
        // list on MainActivity has refreshed with the kept entry and without the deleted one.
        host.back().back();
        s = host.screen();
        assertTrue(s, host.top() instanceof MainActivity && s.contains("13911110002") && s.contains("重点线索"));
        assertFalse(s.contains("13911110003"));
    }

    @Test
    public void bigPhotoIsCompressedAndNothingFoundShowsFailView() throws Exception {
        File cache = leadsTab("13900001303");
        int files = cache.list().length;
        // 1200 by 1200 pixels of seeded random noise barely compress, so the PNG stays above the
        // 1536 * 1024 = 1,572,864 byte limit checked below.
        BufferedImage img = new BufferedImage(1200, 1200, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(7);
        for (int x = 0; x < 1200; x++) for (int y = 0; y < 1200; y++) img.setRGB(x, y, r.nextInt());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        out.write(" 13911110005".getBytes()); // 原图带号码，压缩后没有
        assertTrue(out.size() > 1536 * 1024);
        // Here the add entry is btn_add_source, not tv_action.
        pickPhoto("btn_add_source", out.toByteArray());
        String s = host.screen();
        // The failure view replaces the list, so no tv_save appears in the screen text.
        assertTrue(s, s.contains("未识别到电话号码") && !s.contains("tv_save"));
        // Exactly one new file, the compressed copy, is left in the cache.
        assertEquals("compressed copy", files + 1, cache.list().length);
    }

    @Test
    public void anUnreadablePhotoIsRefusedWithoutSendingIt() {
        leadsTab("13900001305");
        // Starts the import screen directly with a content uri that resolves to no data.
        host.start(new Intent(host.top(), ImportSourceActivity.class).putExtra("image_uri", Uri.parse("content://media/none")));
        later();
        // The refusal toast shows and the import screen closes, leaving MainActivity on top.
        assertEquals("请重新选择图片", host.toast());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void leavingWhileTheListRefreshesDoesNotCrash() {
        leadsTab("13900001306");
        EventBus.getDefault().post(new EventBusData(2)); // 刷新线索，请求还在路上时页面被销毁
        // Pops the top activity and drives it through pause, stop and destroy by hand, so the list
        // response arrives after destruction; the test passes if later throws nothing.
        host.stack.remove(host.stack.size() - 1).pause().stop().destroy();
        later();
    }

    /** 下拉刷新 */
    private void pull() {
        ViewGroup v = (ViewGroup) host.find("swipe_refresh_layout");
        float x = v.getWidth() / 2f;
        // Touch down at y 10, moves every 40 px from 20 up to 780, then release at 800, a drag of
        // 790 px.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y < 800; y += 40) v.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, x, 800, 0));
        // 松手后的回弹动画：这里没有帧时钟，缩成 0 毫秒再画两帧
        for (int i = 0; i < v.getChildCount(); i++) {
            Animation a = v.getChildAt(i).getAnimation();
            if (a != null) a.setDuration(0);
        }
        // Animations advance only as the view draws, so each draw into this bitmap-backed canvas
        // steps the release animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        v.draw(canvas);
        // Runs the list request that the release started.
        host.pump();
    }

    /**
     * Scrolls to the last adapter position, the load-more row, so binding it starts the next page
     * load; returns the count once the pump has settled.
     */
    private int scrollDown() {
        RecyclerView rv = list("recycler_view", 0);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        host.pump();
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void pullToRefreshAndPagingToTheEnd() throws Exception {
        // The first list load fails, so the 500 status text shows as a toast and the empty-state
        // text does not appear.
        SERVER.failNext("/source/index");
        leadsTab("13900001304");
        assertEquals("HTTP 500 Internal Server Error", host.toast());
        assertFalse(host.screen().contains("还没有线索"));
        // The retry made by the pull succeeds with an empty list, so the empty-state text now
        // shows.
        pull();
        assertTrue(host.screen().contains("还没有线索"));
        StringBuilder nums = new StringBuilder();
        // i from 10 to 21 gives 12 numbers, 13922220010 through 13922220021.
        for (int i = 10; i < 22; i++) nums.append(" 139222200").append(i);
        pickPhoto("tv_action", nums.toString().getBytes());
        host.click("tv_save");
        later();
        host.back();
        // 12 leads show as a first page of 10 plus the load-more row, 10 + 1 = 11.
        assertEquals("page 1 + load more row", 11, list("recycler_view", 0).getAdapter().getItemCount());
        // The next page request fails, so the count stays 11 and the last row becomes the retry
        // row.
        SERVER.failNext("/source/index");
        assertEquals(11, scrollDown());
        assertTrue(host.screen().contains("加载失败，点击重试"));
        RecyclerView rv = list("recycler_view", 0);
        click(rv.getChildAt(rv.getChildCount() - 1)); // 点失败行重试
        // The retry loads the remaining 2 leads plus an end row: 10 + 2 + 1 = 13.
        assertEquals(13, scrollDown());
        assertTrue(host.screen().contains("没有更多数据了"));
    }
}
