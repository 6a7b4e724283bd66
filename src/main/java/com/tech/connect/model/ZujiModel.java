/*
 * Serializable pair of today's amount and the total amount, both kept as strings.
 */
package com.tech.connect.model;

import java.io.Serializable;

public class ZujiModel implements Serializable {

    public String todayAmount;
    public String totalAmount;
}
