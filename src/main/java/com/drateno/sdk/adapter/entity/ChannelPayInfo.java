/*
 * A mutable holder that carries one purchase's data: product fields, the local and channel order
 * ids, the payment time, channel extra data and the server's order response. Strings start null,
 * paytime starts at 0 and isRepeated starts at 1, so a new object counts as consumable until set.
 */
package com.drateno.sdk.adapter.entity;

/**
 * 渠道支付的商品与订单信息
 */
public class ChannelPayInfo {
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    private String productPrice;
    /**
     * A plain long with no unit fixed here; it stays 0 until setPaytime is called.
     */
    private long paytime;
    /** 1 消耗型，0 非消耗型 */
    private int isRepeated = 1;
    /** 渠道订单号 */
    private String channelFid;
    /** 渠道附加数据（华为：purchaseToken） */
    private String extra;
    /** 创建订单时服务器返回的数据 */
    private String response;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductPrice() {
        return productPrice;
    }

    /**
     * The price stays text; nothing here parses or checks it.
     */
    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public long getPaytime() {
        return paytime;
    }

    public void setPaytime(long paytime) {
        this.paytime = paytime;
    }

    /**
     * Returns the int flag, not a boolean; this class does not limit it to 1 or 0.
     */
    public int isRepeated() {
        return isRepeated;
    }

    /**
     * Takes any int as given; callers keep it to 1 or 0.
     */
    public void setIsRepeated(int isRepeated) {
        this.isRepeated = isRepeated;
    }

    public String getChannelFid() {
        return channelFid;
    }

    public void setChannelFid(String channelFid) {
        this.channelFid = channelFid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
