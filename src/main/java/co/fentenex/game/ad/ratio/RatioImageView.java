/*
 * Image view that keeps a fixed aspect ratio. It takes one side from the parent's measure spec and
 * derives the other side from the ratio. The style and ratio come from XML attributes or from
 * setAspect, and default to width-driven sizing with a ratio of 0.5625, measured as height over
 * width.
 */
package co.fentenex.game.ad.ratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import co.fentenex.game.ad.R;

import ir.tapsell.sdk.NoProguard;

public class RatioImageView extends AppCompatImageView implements NoProguard {
    // Height divided by width.
    private float aspectRatio = 0.5625f;
    /**
     * Selects which side is taken from the parent. FIXED_WIDTH derives the height from the width;
     * any other style derives the width from the height.
     */
    private AspectStyle aspectStyle = AspectStyle.FIXED_WIDTH;

    public RatioImageView(Context context) {
        this(context, null, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0, 0);
            try {
                // Attributes left out of the XML fall back to style id 0 and a ratio of 0.5625.
                aspectStyle = AspectStyle.fromId(typedArray.getInt(R.styleable.RatioImageView_aspect_style, 0));
                aspectRatio = typedArray.getFloat(R.styleable.RatioImageView_aspect_ratio, 0.5625f);
            } finally {
                typedArray.recycle();
            }
        }
    }

    public void setAspect(AspectStyle aspectStyle, float aspectRatio) {
        this.aspectRatio = aspectRatio;
        this.aspectStyle = aspectStyle;
        // Requests a new layout so that the new shape is measured right away, instead of waiting
        // for the next layout pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectStyle == AspectStyle.FIXED_WIDTH) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a width of 1080 gives round(0.5625 × 1080) = round(607.5) = 608.
            int height = Math.round(aspectRatio * width);
            // Both sides are passed to the image view as EXACTLY specs, so the computed size is
            // not reduced by the parent's mode.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // For example, a height of 608 gives round(608 / 0.5625) = round(1080.9) = 1081.
            int width = Math.round(height / aspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
