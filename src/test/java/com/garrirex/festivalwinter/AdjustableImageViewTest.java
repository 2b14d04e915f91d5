/*
 * Robolectric tests of AdjustableImageView's measuring with a 200x100 bitmap, so the aspect ratio
 * is 2:1. Each case measures with chosen MeasureSpecs and compares the "width x height" string.
 * The cases check that adjustViewBounds derives one side from the other, caps the result at an
 * AT_MOST bound except inside a ScrollView, and falls back to the given specs when the drawable
 * supplies no ratio.
 */
package com.garrirex.festivalwinter;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdjustableImageViewTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A width of 200 and a height of 100 give a height of width / 2 whenever the ratio is applied.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);

    /** "width x height" after measuring with these specs. */
    private static String measure(View v, int w, int wMode, int h, int hMode) {
        v.measure(makeMeasureSpec(w, wMode), makeMeasureSpec(h, hMode));
        return v.getMeasuredWidth() + "x" + v.getMeasuredHeight();
    }

    /** A 200x100 image, bounds adjusted or not, as the only child of the parent. */
    private AdjustableImageView image(ViewGroup parent, boolean adjust) {
        AdjustableImageView v = new AdjustableImageView(app);
        v.setAdjustViewBounds(adjust);
        v.setImageBitmap(bitmap);
        parent.addView(v);
        return v;
    }

    @Test
    public void detailImageTakesHeightFromWidth() {
        View detail = LayoutInflater.from(app).inflate(R.layout.gnwd_detail, null);
        AdjustableImageView v = detail.findViewById(R.id.ivImageMain);
        v.setImageBitmap(bitmap);
        // Width is fixed at 400 and height is unspecified, so the height comes from the ratio: 400
        // * 100 / 200 = 200.
        assertEquals("400x200", measure(v, 400, EXACTLY, 0, UNSPECIFIED));
    }

    @Test
    public void ratioCappedOnlyOutsideScroller() {
        FrameLayout frame = new FrameLayout(app);
        ScrollView scroll = new ScrollView(app);
        // Height is fixed at 300, so the ratio asks for a width of 600. A FrameLayout parent keeps
        // the AT_MOST 500 cap, giving 500.
        assertEquals("500x300", measure(image(frame, true), 500, AT_MOST, 300, EXACTLY));
        // The same specs under a ScrollView leave the width uncapped at 600.
        assertEquals("600x300", measure(image(scroll, true), 500, AT_MOST, 300, EXACTLY));
        frame.removeAllViews();
        // A width of 400 asks for a height of 200, and the AT_MOST 150 bound cuts it to 150.
        assertEquals("400x150", measure(image(frame, true), 400, EXACTLY, 150, AT_MOST));
        frame.removeAllViews();
        // Without adjustViewBounds no ratio is used, and the bitmap's own height of 100 fits
        // within 150.
        assertEquals("400x100", measure(image(frame, false), 400, EXACTLY, 150, AT_MOST));
        frame.removeAllViews();
        // With a width set but no height, the drawable gives no ratio, so the view just takes the
        // specs, 500 and 300.
        ShapeDrawable flat = new ShapeDrawable();
        flat.setIntrinsicWidth(200);
        AdjustableImageView v = image(frame, true);
        v.setImageDrawable(flat);
        assertEquals("500x300", measure(v, 500, AT_MOST, 300, EXACTLY));
    }
}
