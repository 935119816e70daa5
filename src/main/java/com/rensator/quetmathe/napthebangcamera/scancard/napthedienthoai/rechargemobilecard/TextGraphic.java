/*
 * Draws one recognized TextBlock from the vision library onto a GraphicOverlay: a white outline
 * around the block, and each component's text at the bottom-left of that component. Box corners
 * are converted to view coordinates with the inherited translateX and translateY. contains
 * hit-tests a view-space point against the same converted box.
 */
package com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.rensator.quetmathe.napthebangcamera.scancard.napthedienthoai.rechargemobilecard.ui.camera.GraphicOverlay;

public class TextGraphic extends GraphicOverlay.Graphic {
    private static Paint boxPaint;
    private static Paint textPaint;
    private final TextBlock textBlock;

    TextGraphic(GraphicOverlay graphicOverlay, TextBlock textBlock) {
        super(graphicOverlay);
        this.textBlock = textBlock;
        // The paints are static, built once and shared by all instances.
        if (boxPaint == null) {
            boxPaint = new Paint();
            boxPaint.setColor(Color.WHITE);
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(4.0f);
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(54.0f);
        }
        postInvalidate();
    }

    @Override
    public boolean contains(float x, float y) {
        // Without a block, no point is ever inside.
        if (this.textBlock == null) {
            return false;
        }
        RectF rectF = new RectF(this.textBlock.getBoundingBox());
        rectF.left = translateX(rectF.left);
        rectF.top = translateY(rectF.top);
        rectF.right = translateX(rectF.right);
        rectF.bottom = translateY(rectF.bottom);
        // The comparisons are strict, so a point exactly on an edge counts as outside.
        return rectF.left < x && rectF.right > x && rectF.top < y && rectF.bottom > y;
    }

    public TextBlock getDetectedItem() {
        return this.textBlock;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.textBlock != null) {
            RectF rectF = new RectF(this.textBlock.getBoundingBox());
            rectF.left = translateX(rectF.left);
            rectF.top = translateY(rectF.top);
            rectF.right = translateX(rectF.right);
            rectF.bottom = translateY(rectF.bottom);
            canvas.drawRect(rectF, boxPaint);
            for (Text component : this.textBlock.getComponents()) {
                // Each component's text is drawn with its baseline on that component's bottom
                // edge, so the 54-pixel glyphs rise inside its box.
                canvas.drawText(component.getValue(), translateX(component.getBoundingBox().left), translateY(component.getBoundingBox().bottom), textPaint);
            }
        }
    }
}
