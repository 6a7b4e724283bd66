package com.tech.connect.model;

/**
 * A service category's name plus its parent's name, the same shape as an occupation category.
 */
public class ServiceCategoryNameBean extends OccupationCategoryNameBean {

    public String getName() {
        return name;
    }
}
