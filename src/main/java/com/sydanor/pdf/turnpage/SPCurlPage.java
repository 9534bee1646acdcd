package com.sydanor.pdf.turnpage;

import android.graphics.Bitmap;

/** One page shown by SPCurlView: a texture and a colour for its front and back. */
public class SPCurlPage {
    public static final int SIDE_FRONT = 1;
    public static final int SIDE_BACK = 2;
    public static final int SIDE_BOTH = 3;

    private Bitmap mFrontTexture;
    private Bitmap mBackTexture;
    private int mFrontColor;
    private int mBackColor;

    /** Sets the texture of side SIDE_FRONT, SIDE_BACK or SIDE_BOTH. */
    public void setTexture(Bitmap texture, int side) {
        if ((side & SIDE_FRONT) != 0) {
            mFrontTexture = texture;
        }
        if ((side & SIDE_BACK) != 0) {
            mBackTexture = texture;
        }
    }

    /** Sets the colour laid over side SIDE_FRONT, SIDE_BACK or SIDE_BOTH. */
    public void setColor(int color, int side) {
        if ((side & SIDE_FRONT) != 0) {
            mFrontColor = color;
        }
        if ((side & SIDE_BACK) != 0) {
            mBackColor = color;
        }
    }

    Bitmap getTexture(boolean front) {
        return front ? mFrontTexture : mBackTexture;
    }

    int getColor(boolean front) {
        return front ? mFrontColor : mBackColor;
    }
}
