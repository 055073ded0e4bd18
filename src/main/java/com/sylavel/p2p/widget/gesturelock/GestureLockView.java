/*
 * Draws a three-by-three grid of touch targets, records the path a finger drags across them as a
 * list of codes, and reports that path when the finger lifts. onLayout builds the nodes once.
 * Touch events mark nodes selected and append their codes to sequence. onDraw reads the same
 * nodes, sequence and touch position, plus the idle, matched and checkMode flags, to paint rings,
 * dots and connecting lines. Each code is row * 4 + column, decoded with >> 2 and & 3, while the
 * nodes array is indexed by row * 3 + column. After a non-empty lift, input is blocked until
 * reset() or a ResetTask, scheduled only in check mode, sets idle back to true.
 */
package com.sylavel.p2p.widget.gesturelock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.sylavel.p2p.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class GestureLockView extends View {

    /**
     * Built-in colors; every constructor replaces each one through loadAttributes, with either the
     * layout attribute or a color resource.
     */
    private int outerNormalColor = Color.rgb(108, 119, 138);
    private int outerTouchColor = Color.rgb(21, 54, 103);
    private int outerErrorColor = Color.argb(0x7f,0xff,0x00,0x00);

    private int innerNormalColor = Color.rgb(100, 100, 100);
    private int innerTouchColor = Color.rgb(2, 210, 255);
    private int innerErrorColor = Color.rgb(0xff,0x00,0x0);   //0xFF0000

    private int lineColor = Color.argb(0x7f,0x02,0xd2,0xff);
    private int lineErrorColor = Color.argb(0x7f,0xff,0x00,0x00);   //0x7fff0000

    //常规模式：绘制密码；检验模式：检验密码
    private boolean checkMode = false;
    // 是否可操作
    private boolean touchable = true;

    //three concentric circle
    private Paint ringPaint;
    //draw the inner circle
    private Paint dotPaint;
    //draw line
    private Paint linePaint;
    //draw outer circle
    private Paint normalPaint;

    //存放所有有效的手势点的引用
    GestureNode[] nodes;
    //x，y 用于记录touch Event的坐标位置
    int touchX, touchY;

    Path path = new Path();
    // 绘制轨迹顺序,记录手势序列
    List<Integer> sequence = new ArrayList<Integer>();
    // 用于保存还原时的任务
    private Timer resetTimer;

    /**
     * Result of the comparison in ACTION_UP; it is only written in check mode with a non-null key,
     * and while true it keeps onDraw on the normal colors.
     */
    private boolean matched;
    // 验证密码列表
    private String key = "";
    /**
     * True while a gesture can be entered or is in progress. A non-empty ACTION_UP clears it, so
     * onTouchEvent ignores input, the finger-following line stops, and onDraw may show error
     * colors until reset() or ResetTask sets it again.
     */
    boolean idle = true;

    //回调接口
    private OnGestureResultListener listener;
    /**
     * Each constructor reads the colors and builds the paints; the nodes are created later in
     * onLayout, once the width is known.
     */
    public GestureLockView(Context context) {
        super(context);
        loadAttributes(context, null);
        initPaints();

    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context,attrs);

        initPaints();
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadAttributes(context,attrs);

        initPaints();
    }

    /**
     * Indices 0 to 7 are positions in R.styleable.GestureLockView, so they follow the order of its
     * attributes; each falls back to an app color resource when the attribute is absent or attrs
     * is null.
     */
    private void loadAttributes(Context context,AttributeSet attrs){
            // 从xml中读取属性值
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.GestureLockView);

        //外圈普通颜色
        outerNormalColor = ta.getColor(0,
                context.getResources().getColor(
                        R.color.outCircleNormalColor));
        //外圈触摸颜色
        outerTouchColor = ta.getColor(1,
                context.getResources().getColor(
                        R.color.outCircleTouchColor));
        //外圈错误颜色
        outerErrorColor = ta.getColor(2,
                context.getResources().getColor(
                        R.color.outCircleErrorColor));

        //内圆普通颜色
        innerNormalColor = ta.getColor(3,
                context.getResources().getColor(
                        R.color.innerCircleNormalColor));
        //内圆触摸颜色
        innerTouchColor = ta.getColor(4,
                context.getResources().getColor(
                        R.color.innerCircleTouchColor));
        //内圆错误颜色
        innerErrorColor = ta.getColor(5,
                context.getResources().getColor(
                        R.color.innerCircleErrorColor));

        //连接线普通颜色
        lineColor = ta.getColor(6,
                context.getResources().getColor(
                        R.color.lineColor));
        //连接线错误颜色
        lineErrorColor = ta.getColor(7,
                context.getResources().getColor(
                        R.color.lineErrorColor));
        // Must come after the last getColor call, since the TypedArray is handed back to the
        // framework here.
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Nodes are built only on the first layout with a usable width; later layouts, even after
        // a size change, keep the first positions.
        if (nodes == null) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // Each row and column gets two units, so centers sit at 1, 3 and 5 units: a 600 px
            // content width gives borderWidth 100, centers at 100, 300 and 500, and radius 60.
            int borderWidth = viewWidth / 6;
            // Content widths under 6 px give zero and leave nodes null, which keeps onDraw and
            // onTouchEvent inactive until a later layout.
            if (borderWidth > 0) {
                nodes = new GestureNode[9];
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        GestureNode node = new GestureNode();
                        // The code puts the row above bit 2 and the column in bits 0-1 (row 1,
                        // column 2 gives 6), so the codes are 0, 1, 2, 4, 5, 6, 8, 9, 10; the
                        // array slot below uses row * 3 + column instead.
                        node.setIndex(i * 4 + j);
                        node.setX(borderWidth * (j * 2 + 1));
                        node.setY(borderWidth * (i * 2 + 1));
                        node.setRadius(borderWidth * 0.6f);
                        nodes[i * 3 + j] = node;
                    }
                }
            }
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints(){
        // One density-independent pixel converted to pixels, so a screen with density 3 gets 3 px
        // strokes; dotPaint gets no width because it only fills.
        float lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        // 普通状态下外层圆环画笔
        normalPaint = new Paint();
        // normalPaint outlines unselected nodes, ringPaint draws the rings of selected nodes,
        // dotPaint fills their disks, and linePaint draws the trail.
        normalPaint.setAntiAlias(true);
        normalPaint.setStrokeWidth(lineWidth);
        normalPaint.setStyle(Paint.Style.STROKE);

        // 触摸状态下三个同心圆环画笔
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(lineWidth);
        ringPaint.setStyle(Paint.Style.STROKE);

        // 圆点画笔
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        // 轨迹画笔
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
    }


    /**
     * 开始界面绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before onLayout has created the nodes.
        if (nodes != null) {
            // 绘制手势点
            for (int i = 0; i < nodes.length; i++) {
                GestureNode node = nodes[i];
                //判断手势图案的合法性
                if (idle || matched || !checkMode) {
                    if (node.isSelected()) {
                        ringPaint.setColor(outerTouchColor);
                        dotPaint.setColor(innerTouchColor);
                        linePaint.setColor(lineColor);
                    } else {
                        // normalPaint gets its color only here, so unselected outlines follow the
                        // normal color even in the error state.
                        normalPaint.setColor(outerNormalColor);
                        dotPaint.setColor(innerNormalColor);
                        linePaint.setColor(lineColor);
                    }
                } else {
                    ringPaint.setColor(outerErrorColor);
                    dotPaint.setColor(innerErrorColor);
                    linePaint.setColor(lineErrorColor);
                }

                // 绘制选中的点的三个效果圈
                if (node.isSelected()) {
                    // Uses the same test as above, so the fill agrees with the ring colors.
                    if (idle || matched || !checkMode) {
                        dotPaint.setColor(innerTouchColor);
                    } else {
                        dotPaint.setColor(innerErrorColor);
                    }

                    // The disk is filled at the full radius first, so the rings drawn next sit on
                    // top of it.
                    fillNode(node, canvas);

                    // Splits the diameter into seven parts; with radius 60, circleWidth is about
                    // 17.1, which gives arcs of radius about 42.9 and 25.7 and a center circle of
                    // about 8.6.
                    float circleWidth = node.getRadius() * 2
                            / (5 + 1 + 1);
                    canvas.drawCircle(node.getX(), node.getY(),
                            node.getRadius(), ringPaint);

                    RectF rect = new RectF();
                    rect.left = node.getX() - circleWidth * 2.5f;
                    rect.top = node.getY() - circleWidth * 2.5f;
                    rect.right = node.getX() + circleWidth * 2.5f;
                    rect.bottom = node.getY() + circleWidth * 2.5f;

                    // Two 160-degree arcs starting at 55 and 235 degrees leave 20-degree gaps at
                    // 35-55 and 215-235; canvas angles run clockwise from the positive x axis.
                    canvas.drawArc(rect, 55, 160, false, ringPaint);
                    canvas.drawArc(rect, 235, 160, false, ringPaint);

                    rect.left = node.getX() - circleWidth * 1.5f;
                    rect.top = node.getY() - circleWidth * 1.5f;
                    rect.right = node.getX() + circleWidth * 1.5f;
                    rect.bottom = node.getY() + circleWidth * 1.5f;
                    // Starts at -70 and sweeps 340 degrees, leaving a gap from -90 to -70, just
                    // right of the top.
                    canvas.drawArc(rect, -70, 340, false, ringPaint);
                    canvas.drawCircle(node.getX(), node.getY(), 0.5f * circleWidth, ringPaint);
                } else {
                    dotPaint.setColor(innerNormalColor);
                    // A radius of 0 draws nothing visible, so unselected nodes show only the
                    // outline.
                    canvas.drawCircle(node.getX(), node.getY(), 0,dotPaint);
                    canvas.drawCircle(node.getX(), node.getY(), node.getRadius(), normalPaint);
                }
                // 绘制选中点之间的轨迹
                drawConnections(canvas);
            }
        }
    }

    /**
     * 绘制点之间的连接线
     *
     * @param canvas
     */
    private void drawConnections(Canvas canvas) {
        // Resets the shared field; each segment is built in its own Path by drawSegment.
        path.reset();
        int size = sequence.size();
        if (size > 0) {
            // isWithinSequence(i) holds for every i below size, so the loop covers the whole
            // sequence.
            for (int i = 0; i < size && isWithinSequence(i); i++) {

                int index = sequence.get(i);
                // Decodes the code: 6 gives row 1, column 2 and array slot 5.
                int x = index >> 2;
                int y = index & 3;
                GestureNode node = nodes[x * 3 + y];    //当前节点
                // The last point gets a line to the finger only while idle is true and the finger
                // is outside that node's circle; after the lift, the trail ends at the last node.
                if (i == size - 1) {
                    // 绘制最后一个点到当前手指所在位置的连接线
                    if (idle &&
                            !isWithinRadius(node.getX(), node.getY(), touchX, touchY, node.getRadius())) {

                        // With single true, the line starts on the node's edge and ends exactly at
                        // the finger.
                        float[][] tmp = computeLineEndpoints(node.getX(), node.getY(), touchX, touchY, node.getRadius(), true);
                        drawSegment(canvas, tmp[0][0], tmp[0][1], tmp[1][0], tmp[1][1]);
                    }
                } else {
                    //连接两个特殊点的线段,需要中转
                    int index1 = sequence.get(i + 1);
                    int nx = index1 >> 2;
                    int ny = index1 & 3;
                    boolean isSpecialConnect = false;       //是否连接起来的是两个需要中转的特殊点

                    //两个点在同一行 &&　隔了一个点 x轴方向
                    if (x == nx && Math.abs(ny - y) == 2) {
                        isSpecialConnect = true;
                    }
                    //两个点在同一列 && 隔了一个点 y轴方向
                    else if (y == ny && Math.abs(nx - x) == 2) {
                        isSpecialConnect = true;
                    }
                    //x,y轴方向都隔了一个点
                    else if ((Math.abs(ny - y) == 2) && (Math.abs(nx - x) == 2)) {
                        isSpecialConnect = true;
                    }

                    GestureNode node1 = nodes[nx * 3 + ny];

                    //两个点中间隔了一个点,需要连接到该点
                    if (isSpecialConnect) {
                        // On this evenly spaced grid the midpoint is the middle node's center;
                        // both halves are trimmed by the radius at each end, so the line leaves
                        // the middle node's circle uncrossed.
                        float centerY = 0.5f * (node.getY() + node1.getY());
                        float centerX = 0.5f * (node.getX() + node1.getX());
                        float[][] tmp;
                        {   //第一段
                            //得到起始位置
                            tmp = computeLineEndpoints(node.getX(), node.getY(), centerX, centerY, node1.getRadius(), false);
                            drawSegment(canvas, tmp[0][0], tmp[0][1], tmp[1][0], tmp[1][1]);
                        }
                        {   //第二段
                            tmp = computeLineEndpoints(centerX, centerY, node1.getX(), node1.getY(), node1.getRadius(), false);
                            drawSegment(canvas, tmp[0][0], tmp[0][1], tmp[1][0], tmp[1][1]);
                        }
                    } else {
                        //直接绘制连接2个圆心
                        float[][] tmp = computeLineEndpoints(node.getX(), node.getY(), node1.getX(), node1.getY(), node.getRadius(), false);
                        drawSegment(canvas, tmp[0][0], tmp[0][1], tmp[1][0], tmp[1][1]);

                    }
                }
            }
        }
    }

    /**
     * 是否需要绘制
     */
    private boolean isWithinSequence(int max) {
        return max <= sequence.size();
    }

    /**
     * 是否需要绘制连接线的位置
     */
    private boolean isWithinRadius(float x, float y, float nx, float ny, float d) {
        // True when (nx, ny) is strictly closer than d to (x, y); the finger line is skipped while
        // this holds.
        float dx = nx - x;
        float dy = ny - y;
        return d > (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void drawSegment(Canvas canvas, float x, float y, float nx, float ny) {
        // A fresh Path per call keeps segments from piling up across calls.
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(nx, ny);
        canvas.drawPath(path, linePaint);
    }

    /**
     * 获取直线的起始、结束点坐标
     */
    private float[][] computeLineEndpoints(float x1, float y1, float x2, float y2, float r, boolean single) {
        float[][] tmp;
        // Scales the direction to length r: from (100,100) to (300,100) with r 60, dx1 is 60 and
        // dy1 is 0, giving (160,100)-(240,100), or (160,100)-(300,100) when single is true.
        float dltX = x2 - x1;
        float dltY = y2 - y1;
        // Equal endpoints would make length 0 and the offsets NaN; the callers pass distinct
        // centers or a finger outside the radius.
        float length = (float) Math.sqrt(dltX * dltX + dltY * dltY);

        float dx1 = dltX * r / length;
        float dy1 = dltY * r / length;

        if (single) {
            tmp = new float[][]{{dx1 + x1, dy1 + y1}, {x2, y2}};
        } else {
            tmp = new float[][]{{x1 + dx1, y1 + dy1}, {x2 - dx1, y2 - dy1}};
        }
        return tmp;
    }

    /**
     * 绘制指定的圆心
     */
    private void fillNode(GestureNode node, Canvas canvas) {
        // Uses whatever color onDraw set on dotPaint just before.
        canvas.drawCircle(node.getX(), node.getY(), node.getRadius(), dotPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches are ignored while disabled, before layout, or after a finished gesture until
        // reset; true is returned in every case, so the event is always consumed.
        if(touchable && nodes!= null && idle){
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:

                    // Kept for the finger-following line in drawConnections.
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    //判断点所在的圆
                    for (int i=0;i<nodes.length;i++) {
                        if (nodes[i].containsPoint(touchX,touchY)) {
                            // Selection is set on every hit, but a code is appended only the first
                            // time, so passing over a node again adds nothing.
                            nodes[i].setSelected(true);
                            //该点未确定
                            if (!sequence.contains(nodes[i].getIndex())) {

                                {
                                    int cur =  nodes[i].getIndex();     //当前点
                                    int last = 0;
                                    int num = sequence.size();

                                    // When there is a previous point, a jump over a middle node
                                    // adds that node first, unless it is already in sequence.
                                    if (num > 0) {
                                        last = sequence.get(num-1);       //最后的点
                                        //在同一行的
                                        int curX, curY;
                                        int lastX, lastY;
                                        curX = cur >> 2;
                                        curY = cur & 3;

                                        lastX = last >> 2;
                                        lastY = last & 3;

                                        int index;
                                        //两个点在同一行 &&　隔了一个点 x轴方向
                                        if (lastX == curX && Math.abs(curY-lastY) == 2) {
                                            index = 1;
                                            index += curX << 2;
                                            if (!sequence.contains(index)) {
                                                nodes[lastX * 3+ index - curX*4].setSelected(true);
                                                sequence.add(index);
                                            }
                                        }
                                        //两个点在同一列 && 隔了一个点 y轴方向
                                        else if (lastY == curY && Math.abs(lastX - curX) == 2) {
                                            index = curY+ 4;
                                            if (!sequence.contains(index)) {
                                                nodes[lastY + 3].setSelected(true);
                                                sequence.add(index);
                                            }
                                        }
                                        //x,y轴方向都隔了一个点
                                        else if ((Math.abs(curY-lastY) == 2) && (Math.abs(lastX - curX) == 2)) {
                                            index = 5;
                                            if (!sequence.contains(index)) {
                                                nodes[4].setSelected(true);
                                                sequence.add(index);
                                            }
                                        }
                                    }
                                }

                                // The current code goes after any inserted middle code.
                                sequence.add(nodes[i].getIndex());
                            }
                        }
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    // Blocks further input and stops the finger line; an empty gesture undoes this
                    // at once below.
                    idle = false;
                    StringBuffer sbKey = new StringBuffer();
                    int num = sequence.size();
                    // Lifting without touching any node restores idle with no callback and no
                    // timer.
                    if (num == 0) {
                        touchX = 0;
                        touchY = 0;
                        sequence.clear();
                        path.reset();
                        idle = true;
                        break;
                    }
                    // Joins the codes with commas, so 0, 1, 2, 6 becomes "0,1,2,6", the format
                    // GestureSmallView.setKey parses.
                    for (int i=0;i< num;i++) {
                        sbKey.append(sequence.get(i));
                        if (i < num - 1) {
                            sbKey.append(",");
                        }
                    }
                    String skey = sbKey.toString();
                    KeyEncoder encoder = new KeyEncoder();
                    // The stored key is compared with this encoded form, not with the comma
                    // string.
                    String smd5 = encoder.encode(skey);
                    // Outside check mode, or with a null key, matched keeps its previous value,
                    // and that value reaches the listener.
                    if (checkMode && key != null) {
                        matched = key.equals(smd5);
                    }

                    //回调函数
                    if(listener!=null){
                        // Called during the touch event with the match flag, the comma string and
                        // its encoded form.
                        listener.onResult(matched, skey, smd5);
                    }

                    // Only check mode schedules the automatic reset, 500 ms later on the Timer's
                    // thread; otherwise input stays blocked until reset() is called.
                    if(checkMode) {
                        resetTimer = new Timer();
                        // 在指定时间自动还原到原始状态
                        ResetTask resetTask = new ResetTask(this);
                        resetTimer.schedule(resetTask, 500);
                    }
                    break;
            }

            // Redraws after each handled event, so selections and the finger line follow the move.
            invalidate();
        }

        return true;
    }

    public String getKey() {
        return key;
    }

    /**
     * Must hold the KeyEncoder form, since ACTION_UP compares it with the encoded gesture.
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Decides whether ACTION_UP compares against key, whether error colors can appear, and whether
     * ResetTask is scheduled.
     */
    public void setCheck(boolean in) {
        this.checkMode = in;
    }

    public OnGestureResultListener getmListener() {
        return listener;
    }

    /**
     * 对手势结果进行回调
     */
    public interface OnGestureResultListener {
        /**
         * matched is the last comparison result, key the comma-separated codes, and md5 the
         * KeyEncoder output.
         */
        void onResult(boolean matched, String key, String md5);
    }

    public void setListener(OnGestureResultListener listener) {
        this.listener = listener;
    }

    /**
     * 还原到最初的状态,仅在输入完毕后调用
     */
    public void reset() {
        // Needs nodes, so it can only run after a layout; it clears the same state as ResetTask,
        // and postInvalidate lets it be called from any thread.
        touchX = 0;
        touchY = 0;
        for (int i = 0; i < nodes.length; i++) {
            nodes[i].setSelected(false);
        }
        sequence.clear();
        path.reset();
        idle = true;
        postInvalidate();
    }

    /**
     * When false, onTouchEvent still consumes events but changes nothing.
     */
    public void setTouchAble(boolean enable) {
        this.touchable = enable;
    }
}
