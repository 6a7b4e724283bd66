package com.tech.connect.model;

/**
 * A service unit option (FuWuHttp.catUnitList): the same shape as a dictionary entry.
 */
public class OptChoose extends ItemCatSub {
}
