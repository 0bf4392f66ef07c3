package com.mivorio.dev623844.app721507;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Measures an image view of that scale and ratios showing an image of that size. */
    private View measured(String scale, String widthRatio, int imageWidth, int imageHeight, int width, int height) {
        // parentView names the ancestor whose width, times widthRatio, caps the view's width.
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.widthRatio, widthRatio)
                .addAttribute(R.attr.parentView, "@id/page");
        AspectRatioImageView view = new AspectRatioImageView(context, scale == null ? attrs.build() : attrs.addAttribute(R.attr.aspectScale, scale).build());
        view.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)));
        FrameLayout ancestor = new FrameLayout(context);
        ancestor.setId(R.id.page);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 1000));
        FrameLayout parent = new FrameLayout(context);
        ancestor.addView(parent);
        parent.addView(view);
        // 10px padding on each side, 20 in all, is taken off before the image is fitted.
        view.setPadding(10, 0, 10, 0);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return view;
    }

    private static void assertSize(int width, int height, View view) {
        assertEquals(width + "x" + height, view.getMeasuredWidth() + "x" + view.getMeasuredHeight());
    }

    @Test
    public void aspectRatioImageViewKeepsTheImageRatio() {
        // Both axes: fits 400x100 into 200x100 less padding.
        assertSize(200, 45, measured("width|height", "1.0", 400, 100, 200, 100));
        // One axis: the other follows it, the given one is kept.
        assertSize(300, 187, measured("width", "1.0", 600, 400, 300, 50));
        // Height 50 gives an image width of 50 * 600 / 400 = 75, plus 20 padding: 95.
        assertSize(95, 50, measured("height", "1.0", 600, 400, 300, 50));
        // Neither: measured as a plain image view.
        assertSize(300, 50, measured(null, "1.0", 600, 400, 300, 50));
        // The ancestor caps the width at half of its 400px, less padding.
        assertSize(200, 45, measured("width|height", "0.5", 400, 100, 1000, 1000));
        // In a vertically scrolling parent the unbounded height sets no limit: the width fits it.
        View scrolled = measured("width|height", "1.0", 400, 100, 200, 100);
        // UNSPECIFIED height, as a vertically scrolling parent passes.
        scrolled.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertSize(200, 45, scrolled);
    }

    private static RecyclerView grid(Context context, int width) {
        RecyclerView recycler = new RecyclerView(context);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 3);
        recycler.setLayoutManager(manager);
        // Laid out before attach so the manager has a width when it counts columns.
        recycler.layout(0, 0, width, 300);
        manager.onAttachedToWindow(recycler);
        return recycler;
    }

    private static int spans(RecyclerView recycler) {
        return ((ColumnGridLayoutManager) recycler.getLayoutManager()).getSpanCount();
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheGridTakesTheSpanNearestTheUprightColumnWidth() {
        // The upright screen is 320px, so columns near 106px: 480 / 5 = 96 is nearest.
        RecyclerView wide = grid(context, 480);
        assertEquals(5, spans(wide));
        // At 320 wide, 3 columns are 106px each, matching the upright screen.
        assertEquals(3, spans(grid(context, 320)));
        // Detached and attached again, as on a fragment swap: the count is worked out from 3 again.
        wide.getLayoutManager().onDetachedFromWindow(wide, wide.new Recycler());
        wide.getLayoutManager().onAttachedToWindow(wide);
        assertEquals(5, spans(wide));

        // Not laid out yet: the count stays until the first layout.
        RecyclerView later = grid(context, 0);
        assertEquals(3, spans(later));
        later.layout(0, 0, 480, 300);
        // With width 0 at attach, the recount waits for this global layout.
        later.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(5, spans(later));
    }

    @Test
    public void uprightTheGridKeepsItsSpanCount() {
        // Not in landscape, so the given 3 stays whatever the width.
        assertEquals(3, spans(grid(context, 480)));
    }
}
