/*
 * Holds a title and a description; both setters return the same object, so calls can be chained,
 * e.g. new PopItem().setTitle(t).setDescription(d).
 */
package com.calletor.smarthomeforlinuxapp.model;

public class PopItem {

    private String title;
    private String description;

    public PopItem() {
    }

    public String getTitle() {
        return title;
    }

    public PopItem setTitle(String title) {
        this.title = title;
        return PopItem.this;
    }

    public String getDescription() {
        return description;
    }

    public PopItem setDescription(String description) {
        this.description = description;
        return PopItem.this;
    }
}
