package com.drateno.sdk.adapter.entity;

/**
 * 支付时的当前用户（华为支付不读取其中信息）
 */
public class User {
}
