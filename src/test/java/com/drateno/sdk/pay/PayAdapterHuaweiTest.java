/*
 * Runs the Huawei pay adapter against the order server started from the drateno_ops_url setting,
 * with the tests placing IAP purchases directly. setUp points the HTTP and OPS layers at the
 * application with an app key and the HW publish code, then loads the HW channel and clears
 * purchases. tearDown resets the refusal switch and the purchases and shuts the HTTP manager down.
 * pay runs one purchase through the cashier request and its answer, and missOrders collects what
 * queryMissOrder reports.
 */
package com.drateno.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.standin.PayEndpoints;
import com.drateno.testutil.TestSupport;
import com.huawei.hms.support.api.iap.json.Iap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PayAdapterHuaweiTest {
    private Activity activity;
    private ChannelAdapterBase channel;

    @Before
    public void setUp() throws Exception {
        // Starts the server on the port of the drateno_ops_url setting.
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Yodo1HttpManage.getInstance().initHttp(app);
        Yodo1OPSBuilder.getInstance().setApplicationContext(app);
        Yodo1OPSBuilder.getInstance().setGameAppKey("appkey-pay");
        Yodo1OPSBuilder.getInstance().setGamePublishChannelCode("HW");
        ChannelAdapterFactory.getInstance().initChannelAdapters(app);
        channel = ChannelAdapterFactory.getInstance().getChannelAdapter("HW");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Purchases are held statically on Iap, so they are cleared both here and in tearDown to
        // keep tests from seeing each other's purchases.
        Iap.clearPurchasesForTest();
    }

    @After
    public void tearDown() {
        PayEndpoints.setVerifyRefused(false);
        Iap.clearPurchasesForTest();
        Yodo1HttpManage.getInstance().onDestroy();
    }

    @Test
    public void unpaidPurchaseIsCancelled() {
        // With no paid purchase for the order, pay yields code 2, subcode 0 and empty data, in the
        // code,subCode,data form that pay builds.
        assertEquals("2,0,", pay("pay-unpaid"));
    }

    @Test
    public void paidConsumableIsVerifiedConsumedAndDelivered() throws Exception {
        Iap.setPaidPurchaseForTest(0, "gem-10", "pay-paid");
        String result = pay("pay-paid");
        assertTrue(result, result.startsWith("1,0,") && result.contains("\"productId\":\"gem-10\""));
        // The server's record of the order reaches status 3 once the purchase is verified and
        // delivered.
        assertEquals(3, PayEndpoints.order("pay-paid").getInt("status"));
        // consumed: the purchase is no longer owned
        assertEquals("0 []", missOrders());
    }

    @Test
    public void refusedVerificationReports209AndKeepsTheOrder() throws Exception {
        // When the server refuses verification, pay reports code 0 with subcode 209, and the order
        // is kept in shared preferences under MissOrderProductData.
        PayEndpoints.setVerifyRefused(true);
        Iap.setPaidPurchaseForTest(0, "gem-10", "pay-refused");
        assertTrue(pay("pay-refused").startsWith("0,209,"));
        assertTrue(Yodo1SharedPreferences.getString(activity, "MissOrderProductData").contains("\"orderId\":\"pay-refused\""));
    }

    @Test
    public void missedPurchasesAreVerifiedAndReported() throws Exception {
        // With no purchases the query answers code 0 and an empty list. With two paid purchases it
        // answers 1 with both ids, and each order reaches status 3 on the server.
        assertEquals("0 []", missOrders());
        Iap.setPaidPurchaseForTest(0, "gem-10", "miss-consumable");
        Iap.setPaidPurchaseForTest(1, "no-ads", "miss-permanent");
        assertEquals("1 [miss-consumable, miss-permanent]", missOrders());
        assertEquals(3, PayEndpoints.order("miss-consumable").getInt("status"));
        assertEquals(3, PayEndpoints.order("miss-permanent").getInt("status"));
    }

    /** Pays through the channel's pay adapter; the cashier's result comes back through the basic adapter. */
    private String pay(String orderId) {
        ChannelPayInfo info = new ChannelPayInfo();
        info.setOrderId(orderId);
        info.setProductId("gem-10");
        info.setProductName("10 gems");
        info.setProductPrice("6");
        info.setIsRepeated(1);
        info.setResponse("{\"orderid\":\"" + orderId + "\"}");
        AtomicReference<String> result = new AtomicReference<>();
        // The callback joins code, subCode and data with commas, for example 1,0,{...} for a
        // delivered purchase.
        channel.getPayAdapter().pay(activity, info, null, "10 gems", new User(),
                (code, subCode, data) -> result.set(code + "," + subCode + "," + data));
        // Lets the adapter launch the cashier before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult cashier = shadowOf(activity).getNextStartedActivityForResult();
        // The cashier's result is handed back through the basic adapter with this same request
        // code.
        assertEquals(40002, cashier.requestCode);
        channel.getBasicAdapter().onActivityResult(activity, cashier.requestCode, Activity.RESULT_OK, cashier.intent);
        // Repeatedly idles the main looper until the callback has set a result, failing after 10
        // s.
        TestSupport.await(() -> result.get() != null);
        return result.get();
    }

    private String missOrders() {
        AtomicReference<String> result = new AtomicReference<>();
        channel.getPayAdapter().queryMissOrder(activity, (code, payInfos) -> {
            List<String> ids = new ArrayList<>();
            for (ChannelPayInfo p : payInfos) ids.add(p.getOrderId());
            // Sorting makes the expected string independent of the order in which purchases are
            // reported.
            ids.sort(null);
            result.set(code + " " + ids);
        });
        // the adapter spaces its verifications 190 ms apart
        TestSupport.await(() -> {
            // Each round moves the clock 200 ms, past the 190 ms spacing, so one more spaced
            // verification falls due per round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return result.get() != null;
        });
        return result.get();
    }
}
