/*
 * Tests the HTTP manager against an in-process JDK HttpServer bound to a free local port. For
 * every request the server records the method, query, one custom header, the content type and the
 * body, gunzipping the body when it is marked as gzip. It answers by path: a success JSON, an
 * error JSON, an empty body, or status 500. connect sends a request through the singleton manager,
 * waits until the listener fires and checks that the callback ran on the main looper. parse turns
 * the delivered response into an SDK response, so the tests check both what reached the wire and
 * how each answer is classified.
 */
package com.drateno.android.ops.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.testutil.TestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class Yodo1HttpManageTest {
    private HttpServer server;
    private String base;
    /** What the server saw, per path: "METHOD query|header|content-type|body". */
    private final Map<String, String> seen = new ConcurrentHashMap<>();

    /** The outcome delivered to an HttpListener, and whether it came on the main looper. */
    private static final class Outcome implements HttpListener<String> {
        /**
         * The fields are volatile so that code polling for the outcome sees the values the
         * callback wrote.
         */
        volatile Boolean succeeded;
        volatile Response<String> response;
        volatile boolean onMainLooper;

        @Override
        public void onSucceed(int what, Response<String> r) {
            done(true, r);
        }

        @Override
        public void onFailed(int what, Response<String> r) {
            done(false, r);
        }

        private void done(boolean ok, Response<String> r) {
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
            response = r;
            // succeeded is written last because it is the field the wait loop polls; once it is
            // non-null, the response and the looper flag are already set.
            succeeded = ok;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the operating system choose a free port, and base is then built from the
        // port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Releasing the manager puts it back in its uninitialised state, which the first test
        // needs for its early-failure check.
        Yodo1HttpManage.getInstance().onDestroy();
    }

    @After
    public void tearDown() {
        Yodo1HttpManage.getInstance().onDestroy();
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws java.io.IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        // Decompressing here lets a gzip request body be compared as plain text.
        String body = new String("gzip".equals(encoding) ? gunzip(raw) : raw, StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        // getFirst returns null for a missing header or query, and string concatenation writes
        // that as "null", which is what the expected strings contain.
        seen.put(path, exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + "|"
                + exchange.getRequestHeaders().getFirst("X-Game") + "|"
                + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + body);
        String reply = path.equals("/ok") ? "{\"error_code\":0,\"data\":\"d\"}"
                : path.equals("/err") ? "{\"error_code\":1011,\"error_msg\":\"x\"}" : "";
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        // With the JDK server, a length of -1 means the response has no body; /broken is answered
        // with status 500.
        exchange.sendResponseHeaders(path.equals("/broken") ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] gunzip(byte[] raw) throws java.io.IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
            return in.readAllBytes();
        }
    }

    private Outcome connect(Request<String> request) {
        Outcome outcome = new Outcome();
        Yodo1HttpManage.getInstance().connect(7, request, outcome, false);
        // This only waits for the callback; whether the request succeeded is checked by the
        // caller.
        TestSupport.await(() -> outcome.succeeded != null);
        assertTrue(outcome.onMainLooper);
        return outcome;
    }

    private static Yodo1SDKResponse parse(Outcome outcome) {
        return Yodo1HttpManage.getInstance().getResponseObject(3, outcome.response);
    }

    @Test
    public void connectsAndParsesAnswers() throws Exception {
        // Before initHttp: failed at once, nothing sent.
        Outcome early = new Outcome();
        Yodo1HttpManage.getInstance().connect(7, NoHttp.createStringRequest(base + "/ok"), early, false);
        // The failure is delivered through the main looper, so the looper has to be idled before
        // it can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, early.succeeded);
        assertTrue(seen.isEmpty());
        // A request that was never sent parses to result code 10102, the same code seen below for
        // an empty answer, status 500 and an unreachable host.
        assertEquals(10102, parse(early).getResultCode());

        Yodo1HttpManage.getInstance().initHttp(RuntimeEnvironment.getApplication());

        // GET: parameters in the query string, header sent; error_code 0 is success with the body.
        Request<String> get = NoHttp.createStringRequest(base + "/ok");
        get.add("a", "1 2");
        get.addHeader("X-Game", "g1");
        Outcome ok = connect(get);
        assertEquals(Boolean.TRUE, ok.succeeded);
        // The space in "1 2" is form-encoded as "+", and a GET request carries no Content-Type.
        assertEquals("GET a=1+2|g1|null|", seen.get("/ok"));
        Yodo1SDKResponse okResponse = parse(ok);
        assertTrue(okResponse.isSuccess());
        assertEquals(0, okResponse.getResultCode());
        assertEquals("d", okResponse.getResponse().getString("data"));
        // getResponseString returns the raw body text exactly as the server sent it.
        assertEquals("{\"error_code\":0,\"data\":\"d\"}", okResponse.getResponseString());

        // POST with form parameters; error_code 1011 becomes a failure with its message.
        Request<String> form = NoHttp.createStringRequest(base + "/err", RequestMethod.POST);
        form.add("name", "p q");
        form.add("pass", "1");
        Outcome err = connect(form);
        assertEquals(Boolean.TRUE, err.succeeded);
        // Form parameters are encoded in the POST body with a UTF-8 form content type, and nothing
        // is put in the query string.
        assertEquals("POST null|null|application/x-www-form-urlencoded; charset=utf-8|name=p+q&pass=1",
                seen.get("/err"));
        Yodo1SDKResponse errResponse = parse(err);
        assertFalse(errResponse.isSuccess());
        assertEquals(1011, errResponse.getResultCode());
        assertEquals("x", errResponse.getMessage());
        // An error answer keeps its code and message but gives no JSON object.
        assertNull(errResponse.getResponse());

        // POST of a gzip body as sent (parameters then in the query); an empty answer is 10102.
        Request<String> gzip = NoHttp.createStringRequest(base + "/empty", RequestMethod.POST);
        byte[] data = Yodo1CommonUtils.gzipCompress("{\"e\":1}");
        gzip.addHeader("Content-Encoding", "gzip");
        gzip.add("v", "2");
        // Once a body is set, the parameter v moves into the query string, and the gzip bytes
        // reach the server unchanged; the server unzips them back to the JSON text.
        gzip.setDefineRequestBody(new ByteArrayInputStream(data), "application/json");
        Outcome empty = connect(gzip);
        assertEquals(Boolean.TRUE, empty.succeeded);
        assertEquals("POST v=2|null|application/json|{\"e\":1}", seen.get("/empty"));
        // The transport succeeded, but an empty answer still parses to 10102.
        assertEquals(10102, parse(empty).getResultCode());
    }

    @Test
    public void nonSuccessStatusAndUnreachableFail() throws Exception {
        Yodo1HttpManage.getInstance().initHttp(RuntimeEnvironment.getApplication());

        Outcome broken = connect(NoHttp.createStringRequest(base + "/broken"));
        assertEquals(Boolean.FALSE, broken.succeeded);
        // Status 500 reaches onFailed, and the response parses to 10102.
        assertEquals(10102, parse(broken).getResultCode());

        int closedPort;
        // The socket takes a free port and is closed straight away, so nothing is listening there
        // when the request is made.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Outcome unreachable = connect(NoHttp.createStringRequest("http://127.0.0.1:" + closedPort + "/ok"));
        assertEquals(Boolean.FALSE, unreachable.succeeded);
        // A connection failure delivers a response whose body is null.
        assertNull(unreachable.response.get());
        Yodo1SDKResponse response = parse(unreachable);
        assertFalse(response.isSuccess());
        assertEquals(10102, response.getResultCode());
    }
}
