/*
 * Draws a static three-by-three preview of a gesture: nodes whose code is in selectedKeys are
 * filled, and the rest are outlined. onLayout builds the nodes once with the same code scheme as
 * GestureLockView (row * 4 + column). setKey fills the set from the comma-separated string that
 * GestureLockView reports, then triggers a redraw. A set keeps no order, so the preview shows only
 * which nodes were used, with no connecting lines.
 */
package com.sylavel.p2p.widget.gesturelock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.sylavel.p2p.R;

import java.util.HashSet;
import java.util.Set;

public class GestureSmallView extends View{
    /**
     * Both defaults use the same resource, so without attributes selected and unselected nodes
     * differ only by fill versus outline.
     */
    private int normalColor = getResources().getColor(
            R.color.lineColor);
    private int selectedColor = getResources().getColor(
            R.color.lineColor);
    //常规普通画笔
    private Paint normalPaint;
    //常规选中画笔
    private Paint selectedPaint;
    //存放所有有效的手势点的引用
    private GestureNode[] nodes;
    //路径
    private Path path = new Path();
    //密码集合
    private Set<Integer> selectedKeys = new HashSet<Integer>();

    public GestureSmallView(Context context) {
        super(context);
        loadAttributes(context,null);
        initPaints();
    }

    public GestureSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(context,attrs);

        initPaints();
    }

    public GestureSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadAttributes(context,attrs);
        initPaints();
    }

    /**
     * Attribute positions 0 and 1 of R.styleable.GestureSmallView override the defaults from the
     * field initializers, which run before this method.
     */
    private void loadAttributes(Context context,AttributeSet attrs){
        // 从xml中读取属性值
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.GestureSmallView);

        //常规颜色,点之间的线的颜色
        normalColor = ta.getColor(0,normalColor);
        //选中颜色
        selectedColor = ta.getColor(1,selectedColor);
        ta.recycle();
    }

    private void initPaints(){
        // 普通状态下画笔
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        // 2 is raw pixels, not density-independent units.
        normalPaint.setStrokeWidth(2);
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setColor(normalColor);

        // 选中状态下的圆画笔
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);

        selectedPaint.setColor(selectedColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (nodes == null) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int borderWidth = viewWidth / 6;
            if (borderWidth > 0) {
                nodes = new GestureNode[9];
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        GestureNode node = new GestureNode();
                        node.setIndex(i * 4 + j);
                        node.setX(borderWidth * (j * 2 + 1));
                        node.setY(borderWidth * (i * 2 + 1));
                        // Half a unit: 60 px of content width gives a unit of 10, centers at 10,
                        // 30 and 50, and radius 5.
                        node.setRadius(borderWidth * 0.5f);
                        nodes[i * 3 + j] = node;
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (nodes != null) {
            // 绘制手势点
            for (int i = 0; i < nodes.length; i++) {
                GestureNode node = nodes[i];
                // Looks up the node's Integer code, matching the parsed values stored by setKey.
                if ((selectedKeys != null) && !selectedKeys.isEmpty() &&selectedKeys.contains(node.getIndex())) {
                    canvas.drawCircle(node.getX(), node.getY(), node.getRadius(), selectedPaint);
                } else {
                    canvas.drawCircle(node.getX(), node.getY(), node.getRadius(), normalPaint);
                }
            }
        }

    }


    public void setKey(String key) {
        if(key!=null) {
            // Every comma-separated part must parse as an int, or Integer.parseInt throws
            // NumberFormatException; duplicate codes collapse in the set.
            String[] ks = key.split(",");
            if (selectedKeys == null) {
                selectedKeys = new HashSet<Integer>();
            } else {
                selectedKeys.clear();
            }
            for (String s : ks) {
                int i = Integer.parseInt(s);
                selectedKeys.add(i);
            }
        }else{
            // A null key clears the selection, so the next draw shows every node outlined.
            if(selectedKeys!=null){
                selectedKeys.clear();
            }
        }
        // invalidate must be called on the UI thread.
        invalidate();
    }
}
