/*
 * Listener interface with two no-argument hooks, onStart and onFinish, that return nothing.
 */
package com.tech.connect.model;

public interface CallBack {
    void onStart();

    void onFinish();
}
