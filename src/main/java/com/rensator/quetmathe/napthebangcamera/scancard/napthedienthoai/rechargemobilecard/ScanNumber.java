/*
 * Draws a scan-window overlay: it inflates its layout, computes a horizontally centered rectangle
 * from the inner frame's layout parameters, and in onDraw dims everything outside that rectangle.
 * Around the rectangle it draws thin border lines and thick corner marks, plus an optional
 * blinking line across its middle. Each onDraw schedules a redraw of the window area 100 ms later,
 * and each pass steps index through SCANNER_ALPHA, which makes the line blink. AppSettings is
 * checked on every frame to decide whether the line is shown.
 */
package com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera.AppSettings;

public final class ScanNumber extends RelativeLayout {
    // Alpha values cycled frame by frame to make the scan line blink
    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    private Context context;
    private Paint paint;
    private Rect rect;
    private int backColor;
    private int borderColor;
    private int laserColor;
    private int borderThick;
    private int cornerThick;
    private int cornerLength;
    /**
     * Position in SCANNER_ALPHA for the next scan-line frame; it wraps modulo the table length.
     */
    private int index;

    /**
     * Each corner is drawn as two filled bars, one horizontal and one vertical, meeting at the
     * corner. With the defaults, the top-left pair covers (left, top) to (left+40, top+8) and
     * (left, top) to (left+8, top+40).
     */
    private void drawCorner(Canvas canvas,Rect rect)
    {
        this.paint.setColor(this.laserColor);
        this.paint.setAlpha(255);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(this.cornerThick);

        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        canvas.drawRect(left, top, left + this.cornerLength, top + this.cornerThick, this.paint);
        canvas.drawRect(left, top, left + this.cornerThick, top + this.cornerLength, this.paint);
        canvas.drawRect(right - this.cornerLength, top, right, top + this.cornerThick, this.paint);
        canvas.drawRect(right - this.cornerThick, top, right, top + this.cornerLength, this.paint);
        canvas.drawRect(left, bottom - this.cornerLength, left + this.cornerThick, bottom, this.paint);
        canvas.drawRect(left, bottom - this.cornerThick, left + this.cornerLength, bottom, this.paint);
        canvas.drawRect(right - this.cornerLength, bottom - this.cornerThick, right, bottom, this.paint);
        canvas.drawRect(right - this.cornerThick, bottom - this.cornerLength, right, bottom, this.paint);
    }

    public ScanNumber(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        // In the layout editor no rectangle is built, so rect stays null and onDraw draws nothing.
        if (!isInEditMode()) {
            // ViewGroups skip onDraw by default, so without this call the overlay would never
            // paint.
            setWillNotDraw(false);
            this.rect = new Rect();
            RelativeLayout scanLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_scan_number, this);
            FrameLayout frameLayout=scanLayout.findViewById(R.id.qrcode_scanner);
            // The cast requires the frame's parent to be a RelativeLayout, and the centering math
            // needs width and height to be fixed pixel sizes.
            LayoutParams layoutParams = (LayoutParams) frameLayout.getLayoutParams();
            // Centers the window on the screen width; for example, a 1080-pixel screen with an
            // 800-pixel frame gives left 140 and right 940.
            rect.left = (ScreenUtils.getScreenWidth(context) - layoutParams.width) / 2;
            rect.top = layoutParams.topMargin;
            rect.right = rect.left + layoutParams.width;
            rect.bottom = rect.top + layoutParams.height;
        }
    }

    /**
     * The edge lines are inset by cornerLength at both ends, so they fill only the gaps between
     * the corner marks; for example, the top line runs from left+40 to right-40 and is borderThick
     * pixels high.
     */
    private void drawBorder(Canvas canvas,Rect rect)
    {
        this.paint.setColor(this.borderColor);
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        canvas.drawRect(left + this.cornerLength, top, right - this.cornerLength, top + this.borderThick, this.paint);
        canvas.drawRect(left, top + this.cornerLength, left + this.borderThick, bottom - this.cornerLength, this.paint);
        canvas.drawRect(right - this.borderThick, top + this.cornerLength, right, bottom - this.cornerLength, this.paint);
        canvas.drawRect(left + this.cornerLength, bottom - this.borderThick, right - this.cornerLength, bottom, this.paint);
    }

    /**
     * The line is three pixels tall, from centerY-1 to centerY+2, and is inset slightly from the
     * left and right edges.
     */
    private void drawScanLine(Canvas canvas,Rect rect)
    {
        this.paint.setColor(this.laserColor);
        this.paint.setAlpha(SCANNER_ALPHA[this.index]);
        // Eight frames make one blink cycle, about 800 ms at the 100 ms redraw interval.
        this.index = (this.index + 1) % SCANNER_ALPHA.length;
        int centerY = (rect.height() / 2) + rect.top;
        canvas.drawRect(rect.left + 2, centerY - 1, rect.right - 1, centerY + 2, this.paint);
    }

    public void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            if (rect != null) {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                this.paint.setColor(this.backColor);
                // Four bands cover the area outside the window: the top, a left strip, a right
                // strip, and the bottom. The +1 offsets keep the window's bottom and right edge
                // pixels undimmed.
                canvas.drawRect(0.0f, 0.0f, width, rect.top, this.paint);
                canvas.drawRect(0.0f, rect.top, rect.left, rect.bottom + 1, this.paint);

                canvas.drawRect(rect.right + 1, rect.top, width, rect.bottom + 1, this.paint);
                canvas.drawRect(0.0f, rect.bottom + 1, width, height, this.paint);

                drawBorder(canvas,rect);

                drawCorner(canvas,rect);
                if (!AppSettings.getInstance(this.context).isScanLineHidden()) {
                    drawScanLine(canvas,rect);
                }
                // Only the window area is invalidated, which keeps the border, corners and scan
                // line animating.
                postInvalidateDelayed(100, rect.left, rect.top, rect.right, rect.bottom);
                return;
            }
        }
    }

    public ScanNumber(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ScanNumber(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        this.paint = new Paint();
        Resources resources = getResources();
        this.backColor = resources.getColor(R.color.backgroud_transparent);
        this.borderColor = resources.getColor(R.color.whiles);
        this.laserColor = resources.getColor(R.color.red);
        // These sizes are raw pixels, not dp, so they do not scale with screen density.
        this.borderThick = 1;
        this.cornerThick = 8;
        this.cornerLength = 40;
        this.index = 0;

        initView(context);
    }
}
