/*
 * Draws a voice-level meter of eight vertical rounded bars, each bar's length read from a history
 * array that setmLineLength shifts by one slot per call, so levels scroll across the row. Each
 * bar's gradient colours come from an optional JSON array of top/bottom colour strings, falling
 * back to the constants. Its opacity comes from alphas, and the orientation decides whether bars
 * are laid out from the left edge or mirrored from the right. Both setmLineLength and stop call
 * invalidate so onDraw repaints from the current arrays.
 */
package com.dorrobex.aliyunrealtimevoicemodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.uzmap.pkg.uzcore.UZCoreUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialogView extends View {

    // 线宽
    public static final float LINE_WIDTH = 12.0f;
    // 线最小高度
    public static final float LINE_MIN_HEIGHT = 10.0f;
    // 线最大高度
    public static final float LINE_MAX_HEIGHT = 120.0f;
    // 线条个数
    public static final int LINE_NUMBERS = 8;
    public static final float LINE_COLOR_SHADER_POSITION = 0.3f;
    public static final String LINE_COLOR_TOP = "#5f42c8";// 渐变 上色
    public static final String LINE_COLOR_BOTTOM = "#ff4e00";//渐变 下色
    /**
     * One opacity per bar, where 1.0 is fully opaque; onDraw indexes it by bar, so it must hold
     * LINE_NUMBERS entries.
     */
    private double[] alphas = {1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0};// 透明度
    private GradientDrawable.Orientation mOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
    /**
     * Bar length history: index 0 holds the newest level and higher indexes hold older ones.
     */
    private float[] mLineLength = {LINE_MIN_HEIGHT, LINE_MIN_HEIGHT, LINE_MIN_HEIGHT, LINE_MIN_HEIGHT,
            LINE_MIN_HEIGHT, LINE_MIN_HEIGHT, LINE_MIN_HEIGHT, LINE_MIN_HEIGHT};
    private Paint mPaint = new Paint();
    private JSONArray gradientColors;

    /**
     * Any failure, such as no array having been set or no object at pos, throws inside the try and
     * returns the default constant; a present object missing the key also gets the default.
     */
    public String getGradientColors(int pos, boolean top) {
        try {
            JSONObject temp = gradientColors.optJSONObject(pos);
            return top ? temp.optString("top", LINE_COLOR_TOP) : temp.optString("bottom", LINE_COLOR_BOTTOM);
        } catch (Exception e) {
            return top ? LINE_COLOR_TOP : LINE_COLOR_BOTTOM;
        }
    }

    public void setGradientColors(JSONArray gradientColors) {
        this.gradientColors = gradientColors;
    }

    public RecognizerDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(100);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(LINE_WIDTH);
    }

    public double[] getAlphas() {
        return alphas;
    }

    /**
     * Copies into the existing array element by element; an input index that is missing or not
     * numeric is logged and keeps that bar's old alpha, and extra input entries are ignored. It
     * does not call invalidate, so the change shows at the next redraw.
     */
    public void setAlphas(JSONArray alphas) {
        if (alphas != null) {
            for (int i = 0; i < this.alphas.length; i++) {
                try {
                    this.alphas[i] = alphas.getDouble(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public GradientDrawable.Orientation getmOrientation() {
        return mOrientation;
    }

    public void setmOrientation(GradientDrawable.Orientation mOrientation) {
        this.mOrientation = mOrientation;
    }

    public float[] getmLineLength() {
        return mLineLength;
    }

    public void setmLineLength(float perNum) {
        // Maps perNum linearly so that 0 gives 10 and 30 gives 120, e.g. 15 gives 110*15/30+10 =
        // 65; nothing clamps it, so perNum above 30 yields bars taller than LINE_MAX_HEIGHT.
        float newLineLength = (LINE_MAX_HEIGHT - LINE_MIN_HEIGHT) * perNum / 30.0f + LINE_MIN_HEIGHT;
        // Shifts from the end downward so each slot takes its neighbour's old value before that
        // value is overwritten; the oldest level drops off.
        for (int i = mLineLength.length - 1; i > 0; i--) {
            mLineLength[i] = mLineLength[i - 1];
        }
        mLineLength[0] = newLineLength;
        invalidate();
    }

    public void stop() {
        for (int i = 0; i < LINE_NUMBERS; i++) {
            mLineLength[i] = LINE_MIN_HEIGHT;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always asks for 240x132 pixels.
        int width = 240;
        int height = 132;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < LINE_NUMBERS; i++) {
            // The gradient runs down the view's height, the same for every bar.
            Shader shader = new LinearGradient(0, 0, 0, getHeight(), UZCoreUtil.parseColor(getGradientColors(i, true)),
                    UZCoreUtil.parseColor(getGradientColors(i, false)), Shader.TileMode.CLAMP);
            mPaint.setShader(shader);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            // 1.0 maps to 255 and 0.5 to 127 after truncation.
            int alphaInt = (int) (alphas[i] * 255);
            mPaint.setAlpha(alphaInt);
            // Bars sit two line widths apart starting at three: i=0 gives 36 and i=7 gives 204;
            // with RIGHT_LEFT and width 240 these become 204 and 36, so the newest bar is on the
            // right.
            float centerX = LINE_WIDTH * (i * 2 + 3);
            if (mOrientation == GradientDrawable.Orientation.RIGHT_LEFT) {
                centerX = getWidth() - centerX;
            }
            float centerY = getHeight() / 2.0f;
            baseCenterPointDrawLine(centerX, centerY, mLineLength[i], canvas);
        }
    }

    /**
     * Draws a vertical stroke centred on (cX, cY); the round caps reach half the stroke width past
     * each end, so a 10 px bar shows about 22 px tall.
     */
    private void baseCenterPointDrawLine(float cX, float cY, float lineLength, Canvas canvas) {
        float offsetH = lineLength / 2.0f;
        canvas.drawLine(cX, cY - offsetH, cX, cY + offsetH, mPaint);
    }

}
