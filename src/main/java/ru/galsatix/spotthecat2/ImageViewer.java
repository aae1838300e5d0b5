/*
 * Shows one level bitmap in a pannable, pinch-zoomable view and reports taps that land on the
 * level's target rectangle. loadLevel installs the bitmap and target zone, and onDraw draws the
 * bitmap scaled by scaleFactor in content coordinates, so the view's scroll offset pans it.
 * Touches go to the scale detector and the gesture detector, whose listeners change scaleFactor
 * and scroll through scrollTo, scrollBy or the shared OverScroller, which computeScroll then
 * steps. checkSizeAndPosition fits, centres or clamps the image after a first draw, a resize or a
 * pinch. The static firstDraw flag is shared by every instance and asks the next draw to fit the
 * whole image to the view.
 */
package ru.galsatix.spotthecat2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

public class ImageViewer extends View {
    public void setCallbackListener(Callback callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * onComplete fires when a single tap hits the scaled target zone, and onManyTap fires on the
     * fifth quick tap. onSingleTapUp calls the listener directly, so a listener must be set before
     * the view gets taps.
     */
    public static interface Callback{
        public void onComplete();
		public void onManyTap();
    }
    private Callback callbackListener;
    /**
     * Multiplied by screen density in each constructor, so on a density 3 screen zooming stops at
     * 7.5.
     */
    private final float maxScaleCoeff = 2.5f;
    private final float maxScaleFactor;
    /**
     * Image pixels to view pixels; 1 at start, then set by fitting and pinching.
     */
    private float scaleFactor;
    private EdgeEffectCompat leftEdgeEffect;
    private EdgeEffectCompat rightEdgeEffect;
    private EdgeEffectCompat topEdgeEffect;
    private EdgeEffectCompat bottomEdgeEffect;
    private OverScroller scroller;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private Bitmap image=null;
    private RectF targetZone=null;
    /**
     * Reused by getscaleTargetZone so hit tests allocate nothing.
     */
    private RectF scaleTargetZone=new RectF();

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Left and top stay 0; onDraw sets right and bottom to the scaled size on each draw.
     */
    Rect canvasRect =  new Rect();
    boolean measurementChanged = true;

    /**
     * Static, so newLevel or Rotate in one view sets it for every instance; the next onDraw with
     * an image clears it.
     */
    private static boolean firstDraw = false;

    /**
     * Taps closer together than this many milliseconds count as one run.
     */
    private final long SingleTapUpTimeout=1000;
    private long lastonSingleTapUpTime;
    /**
     * A run resets and triggers onManyTap once its count is already above this, which happens on
     * the fifth tap.
     */
    private final int MaxSingleTapUp=3;
    private int SingleTapUpCount;

    public ImageViewer(Context context) {
        super(context);
        maxScaleFactor = maxScaleCoeff*getResources().getDisplayMetrics().density;
        init(context);
    }

    public ImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxScaleFactor = maxScaleCoeff*getResources().getDisplayMetrics().density;

        init(context);

    }

    public ImageViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxScaleFactor = maxScaleCoeff*getResources().getDisplayMetrics().density;
        init(context);
    }

    private boolean checkTapTargetZone(float x, float y){
        // Tap coordinates are view-relative, so the scroll is added to compare in content space.
        // At scale 2 a zone left of 10 becomes 20, and a tap at x 5 with scrollX 20 tests 25.
        return targetZone==null ? false:getscaleTargetZone().contains(x + getScrollX(), y + getScrollY());
    }
    /**
     * Recycles the previous bitmap first, so callers must stop using it. The first flag can only
     * raise firstDraw, never clear it. The tap run restarts from zero at the current time.
     */
    public void loadLevel(Level lvl, boolean first){
        if(image!=null){
            image.recycle();
        }
        image=lvl.image;
        targetZone=lvl.targetZone;
        if(!firstDraw){
            firstDraw = first;
        }
        lastonSingleTapUpTime=System.currentTimeMillis();
        SingleTapUpCount=0;
        invalidate();
    }
    public static void newLevel(){
        firstDraw = true;
    }


    private void init(Context context) {

        scaleFactor=1;
        // Gesture detectors are built only outside the layout editor preview.
        if (!isInEditMode()) {
            gestureDetector = new GestureDetector(context, gestureListener);
            scaleGestureDetector = new ScaleGestureDetector(context, scaleGestureListener);
        }
        scroller = new OverScroller(context);
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{});
        a.recycle();
        setHorizontalScrollBarEnabled(true);
        setVerticalScrollBarEnabled(true);

        leftEdgeEffect = new EdgeEffectCompat(context);
        rightEdgeEffect = new EdgeEffectCompat(context);
        topEdgeEffect = new EdgeEffectCompat(context);
        bottomEdgeEffect = new EdgeEffectCompat(context);

                mPaint.setAntiAlias(true);
                // Filtering smooths the bitmap when it is drawn scaled.
                mPaint.setFilterBitmap(true);

    }

	@Override
    protected void onDraw(Canvas canvas) {
        if (measurementChanged) {
            measurementChanged = false;
        }

        if (image != null) {

            // The fit runs here because drawing happens after layout, when getWidth and getHeight
            // hold real sizes; inscribed mode makes the recentring scroll take zero time.
            if (firstDraw) {
                checkSizeAndPosition(true);
                firstDraw = false;
            }
            canvasRect.right = getScaledWidth();
            canvasRect.bottom = getScaledHeight();
            canvas.drawBitmap(image, null, canvasRect, mPaint);


            // The glows are drawn after the bitmap so they lie over it.
            drawEdgeEffect(canvas);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the same content point in the middle: if the width grows by 100, scrollX drops by
        // 50.
        scrollTo(getScrollX() - (w - oldw) / 2, getScrollY() - (h - oldh) / 2);
        if ((image != null)) {
            checkSizeAndPosition(false);
        }
    }

    /**
     * Scales the level's zone into content pixels; callers must make sure targetZone is not null.
     */
    private RectF getscaleTargetZone(){
        scaleTargetZone.left = targetZone.left * scaleFactor;
        scaleTargetZone.top = targetZone.top * scaleFactor;
        scaleTargetZone.right = (scaleTargetZone.left + (targetZone.width() * scaleFactor));
        scaleTargetZone.bottom = (scaleTargetZone.top + (targetZone.height() * scaleFactor));
        return scaleTargetZone;
    }

    /**
     * Each glow draws along the top of its own bounds, so the canvas is rotated and translated to
     * put it on the matching edge of the visible area, allowing for scroll. Left and right get
     * swapped sizes because they are turned by 90 degrees.
     */
    private void drawEdgeEffect(Canvas canvas) {
        boolean needsInvalidate = false;
        final int overscrollMode = ViewCompat.getOverScrollMode(this);

        if (overscrollMode == ViewCompat.OVER_SCROLL_ALWAYS
                || (overscrollMode == ViewCompat.OVER_SCROLL_IF_CONTENT_SCROLLS)) {
            if (!leftEdgeEffect.isFinished()) {
                final int restoreCount = canvas.save();
                final int height = getHeight();
                final int width = getWidth();

                canvas.rotate(270);
                canvas.translate(-height -getScrollY(), 0);
                leftEdgeEffect.setSize(height, width);
                needsInvalidate |= leftEdgeEffect.draw(canvas);
                canvas.restoreToCount(restoreCount);
            }
            if (!rightEdgeEffect.isFinished()) {
                final int restoreCount = canvas.save();
                final int width = getWidth();
                final int height = getHeight();
                canvas.rotate(90);
                canvas.translate(getScrollY(), -width -getScrollX());

                rightEdgeEffect.setSize(height, width);
                needsInvalidate |= rightEdgeEffect.draw(canvas);
                canvas.restoreToCount(restoreCount);
            }
            if (!topEdgeEffect.isFinished()) {
                final int restoreCount = canvas.save();
                final int width = getWidth();
                final int height = getHeight();
                canvas.translate(getScrollX(), getScrollY());

                topEdgeEffect.setSize(width, height);
                needsInvalidate |= topEdgeEffect.draw(canvas);
                canvas.restoreToCount(restoreCount);
            }
            if (!bottomEdgeEffect.isFinished()) {
                final int restoreCount = canvas.save();
                final int width = getWidth();
                final int height = getHeight();
                canvas.rotate(180);
                canvas.translate(-getScrollX() - width, -height -getScrollY());
                bottomEdgeEffect.setSize(width, height);
                needsInvalidate |= bottomEdgeEffect.draw(canvas);
                canvas.restoreToCount(restoreCount);
            }
        } else {
            // In the remaining overscroll mode any pending glow is stopped.
            leftEdgeEffect.finish();
            rightEdgeEffect.finish();
            topEdgeEffect.finish();
            bottomEdgeEffect.finish();
        }

        if (needsInvalidate) {
            // Redraws again while any glow still reports that it is animating.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState st = new SavedState(superState);
		st.scaleFactor=scaleFactor;
		// store the view center so it survives a size change
		st.scrollX=getScrollX()+getWidth()/2;
		st.scrollY=getScrollY()+getHeight()/2;
		return st;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if(!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState)state;

		super.onRestoreInstanceState(ss.getSuperState());
		
		// Scale and position are restored without clamping; a later fit or pinch end brings them
		// back into range.
		scaleFactor=ss.scaleFactor;
		// Subtracting half of the current size puts the saved centre point back in the middle,
		// even if the view size changed.
		int scX = ss.scrollX - getWidth() / 2;
		int scY = ss.scrollY - getHeight() / 2;
		scrollTo(scX, scY);
	}
	/**
	 * The write order scaleFactor, scrollX, scrollY must match the read order in the private
	 * Parcel constructor.
	 */
	public static class SavedState extends BaseSavedState {
		float scaleFactor;
		int scrollY;
		int scrollX;
		SavedState(Parcelable superState) {
			super(superState);
		}
		
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeFloat(scaleFactor);
			out.writeInt(scrollX);
			out.writeInt(scrollY);
		}
		
		public static final Parcelable.Creator<SavedState> CREATOR
		= new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}
			
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
		
		private SavedState(Parcel in) {
			super(in);
			scaleFactor=in.readFloat();
			scrollX=in.readInt();
			scrollY=in.readInt();
		}
	}
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        // The scale detector sees every event. The gesture detector runs only when
        // super.onTouchEvent returns false, because of the short-circuit or.
        return super.onTouchEvent(event)||gestureDetector.onTouchEvent(event);
    }

    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Touching down stops any fling. Returning true makes the detector go on to report
            // scrolls, flings and taps for this touch.
            scroller.forceFinished(true);
            return true;
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // An axis that fits inside the view does not pan. Otherwise the move is cut at the
            // edge and the excess pulls a glow. With scrollX 900, view 500, content 1500 and
            // distance 200, 1600 passes 1500, so the right glow is pulled by 0.4 and the move
            // becomes 100.
            if (getScaledWidth() < getWidth()) {
                distanceX = 0;
            } else {
                if (getScrollX() + getWidth() + distanceX > getScaledWidth()) {
                    rightEdgeEffect.onPull(distanceX/getWidth());
                    distanceX = getScaledWidth() - getWidth() - getScrollX();
                } else if (getScrollX() + distanceX < 0) {
                    leftEdgeEffect.onPull(distanceX/getWidth());
                    distanceX = -getScrollX();
                }
            }
            if (getScaledHeight() < getHeight()) {
                distanceY = 0;
            } else {
                if (getScrollY() + getHeight() + distanceY > getScaledHeight()) {
                    bottomEdgeEffect.onPull(distanceY/getHeight());
                    distanceY = getScaledHeight() - getHeight() - getScrollY();
                } else if (getScrollY() + distanceY < 0) {
                    topEdgeEffect.onPull(distanceY/getHeight());
                    distanceY = -getScrollY();
                }
            }
            scrollBy((int) distanceX, (int) distanceY);
            awakenScrollBars();
            return true;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // For an axis smaller than the view the start is its centred scroll, which is
            // negative. For example, content 300 in a view of 500 gives -100, so no fling starts.
            // For a larger axis the current scroll is used, and the fling runs between 0 and
            // content minus view size.
            int fixedScrollX = getScrollX(), fixedScrollY = getScrollY(), maxScrollX = getScaledWidth(), maxScrollY = getScaledHeight();
            if (getScaledWidth() < getWidth()) {
                fixedScrollX = -(getWidth() - getScaledWidth()) / 2;
                maxScrollX = fixedScrollX + getScaledWidth();
            }
            if (getScaledHeight() < getHeight()) {
                fixedScrollY = -(getHeight() - getScaledHeight()) / 2;
                maxScrollY = fixedScrollY + getScaledHeight();
            }
            boolean enabledScroll = fixedScrollX < 0 || fixedScrollX > maxScrollX || fixedScrollY < 0 || fixedScrollY > maxScrollY;
            if (enabledScroll) {
                return false;
            } else {
                scroller.fling(getScrollX(), getScrollY(), -(int) velocityX,
                        -(int) velocityY, 0, getScaledWidth() - getWidth(), 0,
                        getScaledHeight() - getHeight());
                awakenScrollBars();
                return true;
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap within a second of the last one extends the run; a slower tap starts a new run
            // at 1. The fifth quick tap resets the count, calls onManyTap and returns before the
            // timestamp update and the hit test.
            if ((System.currentTimeMillis()-lastonSingleTapUpTime)<SingleTapUpTimeout){
				if (SingleTapUpCount>MaxSingleTapUp){
					SingleTapUpCount=0;
					callbackListener.onManyTap();
					return super.onSingleTapUp(e);
				}else {
					SingleTapUpCount++;
				}
            }else {
                SingleTapUpCount=1;
            }
            lastonSingleTapUpTime=System.currentTimeMillis();
            if(checkTapTargetZone(e.getX(), e.getY())){
                callbackListener.onComplete();
            }

            return super.onSingleTapUp(e);
        }
    };
    private ScaleGestureDetector.OnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float sfactor;
            // The zoom is capped at maxScaleFactor, and sfactor becomes the ratio actually
            // applied. With a cap of 7.5, a scale of 6 and a pinch of 1.5, sfactor is 1.25. There
            // is no lower cap here; onScaleEnd refits a view that has shrunk too small.
            if (scaleFactor * detector.getScaleFactor() > maxScaleFactor) {
                sfactor = maxScaleFactor / scaleFactor;
                scaleFactor = maxScaleFactor;
            } else {
                scaleFactor *= detector.getScaleFactor();
                sfactor = detector.getScaleFactor();
            }
            // Keeps the content point under the pinch focus fixed: scrollX 100, focus 200 and
            // sfactor 2 give 300 times 2 minus 200, which is 400.
            int newScrollX = (int) ((getScrollX() + detector.getFocusX()) * sfactor
                    - detector.getFocusX());
            int newScrollY = (int) ((getScrollY() + detector.getFocusY()) * sfactor
                    - detector.getFocusY());
            scrollTo(newScrollX, newScrollY);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Once the pinch ends, the image is refitted if it is smaller than the view on both
            // axes, and then centred or clamped.
            checkSizeAndPosition(false);
        }
    };

    private int getScaledWidth() {
        int rez;
        if (image != null) {
            // Truncated to whole pixels; 0 with no image, which also makes the scroll ranges 0.
            rez = (int) (image.getWidth() * scaleFactor);
        } else {
            rez = 0;
        }
        return rez;
    }

    private int getScaledHeight() {
        int rez;
        if (image != null) {
            rez = (int) (image.getHeight() * scaleFactor);
        } else {
            rez = 0;
        }
        return rez;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return getScaledWidth();
    }

    @Override
    protected int computeVerticalScrollRange() {
        return getScaledHeight();
    }

    @Override
    public void computeScroll() {
        // Steps the fling or the correction scroll, and keeps posting redraws until the scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            scrollTo(x, y);
            if (oldX != getScrollX() || oldY != getScrollY()) {
                onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
            }
            postInvalidate();
        }
    }

    /**
     * Inscribed mode, or an image smaller than the view on both axes, fits the whole image by
     * comparing aspect ratios. A 1000x2000 view (0.5) with 800x800 content (1.0) fits the width:
     * the scale is 1000 over the image width. Then each axis is centred if it is smaller than the
     * view, or else clamped to 0 through content minus view.
     */
    private void checkSizeAndPosition(boolean inscribed) {
        if (image != null) {
            if ((getScaledHeight() < getHeight() && getScaledWidth() < getWidth())||inscribed) {
                if ((float)getWidth()/(float)getHeight() < (float)getScaledWidth()/(float)getScaledHeight())
                {
                    scaleFactor=(float)getWidth()/(float)image.getWidth();
                }else {
                    scaleFactor=(float)getHeight()/(float)image.getHeight();
                }
            }
            int newScrollX = getScrollX();
            if (getScaledWidth() < getWidth()) {
                newScrollX = -(getWidth() - getScaledWidth()) / 2;
            } else if (getScrollX() < 0) {
                newScrollX = 0;
            } else if (getScrollX() > getScaledWidth() - getWidth()) {
                newScrollX = getScaledWidth() - getWidth();
            }
            int newScrollY = getScrollY();
            if (getScaledHeight() < getHeight()) {
                newScrollY = -(getHeight() - getScaledHeight()) / 2;
            } else if (getScrollY() < 0) {
                newScrollY = 0;
            } else if (getScrollY() > getScaledHeight() - getHeight()) {
                newScrollY = getScaledHeight() - getHeight();
            }
            if ((newScrollX != getScrollX()) || (newScrollY != getScrollY())) {
                int statrX = getScrollX();
                int statrY = getScrollY();
                int dX = (newScrollX - statrX);
                int dY = (newScrollY - statrY);
                if (inscribed){
                    // Zero duration, so the next computeScroll jumps straight to the target.
                    scroller.startScroll(statrX, statrY, dX, dY, 0);
                }else {
                    scroller.startScroll(statrX, statrY, dX, dY);
                }
                awakenScrollBars();
            }
        }
    }
    /**
     * Makes a rotated copy of the bitmap and maps the target zone the same way, then sets
     * firstDraw so the next draw refits. Turning right sends (x, y) to (height - y, x). With a
     * 100x200 image, zone (10,20,30,40) becomes (160,10,180,30).
     */
    public void Rotate(boolean right){
        int  height = image.getHeight();
        int width = image.getWidth();

        Matrix matrix = new Matrix();

        if (right){
            matrix.postRotate(90);
            image = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
            targetZone = new RectF(height - targetZone.bottom, targetZone.left,
                    height - targetZone.top, targetZone.right);

        }else {
            matrix.postRotate(-90);
            image = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
            // Turning left sends (x, y) to (y, width - x), so the old right edge becomes the new
            // top.
            targetZone = new RectF(targetZone.top, width - targetZone.right,
                    targetZone.bottom, width - targetZone.left);
        }
        firstDraw = true;
        invalidate();
    }

    public void FreeMem(){
        // With image set to null, onDraw draws nothing until loadLevel supplies a new bitmap.
        if (image!=null) {
            image.recycle();
            image = null;
            System.gc();
        }
    }
}
