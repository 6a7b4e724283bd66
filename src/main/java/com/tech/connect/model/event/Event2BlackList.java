/*
 * Class with no members; only its type distinguishes it, and it carries no data.
 */
package com.tech.connect.model.event;

public class Event2BlackList {
}
