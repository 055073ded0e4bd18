/*
 * Holds one tag of a project detail, with setters for parsing and getters for display. getValue
 * returns the desc field.
 */
package com.sylavel.p2p.model;

import java.io.Serializable;

/**
 * A labelled tag of a project detail ("nodeAttr").
 */
public class ProjectTag implements Serializable {

    private String name;

    // "desc", the value shown after the name
    private String desc;

    // a colour string such as "#ff8800"
    private String color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The string is kept unparsed and unchecked, so whatever turns it into a colour must handle
     * null or a malformed value.
     */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
