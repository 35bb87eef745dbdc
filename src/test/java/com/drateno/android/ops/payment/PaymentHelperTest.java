/*
 * Tests the payment helper's network calls against the local test server. setUp initialises the
 * HTTP manager and fills the OPS builder with the app key, region and channel that the helper
 * reads for every request, and tearDown releases the manager. Each private helper starts one
 * asynchronous call, waits for its callback and returns the result, so the tests read like
 * synchronous code. Order state is arranged through PayEndpoints, and server.received counts the
 * requests that reached a path, which lets a test prove that a call was skipped.
 */
package com.drateno.android.ops.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.standin.PayEndpoints;
import com.drateno.standin.StandInServer;
import com.drateno.testutil.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PaymentHelperTest {
    private StandInServer server;
    /**
     * All tests share the singleton helper, so state it keeps between calls, such as the gateway
     * grant tested below, can carry over from one test to the next.
     */
    private final PaymentHelper helper = PaymentHelper.getInstance();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Yodo1HttpManage.getInstance().initHttp(app);
        Yodo1OPSBuilder ops = Yodo1OPSBuilder.getInstance();
        ops.setApplicationContext(app);
        ops.setGameAppKey("appkey-pay");
        ops.setGameRegionCode("CN");
        // The channel is reset to "HW" in every setUp; one test switches it to "ZCSX" and restores
        // it in its finally block.
        ops.setGamePublishChannelCode("HW");
    }

    @After
    public void tearDown() {
        Yodo1HttpManage.getInstance().onDestroy();
    }

    @Test
    public void createOrderAnswersTheServersOrder() throws Exception {
        String answer = create("create-1", "user-1");
        assertTrue(answer, answer.startsWith("Success "));
        // The answer is the code name, a space and the body, and substring(8) removes "Success "
        // (7 letters plus the space) to leave the JSON.
        JSONObject order = new JSONObject(answer.substring(8)).getJSONObject("data");
        assertEquals("create-1", order.getString("orderid"));
        assertEquals("gem-10", order.getString("product_id"));
    }

    @Test
    public void queryPayResultMapsTheServersStatus() throws Exception {
        // status and expected are read in pairs by index: for example, index 2 pairs server status
        // 3 with STOP_LOOP_SUCCESSFUL_SYNCHRO.
        int[] status = {1, 6, 3, 7, 0, 2};
        QueryResult[] expected = {QueryResult.STOP_LOOP_SUCCESSFUL, QueryResult.STOP_LOOP_SUCCESSFUL,
                QueryResult.STOP_LOOP_SUCCESSFUL_SYNCHRO, QueryResult.STOP_LOOP_SUCCESSFUL_SYNCHRO,
                QueryResult.CONTINUE_LOOP_UNKNOWN, QueryResult.STOP_LOOP_FAILED};
        for (int i = 0; i < status.length; i++) {
            PayEndpoints.setOrderStatus("query-" + i, status[i]);
            assertEquals("status " + status[i], expected[i], query("query-" + i));
        }
        // an order the server doesn't know: error_code 10
        assertEquals(QueryResult.STOP_LOOP_UNKNOWN, query("query-unknown"));
    }

    @Test
    public void queryPayResultWithTheServerDownIsNetError() throws Exception {
        PayEndpoints.setOrderStatus("query-down", 1);
        // With the server stopped, the request cannot connect, and the helper reports NET_ERROR.
        server.stop();
        try {
            assertEquals(QueryResult.NET_ERROR, query("query-down"));
        } finally {
            // The server is started again in finally, so later tests have it even if the assertion
            // fails.
            TestSupport.server();
        }
    }

    @Test
    public void signedOrderCallsReachTheirEndpoints() throws Exception {
        create("miss-a", "user-miss");
        create("miss-b", "user-miss");
        PayEndpoints.setOrderStatus("miss-a", 3);
        PayEndpoints.setOrderStatus("miss-b", 3);

        assertEquals("Success miss-a", validate("miss-a"));
        // Both orders created for the user are listed as missed orders until their goods are
        // confirmed.
        assertEquals(2, missOrders("user-miss").getJSONArray("data").length());

        AtomicReference<QueryResult> submitted = new AtomicReference<>();
        helper.netSubmitLocalOrder("local-1", (result, orderId) -> submitted.set(result));
        TestSupport.await(() -> submitted.get() != null);
        assertEquals(QueryResult.STOP_LOOP_SUCCESSFUL, submitted.get());
        assertTrue(PayEndpoints.order("local-1").getBoolean("submitted"));

        String sendGoods = "/ops/payment/order/sendgoods";
        // The count is taken before the call, so index sends is the first sendgoods request this
        // test makes.
        int sends = server.received(sendGoods).size();
        AtomicReference<String> sent = new AtomicReference<>();
        helper.netSendGoodsOver(Arrays.asList("miss-a", "miss-b"), (code, msg) -> sent.set(code.name()));
        TestSupport.await(() -> sent.get() != null);
        assertEquals("Success", sent.get());
        // The list of order ids is sent as a single comma-joined parameter.
        assertEquals("miss-a,miss-b", server.received(sendGoods).get(sends).params.get("orderids"));
        // After the confirmation, the user has no missed orders left.
        assertEquals(0, missOrders("user-miss").getJSONArray("data").length());

        // an order the server doesn't know: it answers error_code 10, and that is Failed
        sent.set(null);
        helper.netSendGoodsOver(Arrays.asList("miss-a", "never-created"), (code, msg) -> sent.set(code.name()));
        TestSupport.await(() -> sent.get() != null);
        assertEquals("Failed", sent.get());

        // nothing to confirm: Failed at once, no request
        sent.set(null);
        helper.netSendGoodsOver(Collections.<String>emptyList(), (code, msg) -> sent.set(code.name()));
        // With an empty list the callback fires before the helper returns, with no waiting, and no
        // request is sent.
        assertEquals("Failed", sent.get());
        // Only the two non-empty calls reached sendgoods.
        assertEquals(sends + 2, server.received(sendGoods).size());
    }

    @Test
    public void zcsxChannelAsksTheGatewayWhoseGrantHolds() throws Exception {
        // past any earlier grant, should the clock be Robolectric's
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        PayEndpoints.setOrderStatus("gate-1", 0);
        int asked = server.received("/zcsx").size();
        PayEndpoints.setGatewayGrants(false);
        try {
            assertEquals("Success gate-1", validate("gate-1"));
            // On the "HW" channel, validation does not contact the gateway at all.
            assertEquals(asked, server.received("/zcsx").size());

            Yodo1OPSBuilder.getInstance().setGamePublishChannelCode("ZCSX");
            int validations = server.received("/ops/payment/order/validate").size();
            assertEquals("Failed gate-1", validate("gate-1"));
            assertEquals(asked + 1, server.received("/zcsx").size());
            // When the gateway refuses, the result is Failed, and the validate endpoint is never
            // called.
            assertEquals(validations, server.received("/ops/payment/order/validate").size());

            PayEndpoints.setGatewayGrants(true);
            assertEquals("Success gate-1", validate("gate-1"));
            // Once the gateway grants, validation goes ahead, and the gateway has now been asked a
            // second time.
            assertEquals(asked + 2, server.received("/zcsx").size());

            // within 50 s of the grant: no request, even with the gateway now refusing
            PayEndpoints.setGatewayGrants(false);
            assertEquals("Success gate-1", validate("gate-1"));
            // The count stays at asked + 2, which shows that the earlier grant was reused without
            // a new request.
            assertEquals(asked + 2, server.received("/zcsx").size());
        } finally {
            PayEndpoints.setGatewayGrants(true);
            Yodo1OPSBuilder.getInstance().setGamePublishChannelCode("HW");
        }
    }

    private String create(String orderId, String uid) {
        RequestCreateOrder order = new RequestCreateOrder();
        order.orderId = orderId;
        order.uid = uid;
        order.productId = "gem-10";
        order.productPrice = "6.00";
        AtomicReference<String> answer = new AtomicReference<>();
        // The callback's code and body are joined with a space, which is the form
        // createOrderAnswersTheServersOrder takes apart.
        helper.netCreateOrder(order, (code, body) -> answer.set(code + " " + body));
        TestSupport.await(() -> answer.get() != null);
        return answer.get();
    }

    private QueryResult query(String orderId) {
        AtomicReference<QueryResult> result = new AtomicReference<>();
        helper.netQueryPayResult(orderId, (r, id) -> result.set(r));
        TestSupport.await(() -> result.get() != null);
        return result.get();
    }

    private String validate(String orderId) {
        AtomicReference<String> answer = new AtomicReference<>();
        helper.netValidateOrder(orderId, (code, id) -> answer.set(code + " " + id));
        TestSupport.await(() -> answer.get() != null);
        return answer.get();
    }

    private JSONObject missOrders(String uid) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // The channel, app key and region passed here match the values set in setUp.
        helper.netMissOrders("HW", uid, "appkey-pay", "CN", (code, body) -> answer.set(code + " " + body));
        TestSupport.await(() -> answer.get() != null);
        assertTrue(answer.get(), answer.get().startsWith("Success "));
        // As in createOrderAnswersTheServersOrder, substring(8) strips the "Success " prefix.
        return new JSONObject(answer.get().substring(8));
    }
}
