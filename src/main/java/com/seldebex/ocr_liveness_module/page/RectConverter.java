/*
 * Copies the overlay's card Rect so recognition can change its copy without moving the drawn
 * frame.
 */
package com.seldebex.ocr_liveness_module.page;

import android.graphics.Rect;

/**
 * 覆盖层上的识别框交给识别接口（以副本交出，覆盖层的框不被改动）
 */
public class RectConverter {
    public static Rect convert(Rect rect) {
        return new Rect(rect);
    }
}
