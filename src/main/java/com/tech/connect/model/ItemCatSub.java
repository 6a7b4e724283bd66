package com.tech.connect.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * One entry of a dictionary: value is the code sent to the server, description the label.
 * Equality is by value and label, since entries come back through Intent extras as copies.
 */
public class ItemCatSub implements Serializable {
    public String value;
    public String description;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ItemCatSub)) return false;
        ItemCatSub other = (ItemCatSub) o;
        return Objects.equals(value, other.value) && Objects.equals(description, other.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, description);
    }

    /**
     * ItemsDialog labels its rows with toString.
     */
    @Override
    public String toString() {
        return description;
    }
}
