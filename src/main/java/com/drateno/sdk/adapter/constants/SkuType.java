/*
 * Each product type carries a fixed int, read back with val().
 */
package com.drateno.sdk.adapter.constants;

/**
 * 商品类型
 */
public enum SkuType {
    /** 非消耗型 */
    Non_Consumables(0),
    /** 消耗型 */
    Consumables(1),
    /** 自动续订 */
    Auto_Subscription(2);

    private final int value;

    SkuType(int value) {
        this.value = value;
    }

    /**
     * For example, Auto_Subscription.val() returns 2.
     */
    public int val() {
        return value;
    }
}
