/*
 * Three login kinds, PHONE, WECHAT and QQ, declared in that ordinal order.
 */
package com.tech.connect.api;

public enum LoginType {

    PHONE,
    WECHAT,
    QQ;

}
