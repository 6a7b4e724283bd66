/*
 * Empty class with no fields or methods; its instances carry no data.
 */
package com.tech.connect.model;

public class FriendApplyModel {
}
