package com.teltelix.cardv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import com.teltelix.cardv.cont.Connect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the camera and web-server stand-in (stubs/server/StandIn.java) for tests, on a fresh copy
 * of stubs/server/sample under target/, unless a stand-in not started here already serves the ports.
 */
public final class StandIns {

    static final String HOST = System.getProperty("cardv.device.host", "127.0.0.1");
    static final int[] PORTS = {80, 3333, 8090};
    static final List<String> LINES = new ArrayList<>();
    static Process process;

    static {
        Runtime.getRuntime().addShutdownHook(new Thread(StandIns::stop));
    }

    private StandIns() {
    }

    /**
     * (Re)starts the stand-in on a fresh copy of the sample card and returns that folder (the SD
     * card root, holding CARDV/). Returns null when another stand-in already serves the ports; that
     * one's folder and requests are not seen here.
     */
    public static synchronized File start() {
        stop();
        for (int port : PORTS) {
            if (served(port)) {
                return null;
            }
        }
        File card = new File("target/standin/sd").getAbsoluteFile();
        synchronized (LINES) {
            LINES.clear();
        }
        try {
            copy(Path.of("stubs/server/sample"), card.toPath());
            String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
            process = new ProcessBuilder(java, "stubs/server/StandIn.java", "--files", card.getPath(), "--host", HOST)
                    .redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in: " + e, e);
        }
        CountDownLatch ready = new CountDownLatch(1);
        Process started = process;
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(started.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    synchronized (LINES) {
                        LINES.add(line);
                    }
                    if (line.startsWith("ready:")) {
                        ready.countDown();
                    }
                }
            } catch (IOException ignored) {
            }
            ready.countDown();
        });
        reader.setDaemon(true);
        reader.start();
        try {
            if (!ready.await(60, TimeUnit.SECONDS) || !started.isAlive()) {
                stop();
                throw new IllegalStateException("the stand-in did not start: " + requests());
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return card;
    }

    /** Stops the stand-in started here, if any, and waits until it has exited. */
    public static synchronized void stop() {
        if (process == null) {
            return;
        }
        process.destroy();
        try {
            if (!process.waitFor(10, TimeUnit.SECONDS)) {
                process.destroyForcibly().waitFor();
            }
        } catch (InterruptedException e) {
            process.destroyForcibly();
        }
        process = null;
    }

    /** The stand-in's log since start(): one line per request ("camera GET /?custom=1&cmd=3014"), socket events. */
    public static List<String> requests() {
        synchronized (LINES) {
            return new ArrayList<>(LINES);
        }
    }

    /** Runs the main looper (Volley delivers replies there under Robolectric) until the condition holds. */
    public static void await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                List<String> log = requests();
                throw new AssertionError("condition not met within " + timeoutMs + " ms; stand-in log: "
                        + log.subList(Math.max(0, log.size() - 20), log.size()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The registered state that only a test's own setup may write (prefs hdid and cardv_register). */
    public static void register(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("hdid", "test-hdid")
                .putString("cardv_register", Connect.CARDV_REGISTER_OK).commit();
    }

    /** Draws the activity's window into target/screens/<name>.png (needs graphicsMode NATIVE). */
    public static File screenshot(Activity activity, String name) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    static boolean served(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(HOST, port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void copy(Path from, Path to) throws IOException {
        if (Files.exists(to)) {
            try (Stream<Path> walk = Files.walk(to)) {
                for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(p);
                }
            }
        }
        Files.createDirectories(to.getParent());
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path p : (Iterable<Path>) walk::iterator) {
                Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }
}
