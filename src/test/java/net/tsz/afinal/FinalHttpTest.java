package net.tsz.afinal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinalHttpTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] body = new byte[3 * 20000];
    private final List<String> ranges = new ArrayList<String>();
    private HttpServer server;
    private String url;

    /** Serves body in three flushed parts, honouring "Range: bytes=N-" as a file server does. */
    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (from >= body.length) {
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            OutputStream out = exchange.getResponseBody();
            for (int at = from; at < body.length; at += 20000) {
                out.write(body, at, Math.min(20000, body.length - at));
                out.flush();
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static class Recorder extends AjaxCallBack<File> {
        boolean started;
        final List<long[]> progress = new ArrayList<long[]>();
        File success;
        Integer failure;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onLoading(long count, long current) {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            progress.add(new long[] {count, current});
        }

        @Override
        public void onSuccess(File t) {
            success = t;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            failure = errorNo;
        }

        Recorder await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (success == null && failure == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return this;
        }
    }

    private Recorder download(File target) throws InterruptedException {
        Recorder r = new Recorder();
        new FinalHttp().download(url, target.getPath(), true, r);
        return r.await();
    }

    @Test
    public void downloadsToTheTargetReportingProgressOnTheMainThread() throws Exception {
        File target = new File(tmp.getRoot(), "app.apk");

        Recorder r = download(target);

        assertTrue(r.started);
        assertEquals(target, r.success);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertEquals(Arrays.asList((String) null), ranges);
        assertTrue(r.progress.size() >= 2);
        long last = 0;
        for (long[] p : r.progress) {
            assertEquals(body.length, p[0]);
            assertTrue(p[1] > last);
            last = p[1];
        }
        assertEquals(body.length, last);
    }

    @Test
    public void resumesAPartialFileAndFailsWith416OnAWholeOne() throws Exception {
        File target = new File(tmp.getRoot(), "app.apk");
        FileOutputStream out = new FileOutputStream(target);
        out.write(body, 0, 25000);
        out.close();

        Recorder r = download(target);

        assertEquals("bytes=25000-", ranges.get(0));
        assertEquals(target, r.success);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertTrue(r.progress.get(0)[1] > 25000);
        assertEquals(body.length, r.progress.get(0)[0]);

        Recorder again = download(target);

        assertEquals("bytes=" + body.length + "-", ranges.get(1));
        assertEquals(Integer.valueOf(416), again.failure);
        assertNull(again.success);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }
}
