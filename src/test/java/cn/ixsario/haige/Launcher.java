/*
 * Runs the app interactively inside Robolectric: main runs the single Session.run test through
 * JUnitCore, so Robolectric supplies the Android runtime, and the process exit code reports
 * whether it passed. The session launches the app, prints the screen, then reads commands from
 * standard input line by line, maps each one to an AppHost call, and prints the command followed
 * by the screen. A failing command prints an error line and the session goes on; end of input or
 * "quit" ends it. The tall-screen qualifier is set so short lists fit on screen.
 */
package cn.ixsario.haige;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * 启动命令：在 Robolectric 里从启动页运行应用（API 服务替身随之启动），
 * 再从标准输入逐行读命令，每条命令后打印屏幕
 */
public class Launcher {
    /**
     * Packages under cn.ixsario.haige that find tries, in this order, for a short activity name;
     * the first class that loads wins.
     */
    private static final String[] PACKAGES = {"activity", "activity.login", "activity.setmeal", "activity.setting",
            "activity.sip", "activity.source", "face", "face.verify", "face.ocr", "wxapi"};

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(Session.class, "run"));
        // Failure traces go to stderr, so stdout holds only screens and command echoes.
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "h1600dp") // 高屏：短列表整个排得下
    public static class Session {
        @Test
        public void run() throws Exception {
            AppHost host = new AppHost().launch();
            System.out.println(host.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                // Splits into at most three parts: command, target, and the rest of the line kept
                // whole, so text values may contain spaces.
                String[] w = line.trim().split("\\s+", 3);
                // Blank lines are skipped without printing the screen.
                if (w[0].isEmpty()) continue;
                if (w[0].equals("quit")) break;
                try {
                    run(host, w);
                } catch (Throwable e) {
                    System.out.println("error: " + e.getMessage());
                }
                System.out.println("> " + line.trim());
                System.out.println(host.screen());
            }
        }

        private void run(AppHost host, String[] w) throws Exception {
            switch (w[0]) {
                // Only pumps the looper; the loop prints the screen after every command.
                case "screen": host.pump(); break;
                // The index picks among views with the same id and defaults to 0.
                case "click": host.click(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0); break;
                case "long": host.longClick(w[1]); break;
                case "text": host.text(w[1], w.length > 2 ? w[2] : ""); break;
                case "back": host.back(); break;
                // rest rejoins the words split off after the command, so several permissions can
                // be listed on one line.
                case "grant": host.grant(permissions(rest(w).split("\\s+"))); break;
                case "start": host.start(intent(rest(w))); break;
                case "link": host.link(w[1], Integer.parseInt(w[2])); break;
                case "contact": host.contact(w[1], w[2]); break;
                case "picture": host.picture(new File(w[1])); break;
                case "clip": host.clip(rest(w)); break;
                case "hangup": host.hangup(Long.parseLong(w[1])); break;
                default: System.out.println("commands: screen, click ID [N], long ID, text ID VALUE, back, "
                        + "start ActivityClass [key=value ...], grant PERMISSION..., link ID N, contact NAME NUMBER, "
                        + "picture FILE, clip TEXT, hangup SECONDS, quit");
            }
        }

        private static String rest(String[] w) {
            // Rebuilds the text after the command as one string; with no argument, w[1] throws,
            // and the loop reports it as an error.
            return w.length > 2 ? w[1] + " " + w[2] : w[1];
        }

        private static String[] permissions(String[] names) {
            // Bare names get the platform prefix, for example CAMERA becomes
            // android.permission.CAMERA; names containing a dot are used as given.
            for (int i = 0; i < names.length; i++) if (!names[i].contains(".")) names[i] = "android.permission." + names[i];
            return names;
        }

        /**
         * For example "VoipActivity a=1 b" resolves the class through find and adds the extras
         * a="1" and b="".
         */
        private Intent intent(String spec) {
            String[] parts = spec.split("\\s+");
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), find(parts[0]));
            for (int i = 1; i < parts.length; i++) {
                String[] kv = parts[i].split("=", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
            return intent;
        }

        private String find(String name) {
            // A dotted name is taken as a full class name without checking that it exists.
            if (name.contains(".")) return name;
            for (String p : PACKAGES) {
                try {
                    return Class.forName("cn.ixsario.haige." + p + "." + name).getName();
                } catch (ClassNotFoundException ignored) {
                }
            }
            throw new IllegalArgumentException("no activity " + name);
        }
    }
}
