/*
 * Runs in-app purchases through the Huawei IAP client and verifies them with the OPS server. pay()
 * asks for a priced buy intent and opens the cashier screen. onActivityResult reads the result and
 * hands the receipt to toConsume, which verifies it through orderVerifyforOPS and, for
 * consumables, consumes it before reporting through payCallBack. When a purchase does not finish
 * normally, toPayMissOrder searches owned purchases for the current order, and
 * saveProductDatatoLocal keeps the order in shared preferences. queryMissOrder separately lists
 * consumable and non-consumable purchases, and toConsumeMissOrder verifies each one on a staggered
 * timer, reporting once every item has answered.
 */
package com.drateno.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.iap.ConsumePurchaseReq;
import com.huawei.hms.support.api.entity.iap.GetBuyIntentWithPriceReq;
import com.huawei.hms.support.api.entity.iap.GetPurchaseReq;
import com.huawei.hms.support.api.iap.BuyResultInfo;
import com.huawei.hms.support.api.iap.ConsumePurchaseResult;
import com.huawei.hms.support.api.iap.GetBuyIntentResult;
import com.huawei.hms.support.api.iap.GetPurchasesResult;
import com.huawei.hms.support.api.iap.json.Iap;
import com.huawei.hms.support.api.iap.json.IapApiException;
import com.drateno.android.ops.net.HttpListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1OPSBuilder;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.constants.SkuType;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * 使用华为支付
 */
public class PayAdapterHuawei extends PayAdapterBase {
    /**
     * 登录华为IAP
     */
    private final int REQ_CODE_NOT_LOGIN = 40001;
    /**
     * 进入华为IAP收银台
     */
    private final int REQ_CODE_GO_PAY = 40002;
    /**
     * 需要先同意IAP协议
     */
    private final int REQ_CODE_GO_AGREEMENT = 60055;

    /**
     * The order of the purchase in progress, set by pay(). toPayMissOrder reads it to match owned
     * purchases. The failure paths of orderVerifyforOPS save this field locally whenever it is
     * non-null, even when verification was started from queryMissOrder.
     */
    private ChannelPayInfo payInfo;
    /**
     * Each pay() call overwrites this, so every later asynchronous result is reported to the
     * caller of the most recent pay().
     */
    private ChannelSDKCallback payCallBack = null;//用于 全局设置支付回调
    /**
     * Mapped to the IAP priceType in requests (1 becomes 0, anything else becomes 1). toConsume
     * compares it with SkuType.Consumables.val() to choose its path.
     */
    private int isRepeated = 1;// 1 消耗型，0 非消耗型

    @Override
    public boolean needLogin(Activity context) {
        return true;
    }

    @Override
    public String getChannelVersion(Activity context) {
        // A fixed channel version reported to the base class. orderVerifyforOPS separately sends
        // "1" as channel_version for subscriptions.
        return "2";
    }

    @Override
    public boolean needVerifyOrder(Activity context) {
        return true;
    }

    @Override
    public boolean needQueryOrder(Activity context) {
        return false;
    }

    @Override
    public void pay(final Activity activity, final ChannelPayInfo payInfo, Element payElement, String productName, User user, final ChannelSDKCallback callback) {

        // These are stored before the asynchronous request because the listeners, onActivityResult
        // and toPayMissOrder read the fields rather than these parameters.
        payCallBack = callback;
        this.payInfo = payInfo;
        isRepeated = payInfo.isRepeated();

        YLog.i("HW  huawei,begin pay");

        GetBuyIntentWithPriceReq req = new GetBuyIntentWithPriceReq();
        req.productId = payInfo.getProductId();
        // Consumable (isRepeated 1) is requested as priceType 0. Non-consumable (0) is requested
        // as priceType 1.
        req.priceType = isRepeated == 1 ? 0 : 1;
        req.productName = payInfo.getProductName();
        // The price is always sent with two decimals. For example, a price of 6 becomes "6.00" and
        // 0.999 becomes "1.00".
        req.amount = String.format("%.2f", Double.valueOf(payInfo.getProductPrice()));
        req.sdkChannel = "1";
        req.serviceCatalog = "X6";
        // Country and currency are fixed, so the formatted amount is always read as CNY.
        req.country = "CN";
        req.currency = "CNY";
        // The order id travels as developerPayload. toPayMissOrder later matches consumable
        // purchases on it, and orderVerifyforOPS sends it back as orderid.
        req.developerPayload = payInfo.getOrderId();

        // The request is asynchronous, and pay() returns before either listener runs.
        Task<GetBuyIntentResult> task = Iap.getIapClient(activity).getBuyIntentWithPrice(req);
        task.addOnSuccessListener(new OnSuccessListener<GetBuyIntentResult>() {
            @Override
            public void onSuccess(GetBuyIntentResult result) {
                // A null result ends here, and no callback is invoked.
                if (result == null) {
                    return;
                }
                Status status = result.getStatus();

                YLog.i("HW  getBuyIntentWithPrice" + status.getStatusCode() + status.getStatusMessage() + status.getErrorString());
                try {
                    // Opens the cashier screen. Its outcome comes back through onActivityResult
                    // under REQ_CODE_GO_PAY. If launching fails, the caller gets code 0.
                    status.startResolutionForResult(activity, REQ_CODE_GO_PAY);
                } catch (Exception exp) {
                    exp.printStackTrace();
                    callback.onResult(0, 0, "");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only IapApiException carries a status to branch on. Any other exception type
                // passes this listener without a callback.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();

                    YLog.i("HW  getBuyIntentWithPrice错误码：" + status.getStatusCode());
                    YLog.i("HW  getBuyIntentWithPrice错误信息：" + status.getErrorString());

                    // Rather than failing an order for an item already owned, toPayMissOrder looks
                    // for the existing purchase and finishes it.
                    if (status.getStatusCode() == 60051) {//已拥有该商品
                        YLog.i("HW  已拥有该商品,进入漏单补单逻辑");
                        toPayMissOrder(activity);
                    } else if (status.getStatusCode() == -1) {
                        if (payCallBack != null)
                            payCallBack.onResult(0, 0, "");
                    } else if (status.getStatusCode() == REQ_CODE_GO_AGREEMENT) {
                        try {
                            // Opens the agreement screen. Its return is handled in
                            // onActivityResult and always reported as a failure, so the user has
                            // to start pay() again.
                            status.startResolutionForResult(activity, REQ_CODE_GO_AGREEMENT);
                        } catch (Exception exp) {
                            exp.printStackTrace();
                            callback.onResult(0, 0, "");
                        }
                    } else {
                        callback.onResult(0, 0, "");
                    }

                }

            }
        });
    }

    /**
     * Handles only the three request codes of this class, and any other code is ignored. Result
     * codes to payCallBack are 1 for success, 2 for cancel and 0 for failure.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE_NOT_LOGIN) {
            // The returnCode is only logged, and this branch always reports failure with subcode
            // 103.
            int ret = data.getExtras().getInt("returnCode");
            YLog.i("HW  isBillingSupported: " + ret);
            if (payCallBack != null)
                payCallBack.onResult(0, 103, "下单失败,参数获取异常");
        } else if (requestCode == REQ_CODE_GO_PAY) {
            // Parses the Intent returned by the cashier screen into the return code and the
            // purchase receipt JSON.
            BuyResultInfo result = Iap.getIapClient(activity).getBuyResultInfoFromIntent(data);
            YLog.i("HW  支付结果: " + result.getReturnCode());// 支付结果。
            String purchaseData = result.getInAppPurchaseData();// 商品的收据信息
            YLog.i("HW  支付结果信息: " + purchaseData);
            // Return codes 0, 60051 and 60053 all go on to verification with the receipt.
            if (result.getReturnCode() == 0 || result.getReturnCode() == 60051 || result.getReturnCode() == 60053) {
                try {
                    YLog.i("HW  支付成功，进入验单发货逻辑");
                    // Any exception thrown while parsing the receipt in toConsume, such as a
                    // missing purchaseToken, lands in the catch below and is reported as failure.
                    toConsume(activity, purchaseData);
                } catch (Exception exp) {
                    if (payCallBack != null)
                        payCallBack.onResult(0, 0, "");
                }
            } else if (result.getReturnCode() == 60000) {//用户支付取消
                if (payCallBack != null)
                    payCallBack.onResult(2, 0, "");
            } else {
                YLog.i("HW  异常，进入漏单补单逻辑");
                // Every other return code falls back to toPayMissOrder, which searches owned
                // purchases for this order before reporting failure.
                toPayMissOrder(activity);
            }
        } else if (requestCode == REQ_CODE_GO_AGREEMENT) {
            YLog.i("HW  异常，支付认证协议界面回来");
            if (payCallBack != null)
                payCallBack.onResult(0, 0, "");
        }
    }

    /**
     * Lists owned purchases of the current order's price type and looks for one belonging to this
     * order. A match goes to toConsume. No match, an exception or a failed query reports failure
     * and saves the order through saveProductDatatoLocal.
     */
    private void toPayMissOrder(final Activity activity) {
        GetPurchaseReq req = new GetPurchaseReq();
        req.priceType = isRepeated == 1 ? 0 : 1;
        // The continuation token is shared through shared preferences with queryMissOrder. Each
        // successful query overwrites it with the token it returns.
        final String continuationToken = Yodo1SharedPreferences.getString(activity, "continuationToken");
        if (!TextUtils.isEmpty(continuationToken))
            req.continuationToken = continuationToken;

        Task<GetPurchasesResult> task = Iap.getIapClient(activity.getApplication()).getPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<GetPurchasesResult>() {
            @Override
            public void onSuccess(GetPurchasesResult result) {
                // The token is stored before the result is inspected, so it is updated even when
                // no purchase matches.
                Yodo1SharedPreferences.put(activity, "continuationToken", result.getContinuationToken());
                YLog.i("HW  paying product: payInfo:" + payInfo);
                YLog.i("HW  paying product: payIfoOrderId：" + payInfo.getOrderId());
                String payIfoProduct = payInfo.getProductId();
                YLog.i("HW  paying product: payIfoProduct：" + payIfoProduct);

                ArrayList<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                YLog.i("HW  queryMissOrder itemlist:" + result.getItemList());
                YLog.i("HW  queryMissOrder purchaseDataList:" + inAppPurchaseDataList);

                try {
                    // The method returns after the first match, so each call consumes at most one
                    // purchase.
                    for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                        String InAppPurchaseData = inAppPurchaseDataList.get(i);
                        JSONObject pds = new JSONObject(InAppPurchaseData);

                        String developerPayload = pds.getString("developerPayload");
                        String productId = pds.getString("productId");
                        String orderId = payInfo.getOrderId();

                        // Consumables match on order id only: order "A1" matches only a purchase
                        // whose developerPayload is "A1". Non-consumables match any owned purchase
                        // with the same productId, whatever its payload.
                        if (isRepeated == 1 && developerPayload.equals(orderId)) {
                            YLog.i("HW 消耗性,orderId一致");
                            toConsume(activity, InAppPurchaseData);
                            return;
                        } else if (isRepeated == 0 && productId.equals(payIfoProduct)) {
                            YLog.i("HW 非消耗性,productId一致");
                            toConsume(activity, InAppPurchaseData);
                            return;
                        }
                    }

                    // 漏掉的单不是现在这个
                    if (payCallBack != null) {
                        // No owned purchase belongs to this order, so it is reported as failure.
                        // Here the order is saved only when payCallBack is non-null.
                        payCallBack.onResult(0, 0, "");
                        saveProductDatatoLocal(activity, payInfo);
                    }
                } catch (Exception e) {
                    if (payCallBack != null) {
                        // Any exception from the loop reports subcode 208 and saves the order.
                        // This includes a receipt without developerPayload or a JSONException
                        // thrown by toConsume.
                        payCallBack.onResult(0, 208, "");
                    }
                    saveProductDatatoLocal(activity, payInfo);
                }
            }
        });
        // A failed purchase query is treated like a parse failure: subcode 208 and a local save.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (payCallBack != null) {
                    payCallBack.onResult(0, 208, "");
                }
                saveProductDatatoLocal(activity, payInfo);
            }
        });

    }

    /**
     * getString throws JSONException when the receipt lacks any of the four fields, and the
     * exception goes to the caller. Consumables are verified, then consumed, then reported.
     * Non-consumables are verified only, and the verification result is the final result.
     */
    private void toConsume(final Activity activity, String InAppPurchaseData) throws JSONException {
        JSONObject pds = new JSONObject(InAppPurchaseData);
        final String purchaseToken = pds.getString("purchaseToken");
        final String productId = pds.getString("productId");
        final String developerPayload = pds.getString("developerPayload");
        final String orderId1 = pds.getString("orderId");
        // isRepeated is compared with SkuType.Consumables.val(), not with a literal.
        if (isRepeated == SkuType.Consumables.val()) {
            YLog.i("HW 消耗性商品验单");
            orderVerifyforOPS(activity, purchaseToken, productId, developerPayload, orderId1, isRepeated, new ChannelSDKCallback() {
                @Override
                public void onResult(int code, int subcode, String data) {
                    // Only a verified purchase is consumed. Any other verification result is
                    // passed on as subcode 209 with the same data.
                    if (code == 1) {// 验单成功，消耗商品,调用发货
                        ConsumePurchaseReq req = new ConsumePurchaseReq();
                        req.purchaseToken = purchaseToken;
                        // The challenge is the receipt's developerPayload, which is the order id
                        // that pay() sent.
                        req.developerChallenge = developerPayload;
                        Iap.getIapClient(activity).consumePurchase(req).addOnSuccessListener(new OnSuccessListener<ConsumePurchaseResult>() {
                            @Override
                            public void onSuccess(ConsumePurchaseResult consumePurchaseResult) {
                                YLog.i("HW 消耗型购买商品 华为消耗完成,成功  去OPS验单");
                                // The data forwarded to the caller is the JSON built by
                                // orderVerifyforOPS with productId and token.
                                if (payCallBack != null)
                                    payCallBack.onResult(1, 0, data);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                if (e instanceof IapApiException) {
                                    IapApiException returnedObject = (IapApiException) e;
                                    YLog.i("HW,ExceptionMessage : " + returnedObject.getMessage());
                                    YLog.i("HW,returnCode : " + returnedObject.getStatusCode());
                                }
                                // A failed consume is only logged. The caller still gets code 1,
                                // because the server has already verified the purchase.
                                YLog.i("HW 可重复购买商品 华为消耗完成,失败 同样去发货，同时去OPS验单");
                                if (payCallBack != null)
                                    payCallBack.onResult(1, 0, data);
                            }
                        });
                    } else if (payCallBack != null)
                        payCallBack.onResult(0, 209, data);
                }
            });
        } else {
            YLog.i("HW,不可重复(非消耗)购买商品 验单");
            // payCallBack is passed straight through, so the caller receives the OPS verification
            // result unchanged and no consume call is made.
            orderVerifyforOPS(activity, purchaseToken, productId, developerPayload, orderId1, isRepeated, payCallBack);
        }
    }


    /**
     * Sends two purchase queries, one for consumables and one for non-consumables, which append to
     * one shared list. Each completed query bumps listAsyncFlag and calls toConsumeMissOrder with
     * the count, and only the call that sees 2 does any work. The method returns true at once, and
     * results reach payInfoCallback later.
     */
    @Override
    public boolean queryMissOrder(final Activity activity, final ChannelSDKRequestProductCallback payInfoCallback) {
        YLog.i("HW  , queryMissOrder");
        final List<ChannelPayInfo> purchasesdProduct = new ArrayList<>();
        // The counter is reset before the two queries, since it is static and also reused by
        // toConsumeMissOrder.
        listAsyncFlag = 0;
        for (int i = 0; i <= 1; i++) {//0:消耗性商品   1：非消耗性商品
            GetPurchaseReq req = new GetPurchaseReq();
            req.priceType = i;
            String continuationToken = Yodo1SharedPreferences.getString(activity, "continuationToken");
            if (!TextUtils.isEmpty(continuationToken))
                req.continuationToken = continuationToken;

            // The application context is used for the client here.
            Task<GetPurchasesResult> task = Iap.getIapClient(activity.getApplication()).getPurchases(req);
            task.addOnSuccessListener(new OnSuccessListener<GetPurchasesResult>() {
                @Override
                public void onSuccess(GetPurchasesResult result) {
                    // The counter is incremented before the null check, so even a null result
                    // counts toward the two expected responses.
                    listAsyncFlag++;
                    if (result != null) {
                        Yodo1SharedPreferences.put(activity, "continuationToken", result.getContinuationToken());
                        ArrayList<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                        // Every purchase of either type is turned into a ChannelPayInfo and added
                        // to the same purchasesdProduct list.
                        YLog.i("HW  queryMissOrder inAppPurchaseDataList:" + inAppPurchaseDataList.toString());
                        //处理返回结果
                        try {
                            JSONObject pds = null;
                            String InAppPurchaseData = null;
                            for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                                InAppPurchaseData = inAppPurchaseDataList.get(i);
                                pds = new JSONObject(InAppPurchaseData);
                                String productId = pds.getString("productId");
                                String developerPayload = pds.getString("developerPayload");
                                String purchaseToken = pds.getString("purchaseToken");
                                String orderId = pds.getString("orderId");

                                ChannelPayInfo payInfo = new ChannelPayInfo();
                                payInfo.setProductId(productId);
                                // The purchaseToken is kept in extra. toConsumeMissOrder reads it
                                // back as the verification token and the consume token.
                                payInfo.setExtra(purchaseToken);//消耗时用
                                // The developerPayload, which is our order id, becomes orderId.
                                // The IAP's own orderId goes into channelFid.
                                payInfo.setOrderId(developerPayload);
                                payInfo.setChannelFid(orderId);

                                //priceType 0 为消耗型商品
                                payInfo.setIsRepeated(req.priceType == 0 ? 1 : 0);
                                purchasesdProduct.add(payInfo);
                            }
                            // Called after each response with the current count, so the first
                            // response (count 1) does nothing and the second (count 2) processes
                            // the combined list.
                            toConsumeMissOrder(activity, purchasesdProduct, listAsyncFlag, payInfoCallback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On a parse error, items added before the bad receipt stay in the
                            // list and are still processed.
                            toConsumeMissOrder(activity, purchasesdProduct, listAsyncFlag, payInfoCallback);
                        }
                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failed query still counts, so the other response can complete the batch.
                    listAsyncFlag++;
                    if (e instanceof IapApiException) {
                        IapApiException apiException = (IapApiException) e;
                        Status status = apiException.getStatus();
                        YLog.i("HW  getPurchases faile code:" + status.getStatusCode());
                    }
                    toConsumeMissOrder(activity, purchasesdProduct, listAsyncFlag, payInfoCallback);
                }
            });
        }

        return true;
    }

    /**
     * Static counter used in two phases. First it counts the two query responses up to 2, then it
     * is reset and counts per-item verification completions up to the list size.
     */
    private static int listAsyncFlag;
    /**
     * Each scheduled verification adds 190 ms, so requests are spaced out. The first item waits
     * 190 ms and the second 380 ms. The value carries over to later calls.
     */
    private long timeDuration = 0;
    /**
     * Bound to the looper of the thread that creates the adapter, so the delayed verification
     * runnables run on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    /**
     * Verifies every collected purchase with OPS on a staggered timer. Verified consumables are
     * consumed, and the callback fires once when every item has completed. Does nothing without a
     * callback or before both queries have answered.
     */
    private void toConsumeMissOrder(final Activity activity, final List<ChannelPayInfo> purchasesdProduct, final int i, final ChannelSDKRequestProductCallback callback) {
        if (callback == null) return;
        // For example, if the consumable query answers first, i is 1 and nothing happens. The
        // non-consumable answer then arrives with i equal to 2 and processes everything.
        if (i == 2) {
            if (purchasesdProduct == null || purchasesdProduct.isEmpty()) {
                // Nothing was owned, so the callback gets code 0 with an empty list.
                callback.onResult(0, Collections.emptyList());
                return;
            }
            for (int j = 0; j < purchasesdProduct.size(); j++) {
                ChannelPayInfo item = purchasesdProduct.get(j);
                YLog.i("HW  漏单返回商品信息productId:" + item.getProductId() + " orderId为： " + item.getOrderId());
            }
            // The counter is reset so it can count per-item completions, and each branch compares
            // it with size.
            listAsyncFlag = 0;
            final ArrayList<ChannelPayInfo> payInfoList = new ArrayList<>();
            final int size = purchasesdProduct.size();
            for (final ChannelPayInfo payInfoItem : purchasesdProduct) {
                // isRepeated 1 was set for priceType 0, the consumable query.
                if (payInfoItem.isRepeated() == 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            YLog.i("HW 漏单orderVerify,消耗型商品orderId：" + payInfoItem.getOrderId() + " productId:" + payInfoItem.getProductId() + " 延时req:" + timeDuration);
                            //消耗型商品
                            orderVerifyforOPS(activity, payInfoItem.getExtra(), payInfoItem.getProductId(), payInfoItem.getOrderId(), payInfoItem.getChannelFid(), payInfoItem.isRepeated(), new ChannelSDKCallback() {
                                @Override
                                public void onResult(int code1, int subcode, String data) {
                                    // 校验订单结果
                                    YLog.i("HW  消耗型商品开始消耗,notifyOps,and 移除该订单信息:" + payInfoItem.getOrderId() + "  status:" + code1);

                                    // A verified consumable is added to the result list whether or
                                    // not the consume call succeeds. An item that fails
                                    // verification is counted but not added.
                                    if (code1 == 1) {
                                        final ConsumePurchaseReq req = new ConsumePurchaseReq();
                                        req.purchaseToken = payInfoItem.getExtra();
                                        req.developerChallenge = payInfoItem.getOrderId();
                                        Task<ConsumePurchaseResult> task = Iap.getIapClient(activity).consumePurchase(req);
                                        task.addOnSuccessListener(new OnSuccessListener<ConsumePurchaseResult>() {
                                            @Override
                                            public void onSuccess(ConsumePurchaseResult result) {
                                                payInfoList.add(payInfoItem);
                                                listAsyncFlag++;
                                                // The last completion reports. For example, with
                                                // three items where one fails verification, the
                                                // count reaches 3 and the callback gets code 1 with
                                                // two items. If all fail, it gets code 0 with an
                                                // empty list.
                                                if (listAsyncFlag == size) {
                                                    YLog.i("HW 漏单补单完毕，共：" + payInfoList.size());
                                                    if (!payInfoList.isEmpty()) {
                                                        callback.onResult(1, payInfoList);
                                                    } else {
                                                        callback.onResult(0, Collections.<ChannelPayInfo>emptyList());
                                                    }
                                                }

                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(Exception e) {

                                                YLog.i("HW  消耗型商品消耗掉,notifyOps,and 移除该订单信息:" + payInfoItem.getOrderId() + "  status:onFailure");
                                                if (e instanceof IapApiException) {
                                                    IapApiException apiException = (IapApiException) e;
                                                    Status status = apiException.getStatus();
                                                    YLog.i("HW  consumePurchase faile code:" + status.getStatusCode());
                                                }
                                                payInfoList.add(payInfoItem);
                                                listAsyncFlag++;
                                                if (listAsyncFlag == size) {
                                                    YLog.i("HW 漏单补单完毕，共：" + payInfoList.size());
                                                    if (!payInfoList.isEmpty()) {
                                                        callback.onResult(1, payInfoList);
                                                    } else {
                                                        callback.onResult(0, Collections.<ChannelPayInfo>emptyList());
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // Failed verification still counts, so the batch can
                                        // finish.
                                        listAsyncFlag++;
                                        if (listAsyncFlag == size) {
                                            YLog.i("HW 漏单补单完毕，共：" + payInfoList.size());
                                            if (!payInfoList.isEmpty()) {
                                                callback.onResult(1, payInfoList);
                                            } else {
                                                callback.onResult(0, Collections.<ChannelPayInfo>emptyList());
                                            }
                                        }
                                    }

                                }
                            });
                        }
                    }, timeDuration += 190);
                } else {
                    YLog.i("HW 漏单消耗成功,非消耗型商品productId：" + payInfoItem.getProductId() + " orderId:" + payInfoItem.getOrderId() + " 延时req:" + timeDuration);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //非消耗型商品
                            orderVerifyforOPS(activity, payInfoItem.getExtra(), payInfoItem.getProductId(), payInfoItem.getOrderId(), payInfoItem.getChannelFid(), payInfoItem.isRepeated(), new ChannelSDKCallback() {
                                @Override
                                public void onResult(int code, int subcode, String data) {
                                    // Non-consumables are counted on every result and added only
                                    // when verified. No consume call is made for them.
                                    listAsyncFlag++;
                                    YLog.e("HW  非消耗型商品消耗掉,notifyOps,and size" + size + ", listAsyncFlag:" + listAsyncFlag + "  移除该订单信息:" + payInfoItem.getOrderId());
                                    if (code == 1) {
                                        payInfoList.add(payInfoItem);
                                    }
                                    YLog.i("HW  orderVerifyforOPS code:" + code + ", listAsyncFlag:" + listAsyncFlag + "  errorCode:" + subcode);
                                    if (listAsyncFlag == size) {
                                        YLog.i("HW 漏单补单完毕，共：" + payInfoList.size());
                                        if (!payInfoList.isEmpty()) {
                                            callback.onResult(1, payInfoList);
                                        } else {
                                            callback.onResult(0, Collections.<ChannelPayInfo>emptyList());
                                        }
                                    }
                                }
                            });
                        }
                    }, timeDuration += 190);
                }
            }

        }
    }

    /**
     * 保存当前的订单信息到本地
     */
    private void saveProductDatatoLocal(Activity context, ChannelPayInfo payInfo) {
        // Keeps a JSON array of unfinished orders in shared preferences under
        // MissOrderProductData. One entry is appended per order id not already present.
        String temp = Yodo1SharedPreferences.getString(context, "MissOrderProductData");
        YLog.d("Yodo1PayHelper 获取本地缓存的订单信息 " + temp);
        List<String> orderIdList = new ArrayList<String>();
        try {
            JSONArray orderArray = null;
            if (TextUtils.isEmpty(temp)) {
                orderArray = new JSONArray();
            } else {
                orderArray = new JSONArray(temp);
                JSONObject jsonObject = null;
                String orderId = null;
                // Collects the stored order ids for the duplicate check. Entries with an empty
                // orderId are ignored.
                for (int i = 0; i < orderArray.length(); i++) {
                    jsonObject = orderArray.getJSONObject(i);
                    orderId = jsonObject.optString("orderId");
                    if (!TextUtils.isEmpty(orderId)) {
                        orderIdList.add(orderId);
                    }
                }
            }
            // An order id that is already stored is not written again, so repeated failures of one
            // order leave a single entry.
            if (null != payInfo && !orderIdList.contains(payInfo.getOrderId())) {
                JSONObject payOrderInfo = new JSONObject();
                payOrderInfo.put("orderId", payInfo.getOrderId());
                payOrderInfo.put("paytime", payInfo.getPaytime());
                payOrderInfo.put("productId", payInfo.getProductId());

                // The order's response must be JSON. If it is empty or not JSON, the exception is
                // caught and nothing is written for this order.
                JSONObject responseJson = new JSONObject(payInfo.getResponse());
                // orderNumber, privateKey and publicKey are copied only when the response contains
                // them.
                if (responseJson.has("orderNumber")) {
                    String channelOrderId = responseJson.optString("orderNumber");
                    YLog.i("channelOrderid==" + channelOrderId);
                    payOrderInfo.put("channelOrderId", channelOrderId);
                }

                if (responseJson.has("privateKey")) {
                    String sig = responseJson.optString("privateKey");
                    YLog.i("privatekey received");
                    payOrderInfo.put("privateKey", sig);
                }

                if (responseJson.has("publicKey")) {
                    String publickey = responseJson.optString("publicKey");
                    YLog.i("publicKey==" + publickey);
                    payOrderInfo.put("publicKey", publickey);
                }

                payOrderInfo.put("productName", payInfo.getProductName());
                payOrderInfo.put("productDesc", payInfo.getProductDesc());
                payOrderInfo.put("productPrice", payInfo.getProductPrice());
                orderArray.put(payOrderInfo);
                // The whole array is rewritten under the same key each time.
                Yodo1SharedPreferences.put(context, "MissOrderProductData", orderArray.toString());
            } else {
                if (null == payInfo) {
                    // A null payInfo clears the stored key instead of adding an entry.
                    Yodo1SharedPreferences.put(context, "MissOrderProductData", null);
                }
            }
            YLog.d("Yodo1PayHelper 已经将订单信息存储至本地 " + orderArray.toString());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Builds a signed JSON request, posts it to the OPS URL and maps the reply to the listener.
     * Code 1 means verified. Code 0 with subcode 209 means not verified, and in that case the
     * payInfo field is saved locally when set.
     */
    private void orderVerifyforOPS(final Activity context, final String token, final String productId, final String orderId, final String channelOrderId, final int skutype, final ChannelSDKCallback listener) {
        //data   {"token", "subscription_id", "game_appkey", "channel_version", "extra", "timestamp"}
        //sign > md5(payment+{productId}+{timestamp})
        //data  {"orderid": "string","needSyncToServer": false,"extra": {"key": "value"}}
        //sign  > md5(payment+{orderid})

        YLog.i("HW  orderVerifyforOPS productId:" + productId);

        String url = Yodo1OPSBuilder.getInstance().syncOrderInfo();
        // Auto-subscriptions use a different endpoint and payload. Every other sku type goes to
        // syncOrderInfo.
        if (skutype == SkuType.Auto_Subscription.val()) {
            url = Yodo1OPSBuilder.getInstance().querySubscriptionsInfo();
        }
        JSONObject submit_obj = new JSONObject();
        JSONObject data_j = new JSONObject();
        JSONObject extra_j = new JSONObject();
        try {
            if (skutype == SkuType.Auto_Subscription.val()) {
                data_j.put("token", token);
                data_j.put("subscription_id", productId);
                data_j.put("game_appkey", Yodo1OPSBuilder.getInstance().getGameAppKey());
                data_j.put("channel_version", "1");
                extra_j.put("productId", productId);
                extra_j.put("purchaseToken", token);
                extra_j.put("channelOrderid", channelOrderId);
                data_j.put("extra", extra_j);
                long timestamp = System.currentTimeMillis();
                data_j.put("timestamp", timestamp);

                // Signs "payment" followed by the productId and the timestamp. For example,
                // productId "p1" with timestamp 123 signs "paymentp1123".
                String sign = MD5EncodeUtil.MD5Encode("payment" + productId + timestamp);
                submit_obj.put("data", data_j);
                submit_obj.put("sign", sign);
            } else {
                // Signs "payment" followed by the order id. For example, order "A1" signs
                // "paymentA1".
                String sign = MD5EncodeUtil.MD5Encode("payment" + orderId);
                extra_j.put("productId", productId);
                extra_j.put("purchaseToken", token);
                extra_j.put("channelOrderid", channelOrderId);
                data_j.put("orderid", orderId);
                data_j.put("needSyncToServer", false);
                data_j.put("extra", extra_j);
                submit_obj.put("data", data_j);
                submit_obj.put("sign", sign);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String submit_Str = submit_obj.toString();

        YLog.i("HW,url : " + url);
        YLog.i("HW,submit str = " + submit_Str);

        final Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // The JSON is sent as a plain-text body, not as form fields.
        request.setDefineRequestBody(submit_Str, "text/plain;charset=UTF-8");

        Yodo1HttpManage.getInstance().connect(0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The data below, productId and token, is what success callbacks pass on to
                // payCallBack.
                Yodo1SDKResponse sdkResponse = Yodo1HttpManage.getInstance().getResponseObject(1, response);
                YLog.i("HW      verifyOrder = " + sdkResponse.getResponseString());
                try {
                    JSONObject data = new JSONObject();
                    data.put("productId", productId);
                    data.put("token", token);
                    JSONObject obj = new JSONObject(sdkResponse.getResponseString());
                    String needSyncToServer = obj.optString("status");
                    String errorCode = obj.optString("error_code");
                    YLog.i("HW,verifyOrder needSyncToServer = " + needSyncToServer);

                    // Verified only when error_code is "0" and status is "3" or "4". Any other
                    // status with error code "0" becomes subcode 209.
                    if ("0".equals(errorCode)) {
                        if ("3".equals(needSyncToServer) || "4".equals(needSyncToServer)) {
                            if (null != listener) {
                                listener.onResult(1, 0, data.toString());
                            }
                        } else {
                            if (null != listener)
                                listener.onResult(0, 209, data.toString());
                            // This saves the payInfo field, the order of the latest pay(), not the
                            // purchase just verified.
                            if (payInfo != null) {
                                saveProductDatatoLocal(context, payInfo);
                            }
                        }
                    } else {
                        // Error code "10" (already exists, per the note) counts as verified only
                        // when skutype is 0, the non-consumable value of isRepeated.
                        if ("10".equals(errorCode) && skutype == 0) {//商品已存在
                            if (null != listener)
                                listener.onResult(1, 0, data.toString());
                        } else {
                            if (null != listener)
                                listener.onResult(0, 209, "");
                            if (payInfo != null) {
                                saveProductDatatoLocal(context, payInfo);
                            }
                        }
                    }
                } catch (Exception exp) {
                    // A reply that is not valid JSON is reported as subcode 209.
                    if (null != listener)
                        listener.onResult(0, 209, "");
                    if (payInfo != null) {
                        saveProductDatatoLocal(context, payInfo);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A transport failure is reported like a rejected order: subcode 209 and a local
                // save.
                Yodo1SDKResponse responseObject = Yodo1HttpManage.getInstance().getResponseObject(1, response);
                YLog.i("HW  orderVerifyforOPS onFailed Yodo1SDKResponse :" + responseObject.getResponse());
                if (null != listener)
                    listener.onResult(0, 209, "");
                if (payInfo != null) {
                    saveProductDatatoLocal(context, payInfo);
                }
            }
        }, false);
    }
}
