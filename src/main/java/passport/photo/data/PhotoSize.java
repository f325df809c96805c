/*
 * Describes one photo format by its list position, pixel and millimetre dimensions and a display
 * label, and formats those dimensions as text.
 */
package passport.photo.data;

import java.io.Serializable;

public class PhotoSize implements Serializable {
    public int index;
    public String label;
    public int widthPx;
    public int heightPx;
    public int widthMm;
    public int heightMm;

    public PhotoSize(int index, int widthPx, int heightPx, int widthMm, int heightMm, String label) {
        this.index = index;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.widthMm = widthMm;
        this.heightMm = heightMm;
        this.label = label;
    }

    public PhotoSize(int index, int widthPx, int heightPx, int widthMm, int heightMm,int corner_radius, String label) {
        this.index = index;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.widthMm = widthMm;
        this.heightMm = heightMm;
        this.label = label;
    }
    /**
     * A width or height of -1 drops the pixel part. For example, 295, 413, 25, 35 gives "295x413px
     * | 25x35mm", while -1 pixels with 25x35 mm give just "25x35mm".
     */
    public String getDimensionText() {
        String s = null;
        if(widthPx==-1||heightPx==-1)
        {
            s = "";
        }
        else
            s = widthPx + "x" + heightPx + "px | ";
        s += widthMm + "x" + heightMm + "mm";
        return s;
    }

}
