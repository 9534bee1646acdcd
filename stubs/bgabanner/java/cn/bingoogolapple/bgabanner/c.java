// Stand-in for BGABanner's BGALocalImageSize under its shrunk name (cn.bingoogolapple.bgabanner.c), which no registry
// serves: the largest size a local banner image is decoded at (the minimum sizes are kept as given).
package cn.bingoogolapple.bgabanner;

public class c {
    final int maxWidth;
    final int maxHeight;
    final float minWidth;
    final float minHeight;

    public c(int maxWidth, int maxHeight, float minWidth, float minHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }
}
