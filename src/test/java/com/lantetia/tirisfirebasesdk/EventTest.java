/*
 * Robolectric tests that drive the example host and the SDK's singletons against the local
 * backend, then check what arrived: event documents held by the backend, UDP and GCLogger lines
 * read back from ShadowLog, and the text shown in debug views. Each test begins with startGame,
 * which blocks until the SDK's init callback, and results that come later are awaited through
 * waitFor, which keeps running the main looper until its condition holds. The UDP test swaps
 * private fields by reflection to stage a restart race and a queued send, and the debug dialog
 * test loads Api afresh to read the base URL it now picks.
 */
package com.lantetia.tirisfirebasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantetia.tirisfirebasesdk.module.adjust.AdjustConfigUtil;
import com.lantetia.tirisfirebasesdk.module.config.Api;
import com.lantetia.tirisfirebasesdk.module.config.XCKConfigure;
import com.lantetia.tirisfirebasesdk.module.login.bean.BaseBean;
import com.lantetia.tirisfirebasesdk.module.login.utils.SharedPreferencesUtil;
import com.lantetia.tirisfirebasesdk.module.net.HttpUtils;
import com.lantetia.tirisfirebasesdk.module.net.interfaces.ResponseCall;
import com.lantetia.tirisfirebasesdk.module.utils.socket.UDPSocket;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Events and logs: game/custom events, UDP log, Adjust, debug dialog, log popup, plain GET. */
@RunWith(RobolectricTestRunner.class)
public class EventTest extends TestSupport {

    /**
     * Blocks until the backend holds an event with this doc_type, then returns the source map of
     * the first such event; the final get() cannot be empty because waitFor only returns once
     * hasEvent has found one.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> source(String docType) {
        waitFor(() -> hasEvent(docType));
        return backend.events().stream().filter(e -> docType.equals(e.get("doc_type")))
                .map(e -> (Map<String, Object>) e.get("source")).findFirst().get();
    }

    /**
     * Filters ShadowLog by tag suffix and message prefix, keeping log order, so a caller can count
     * exactly how many lines one kind of message produced.
     */
    private static List<String> logs(String tag, String start) {
        return ShadowLog.getLogs().stream().filter(l -> l.tag.endsWith(tag) && l.msg.startsWith(start))
                .map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void gameEventUploadsGameFieldsAndStoresLevel() {
        startGame("1");
        activity.gameEvent.performClick();
        Map<String, Object> s = source("clientGameLogin");
        // The level fields compare as 12.0 and 3.0, so the backend's map holds them as Double
        // values; user_id is expected empty because this test never logs in.
        assertEquals(Arrays.asList("42", "hero", "s1", 12.0, 3.0, "1", "", XCKConfigure.getIntance().getAdvertId()),
                Arrays.asList(s.get("GameUserId"), s.get("GameUserName"), s.get("GameUserArea"), s.get("GameUserLevel"),
                        s.get("GameuVIPLevel"), s.get("app_id"), s.get("user_id"), s.get("deviceId")));
        // Besides uploading, the game event must keep the reported level 12 in shared preferences
        // under lv_limit_old.
        assertEquals(12, SharedPreferencesUtil.getInt("lv_limit_old", 0));
    }

    @Test
    public void customEventsUploadWithStandardFields() {
        startGame("1");
        activity.customEvent.performClick();
        // A direct sdkEvent call with its own name and extra map; its upload must carry the extra
        // item key next to the standard app_id, project_id and deviceId.
        XCKConfigure.getIntance().sdkEvent("clientShop", Collections.singletonMap("item", "sword"));
        Map<String, Object> custom = source("clientCustom");
        Map<String, Object> shop = source("clientShop");
        assertEquals("clientCustom", custom.get("ActionType"));
        assertEquals(XCKConfigure.getIntance().getAdvertId(), custom.get("deviceId"));
        assertEquals(Arrays.asList("sword", "1", "1", XCKConfigure.getIntance().getAdvertId()),
                Arrays.asList(shop.get("item"), shop.get("app_id"), shop.get("project_id"), shop.get("deviceId")));
    }

    @Test
    public void sendMessageSendsOneDatagramOnlyWhileLogIsOn() throws Exception {
        startGame("1");
        // is_log is read at send time: with 0 the clientY message must send nothing, and setting 1
        // lets the clientX message through.
        SharedPreferencesUtil.putInt("is_log", 0);
        XCKConfigure.getIntance().sendMessage("clientY", 2, "m");
        SharedPreferencesUtil.putInt("is_log", 1);
        XCKConfigure.getIntance().sendMessage("clientX", 2, "m");
        waitFor(() -> !logs("UDPSocket", "clientX").isEmpty());
        // After the first clientX line appears, a short sleep gives a late duplicate or a late
        // clientY line time to be logged before the counts are taken.
        Thread.sleep(200);
        List<String> got = logs("UDPSocket", "client");
        List<String> x = logs("UDPSocket", "clientX");
        // The failure message lists every client line, so a wrong count shows what was actually
        // received.
        assertEquals(got.toString(), 1, x.size());
        // name+state[advertId|country|network|language|appId|userId|time|state|msg], received on port 8888
        String line = "clientXSuccess\\[" + XCKConfigure.getIntance().getAdvertId()
                + "\\|[A-Z]+\\|[A-Z]+\\|[a-z]+\\|1\\|\\(null\\)\\|\\d{4}-\\d\\d-\\d\\dT[^|]+\\|2\\|m] from 127.0.0.1:8888";
        // The pattern fixes advertId, appId 1, state 2 and message m, accepts any capital letters
        // for country and network and any lowercase letters for language, and expects the user id
        // printed as (null).
        assertTrue(x.get(0), x.get(0).matches(line));
        assertTrue(logs("UDPSocket", "clientY").isEmpty());
    }

    @Test
    public void udpSocketSurvivesRestartAndStopWithSendQueued() throws Exception {
        startGame("1");
        UDPSocket udp = UDPSocket.getInstance(null);
        Field threadField = UDPSocket.class.getDeclaredField("clientThread");
        threadField.setAccessible(true);
        // Reflection takes the receive thread running now, so the replacement log stream can tell
        // that thread's lines apart from all others.
        Thread oldReceiver = (Thread) threadField.get(udp);
        // stop, then start again to rebind while the old receive thread, out of its closed socket,
        // is still at its failure log line: it must leave the new socket open
        CountDownLatch woken = new CountDownLatch(1);
        CountDownLatch resume = new CountDownLatch(1);
        // Output is dropped, but the old receive thread is held at its first E/UDPSocket line
        // until resume opens, which lets the test start a new socket while that thread sits just
        // before the rest of its failure handling.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (Thread.currentThread() == oldReceiver && line.startsWith("E/UDPSocket")) {
                    woken.countDown();
                    Thread.interrupted(); // stopUDPSocket interrupted this thread: wait all the same
                    try {
                        resume.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        };
        // Order matters: stop, wait until the old thread reaches its error line, start again, then
        // release the old thread and join it, so whatever it does after logging runs with the new
        // socket already bound.
        udp.stopUDPSocket();
        assertTrue(woken.await(5, TimeUnit.SECONDS));
        udp.startUDPSocket();
        resume.countDown();
        oldReceiver.join(5000);
        // Removing the custom stream ensures no later log line blocks; ShadowLog.getLogs still
        // records every line.
        ShadowLog.stream = null;
        // A datagram logged after the restart shows the new socket was left open and still
        // receives.
        XCKConfigure.getIntance().sendMessage("clientRebound", 2, "m");
        waitFor(() -> !logs("UDPSocket", "clientRebound").isEmpty());

        // a send still queued when the socket stops ends as a logged send error, not a crashed thread
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread[] worker = new Thread[1];
        // A single-thread pool whose one worker records any uncaught throwable; worker[0] keeps
        // that thread so the test can join it.
        ExecutorService pool = Executors.newSingleThreadExecutor(r -> {
            worker[0] = new Thread(r);
            worker[0].setUncaughtExceptionHandler((t, e) -> crashes.add(e));
            return worker[0];
        });
        CountDownLatch hold = new CountDownLatch(1);
        // The first task blocks on hold, so the SDK's next send has to wait in this pool's queue.
        pool.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        Field poolField = UDPSocket.class.getDeclaredField("mThreadPool");
        poolField.setAccessible(true);
        // The blocked pool replaces the socket's own mThreadPool, so the send below is queued
        // rather than run at once.
        poolField.set(udp, pool);
        // The send is queued, the socket is stopped, and only then is the worker released, so the
        // queued send runs against a stopped socket.
        XCKConfigure.getIntance().sendMessage("clientQueued", 2, "m");
        udp.stopUDPSocket();
        hold.countDown();
        // shutdown still runs the queued task; joining the worker ensures it finished before
        // crashes and log lines are checked.
        pool.shutdown();
        worker[0].join(5000);
        // No throwable may reach the worker's handler, and the failure must appear as exactly one
        // GCLogger send error line.
        assertEquals(Collections.emptyList(), crashes);
        assertEquals(1, logs("GCLogger", "send mssage error").size());
    }

    @Test
    public void adjustPayTracksUsdRevenueOnlyAfterInit() {
        startGame("1");
        // Maps the product key gems to the event token tok42 that the Adjust log line should show.
        HashMap<String, String> tokens = new HashMap<>();
        tokens.put("gems", "tok42");
        // pay before init must log nothing; after init with the token map, the same call logs
        // tok42 with revenue 1.5 in USD.
        AdjustConfigUtil.getInstance().pay(1.5, "gems");
        assertTrue(logs("GCLogger", "adjust").isEmpty());
        AdjustConfigUtil.getInstance().init(activity.getApplicationContext(), "app-token", tokens, false);
        AdjustConfigUtil.getInstance().pay(1.5, "gems");
        assertEquals(Collections.singletonList("adjust succee= {\"eventToken\":\"tok42\",\"revenue\":1.5,\"currency\":\"USD\"}"),
                logs("GCLogger", "adjust"));
    }

    @Test
    public void hiddenTapsOpenDebugDialogWhoseSwitchSelectsTestBackend() throws Exception {
        startGame("1");
        activity.login.performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // Five taps each on left, right and title, then one more on title, form the hidden
        // sequence that opens the debug dialog.
        for (int id : new int[]{R.id.tv_left, R.id.tv_right, R.id.tv_title}) {
            for (int i = 0; i < 5; i++) login.findViewById(id).performClick();
        }
        login.findViewById(R.id.tv_title).performClick();
        Dialog debug = ShadowDialog.getLatestDialog();
        assertNotNull(debug.findViewById(R.id.sw_switch));
        // Both switches persist their state at once, as the two shared preference flags below
        // show.
        debug.findViewById(R.id.sw_switch).performClick();
        debug.findViewById(R.id.sw_log).performClick();
        assertTrue(SharedPreferencesUtil.getBoolean("is_debug", false, null));
        assertTrue(SharedPreferencesUtil.getBoolean("is_debug_log", false, null));

        // Rebuilding the SDK with is_debug set must select the non-release base; three pieces when
        // the log is split on "init " mean a second init result has been logged.
        new XCKConfigure.Builder().setContext(activity.getApplicationContext()).setProjectIdAndAppIdAndVersion("1", "1").build();
        assertFalse(XCKConfigure.getIntance().isReleaseUrl());
        waitFor(() -> log().split("init ").length == 3);
        // Api reads its base once per class loading: load it afresh to see the base it picks now.
        String name = Api.class.getName();
        byte[] code;
        // Reads Api's compiled bytes from the classpath and defines them in a child loader, so the
        // class's static setup runs again with is_debug now true and INIT_URL can be read by
        // reflection.
        try (InputStream in = Api.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            code = in.readAllBytes();
        }
        var fresh = new ClassLoader(Api.class.getClassLoader()) {
            Class<?> load() {
                return defineClass(name, code, 0, code.length);
            }
        };
        assertEquals("http://localhost:8081/sdk/init", fresh.load().getField("INIT_URL").get(null));
    }

    @Test
    public void logPopupShowsSdkLinesAndClears() {
        startGame("1");
        // The log flag is set before the login tap so that tap's screen gets the log popup.
        SharedPreferencesUtil.putBoolean("is_debug_log", true, null);
        activity.login.performClick();
        // Idling the main looper for a second runs the popup's delayed show.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView lines = popup.getContentView().findViewById(R.id.log);
        activity.gameEvent.performClick();
        waitFor(() -> lines.getText().toString().contains("clientGameLogin"));
        // Each popup line starts with the logger's verbose prefix and SDK version, then the
        // GCLogger tag.
        assertTrue(lines.getText().toString().startsWith("[XCKLog-V],[SDK V1.0.20]GCLogger ["));
        // The clear button empties the popup text.
        popup.getContentView().findViewById(R.id.tv_clear).performClick();
        assertEquals("", lines.getText().toString());

        // a screen that finishes before the popup's delay gets none
        activity.login.performClick();
        activity.finish();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // The latest popup is still the earlier one, so none was created for the finished screen.
        assertEquals(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void sendGetDeliversParsedBeanAndRefusalToError() throws Exception {
        startGame("1");
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/get", ex -> {
            // The handler echoes the code query value into the body's code and msg, so code=0 and
            // code=7 yield distinct, recognisable answers.
            String code = ex.getRequestURI().getQuery().replace("code=", "");
            byte[] body = ("{\"code\":" + code + ",\"msg\":\"m" + code + "\",\"data\":{\"k\":\"v\"}}").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/get?code=";
        List<String> got = new ArrayList<>();
        // Records each outcome as a string so the order of call and error deliveries can be
        // compared in one assertion.
        ResponseCall<BaseBean<Map<String, String>>> call = new ResponseCall<BaseBean<Map<String, String>>>() {
            @Override
            public void call(BaseBean<Map<String, String>> bean) {
                got.add("call " + bean.getMsg() + " " + bean.getData().get("k"));
            }

            @Override
            public void error(int code, String msg) {
                got.add("error " + code + " " + msg);
            }
        };
        try {
            // Code 0 must reach call with the parsed data map; code 7 must reach error carrying
            // the body's code and msg.
            HttpUtils.getInstances().sendGet(url + "0", "", call);
            waitFor(() -> got.size() == 1);
            HttpUtils.getInstances().sendGet(url + "7", "", call);
            waitFor(() -> got.size() == 2);
        } finally {
            // The server is stopped in finally so a timed-out wait does not leave the port open.
            server.stop(0);
        }
        // With the server gone the connection fails, and the error callback must report code 8888.
        HttpUtils.getInstances().sendGet(url + "0", "", call);
        waitFor(() -> got.size() == 3);
        assertEquals(Arrays.asList("call m0 v", "error 7 m7"), got.subList(0, 2));
        assertTrue(got.get(2), got.get(2).startsWith("error 8888 "));
    }
}
