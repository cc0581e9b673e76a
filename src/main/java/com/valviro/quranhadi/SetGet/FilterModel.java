/*
 * Pairs a filter item's value with a boolean selected state, plus an extra parts/sura filter
 * string. All fields default to empty or false, so a bare instance holds no nulls.
 * SharedPrefManager stores lists of these as JSON through Gson, which reads the private fields
 * directly.
 */
package com.valviro.quranhadi.SetGet;

import java.io.Serializable;

public class FilterModel implements Serializable {

    private String itemValue = "";
    private boolean state = false;
    private String partsSureFilter = "";

    public FilterModel() {
    }

    public FilterModel(String itemValue, boolean state) {
        this.itemValue = itemValue;
        this.state = state;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }

    public void setPartsSureFilter(String partsSureFilter) {
        this.partsSureFilter = partsSureFilter;
    }

    public String getPartsSureFilter() {
        return partsSureFilter;
    }

}
