/*
 * Test rule that hosts the app inside Robolectric the way the system would. It keeps its own back
 * stack of activity controllers, starts and stops the services the app asks for, and records
 * intents meant for other apps. It also replays finishing and activity results. Every user action,
 * such as click, text, back or grant, ends in pump. pump drains the main looper and step until
 * nothing changes and no request or app thread is still running. Other helpers fake other apps'
 * content providers, the clipboard and phone calls, and screen renders the visible views as text.
 */
package cn.ixsario.haige;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.icu.text.Transliterator;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.api.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 宿主：在 Robolectric 里像 Android 一样启动 Activity 和 Service，并读出屏幕内容
 */
public class AppHost extends ExternalResource {
    /**
     * Shared by every test in the JVM; the static block points the okgo.base.url property at it
     * before any test runs.
     */
    public static final ApiServer SERVER = ApiServer.start(0);

    static {
        System.setProperty("okgo.base.url", SERVER.baseUrl());
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bottom to top, so the last controller is the foreground activity.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** 交给系统界面的 Intent（没有本应用的组件），例如 ACTION_CALL */
    public final List<Intent> external = new ArrayList<>();
    /**
     * Request codes of activities opened for a result, keyed by the opened activity; step uses
     * them to deliver results to the activity below.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * Keyed by class name, so a second start of a running service creates no new instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private String lastToast;
    /**
     * The last permission request already answered, so each request is answered only once.
     */
    private ShadowActivity.PermissionsRequest answered;

    public AppHost() {
        // 每个测试一个新的 Application：库里的静态单例指回它
        com.blankj.utilcode.util.Utils.init(app);
        ((Map<?, ?>) field(com.blankj.utilcode.util.SPUtils.class, "SP_UTILS_MAP")).clear();
        // Nulling the default bus makes getDefault build a new one, so subscribers from earlier
        // tests receive nothing.
        setField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c0e1a9d4b73"); // 手机的设备号
    }

    @Override
    protected void after() {
        // Tears down whatever the test left open, so lifecycle listeners do not carry into the
        // next test.
        for (ActivityController<? extends Activity> c : stack) c.pause().stop().destroy();
        for (ServiceController<? extends Service> c : services.values()) c.destroy();
    }

    private static Object field(Class<?> cls, String name) {
        return field(cls, null, name);
    }

    private static Object field(Object obj, String name) {
        return field(obj.getClass(), obj, name);
    }

    /**
     * Reads a field declared on exactly this class, not a superclass, whatever its access; obj is
     * null for static fields.
     */
    private static Object field(Class<?> cls, Object obj, String name) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(obj);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(Class<?> cls, String name, Object value) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 运行 action，返回它调用 System.exit 的退出码（没有退出则为 -1） */
    @SuppressWarnings("removal")
    public static int exitCode(Runnable action) {
        // A SecurityManager that allows everything except exit turns System.exit into an exception
        // that ends action, with the status saved; finally restores the old manager.
        SecurityManager old = System.getSecurityManager();
        final int[] code = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                code[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // 应用退出
        } finally {
            System.setSecurityManager(old);
        }
        return code[0];
    }

    /** 从启动页启动应用 */
    public AppHost launch() {
        return start(new Intent(app, cn.ixsario.haige.activity.SplashActivity.class));
    }

    public AppHost start(Intent intent) {
        open(intent, null, -1);
        return pump();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** 运行主线程消息、后台请求，并接手新启动的 Activity、Service */
    public AppHost pump() {
        // Counts consecutive rounds with nothing happening: twelve quiet rounds at 15 ms each,
        // about 180 ms, end the loop, and 1000 rounds cap it.
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 12; i++) {
            ShadowLooper.idleMainLooper();
            // A change or background work resets the count and polls again sooner.
            if (step() || busy()) {
                quiet = 0;
                sleep(5);
            } else {
                quiet++;
                sleep(15);
            }
        }
        // Advancing the clock one second runs delayed posts, and the loop after it settles
        // whatever they started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        while (step()) ShadowLooper.idleMainLooper();
        return this;
    }

    /** 还有后台工作：进行中的请求，或应用自己起的线程 */
    private static boolean busy() {
        // The HTTP library's request executor is read by reflection; an active task means a
        // request is still in flight.
        if (((java.util.concurrent.ThreadPoolExecutor) field(com.lzy.okgo.request.base.Request.class, "EXECUTOR"))
                .getActiveCount() > 0) return true;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            // Unnamed Java threads get names starting with Thread-; names ending in -gateway are
            // matched as they stand.
            if ((n.startsWith("Thread-") || n.endsWith("-gateway")) && t.isAlive()) return true;
        }
        return false;
    }

    /**
     * Applies one round of what the app asked of the system (new services, stopped services,
     * started activities, finished activities) and returns whether any happened.
     */
    private boolean step() {
        boolean changed = false;
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            String name = service.getComponent().getClassName();
            // A repeated start of a running service is consumed but not rebuilt, yet still counts
            // as a change.
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(load(name), service).create().startCommand(0, 1));
            }
            changed = true;
        }
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = services.remove(service.getComponent().getClassName());
            if (c != null) c.destroy();
            changed = true;
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() == null) { // 权限申请、系统拨号等系统界面：只记下（权限由 grant/answerPermissions 回答）
                external.add(started.intent);
                continue;
            }
            // The current top becomes the caller, so the new activity can later return its result
            // to it.
            open(started.intent, top(), started.requestCode);
            changed = true;
        }
        // Scanning from the top keeps removals from shifting entries still to be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                c.pause().stop().destroy();
                Integer code = requestCodes.remove(c.get());
                // A result is delivered only when the finished activity was on top and has one
                // below it: with A, then B opened for code 7, B finishing calls A's
                // onActivityResult with 7.
                if (wasTop && code != null && top() != null) {
                    ShadowActivity s = shadowOf(c.get());
                    shadowOf(top()).callOnActivityResult(code, s.getResultCode(), s.getResultIntent());
                }
                // The exposed activity is restarted and resumed, undoing the pause and stop it got
                // in open.
                if (wasTop && top() != null) stack.get(stack.size() - 1).restart().resume();
                changed = true;
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity caller, int requestCode) {
        // CLEAR_TASK marks every activity finishing and lets step tear them down, so the new one
        // becomes the only entry.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) c.get().finish();
            step();
        }
        // The old top is paused and stopped before the new activity is set up, as in a real
        // launch.
        if (top() != null) stack.get(stack.size() - 1).pause().stop();
        ActivityController<? extends Activity> c =
                Robolectric.buildActivity((Class<? extends Activity>) load(intent.getComponent().getClassName()), intent);
        stack.add(c);
        // start passes -1, so directly started activities return no result.
        if (caller != null && requestCode >= 0) requestCodes.put(c.get(), requestCode);
        c.setup();
    }

    private static Class load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    // ---------- 用户操作 ----------

    /** 可见的窗口：先对话框，再 Activity */
    private List<View> roots() {
        // Each dialog is inserted at the front, so dialogs come before the activity and later ones
        // come first.
        List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) roots.add(0, d.getWindow().getDecorView());
        }
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    public View find(String idName, int index) {
        // The app's own id is tried first, then the framework's; an unknown name ends in the
        // assertion below.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android"); // 系统对话框的 button1、message 等
        List<View> found = new ArrayList<>();
        for (View root : roots()) collect(root, id, found);
        // The message carries the whole screen dump, showing what was there instead.
        if (found.size() <= index) throw new AssertionError("no view " + idName + " #" + index + "\n" + screen());
        return found.get(index);
    }

    public View find(String idName) {
        return find(idName, 0);
    }

    private void collect(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        for (View child : children(v)) collect(child, id, out);
    }

    /** 看得到的子 View：ViewPager 只有当前页 */
    private static List<View> children(View v) {
        List<View> out = new ArrayList<>();
        if (!(v instanceof ViewGroup)) return out;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View child = g.getChildAt(i);
            // ViewPager keeps neighbouring pages attached; only decor children and the child whose
            // private layout position equals the current item are kept.
            if (!(g instanceof ViewPager) || ((ViewPager.LayoutParams) child.getLayoutParams()).isDecor
                    || (int) field(child.getLayoutParams(), "position") == ((ViewPager) g).getCurrentItem()) out.add(child);
        }
        return out;
    }

    public AppHost click(String idName) {
        return click(idName, 0);
    }

    /** 像手指一样点：落在这个 View 或它最近的、处理点击的上级（列表的行交给列表） */
    public AppHost click(String idName, int index) {
        // Climbs from the found view to the first ancestor with a click listener, or stops at a
        // list row and clicks it through the list, so text inside a row acts like tapping the row.
        for (View v = find(idName, index); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        return pump();
    }

    /** 点主页底部的第 n 个 tab */
    public AppHost tab(int n) {
        return click("tv_tab_title", n);
    }

    /** 点文字里的第 n 个链接 */
    public AppHost link(String idName, int n) {
        TextView t = (TextView) find(idName);
        ((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class)[n].onClick(t);
        return pump();
    }

    public AppHost longClick(String idName) {
        find(idName).performLongClick();
        return pump();
    }

    public AppHost text(String idName, String value) {
        ((TextView) find(idName)).setText(value);
        return pump();
    }

    public AppHost back() {
        // The most recent showing dialog takes back first; the activity gets it only when no
        // dialog is showing.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).onBackPressed();
                return pump();
            }
        }
        top().onBackPressed();
        return pump();
    }

    /** 授权并回答最近一次权限申请 */
    public AppHost grant(String... permissions) {
        // Grants apply app-wide, then the latest request is answered with the real check results,
        // so permissions not granted come back denied.
        shadowOf(app).grantPermissions(permissions);
        return answerPermissions();
    }

    public AppHost answerPermissions() {
        ShadowActivity.PermissionsRequest r = shadowOf(top()).getLastRequestedPermission();
        // Comparing with answered keeps a request from being answered twice.
        if (r != null && r != answered) {
            answered = r;
            int[] results = new int[r.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = ContextCompat.checkSelfPermission(app, r.requestedPermissions[i]);
            }
            // 经 Activity 的分发回答，像系统的权限界面（否则之后的申请被当作重复而丢掉）
            shadowOf(top()).internalCallDispatchActivityResult("@android:requestPermissions:", r.requestCode,
                    Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                            r.requestedPermissions).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        }
        return pump();
    }

    /** 当前屏幕：Activity 名，再是每个可见 View 的 id 和文字，对话框、弹窗在内 */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(top() == null ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast line is printed only when the text differs from the previous call's, so one
        // toast shows once.
        if (toast != null && !toast.equals(lastToast)) sb.append("toast: ").append(toast).append('\n');
        lastToast = toast;
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            if (i < roots.size() - 1) sb.append("-- dialog\n");
            dump(roots.get(i), "", sb);
        }
        return sb.toString();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void dump(View v, String owner, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        // A view with no usable id is labelled with its nearest named ancestor's name, passed down
        // as owner.
        String name = owner;
        // 系统的 id（对话框的 button1、message）只给不是容器的 View
        if (v.getId() != View.NO_ID && (v.getId() > 0x7f000000 || v.getId() >>> 24 == 0x01 && !(v instanceof ViewGroup))) {
            name = app.getResources().getResourceEntryName(v.getId());
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            // An empty EditText shows its hint in brackets, and checkable views add a mark, e.g. a
            // ticked box labelled Agree prints Agree [x].
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) text = "[" + t.getHint() + "]";
            if (v instanceof Checkable) text += ((Checkable) v).isChecked() ? " [x]" : " [ ]";
            if (!text.isEmpty()) sb.append(name.isEmpty() ? "-" : name).append(": ").append(text).append('\n');
        } else if (!name.equals(owner) && !(v instanceof ViewGroup) && v.isClickable()) {
            sb.append(name).append('\n');
        }
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            sb.append(name).append(": ").append(((RecyclerView) v).getAdapter().getItemCount()).append(" items\n");
        }
        if (v instanceof WebView) sb.append(name).append(": ").append(((WebView) v).getUrl()).append('\n');
        // Decoration titles are interleaved by y: each prints before the first child whose top is
        // at or below it, e.g. a title at y 0 prints before a child at top 0.
        List<Object[]> titles = v instanceof RecyclerView ? titles((RecyclerView) v) : new ArrayList<>();
        for (View child : children(v)) {
            while (!titles.isEmpty() && (float) titles.get(0)[1] <= child.getTop()) {
                sb.append(name).append(": ").append(titles.remove(0)[0]).append('\n');
            }
            dump(child, name, sb);
        }
    }

    /** 列表装饰画出的字（如字母分组标题）和它的位置 */
    private static List<Object[]> titles(RecyclerView rv) {
        List<Object[]> out = new ArrayList<>();
        // A 1x1 canvas that records drawText calls instead of drawing them, keeping each text with
        // its baseline y.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(new Object[]{text, y});
            }
        };
        // Only onDraw is called, with a fresh State, so text drawn in onDrawOver is not captured.
        for (int i = 0; i < rv.getItemDecorationCount(); i++) rv.getItemDecorationAt(i).onDraw(canvas, rv, new RecyclerView.State());
        return out;
    }

    // ---------- 手机里已有的：通讯录、图片、剪贴板、系统通话 ----------

    /** 别的应用的 ContentProvider（系统通话记录、通讯录、媒体库）：按加入的顺序（DESC 时倒序）；按号码查时只给该号码的行 */
    public static class Phone extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues v) { rows.add(v); return uri; }

        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            // The number filter comes from the first selection argument, or else from the last
            // segment of a phone_lookup path; with neither, every row is returned.
            String number = args != null ? args[0] : uri.getPath().startsWith("/phone_lookup/") ? uri.getLastPathSegment() : null;
            List<ContentValues> list = new ArrayList<>(rows);
            // An order ending in DESC just reverses insertion order rather than sorting, e.g. rows
            // added A then B come back B then A.
            if (order != null && order.endsWith("DESC")) Collections.reverse(list);
            MatrixCursor c = new MatrixCursor(cols);
            for (ContentValues v : list) {
                if (number != null && !number.equals(v.getAsString("number"))) continue;
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) row[i] = v.get(cols[i]);
                c.addRow(row);
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public int delete(Uri uri, String s, String[] a) { return 0; }

        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Map<String, Phone> providers = new HashMap<>();

    /** 按列名给 authority 的内容提供者加一行（第一次用时注册它） */
    public AppHost row(String authority, String[] names, Object... values) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < names.length; i++) v.putObject(names[i], values[i]);
        providers.computeIfAbsent(authority, a -> Robolectric.setupContentProvider(Phone.class, a)).insert(null, v);
        return this;
    }

    /** 通讯录加一个号码（同名是同一个联系人），排序键像系统一样取拼音 */
    public AppHost contact(String name, String number) {
        // contact_id is name.hashCode, which is how equal names share one contact; the number is
        // stored both as data1 and as number, the column the query filter reads.
        return row("com.android.contacts", new String[]{"contact_id", "display_name", "data1", "number", "sort_key"},
                name.hashCode(), name, number, number, Transliterator.getInstance("Han-Latin/Names; Latin-Ascii").transliterate(name));
    }

    /** 媒体库加一张图片 */
    public AppHost picture(File file) {
        return row("media", new String[]{"_id", "_display_name", "_data", "mime_type"},
                file.getPath().hashCode(), file.getName(), file.getPath(), URLConnection.guessContentTypeFromName(file.getName()));
    }

    public AppHost clip(String text) {
        app.getSystemService(ClipboardManager.class).setText(text);
        return this;
    }

    /** 系统拨号打出的最近一个电话在 seconds 秒后挂断 */
    public AppHost hangup(long seconds) {
        // Searches newest first for an ACTION_CALL intent and uses its tel number with the current
        // time; throws if the app placed none.
        for (int i = external.size() - 1; i >= 0; i--) {
            if (Intent.ACTION_CALL.equals(external.get(i).getAction())) {
                return phoneCall(external.get(i).getData().getSchemeSpecificPart(), System.currentTimeMillis(), seconds, null);
            }
        }
        throw new IllegalStateException("no SIM call");
    }

    /** 手机卡电话打完：通话状态回到空闲，系统随后记下这次通话 */
    public AppHost phoneCall(String number, long date, long duration, String location) {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Going off-hook then idle is the change CallStateService waits for before it watches the
        // call log.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // The row's _ID is the date as text and its type is outgoing; the change notice that
        // follows is what fires the service's observer.
        row("call_log", new String[]{Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION, Calls.TYPE, Calls.GEOCODED_LOCATION},
                String.valueOf(date), number, date, duration, Calls.OUTGOING_TYPE, location);
        app.getContentResolver().notifyChange(Calls.CONTENT_URI, null);
        return pump();
    }

    /** 登录：经短信验证码，像用户一样从启动页开始 */
    public AppHost signIn(String mobile) {
        launch();
        if (top() instanceof cn.ixsario.haige.activity.MainActivity) return this;
        // Any screen other than main or login is first dismissed with btn_confirm to reach login.
        if (!(top() instanceof cn.ixsario.haige.activity.login.LoginActivity)) click("btn_confirm");
        text("edit_mobile", mobile).click("btn_get_code");
        // The code is read from the stub server for this mobile, and the agreement box is ticked
        // before logging in.
        return text("edit_code", SERVER.smsCode(mobile)).click("ll_agree").click("btn_login");
    }
}
