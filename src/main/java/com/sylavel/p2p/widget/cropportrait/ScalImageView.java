/*
 * Lets the user pan and pinch-zoom a bitmap inside a square crop area, then cut that square out. A
 * single Matrix holds the image transform. Drags, pinches, the double-tap animator and layout all
 * change it. Each change runs constrainMatrix to stop the image edges from pulling inside the
 * square, then setImageMatrix applies it. onGlobalLayout computes the starting fit and the scale
 * limits once a drawable and a size exist, so the paddings must be set before that first layout.
 */
package com.sylavel.p2p.widget.cropportrait;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class ScalImageView extends ImageView implements View.OnTouchListener,
		ViewTreeObserver.OnGlobalLayoutListener, ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * Side of the crop square in pixels: the view width minus both horizontal paddings, set in
	 * onGlobalLayout.
	 */
	private int cropSize;

	private int verticalTopPadding; // 顶边距
	/**
	 * Derived in onGlobalLayout so that viewHeight minus this value equals the bottom edge of the
	 * crop square.
	 */
	private int verticalBottomPadding; // 底边距
	private int horizontalPadding; // 水平边距
	/**
	 * Left at 0, which makes exceedsSlop true for every move, so the first ACTION_MOVE already
	 * starts a drag.
	 */
	private int touchSlop;
	private boolean isDragging;
	/**
	 * The focus of the previous event, which is the mean of all pointer positions; pans are
	 * measured from it.
	 */
	private float lastFocusX;
	private float lastFocusY;
	private int lastPointerCount;
	
	
	/**
	 * maxScale and mediumScale are static, and onGlobalLayout overwrites them as 4x and 2x the fit
	 * scale. All instances therefore share the most recent values, while minScale is kept per
	 * instance.
	 */
	public static float maxScale = 4.0f;
    static float mediumScale = 2f;    
    float minScale = 1f;    

    // 是否需要初始化
	private boolean needsInit = true;
	private Matrix initMatrix = new Matrix();
	/**
	 * Scratch array refilled by getScale on every call.
	 */
	private final float[] matrixValues = new float[9];
	private ScaleGestureDetector scaleDetector = null;
	private final Matrix matrix = new Matrix();
	private GestureDetector gestureDetector;
	/**
	 * Set by DoubleTapListener and cleared by ZoomAnimator when it finishes, so only one zoom
	 * animation runs at a time.
	 */
	boolean isAnimating;

	public ScalImageView(Context context) {
		this(context, null);
	}

	public ScalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the ImageView draw with whatever matrix setImageMatrix
		// supplies.
		super.setScaleType(ScaleType.MATRIX);
		this.gestureDetector = new GestureDetector(context, new DoubleTapListener(this)); 
		this.scaleDetector = new ScaleGestureDetector(context, this);
		// The view listens to its own touches, routing them to the two detectors and the pan logic
		// in onTouch.
		this.setOnTouchListener(this);
	}

	/**
	 * Applies one pinch step about the gesture focus. A step is taken only when zooming in below
	 * maxScale or zooming out above minScale. The factor is clipped so the result lands exactly on
	 * the limit. For example, at scale 3.8 with a max of 4, a factor of 1.1 becomes 4 / 3.8 ≈
	 * 1.053. Returning true makes the detector measure the next factor from this event.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector sgd) {
		float old = getScale();
		float factor = sgd.getScaleFactor();

		// This branch is empty: with no drawable, or with a step pushing past a limit already
		// reached, the matrix is left unchanged.
		if (getDrawable() == null
				|| !((old < maxScale && factor > 1.0f) || (old > minScale && factor < 1.0f))) {
		} else {
			if (factor * old < minScale) {
				factor = minScale / old;
			}
			if (factor * old > maxScale) {
				factor = maxScale / old;
			}

			matrix.postScale(factor, factor, sgd.getFocusX(), sgd.getFocusY());
			constrainMatrix();
			setImageMatrix(matrix);
		}
		return true;
	}

	/**
	 * Maps the drawable's intrinsic bounds through the current matrix to get the image's rectangle
	 * on screen. With no drawable it returns an empty rect at the origin.
	 */
	private RectF getMatrixRectF() {
		Matrix m = matrix;
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			m.mapRect(rect);
		}
		return rect;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector sgd) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector sgd) {
	}

	/**
	 * The gesture detector sees each event first, and handling stops when it reports the event
	 * handled, as it does for a double tap. Otherwise the pinch detector gets the event, and any
	 * number of fingers pan the image by the movement of their mean position.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) return true;
		
		scaleDetector.onTouchEvent(event);
		final int pointerCount = event.getPointerCount();
		float xSum = 0;
		float ySum = 0;
		for (int i = 0; i < pointerCount; i++) {
			xSum += event.getX(i);
			ySum += event.getY(i);
		}

		// Adding or lifting a finger moves the mean position. Resetting lastFocus whenever the
		// pointer count changes keeps that jump from being applied as a pan.
		final float x = xSum / pointerCount;
		final float y = ySum / pointerCount;
		if (pointerCount != lastPointerCount) {
			isDragging = false;
			lastFocusX = x;
			lastFocusY = y;
		}
		lastPointerCount = pointerCount;
		switch (event.getAction()) {

		case MotionEvent.ACTION_MOVE:
			// dx and dy are the focus movement since the previous event. postTranslate applies
			// them after the scale, so they pan in screen pixels.
			final float dx = x - lastFocusX, dy = y - lastFocusY;
			if (!isDragging) {
				isDragging = exceedsSlop(dx, dy);
			}
			if (isDragging) {
				if (getDrawable() != null) {
					matrix.postTranslate(dx, dy);
					constrainMatrix();
					setImageMatrix(matrix);
				}
			}
			lastFocusX = x;
			lastFocusY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Forgetting the count makes the first event of the next gesture reset the focus.
			lastPointerCount = 0;
			if (isDragging) {
				constrainMatrix();
				setImageMatrix(matrix);
			}
			break;
		}
		return true;
	}

	/**
	 * Reads the X scale entry. It equals the zoom level because only uniform scales and
	 * translations are ever posted to the matrix.
	 */
	public final float getScale() {
		matrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering here means onGlobalLayout runs once the view has a size, which the initial
		// fit needs.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	/**
	 * Runs once, on the first layout that has a drawable. It fits the image to the crop square,
	 * centres it there and derives the zoom limits.
	 */
	@Override
	public void onGlobalLayout() {
		if (needsInit) {
			Drawable d = getDrawable();
			if (d != null) {
				float initScale = 1f;

				int vWidth = this.getWidth();
				int vHeight = this.getHeight();
				// Example: with a view of 720 x 1200, a horizontal padding of 10 and a top padding
				// of 100, cropSize = 700 and verticalBottomPadding = 1200 - 800 = 400.
				cropSize = vWidth - horizontalPadding * 2;
				verticalBottomPadding = vHeight
						- (verticalTopPadding + vWidth - horizontalPadding * 2);

				int dWidth = d.getIntrinsicWidth();
				int dHeight = d.getIntrinsicHeight();

				int mx = vWidth / 2;
				// (mx, my) is the centre of the crop square: (360, 450) in the example above.
				int my = cropSize / 2 + verticalTopPadding;

				// Each branch scales so the shorter side of the image equals cropSize. For
				// example, a 350x1000 image in a 700 square gets 2.0, and a 1400x2100 image gets
				// max(0.5, 0.333) = 0.5, giving 700x1050. If either side equals cropSize exactly,
				// no branch matches and the scale stays 1.
				if (dWidth < cropSize && dHeight > cropSize) {
					initScale = 1f * cropSize / dWidth;
				}
				if (dWidth < cropSize && dHeight < cropSize) {
					initScale = Math.max(1f * cropSize / dWidth, 1f * cropSize
							/ dHeight);
				}
				if (dWidth > cropSize && dHeight < cropSize) {
					initScale = 1f * cropSize / dHeight;
				}
				if (dWidth > cropSize && dHeight > cropSize) {
					initScale = Math.max(1f * cropSize / dWidth, 1f * cropSize
							/ dHeight);
				}

		        minScale = initScale;
		        mediumScale = minScale * 2;
		        maxScale = minScale * 4;
		        
				// Scales from the origin, then translates so the centre of the scaled image lands
				// on (mx, my).
				matrix.setScale(initScale, initScale);
				matrix.postTranslate(mx - initScale * dWidth / 2f, my
						- initScale * dHeight / 2f);

				setImageMatrix(matrix);
				initMatrix.set(matrix);
				// Clearing the flag keeps later layouts from resetting the user's zoom and pan.
				needsInit = false;
			}
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new bitmap is only constrained against the existing matrix. The fit is computed only
		// in onGlobalLayout while needsInit is set.
		constrainMatrix();
		setImageMatrix(matrix);
	}

	/**
	 * Draws only this view into a new ARGB_8888 bitmap, so the border overlay is not included. It
	 * then copies the cropSize square starting at (horizontalPadding, verticalTopPadding). That is
	 * the square the circle is inscribed in, so the corners outside the circle are included.
	 */
	public Bitmap getCroppedBitmap() {
		Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		this.draw(c);

		bm = Bitmap.createBitmap(bm, horizontalPadding, verticalTopPadding,
				cropSize, cropSize);

		return bm;
	}

	
	
	/**
	 * On each axis where the image is at least as large as the crop square, this shifts the image
	 * so no gap opens between its edges and the square's. The .01 tolerance absorbs float error
	 * when the image is scaled exactly to cropSize. For example, rect.left = 30 with a padding of
	 * 10 gives deltaX = -20. An axis smaller than the square is not corrected.
	 */
	private void constrainMatrix() {
		float deltaX = 0, deltaY = 0;
		final RectF rect = getMatrixRectF();
		final int viewWidth = getWidth();
		final int viewHeight = getHeight();

		if (rect.width() + .01 >= cropSize) {
			if (rect.left > horizontalPadding) {
				deltaX = -rect.left + horizontalPadding;
			}

			if (rect.right < viewWidth - horizontalPadding) {
				deltaX = viewWidth - horizontalPadding - rect.right;
			}

		}
		if (rect.height() + .01 >= cropSize) {
			if (rect.top > verticalTopPadding) {
				deltaY = -rect.top + verticalTopPadding;
			}
			// viewHeight - verticalBottomPadding equals verticalTopPadding + cropSize, which is
			// the bottom of the square.
			if (rect.bottom < viewHeight - verticalBottomPadding) {
				deltaY = viewHeight - verticalBottomPadding - rect.bottom;
			}

		}
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * 是否足够滑动，滑动超过这值就可以释放掉，回调滑动事件了
	 */
	private boolean exceedsSlop(float dx, float dy) {
		return Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
	}

	/**
	 * 设置水平距离
	 * @param padding
	 */
	public void setHorizontalPadding(int padding) {
		this.horizontalPadding = padding;
	}

	/**
	 * 设置垂直距离
	 * @param padding
	 */
	public void setVerticalTopPadding(int padding) {
		this.verticalTopPadding = padding;
	}

	/**
	 * 
	 * 缓动缩放任务
	 *
	 */
	class ZoomAnimator implements Runnable {
		private float targetScale;
		private float pivotX, pivotY;
		private float stepFactor;

		/**
		 * Each frame multiplies the scale by 1.07 toward a larger target, or by 0.93 toward a
		 * smaller one.
		 */
		public ZoomAnimator(float targetScale, float pivotX, float pivotY) {
			this.targetScale = targetScale;
			this.pivotX = pivotX;
			this.pivotY = pivotY;
			float curScale = getScale();
			if (curScale < this.targetScale) {
				stepFactor = 1.07f;
			} else {
				stepFactor = 1 - 0.07f;
			}
		}

		@Override
		public void run() {
			matrix.postScale(stepFactor, stepFactor, pivotX, pivotY);
	    	// Constraining after every step keeps the image edges from leaving the square while
	    	// the pivot pulls it around.
	    	constrainMatrix();
	    	
	        setImageMatrix(matrix);
			
			float curScale = getScale();
			// Keeps stepping every 16 ms until the scale passes the target. Going from 1.0 to 2.0
			// takes 11 steps (1.07^11 ≈ 2.105), and the last step overshoots.
			if ((stepFactor > 1f && curScale < targetScale)
					|| (stepFactor < 1f && targetScale < curScale)) {
				// 一直触发自己
				postDelayed(this, 16);
			} else {
				// One correcting scale undoes the overshoot. In that example it is 2.0 / 2.105 ≈
				// 0.95, so the animation ends on the target scale.
				float delta = targetScale / curScale;
				matrix.postScale(delta, delta, pivotX, pivotY);
		    	constrainMatrix();
		    	
		        setImageMatrix(matrix);
				isAnimating = false;
			}
		}
	}

}
