package com.is.android.components.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.is.android.R;
import com.is.android.tools.Tools;

/**
 * RatingBarLayout with  stars as rating. Can be set half/full star, start image, star drawables and other
 * customisations
 */
public class RatingBarLayout extends LinearLayout {

    /**
     * Used as the array size in init, so changing it after construction has no effect.
     */
    private int mMaxStars = 5; //Default number of star as rating
    private float mCurrentScore = 2.5f; //Default score to of rating bar
    private boolean mOnlyForDisplay; //If rating bar is for display only or it can be changed on touch
    private int mStarOnResource = R.drawable.ic_star_on; //Default star full image resource
    private int mStarOffResource = R.drawable.ic_star_off; //Default star border image resource
    private int mStarHalfResource = R.drawable.ic_star_half; //Default star half image resource
    private float mStarPadding; //Default padding between stars
    private ImageView mStarsViews[]; //Amount of stars in array to set images
    private int mLastStarId; //For storing current star id on action down
    private double mLastX;
    private IRatingBarCallbacks onScoreChanged;
    private boolean mHalfStars = true;//to enable halfstars mode

    public IRatingBarCallbacks getOnScoreChanged() {
        return onScoreChanged;
    }

    public void setOnScoreChanged(IRatingBarCallbacks onScoreChanged) {
        this.onScoreChanged = onScoreChanged;
    }

    public RatingBarLayout(Context context) {
        super(context);
        init();
    }

    public RatingBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeAttributes(attrs, context);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RatingBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeAttributes(attrs, context);
        init();
    }

    public float getScore() {
        return mCurrentScore;
    }

    public void setScore(float mCurrentScore) {
        // Rounds to the nearest half first, so 3.3 becomes 3.5. With half stars off, Math.round
        // then gives whole stars, with .5 rounding up, so 3.3 becomes 4.
        mCurrentScore = Math.round(mCurrentScore * 2) / 2f;
        this.mCurrentScore = mHalfStars ? mCurrentScore : Math.round(mCurrentScore);
        refreshStars();
    }

    public void setScrollToSelect(boolean flag) {
        mOnlyForDisplay = !flag;
    }

    /**
     * Initialize attributes
     *
     * @param attrs   - Attributes
     * @param context - RatingBarLayout context
     */
    private void initializeAttributes(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBarLayout);
        final int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.RatingBarLayout_maxStars) {
                mMaxStars = typedArray.getInt(attr, 5);
            } else if (attr == R.styleable.RatingBarLayout_stars) {
                mCurrentScore = typedArray.getFloat(attr, 2.5f);
            } else if (attr == R.styleable.RatingBarLayout_starHalf) {
                mStarHalfResource = typedArray.getResourceId(attr, android.R.drawable.star_on);
            } else if (attr == R.styleable.RatingBarLayout_starOn) {
                mStarOnResource = typedArray.getResourceId(attr, android.R.drawable.star_on);
            } else if (attr == R.styleable.RatingBarLayout_starOff) {
                mStarOffResource = typedArray.getResourceId(attr, android.R.drawable.star_off);
            } else if (attr == R.styleable.RatingBarLayout_starPadding) {
                mStarPadding = typedArray.getDimension(attr, 0);
            } else if (attr == R.styleable.RatingBarLayout_onlyForDisplay) {
                mOnlyForDisplay = typedArray.getBoolean(attr, false);
            } else if (attr == R.styleable.RatingBarLayout_halfStars) {
                mHalfStars = typedArray.getBoolean(attr, true);
            }
        }
        typedArray.recycle();
    }

    /**
     * Initialize view
     */
    void init() {
        //add imageviews
        mStarsViews = new ImageView[mMaxStars];
        for (int i = 0; i < mMaxStars; i++) {
            ImageView starImage = createStar();
            addView(starImage);
            mStarsViews[i] = starImage;
        }

        refreshStars();
    }

    /**
     * Calculate RatingBarLayout current score for x position
     *
     * @param x - Position to get score
     * @return Rating score for position
     */
    private float getScoreForPosition(float x) {
        if (mHalfStars) {
            final float fw = getWidth();
            // Half-star mode subtracts one star width from the view width and maps x onto halves.
            // Example: 5 stars, width 500, star width 100: x = 240 gives 240 / (400 / 15) / 3 = 3,
            // so the score is 3.0. Needs layout done, since getWidth is 0 before that.
            float halfScore = (float) Math.round(((x / ((fw - mStarsViews[0].getWidth()) / (3f * mMaxStars))) / 3f) * 2f) / 2f;
            return Math.max(0f, Math.min(halfScore, (float) mMaxStars));
        } else {
            // Whole-star mode takes the ceiling of the star slot under x and never returns less
            // than 1, so touching the far left still rates one star.
            float realScore = (float) Math.ceil(x / ((float) getWidth() / mMaxStars));
            return realScore > 0 ? Math.min(realScore, (float) mMaxStars) : 1F;
        }
    }

    /**
     * Calculate right Star image for current score
     *
     * @param score - Score for rating bar
     * @return - Id of the right image for last star
     */
    private int getImageForScore(float score) {
        // Index of the star to animate: score 3.5 gives Math.round 4 - 1 = 3. A score of 0 gives
        // -1, which getImageView turns into null.
        return score > 0 ? Math.round(score) - 1 : -1;
    }

    /**
     * Refresh rating bar images depends on score
     */
    private void refreshStars() {
        // Every score produced by setScore or the touch code is a multiple of 0.5, so this mainly
        // turns off half images for 0 and when half stars are disabled.
        boolean addHalfStar = Tools.isFloatNotEqual(mCurrentScore, 0f) && Tools.isDoubleEqual(mCurrentScore % 0.5, 0) && mHalfStars;
        for (int i = 1; i <= mMaxStars; i++) {
            if (i <= mCurrentScore) {
                mStarsViews[i - 1].setImageResource(mStarOnResource);
            } else if (addHalfStar && (i - 0.5 <= mCurrentScore)) {
                mStarsViews[i - 1].setImageResource(mStarHalfResource);
            } else {
                mStarsViews[i - 1].setImageResource(mStarOffResource);
            }
        }
    }

    /**
     * Create new star
     *
     * @return - made from LayoutParams star
     */
    private ImageView createStar() {
        ImageView imageView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        // Padding is read when the star is created, so it comes from the XML attribute only; there
        // is no setter.
        imageView.setPadding((int) mStarPadding, 0, (int) mStarPadding, 0);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(params);
        imageView.setImageResource(mStarOffResource);

        return imageView;
    }

    /**
     * Get star image view by number
     *
     * @param num - Id of star
     * @return ImageView for id
     */
    private ImageView getImageView(int num) {
        ImageView imageView = null;
        try {
            // Out-of-range indexes, such as -1 from a zero score, come back as null; the animate
            // helpers skip null.
            imageView = mStarsViews[num];
        } catch (Exception ignore) {
            //Index out of range or views not initialised
        }
        return imageView;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Still returns true so a display-only bar consumes the touch and it does not reach
        // parents.
        if (mOnlyForDisplay) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                float lastScore = mCurrentScore;
                mCurrentScore = getScoreForPosition(event.getX());

                ImageView starImage = getImageView(getImageForScore(mCurrentScore));
                animateStarPressed(starImage);
                mLastStarId = getImageForScore(mCurrentScore);
                if (Math.abs(lastScore - mCurrentScore) > 0.0000001f) {
                    refreshStars();
                    if (onScoreChanged != null) {
                        onScoreChanged.scoreChanged(mCurrentScore);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                starImage = getImageView(mLastStarId);
                animateStarRelease(starImage);
                mLastStarId = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // After a horizontal drag of more than 50 px, parents such as scroll containers
                // are asked not to take the gesture.
                if (Math.abs(event.getX() - mLastX) > 50) {
                    requestDisallowInterceptTouchEvent(true);
                }
                float oldScore = mCurrentScore;
                mCurrentScore = getScoreForPosition(event.getX());
                if (oldScore != mCurrentScore) {
                    starImage = getImageView(mLastStarId);
                    animateStarRelease(starImage);
                    ImageView currentStarImage = getImageView(getImageForScore(mCurrentScore));
                    animateStarPressed(currentStarImage);
                    mLastStarId = getImageForScore(mCurrentScore);

                    refreshStars();
                    if (onScoreChanged != null) {
                        onScoreChanged.scoreChanged(mCurrentScore);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepts, so child star views never get touches; all handling is in
        // onTouchEvent.
        return true;
    }

    /**
     * Set pressed effect on star rating
     *
     * @param imageView StarImage to animate
     */
    private void animateStarPressed(ImageView imageView) {
        if (imageView != null) {
            ViewCompat.animate(imageView).scaleX(1.2f).scaleY(1.2f).setDuration(100).start();
        }
    }

    /**
     * Set release effect on star rating
     *
     * @param imageView StarImage to animate
     */
    private void animateStarRelease(ImageView imageView) {
        if (imageView != null) {
            ViewCompat.animate(imageView).scaleX(1).scaleY(1).setDuration(100).start();
        }
    }

    public boolean isHalfStars() {
        return mHalfStars;
    }

    /**
     * Takes effect on the next touch or setScore; it does not redraw the current stars.
     */
    public void setHalfStars(boolean halfStars) {
        this.mHalfStars = halfStars;
    }

    public interface IRatingBarCallbacks {
        void scoreChanged(float score);
    }
}
