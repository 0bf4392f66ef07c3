/*
 * Sizes an ImageView so its drawable keeps its own aspect ratio. The constructor reads, once,
 * which axis drives the scaling, an optional ancestor id, and width and height ratios of that
 * ancestor. onMeasure takes the content box from the incoming specs minus padding and shrinks it
 * to the found ancestor's size times those ratios. It then derives the free dimension from the
 * drawable's intrinsic size and hands ImageView EXACTLY specs. With no drawable, no usable
 * intrinsic size or no scale flag, the incoming specs pass through unchanged.
 */
package com.mivorio.dev623844.app721507;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
    /**
     * With only scaleByWidth, the width spec is kept and the height follows the image; with only
     * scaleByHeight, the reverse; with both, the image is fitted inside the box on both axes.
     */
    private final boolean scaleByWidth;
    private final boolean scaleByHeight;
    private final int parentViewId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // aspectScale is a bit flag: bit 1 scales by width, bit 2 by height; value 3 sets both, 0
        // neither.
        scaleByWidth = (typedArray.getInt(R.styleable.AspectRatioImageView_aspectScale, 0) & 1) == 1;
        scaleByHeight = (typedArray.getInt(R.styleable.AspectRatioImageView_aspectScale, 0) & 2) == 2;
        // parentView names the ancestor to size against; NO_ID turns the ancestor cap off.
        parentViewId = typedArray.getResourceId(R.styleable.AspectRatioImageView_parentView, View.NO_ID);
        // Both ratios default to 1.0, and with both at 1.0 the ancestor cap is skipped even when
        // parentView is set.
        widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        // The TypedArray must be recycled once all values are copied into the final fields; none
        // of it is read after this point.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        // Available content box: spec size minus padding, so padding is added back after scaling.
        // An UNSPECIFIED axis (a scrolling parent) sets no limit where the other axis fits the image.
        double maxWidth = widthMode == MeasureSpec.UNSPECIFIED && scaleByHeight ? Double.POSITIVE_INFINITY : MeasureSpec.getSize(widthMeasureSpec) - hPadding;
        double maxHeight = heightMode == MeasureSpec.UNSPECIFIED && scaleByWidth ? Double.POSITIVE_INFINITY : MeasureSpec.getSize(heightMeasureSpec) - vPadding;

        // The ancestor is only searched for when an id is given and at least one ratio differs
        // from 1.0.
        if (parentViewId != View.NO_ID
                && (widthRatio != 1.0 || heightRatio != 1.0))
        {
            //Get the parent view
            View relativeParent = null;
            // Walks up the parent chain and stops at the first ancestor View whose id matches; the
            // instanceof check skips parents that are not Views, such as the view root at the top.
            ViewParent testParent = getParent();
            while(testParent != null)
            {
                if(testParent instanceof View
                        && ((View)testParent).getId() == parentViewId)
                {
                    relativeParent = (View)testParent;
                    break;
                }

                testParent = testParent.getParent();
            }

            //If we found the view to size against, limit the maximum size by its dimensions...
            if(relativeParent != null)
            {
                ViewGroup.LayoutParams layoutParams = relativeParent.getLayoutParams();
                if(layoutParams != null)
                {
                    // A positive layout size is a fixed dimension; MATCH_PARENT and WRAP_CONTENT
                    // are negative, so the ancestor's last measured size is used instead. Example:
                    // widthRatio 0.5, layout width 800, hPadding 20 gives a cap of 380.
                    double rMaxWidth = widthRatio * (layoutParams.width > 0
                            ? layoutParams.width
                            : relativeParent.getMeasuredWidth()) - hPadding;
                    double rMaxHeight = layoutParams.height > 0
                            ? heightRatio * layoutParams.height - vPadding
                            : heightRatio * relativeParent.getMeasuredHeight() - vPadding;

                    // The cap can only tighten the box, and a non-positive cap (padding larger
                    // than the scaled size) is ignored.
                    if(rMaxWidth > 0 && maxWidth > rMaxWidth)
                        maxWidth = rMaxWidth;
                    if(rMaxHeight > 0 && maxHeight > rMaxHeight)
                        maxHeight = rMaxHeight;
                }
            }
        }

        Drawable drawable = getDrawable();
        if(drawable != null)
        {
            if(scaleByWidth && scaleByHeight)
            {
                double imageWidth = drawable.getIntrinsicWidth();
                double imageHeight = drawable.getIntrinsicHeight();
                if(imageWidth > 0 && imageHeight > 0)
                {
                    // The smaller scale factor fits the image inside both limits. Example: image
                    // 400x200 in a 300x300 box gives wRatio 0.75 and hRatio 1.5, so ratio 0.75 and
                    // a 300x150 content size before padding. An infinite limit never wins the min.
                    double wRatio = maxWidth / imageWidth;
                    double hRatio = maxHeight / imageHeight;
                    double ratio = Math.min(Math.abs(wRatio), Math.abs(hRatio));

                    // Adding 0.5 before the int cast rounds the non-negative size to the nearest
                    // pixel, and padding is added back to reach the full view size.
                    int destWidth = (int)(imageWidth * ratio + 0.5) + hPadding;
                    int destHeight = (int)(imageHeight * ratio + 0.5) + vPadding;

                    int finalWidthSpec = MeasureSpec.makeMeasureSpec(destWidth, MeasureSpec.EXACTLY);
                    int finalHeightSpec= MeasureSpec.makeMeasureSpec(destHeight, MeasureSpec.EXACTLY);
                    super.onMeasure(finalWidthSpec, finalHeightSpec);
                }
                else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if(scaleByWidth)
            {
                double imageWidth = drawable.getIntrinsicWidth();
                if(imageWidth > 0)
                {
                    // Height follows width. Example: maxWidth 300 and a 400x200 image give
                    // 300*200/400 = 150, plus vertical padding; the width spec is passed on
                    // untouched.
                    int destHeight = (int) (0.5 + maxWidth * drawable.getIntrinsicHeight() / imageWidth) + vPadding;

                    int finalHeightSpec= MeasureSpec.makeMeasureSpec(destHeight, MeasureSpec.EXACTLY);
                    super.onMeasure(widthMeasureSpec, finalHeightSpec);
                }
                else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else if(scaleByHeight)
            {
                double imageHeight = drawable.getIntrinsicHeight();
                if(imageHeight > 0)
                {
                    // Width follows height. Example: maxHeight 150 and a 400x200 image give
                    // 150*400/200 = 300, plus horizontal padding.
                    int destWidth = (int) (0.5 + maxHeight * drawable.getIntrinsicWidth() / imageHeight) + hPadding;

                    int finalWidthSpec = MeasureSpec.makeMeasureSpec(destWidth, MeasureSpec.EXACTLY);
                    super.onMeasure(finalWidthSpec, heightMeasureSpec);
                }
                else
                {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            else
            {
                // No scale flag was set, so the view measures like a plain ImageView.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
