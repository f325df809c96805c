/*
 * Builds the account screen. onCreateView inflates the layout, caches its views and wires most
 * rows to onClick. onResume refreshes the order count, the update status and the login-dependent
 * name, logout button and face row from the SessionManager singleton each time the fragment is
 * shown. onClick sends each row to a screen, to the store listing through openMarket, or to the
 * logout dialog, whose confirm clears the session and sets the same logged-out state as onResume.
 * The view fields are assigned in onCreateView and activity in onActivityCreated, so both must
 * have run before onResume or onClick uses them.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.activity.AccountAboutActivity;
import com.dalmetor.passportphoto.activity.AccountFeedbackActivity;
import com.dalmetor.passportphoto.activity.AccountOrderActivity;
import com.dalmetor.passportphoto.activity.LoginActivity;
import com.dalmetor.passportphoto.utils.PhotoUtils;
import passport.photo.data.SessionManager;

public class AccountFragment extends Fragment implements View.OnClickListener {
    View rootView;
    /**
     * Cached in onActivityCreated and used as the context for every Intent, openMarket call and
     * the logout dialog, so it is null before that callback.
     */
    Activity activity;

    View orderLayout;
    View customerCenterLayout;
    View feedbackLayout;
    View scoreLayout;
    View inviteLayout;
    View aboutLayout;
    View updateLayout;
    /**
     * Clickable only while logged out, when a tap opens the login screen; onResume and the logout
     * dialog set or clear its listener.
     */
    View faceLayout;

    Button logoutButton;

    TextView orderCountText;
    TextView nameText;
    /**
     * Gets a click listener only when the session tag marks an update, and then opens the store
     * listing like the update row.
     */
    TextView updateStatusText;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The count is the size of the current user's photo list, so three photos give 共计3笔订单. It
        // is recomputed on every resume, so changes made on other screens show up on return.
        orderCountText.setText(String.format("共计%d笔订单", SessionManager.getInstance().getUser().getPhotos().size()));

        // Only a non-null, non-empty tag counts as an update; a null or empty tag shows the
        // up-to-date text.
        if (SessionManager.getInstance().tag != null && !SessionManager.getInstance().tag.isEmpty()) {
            updateStatusText.setText("（有更新）");
            updateStatusText.setOnClickListener(this);
        } else {
            updateStatusText.setText("（已是最新版本）");
        }

        if (SessionManager.getInstance().isLoggedIn()) {
            // The name is rewritten only for user type 0; for any other type nameText keeps
            // whatever text it already had.
            if (SessionManager.getInstance().getUserType() == 0) {
                String phonePart;
                try {
                    // Any exception from aesDecrypt is printed and leaves an empty phone, so the
                    // name then shows just (已登录).
                    phonePart = PhotoUtils.aesDecrypt(SessionManager.getInstance().getUser().phone);
                } catch (Exception e) {
                    e.printStackTrace();
                    phonePart = "";
                }

                String name = String.format("%s(已登录)", phonePart);

                StringBuffer nameBuffer = new StringBuffer(name);
                // Masks characters 3 to 6, so 13800001234 shows as 138xxxx1234(已登录). A phone
                // shorter than that, or none when decryption failed, is not masked, so the suffix
                // stays whole.
                if (phonePart.length() >= 7)
                    nameBuffer.replace(3,7,"xxxx");
                nameText.setText(nameBuffer);

            }
            logoutButton.setVisibility(View.VISIBLE);
            // While logged in the face row has no listener, so tapping it does not open login
            // again.
            faceLayout.setOnClickListener(null);
        } else {
            nameText.setText("立即登录");
            logoutButton.setVisibility(View.INVISIBLE);
            faceLayout.setOnClickListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_account, container, false);

        orderLayout = rootView.findViewById(R.id.layout_order);
        customerCenterLayout = rootView.findViewById(R.id.layout_customercenter);
        feedbackLayout = rootView.findViewById(R.id.layout_feedback);
        scoreLayout = rootView.findViewById(R.id.layout_score);
        inviteLayout = rootView.findViewById(R.id.layout_invite);
        aboutLayout = rootView.findViewById(R.id.layout_about);
        updateLayout = rootView.findViewById(R.id.layout_update);
        logoutButton = (Button)rootView.findViewById(R.id.button_logout);
        faceLayout = rootView.findViewById(R.id.layout_face);
        orderCountText = (TextView)rootView.findViewById(R.id.textView_ordernum);
        nameText = (TextView)rootView.findViewById(R.id.textView_name);
        ImageView iconview = (ImageView)rootView.findViewById(R.id.imageView_icon);
        updateStatusText = (TextView)rootView.findViewById(R.id.textView_updateStatus);

        // faceLayout is not wired here. onResume() sets or clears its listener depending on login
        // state.
        orderLayout.setOnClickListener(this);
        customerCenterLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        return rootView;
    }

    // 在某处调用这个方法跳转到应用商店
    // 第一个参数是context，一般是Activity对象，
    // 第二个参数是应用的包名
    // 第三个参数是应用商店的包名
    public static void openMarket(Context context, String packageName, String marketPackageName) {
        // Any failure, including ActivityNotFoundException when the named store is not installed,
        // is caught and printed, so a tap that cannot open a store does nothing visible.
        try {
            // A null or empty package name returns without starting anything.
            if (packageName == null || packageName.isEmpty()) {
                return;
            }
            String url = "market://details?id=" + packageName;
            Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            if (marketPackageName != null && !marketPackageName.isEmpty()) {// 如果传空就表示使用系统默认的应用商店
                // 如果没有安装对应的应用商店则会抛出ActivityNotFoundException
                localIntent.setPackage(marketPackageName);
            }
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity, so this lets callers pass any Context.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        this.setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        // The customer-center and invite rows have cases that do nothing, and any other id falls
        // to the empty default.
        switch (v.getId()) {
            case R.id.layout_order:
                intent = new Intent(activity, AccountOrderActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.layout_customercenter:
                break;
            case R.id.layout_feedback:
                intent = new Intent(activity, AccountFeedbackActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.layout_score:
                // Both rating and update open this app's own listing. The empty store package
                // leaves the intent unrestricted, so the system default store handles it.
                openMarket(activity, "com.dalmetor.passportphoto", "");
                break;
            case R.id.layout_invite:
                break;
            case R.id.layout_about:

                intent = new Intent(activity, AccountAboutActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.layout_face:
                intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.layout_update:
            // The status text reaches this case only after onResume has given it a listener.
            case R.id.textView_updateStatus:
                openMarket(activity, "com.dalmetor.passportphoto", "");
                break;
            case R.id.button_logout:
                showLogoutDialog();
                break;
            default:


        }
    }

    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定要退出吗？");
        // Because the dialog is cancelable, back or an outside tap dismisses it without logging
        // out, the same as the negative button.
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Mirrors onResume()'s logged-out branch, so the screen changes at once without
                // waiting for the next refresh.
                SessionManager.getInstance().clearUser();
                nameText.setText("立即登录");
                logoutButton.setVisibility(View.INVISIBLE);
                faceLayout.setOnClickListener(AccountFragment.this);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }
}
