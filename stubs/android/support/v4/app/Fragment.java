// Stand-in for the support library's Fragment: the framework's android.app.Fragment, whose callbacks
// the app's fragments override and whose getActivity, setHasOptionsMenu and startActivity they call.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
