/*
 * Stores one user's identity, login token with its timestamp, and photo list; SessionManager
 * serializes it as a whole.
 */
package passport.photo.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {
    public String userId;
    public List<PhotoItem> photos;
    public String token;
    public long loginTime;
    public String account;
    public String phone;
    public int type;
    private PhotoItem currentPhoto;

    public UserInfo(String userId)
    {
        this.userId = userId;
        photos = new ArrayList<PhotoItem>();
    }
    public PhotoItem getCurrentPhoto()
    {
        return currentPhoto;
    }
    public void setCurrentPhoto(PhotoItem photo)
    {
        currentPhoto = photo;
    }

    public String describePhotos()
    {
        StringBuilder tb = new StringBuilder();
        // Each item contributes its path through toString, appended with no separator.
        if(photos==null||photos.size()==0)
            return "";
        for(PhotoItem item:photos)
        {
            tb.append(item.toString());
        }
        return tb.toString();
    }

    public List<PhotoItem> getPhotos() {
        // Without a userId, a new empty list is returned each time, so items added to it are not
        // kept; otherwise the live list is returned.
        if(userId==null||userId.isEmpty())
            return new ArrayList<>();
        return photos;
    }

    public boolean isTokenValid() {
        if(token==null||token.isEmpty()||loginTime==0)
            return false;
        // 检查token是否过期（24小时）
        long expirationPeriod = 24 * 60 * 60 * 1000; // 24 hours in milliseconds
        // The period is 86,400,000 ms. A token set exactly 24 hours ago still passes; at 24 hours
        // plus one millisecond it fails.
        if (System.currentTimeMillis() - loginTime <= expirationPeriod) {
            return true;
        }
        return false;
    }
}
