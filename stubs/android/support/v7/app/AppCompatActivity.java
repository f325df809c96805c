// Stand-in for the support library's AppCompatActivity: a framework Activity whose c() gives the
// fragment manager (getSupportFragmentManager under its obfuscated name).
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /** getSupportFragmentManager */
    public FragmentManager c() {
        return new FragmentManager(getFragmentManager());
    }
}
