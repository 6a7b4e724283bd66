/*
 * Empty class used purely as a distinct type; it has no fields.
 */
package com.tech.connect.model.event;

public class EventLvYouAciton {
}
