/*
 * Records the event reports the app posts, through a local HTTP server on the port named by
 * http.proxyPort, and checks their form fields. Starting the game posts three reports and jdot
 * adds a fourth, all sharing app details and install_time. After jfinishReport, no further dot is
 * posted.
 */
package xgame.help;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.GameRun;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reports go to SDKHelper's address through the http proxy that the build points at this recorder. */
@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

    /**
     * Synchronized because the server's handler thread adds while the test thread reads.
     */
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    private HttpServer recorder;

    @Before
    public void setUp() throws Exception {
        GameRun.newProcess();
        // As a proxy, the server receives the full target address in the request URI, so the url
        // entry is the report's real destination.
        recorder = HttpServer.create(new InetSocketAddress("localhost", Integer.getInteger("http.proxyPort")), 0);
        recorder.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            form.put("url", exchange.getRequestURI().toString());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
                    // Limit 2 keeps any further = inside the value.
                    String[] kv = pair.split("=", 2);
                    form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            reports.add(form);
            // -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        recorder.start();
    }

    @After
    public void tearDown() {
        recorder.stop(0);
    }

    private Map<String, String> report(String dataType) {
        // Streaming a synchronized list needs its lock held by hand.
        synchronized (reports) {
            return reports.stream().filter(r -> dataType.equals(r.get("data_type"))).findFirst().orElse(null);
        }
    }

    @Test
    public void startAndGameDotsArePostedUntilReportingIsFinished() throws Exception {
        GameRun.startGame();
        SDKHelper.jdot(3300);
        // Waits until four reports arrive or about five seconds pass.
        GameRun.await(() -> reports.size() == 4);
        assertEquals(4, reports.size());
        Map<String, String> first = report("3100");
        assertEquals("http://dot.example:8081/dot", first.get("url"));
        assertEquals("com.miquwan.lgwm", first.get("app_package"));
        assertEquals("YOUR_APP_NAME", first.get("app_name"));
        assertEquals("1.0", first.get("app_version"));
        assertEquals("YOUR_MAIN_CHANNEL", first.get("main_channel"));
        assertEquals("Android", first.get("platform"));
        // The three start-up reports carry sub_channel 0, and the jdot report carries 1.
        assertEquals("0", first.get("sub_channel"));
        assertEquals("0", report("3101").get("sub_channel"));
        assertEquals("0", report("3200").get("sub_channel"));
        assertEquals("1", report("3300").get("sub_channel"));
        for (Map<String, String> r : reports) {
            assertEquals(first.get("install_time"), r.get("install_time"));
        }

        SDKHelper.jfinishReport();
        SDKHelper.jdot(3301);
        // Gives a stray post time to arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(4, reports.size());
    }
}
