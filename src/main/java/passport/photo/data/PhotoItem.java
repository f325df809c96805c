/*
 * Holds one photo's state: its source path, chosen size and background, processed image bytes, and
 * order and contact details. It is serializable so it can be stored inside a user record. The
 * constructor copies the screen density from the session singleton. getSpecText turns the
 * size-type and background codes into a display label.
 */
package passport.photo.data;

import java.io.Serializable;

public class PhotoItem implements Serializable {
    public String path;
    public String shortPath;
    public int sizeType;
    public PhotoSize size;
    public boolean processed;
    public byte[] imageData;
    public boolean ready;
    public int background;
    public String photoId;
    public float scale;

    public String orderNo;
    public String idNumber;
    public String userName;
    public String phone;

    public String getImageUrl() {
        return null;
    }

    public PhotoItem() {
    }

    @Override
    public String toString() {
        return path;
    }

    public PhotoItem(String path,int sizeType)
    {
        // Density is read from the session singleton once, here; later changes to it do not reach
        // this item.
        this.scale = SessionManager.getInstance().density;
        this.path = path;
        StringBuffer shorterPath = new StringBuffer(path);
        // Keeps the last ten characters, so path must be at least ten characters long or substring
        // throws.
        shortPath = shorterPath.substring(shorterPath.length() - 10, shorterPath.length());
        this.processed = false;
        this.sizeType = sizeType;
        ready = true;
    }

    public String getSpecText()
    {
        String s1 = "";
        String s2 = "";
        switch (sizeType){
            case 0:
                s1 = "一寸";
                break;
            case 1:
                s1 = "小一寸";
                break;
            case 2:
                s1 = "二寸";
                break;
            case 3:
                s1 = "小二寸";
                break;
            case 4:
                s1 = "大一寸";
                break;
            case 5:
                s1 = "其他";
                break;
        }
        switch (background) {
            case 0:
                s2 = "红底";
                break;
            case 1:
                s2 = "白底";
                break;
            case 2:
                s2 = "蓝底";
                break;
        }
        // An unknown code leaves its part empty: sizeType 2 with background 0 gives "二寸(红底)",
        // while sizeType 9 with background 2 gives "(蓝底)".
        return s1+"("+s2+")";
    }
}
