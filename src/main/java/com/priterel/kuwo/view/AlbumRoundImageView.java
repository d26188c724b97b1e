/*
 * ImageView that paints its drawable through a BitmapShader clipped to a circle or a rounded
 * rectangle. Style attributes set the corner radius, which defaults to 10 dp, and the type, which
 * defaults to circle. For circles, onMeasure forces a square and sets size and radius, which the
 * shader scale and the circle drawing depend on. For rounded rectangles, onSizeChanged builds a
 * rectangle inset by 6 px. Every onDraw rebuilds the shader from the current drawable before
 * drawing, and the type and radius are saved to and restored from a Bundle.
 */
package com.priterel.kuwo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.priterel.kuwo.R;

public class AlbumRoundImageView extends AppCompatImageView {

    public int type;
    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;

    public int borderRadius;

    public Paint paint;
    public RectF borderRect;

    public int radius;
    public int size;
    public BitmapShader shader;
    public Matrix matrix;

    public AlbumRoundImageView(Context context) {
        this(context, null);
    }

    public AlbumRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // The default radius is 10 dp in pixels; at density 2 that is 20.
        borderRadius = a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        type = a.getInt(1, TYPE_CIRCLE);
        a.recycle();
    }

    public final void updateShader() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }

        Bitmap b = drawableToBitmap(d);

        // CLAMP repeats the edge pixels wherever the shape extends past the scaled bitmap.
        shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        if (type == TYPE_CIRCLE) {
            int bSize = Math.min(b.getWidth(), b.getHeight());
            // The shorter bitmap side is scaled to the view size: size 200 with a 400 x 300 bitmap
            // gives 200 / 300, about 0.667, so the bitmap is drawn at about 267 x 200 from the
            // top-left corner.
            scale = size * 1.0f / bSize;
        } else if (type == TYPE_ROUND) {
            if (b.getWidth() != getWidth() || b.getHeight() != getHeight()) {
                // The smaller of the two ratios makes the whole bitmap fit: a 300 x 200 view with
                // a 600 x 600 bitmap gives min(0.5, 0.333) = 0.333, a 200 x 200 image whose right
                // edge is clamped across the remaining width.
                scale = Math.min(getWidth() * 1.0f / b.getWidth(), getHeight() * 1.0f / b.getHeight());
            }
        }

        matrix.setScale(scale, scale);

        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        updateShader();
        if (type == TYPE_ROUND) {
            if (borderRect == null) {
                // Covers the case where no rectangle exists yet, such as switching to the rounded
                // type without a size change.
                borderRect = new RectF(6, 6, getWidth() - 6, getHeight() - 6);
            }
            canvas.drawRoundRect(borderRect, borderRadius, borderRadius, paint);
        } else {
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = size / 2;
            // A 300 x 200 measurement becomes 200 x 200 with radius 100.
            setMeasuredDimension(size, size);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            // The superclass state is unwrapped from the same key that onSaveInstanceState stored
            // it under.
            super.onRestoreInstanceState(b.getParcelable("state_instance"));

            type = b.getInt("state_type");
            borderRadius = b.getInt("state_border_radius");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        b.putParcelable("state_instance", super.onSaveInstanceState());

        b.putInt("state_type", type);
        b.putInt("state_border_radius", borderRadius);
        return b;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        if (type == TYPE_ROUND) {
            borderRect = new RectF(6, 6, w - 6, h - 6);
        }
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setBorderRadius(int borderRadius) {
        // The argument is in dp and is stored in pixels; the view redraws only when the pixel
        // value changes.
        int dpToPx = dpToPx(borderRadius);
        if (this.borderRadius != dpToPx) {
            this.borderRadius = dpToPx;
            invalidate();
        }
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            // Any other value falls back to circle; a layout is requested because the circle type
            // changes the measured size.
            if (this.type != TYPE_ROUND && this.type != TYPE_CIRCLE) {
                this.type = TYPE_CIRCLE;
            }
            requestLayout();
        }
    }

    public final Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is reused; other drawables are rendered into a new RGB_565
        // bitmap, which has no alpha channel.
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0) {
            // An unknown intrinsic size, such as -1, falls back to the view size, with at least 1
            // pixel so createBitmap gets a positive size.
            w = Math.max(1, getWidth());
        }
        if (h <= 0) {
            h = Math.max(1, getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;

    }
}
