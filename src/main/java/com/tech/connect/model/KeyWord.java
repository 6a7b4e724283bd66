/*
 * Serializable keyword entry with id, name, type, and recommended and valid flags held as strings.
 */
package com.tech.connect.model;

import java.io.Serializable;

public class KeyWord implements Serializable {
    public String id;
    public String name;
    public String type;
    public String recommended; // 是否推荐(字符串形似"0","1")
    public String valid; // 是否有效(字符串形似"0","1")
}
