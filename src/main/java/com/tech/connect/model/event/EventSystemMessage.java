package com.tech.connect.model.event;

/**
 * 类：系统消息
 */

public class EventSystemMessage {
}
