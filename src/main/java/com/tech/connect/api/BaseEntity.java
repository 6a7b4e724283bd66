/*
 * Generic server response envelope: a status code string, a typed payload and a message.
 */
package com.tech.connect.api;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * 描述:    服务器统一返回的数据
 */
@Keep
public class BaseEntity<T> implements Serializable {

    public String code;

    public T data;

    public String message;
}
