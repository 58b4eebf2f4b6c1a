/*
 * Measures RatioImageView with a width limit and an open height. The checks show that it derives
 * one side from the other using the aspect ratio, whether the ratio is set by XML attributes or by
 * setAspect.
 */
package co.fentenex.game.ad;

import static org.junit.Assert.assertEquals;

import android.view.View;

import co.fentenex.game.ad.ratio.AspectStyle;
import co.fentenex.game.ad.ratio.RatioImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatioImageViewTest {
    /**
     * The width goes in as an AT_MOST limit, and the height as UNSPECIFIED with the given size.
     */
    private static RatioImageView measured(RatioImageView view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.UNSPECIFIED));
        return view;
    }

    @Test
    public void fixedWidthFromItsAttributesDerivesTheHeight() {
        RatioImageView view = new RatioImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspect_style, "fixed_width").addAttribute(R.attr.aspect_ratio, "0.5625").build());

        // 1080 × 0.5625 = 607.5, which comes out as 608.
        assertEquals(608, measured(view, 1080, 0).getMeasuredHeight());
        assertEquals(1080, view.getMeasuredWidth());
    }

    @Test
    public void fixedHeightDerivesTheWidth() {
        RatioImageView view = new RatioImageView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspect_style, "fixed_height").addAttribute(R.attr.aspect_ratio, "0.5625").build());
        // A height of 608 divided by 0.5625 is about 1080.9, which comes out as 1081.
        assertEquals(1081, measured(view, 0, 608).getMeasuredWidth());

        RatioImageView plain = new RatioImageView(RuntimeEnvironment.getApplication());
        // Without attributes, the view behaves like fixed width with ratio 0.5625, so a width of
        // 1080 gives 608.
        assertEquals(608, measured(plain, 1080, 0).getMeasuredHeight());
        plain.setAspect(AspectStyle.FIXED_HEIGHT, 0.5f);
        // 608 / 0.5 = 1216, while the height stays at 608.
        assertEquals(1216, measured(plain, 0, 608).getMeasuredWidth());
        assertEquals(608, plain.getMeasuredHeight());
    }
}
