package io.rong.imlib.model;

// Stand-in for RongCloud IMLib 2.x Message: only a parameter type of
// RongIMClient.OnReceiveMessageListener; no messages arrive without the IM service.
public class Message {
}
