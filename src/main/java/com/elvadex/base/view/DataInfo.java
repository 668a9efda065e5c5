package com.elvadex.base.view;

/**
 * One entry of a PickerView: the text it shows.
 */
public class DataInfo {
    private String name;

    public DataInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // String conversion yields the shown text.
        return name;
    }
}
