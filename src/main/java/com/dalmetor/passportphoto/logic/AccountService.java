package com.dalmetor.passportphoto.logic;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;

import com.dalmetor.passportphoto.utils.PhotoUtils;

import org.json.JSONException;
import org.json.JSONObject;

import passport.photo.data.PhotoItem;
import passport.photo.data.SessionManager;
import passport.photo.data.UserInfo;

/**
 * The app's requests to its server. Each runs through a RequestTask on the task executor.
 */
public class AccountService {
    private static AccountService instance;

    /**
     * A request body of names and values in turn.
     */
    private static JSONObject body(String... namesAndValues) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < namesAndValues.length; i += 2)
                body.put(namesAndValues[i], namesAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return body;
    }

    public static AccountService getInstance() {
        if (instance == null) {
            instance = new AccountService();
        }
        return instance;
    }

    /**
     * Keeps the phone, encrypted, in the saved session user: login and the account page read it
     * from there.
     */
    public void sendVerifyCode(String phone, Handler handler, Runnable runnable) {
        try {
            SessionManager.getInstance().getUser().phone = PhotoUtils.aesEncrypt(phone);
            SessionManager.getInstance().saveUser(PhotoApp.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ResponseHandler(handler, runnable).send("code", body("phone", phone));
    }

    /**
     * phone is the stored, encrypted phone.
     */
    public void login(String phone, String code, Handler handler, Runnable success, Runnable failure) {
        try {
            phone = PhotoUtils.aesDecrypt(phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new LoginResponseHandler(handler, success, failure)
                .send("login", body("phone", phone, "code", code));
    }

    /**
     * Stores userId and account, starts the token's 24-hour window and saves the user before the
     * runnable is posted.
     */
    public void fetchUserInfo(Handler handler, Runnable runnable) {
        final UserInfo user = SessionManager.getInstance().getUser();
        new ResponseHandler(handler, runnable) {
            @Override
            public void onComplete() {
                try {
                    if (response != null) {
                        String userId = response.getString("userId");
                        user.account = response.getString("account");
                        user.userId = userId;
                        SessionManager.getInstance().setToken(user.token);
                        SessionManager.getInstance().saveUser(PhotoApp.getContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onComplete();
            }
        }.send("user", body("t", user.token));
    }

    /**
     * Gets a fresh token for the stored userId and account.
     */
    public void validate(Handler handler, Runnable runnable) {
        UserInfo user = SessionManager.getInstance().getUser();
        new ResponseHandler(handler, runnable) {
            @Override
            public void onComplete() {
                try {
                    if (response != null) {
                        SessionManager.getInstance().setToken(response.getString("t"));
                        SessionManager.getInstance().saveUser(PhotoApp.getContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onComplete();
            }
        }.send("validate", body("userId", user.userId, "account", user.account));
    }

    public void sendFeedback(String content, String mail, Handler handler, Runnable runnable) {
        new ResponseHandler(handler, runnable).send("feedback", body("content", content, "mail", mail));
    }

    /**
     * Sends the photo's Base64 (idNumber); the processed PNG goes into imageData and the name the
     * server gave it into path.
     */
    public void processPhoto(final PhotoItem photoItem, Handler handler, Runnable runnable) {
        new ResponseHandler(handler, runnable) {
            @Override
            public void onComplete() {
                try {
                    if (response != null) {
                        photoItem.imageData = Base64.decode(response.getString("img"), Base64.DEFAULT);
                        photoItem.path = response.getString("name");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onComplete();
            }
        }.send("process", body("img", photoItem.idNumber));
    }

    /**
     * The order's two Base64 images travel in phone (the photo) and userName (the thumbnail). The
     * runnable runs only when the answer says paid.
     */
    public void submitPayment(PhotoItem photoItem, Handler handler, Runnable runnable) {
        new RequestTask(handler, runnable) {
            @Override
            public void onComplete() {
                try {
                    if (response != null && response.getInt("paid") == 1) {
                        super.onComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.send("pay", body("photo", photoItem.phone, "thumb", photoItem.userName));
    }

    /**
     * The loader's bitmap is the server's photo photoId; it stays null when the download fails.
     */
    public BitmapLoader downloadPhoto(String photoId, String name, Handler handler, Runnable runnable) {
        final BitmapLoader loader = new BitmapLoader(photoId, handler, runnable);
        new RequestTask(handler, runnable) {
            @Override
            public void onComplete() {
                try {
                    if (response != null) {
                        byte[] bytes = Base64.decode(response.getString("img"), Base64.DEFAULT);
                        loader.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onComplete();
            }
        }.send("download", body("id", photoId, "name", name));
        return loader;
    }
}
