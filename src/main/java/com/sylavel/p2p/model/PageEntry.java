/*
 * Pairs a page id with its window's decor view. Both are set only through the constructor, because
 * the class has no setters.
 */
package com.sylavel.p2p.model;

import android.view.View;

import java.io.Serializable;

/**
 * A page of an activity group: its id and its window's decor view.
 */
public class PageEntry implements Serializable {

    private String id;

    private View decorView;

    /**
     * Leaves id and decorView null.
     */
    public PageEntry() {
    }

    public PageEntry(String id, View decorView) {
        this.id = id;
        this.decorView = decorView;
    }

    public String getId() {
        return id;
    }

    public View getDecorView() {
        return decorView;
    }
}
