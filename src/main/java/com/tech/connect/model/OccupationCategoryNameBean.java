/*
 * Serializable holder for an occupation category's name and its parent category's name.
 */
package com.tech.connect.model;

import java.io.Serializable;

public class OccupationCategoryNameBean implements Serializable{

    public String name;
    public String parentName;
}
