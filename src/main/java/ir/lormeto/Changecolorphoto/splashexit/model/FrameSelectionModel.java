/*
 * Pairs a thumbnail id with a full frame id as two ints, with no check that either is valid.
 */
package ir.lormeto.Changecolorphoto.splashexit.model;

public class FrameSelectionModel {
    int frameThumb,frameImg;

    /**
     * With this constructor frameImg stays at the int default of 0 until setFrameImg is called.
     */
    public FrameSelectionModel(int frameThumb) {
        this.frameThumb = frameThumb;
    }

    public FrameSelectionModel(int frameThumb, int frameImg) {
        this.frameThumb = frameThumb;
        this.frameImg = frameImg;
    }

    public int getFrameImg() {
        return frameImg;
    }

    public int getFrameThumb() {
        return frameThumb;
    }

    public void setFrameImg(int frameImg) {
        this.frameImg = frameImg;
    }

    public void setFrameThumb(int frameThumb) {
        this.frameThumb = frameThumb;
    }
}
