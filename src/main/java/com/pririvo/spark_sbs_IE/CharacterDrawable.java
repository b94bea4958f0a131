/*
 * Draws a rectangular tile filled with one colour, with a single white character centred on it and
 * scaled to the drawable's bounds. Alpha and colour filter always go to both paints alike.
 */
package com.pririvo.spark_sbs_IE;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CharacterDrawable extends Drawable {
    private final String mCharacter;
    private final Paint mTilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CharacterDrawable(char character, int color) {
        mCharacter = String.valueOf(character);
        mTilePaint.setColor(color);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect lBounds = getBounds();
        canvas.drawRect(lBounds, mTilePaint);
        // Text size is half the shorter side, so bounds of 100 by 60 give a size of 30.
        mTextPaint.setTextSize(Math.min(lBounds.width(), lBounds.height()) / 2f);
        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyph box is centred vertically.
        float lBaseline = lBounds.exactCenterY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        canvas.drawText(mCharacter, lBounds.exactCenterX(), lBaseline, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mTilePaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mTilePaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the tile colour or alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
