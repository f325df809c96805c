/*
 * Keeps process-wide session state in a lazily created singleton: the logged-in user, the table of
 * preset photo sizes, the selected size and device details. The first getInstance call builds the
 * instance, which reads the user record from the app's files directory and falls back to an empty
 * UserInfo. The selected size is an index into the preset list, with -1 meaning the custom size.
 * Login state comes from the user's token and its age; requireToken and canSubmit use it to open
 * the login screen or start validation, and saveUser writes the whole user object, photos
 * included, back to the same file.
 */
package passport.photo.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;

import com.dalmetor.passportphoto.activity.LoginActivity;
import com.dalmetor.passportphoto.logic.AccountService;
import com.dalmetor.passportphoto.logic.PhotoApp;
import com.dalmetor.passportphoto.utils.PhotoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    /**
     * Clears only account and token, keeping userId and photos, then persists at once so the
     * logout survives a restart.
     */
    public void clearUser() {
        getInstance().getUser().account = null;
        getInstance().getUser().token =null;
        saveUser(PhotoApp.getContext());
    }

    public String tag;

    private static SessionManager instance;

    public UserInfo user;
    private List<PhotoSize> sizes;
    private int sizeIndex;
    private PhotoSize customSize;
    public int mode;
    public Bitmap thumbnail;
    public float density;
    public String deviceModel;
    public String deviceId;
    public int sdkVersion;
    /**
     * Runs during the first getInstance call, so loadUser needs PhotoApp.getContext() to be
     * available by then.
     */
    public SessionManager()
    {
        deviceModel = Build.MODEL;
        deviceId = PhotoUtils.getDeviceId();
        sdkVersion = Build.VERSION.SDK_INT;
        loadUser(PhotoApp.getContext());
        // loadUser leaves user untouched when the file is missing or unreadable, so this fallback
        // gives a user with no id, which makes getPhotos return an empty list.
        if(user==null)
            user = new UserInfo(null);
        // sizes is never set before this point, so the preset table is built on every
        // construction. Each entry's index equals its list position, which getSize and
        // getSelectedSize rely on.
        if(sizes==null) {
            sizes = new ArrayList<>();
            sizes.add(new PhotoSize(0,295,413,25,35,"一寸"));
            sizes.add(new PhotoSize(1,260,378,22,32,"小一寸"));
            sizes.add(new PhotoSize(2,413,579,35,49,"二寸"));
            sizes.add(new PhotoSize(3,413,531,35,45,"小二寸"));
            sizes.add(new PhotoSize(4,413,531,35,45,"大一寸"));
            sizes.add(new PhotoSize(5,358,441,26,32,"社保证"));
            sizes.add(new PhotoSize(6,260,378,22,32, "驾驶证、驾照"));
            sizes.add(new PhotoSize(7,390,567,33,48, "普通话水平测试"));
            sizes.add(new PhotoSize(8,240,320,20,27, "全国计算机等级考试"));
            sizes.add(new PhotoSize(9,150,200,30,41, "教师资格证"));
            sizes.add(new PhotoSize(10,358,441,26,32, "职业医师注册"));
            sizes.add(new PhotoSize(11,160,210,14,18, "护士职业资格考试"));
            sizes.add(new PhotoSize(12,144,192,12,16, "英语四六级考试"));
            sizes.add(new PhotoSize(13,240,320,20,27, "英语四六级考试"));
            sizes.add(new PhotoSize(14,144,192,12,16, "全国高等教育考试"));
            sizes.add(new PhotoSize(15,285,385,24,33, "导游证"));
            sizes.add(new PhotoSize(16,240,320,20,27, "初中级会计职称考试"));
            sizes.add(new PhotoSize(17,114,156,10,13,"高级会计职称考试"));
            sizes.add(new PhotoSize(18,390,567,33,48, "中国护照"));
            sizes.add(new PhotoSize(19,625,413,53,35, "结婚照"));
        }
        mode = 1;
        sizeIndex = 0;
    }
    public static SessionManager getInstance()
    {
        if(instance == null)
            instance=new SessionManager();
        return instance;
    }
    public PhotoSize getSize(int id)
    {
        // Looks up by list position; an id outside 0..19 throws IndexOutOfBoundsException.
        return sizes.get(id);
    }

    public void loadUser(Context context) {
        // This is the same file saveUser writes. If deserializing fails, the exception is only
        // printed and user stays as it was.
        File file = new File(context.getFilesDir() + File.separator + "user");
        if (!file.exists()) {
            return;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            // 先创建文件输入流
            fis = new FileInputStream(file);
            // 然后创建对象输入流
            ois = new ObjectInputStream(fis);

            // 从文件中读取对象
            user = (UserInfo) ois.readObject();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // 按照创建顺序的反序依次关闭资源
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCurrentPhoto(PhotoItem photo) {
        user.setCurrentPhoto(photo);
    }

    public void setCustomSize(PhotoSize customSize) {
        // -1 is the marker getSelectedSize checks. Calling setSizeIndex with a preset index
        // switches back, though customSize stays stored.
        sizeIndex =-1;
        this.customSize = customSize;
    }

    public void setUser(UserInfo value)
    {
        user = value;
        saveUser(PhotoApp.getContext());
    }
    public void setToken(String token )
    {
        // Not persisted here; the new token reaches disk only on a later saveUser or setUser.
        user.token = token;
        // loginTime starts the 24-hour validity window that UserInfo.isTokenValid checks.
        user.loginTime = System.currentTimeMillis();
    }
    public PhotoItem getCurrentPhoto()
    {
        return user.getCurrentPhoto();
    }

    public void setSizeIndex(int sizeIndex) {
        this.sizeIndex = sizeIndex;
    }

    public void saveUser( Context context )
    {
        File file = new File(context.getFilesDir() + File.separator + "user");

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            // Overwrites the previous record. Errors are only printed, so callers get no failure
            // signal.
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            // Serializes the full object graph, including each PhotoItem's imageData and the
            // current photo.
            oos.writeObject(user);
            oos.flush(); // 确保数据写入文件
        } catch (FileNotFoundException e) {
            System.out.println("找不到文件：" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 按照创建的逆序关闭流
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    System.out.println("oos关闭失败：" + e.getMessage());
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    System.out.println("fos关闭失败：" + e.getMessage());
                }
            }
        }
    }

    public PhotoSize getSelectedSize() {
        if(sizeIndex==-1)
            return customSize;
        return sizes.get(sizeIndex);
    }

    public void setUserType(int type) {
        user.type = type;
    }

    public int getSizeIndex() {
        return sizeIndex;
    }
    public int getUserType()
    {
        return user.type;
    }

    public String requireToken() {
        if(isLoggedIn())
            return user.token;

        Intent intent = new Intent(PhotoApp.getContext(), LoginActivity.class);
        // The activity is started from the application context rather than an Activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PhotoApp.getContext().startActivity(intent);
        // Callers get null whenever the login screen was opened instead, and must stop their
        // request.
        return null;
    }

    public List<PhotoSize> getSizes()
    {
        return sizes;
    }

    public UserInfo getUser() {
        return user;
    }

    public boolean canSubmit() {
        if(!isLoggedIn())
        {
            if(getInstance().getUser().userId!=null&&!getInstance().getUser().userId.isEmpty()
                    &&getInstance().getUser().account!=null&&!getInstance().getUser().account.isEmpty())
            {
                // Validation runs asynchronously with an empty callback, and the method returns
                // true without waiting for its outcome.
                AccountService.getInstance().validate(new Handler(), new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
            else return false;
        }
        return true;
    }

    public boolean isLoggedIn() {
        return user.isTokenValid();
    }
}
