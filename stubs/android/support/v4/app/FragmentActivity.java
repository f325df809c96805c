// Stand-in for the support library's FragmentActivity. Only Glide's with(FragmentActivity) overload
// names it: the compiler needs the type to pick with(Activity) for the app's screens, which derive
// from the stand-in AppCompatActivity, a framework Activity.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
