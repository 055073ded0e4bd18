/*
 * Holds one grid target: its center in view pixels, its radius, its packed row-and-column code and
 * its selected flag, with containsPoint as the hit test for touches.
 */
package com.sylavel.p2p.widget.gesturelock;

public class GestureNode {
    private int x;
    private int y;
    //确定一个圆半径
    float radius;
    // 当前点的编号
    private Integer index;
    private boolean selected;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean containsPoint(int x, int y) {
        // Strictly inside: with center (100,100) and radius 60, (150,130) is about 58.3 away and
        // hits, while a point on the circle misses.
        return Math.sqrt((x-this.x)*(x-this.x)+(y-this.y)*(y-this.y))<radius;
    }
}
