/*
 * Draws a row of starCount empty-star bitmaps separated by a gap and overlays filled bitmaps on
 * the first stars positions; count, images, gap, initial rating and a display-only flag come from
 * XML attributes. drawBackground rebuilds mStarList with every star's position on each draw, and
 * findView reads that list to turn a touch x into a whole count in stars and a fraction of the
 * touched star in more. Touch handling therefore depends on a draw having run first. On release
 * the listener receives stars + more, while only whole stars are drawn filled.
 */
package com.bm.usecar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.bm.usecar.R;

import java.util.ArrayList;

/**
 * 评分控件
 */
public class RatingBarV extends LinearLayout{

	/**当前星星的X坐标及不足一颗的部分*/
	private float x , more;
	/**记录按下的坐标X*/
	private float mDownX;
    private Context mContext;

	/**星星图片的宽度*/
	private int width;
	/**背景图的宽度*/
	private int mDrawablewidth;
	/**背景图的高度*/
	private int mDrawableheight;
	/**是否允许点击*/
	private boolean mClickable = true;
	/**选中的星星数、星星的左侧坐标*/
	private int  stars,left,mStarCount;
	/**星星个数*/
	private int starCount;
    /**星星的空隙*/
    private float starSpace;
	/**是否只显示（不响应触摸）*/
	private boolean mIsShow;

	/**
	 * Initial rating from the starNum attribute, read as an integer, so the fraction starts at 0.
	 */
	private int starNum;
	private Drawable starEmptyDrawable;
	private Drawable starFillDrawable;
	/**
	 * Reassigned with a new default Paint for each bitmap drawn.
	 */
	private Paint paint;

	public RatingBarV(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.HORIZONTAL);
		// Attributes come from the RatingBarView styleable; starCount defaults to 5 and starSpace
		// to 20 px.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
		// 得到配置文件中自定义属性星星个数的值
		starCount = typedArray.getInteger(R.styleable.RatingBarView_starCount,5);
		// 得到配置文件中自定义属性空星图片
		starEmptyDrawable = typedArray.getDrawable(R.styleable.RatingBarView_starEmpty);
		// 得到配置文件中自定义属性满星图片
		starFillDrawable = typedArray.getDrawable(R.styleable.RatingBarView_starFill);
        // 得到配置文件中自定义属性星星空隙的值
        starSpace = typedArray.getDimension(R.styleable.RatingBarView_starSpace, 20);

		starNum = typedArray.getInt(R.styleable.RatingBarView_starNum,0);

		// When true, onTouchEvent ignores every touch.
		mIsShow = typedArray.getBoolean(R.styleable.RatingBarView_isShow,false);

		starResolve(starNum);

		// Recycled after the last attribute read, since a TypedArray must not be used once
		// recycled.
		typedArray.recycle();
	}



	/**
	 * 设置是否允许点击
	 */
	@Override
	public void setClickable(boolean b) {
		// Overrides the View method without calling super, so this only toggles the touch handling
		// below.
		mClickable = b;
	}
	/**
	 * 星星个数解析
	 */
	private void starResolve(float num) {
		// Splits a rating into whole stars and remainder, e.g. 3.5 gives stars 3 and more 0.5.
		stars = (int) num;
		more = num - stars;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		int realWidth,realHeight;

		switch (widthSpecMode){
			case MeasureSpec.AT_MOST:
				// For wrap-content or unconstrained widths the view asks for the full row; an
				// exact width is used as given.
				realWidth = getTotalWidth();
				break;
			case MeasureSpec.UNSPECIFIED:
				realWidth = getTotalWidth();
				break;
			case MeasureSpec.EXACTLY:
				realWidth = widthSpecSize;
				break;
			default:
				realWidth = 0;
				break;
		}

		switch (heightSpecMode){
			case MeasureSpec.AT_MOST:
				// mDrawableheight is set only through getTotalWidth, so the non-exact height uses
				// whatever value a width branch that called it left behind.
				realHeight = mDrawableheight;
				break;
			case MeasureSpec.UNSPECIFIED:
				realHeight = mDrawableheight;
				break;
			case MeasureSpec.EXACTLY:
				realHeight = heightSpecSize;
				break;
			default:
				realHeight = 0;
				break;
		}

		setMeasuredDimension(realWidth, realHeight);
	}

	private int getTotalWidth(){

        getDrawableSize();
		// Each star counts with one gap, the trailing one included: 5 stars of 40 px with a 20 px
		// gap give 5 × 60 = 300.
		return (int) (starCount * (starSpace + mDrawablewidth));
	}
    /**读取资源图片大小*/
	private void getDrawableSize() {

		// Sizes come from the empty-star drawable only; the filled image's size is not read.
		mDrawablewidth = starEmptyDrawable.getIntrinsicWidth();
		mDrawableheight = starEmptyDrawable.getIntrinsicHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBackground(canvas);
		drawFullStar(canvas);
	}

	private void drawFullStar(Canvas canvas) {
        // Filled bitmaps land at the same x positions drawBackground uses, and the fraction in
        // more is not drawn. Both drawables must be BitmapDrawable for the casts to succeed.
        for (int i = 0; i < stars; i++) {
			Bitmap bm = ((BitmapDrawable) starFillDrawable).getBitmap();
			paint = new Paint();
			canvas.drawBitmap(bm, bm.getWidth()*i + i * starSpace, 0, paint);
		}
	}

	/** 绘制背景 */
	private void drawBackground(Canvas canvas) {
		// Cleared so positions are rebuilt on every draw and findView sees the current layout.
		mStarList.clear();
		for (int i = 0; i < starCount; i++) {
			Bitmap bm = ((BitmapDrawable) starEmptyDrawable).getBitmap();
			paint = new Paint();
			width = bm.getWidth();
			float height = bm.getHeight();
			Star star = new Star();
			star.width = width;
			star.height = height;
			// Star i starts at i × (width + gap), e.g. 40 px stars with a 20 px gap put star 2 at
			// 120.
			star.startX = left = (int) (width * i + i * starSpace);
			star.startY = 0;
			canvas.drawBitmap(bm, left, 0, paint);
			mStarList.add(star);
		}
	}

	private OnUpListener mListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch go to the parent when the bar is display-only or clicking
		// is off.
		if(mIsShow || !mClickable) {
            // 不处理
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                float mDownY = event.getY();
                findView(mDownX, mDownY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float mlastX = event.getX();
                float mlsatY = event.getY();
                findView(mlastX, mlsatY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
				if(mListener != null) {
					// Reports the whole count plus the fraction of the last touched star.
					mListener.onUp(stars + more);
					}
                break;
        }


        return true;
	}



	private void findView(float x , float y) {

		// Touches above or below the first star's image, or left or right of the row, keep the
		// rating; mStarList must hold at least one star here.
		if (y < mStarList.get(0).startY
				|| y > mStarList.get(0).startY + mStarList.get(0).height) {
			// 不处理
			return;
		}

		if (x < mStarList.get(0).startX
				|| x > mStarList.get(mStarList.size() - 1).startX+ mStarList.get(mStarList.size() - 1).width) {
			// 不处理
			return;
		}

		for (int i = 0; i < mStarList.size(); i++) {
			// The field x is overwritten with each star's start as the loop runs.
			this.x = mStarList.get(i).startX;
			float width = mStarList.get(i).width;
			float end = this.x + width;

			// Inside star i the rating becomes i + 1 whole stars plus the touched share, e.g. x
			// 130 in a star starting at 120 with width 40 gives stars 3 and more 0.25.
			if (x > this.x && x < end) {
				stars = (i + 1);
				more = (x - this.x) / width;
			} else {

				// In the gap after star i the rating is i + 1 with no fraction; an x exactly on a
				// star edge matches neither branch and keeps the earlier value.
				if (i < mStarList.size() - 1 && x > end && x < mStarList.get(i + 1).startX) {
					stars = i + 1;
					more = 0f;
				}

			}

		}

	}

    /**
	 * 设置星星个数
	 */
	public void setStar(int start) {
		// Sets only the whole count; more keeps its last value and is still added in onUp.
		stars = start;
		invalidate();
	}

	/**
	 * 获取所点击的多少个星星；
	 */
	public int getStar(){
		// Returns whole stars only, without the fraction.
		return  stars;
	}

	public void setIsShow(boolean isShow) {
		mIsShow = isShow;
	}


	/** 为了方便计算每个星星的位置关系，这里采用了列表，循环一次就将所有星星的位置信息放到列表内 */
	private ArrayList<Star> mStarList = new ArrayList<Star>();

	/** 设置监听 */
	public void setOnUpListener(OnUpListener listener) {

		this.mListener = listener;

	}

	public interface OnUpListener {

		/**
		 * Called on finger release with the rating as a float.
		 */
		public void onUp(float num);

	}

    public interface OnRatingListener {
        void onRating(Object item, int type);
    }

    /**
     * Position and size of one drawn star in view coordinates, filled in by drawBackground.
     */
    private class Star {
		public float startX;
		/** Y轴偏移量 */
		public float startY;
		/** 图片宽 */
		public float width;
		/** 图片高 */
		public float height;
	}

}
