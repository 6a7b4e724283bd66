// Stand-in for RongCloud IMLib 2.x Message: only a parameter type of
// RongIMClient.OnReceiveMessageListener; no messages arrive without the IM service.
package io.rong.imlib.model;

public class Message {
}
