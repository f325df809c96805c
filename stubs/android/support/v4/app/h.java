// Stand-in for the support library's Fragment under its obfuscated name `h`: a framework
// android.app.Fragment whose callbacks reach the short names that the app's fragments override.
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class h extends Fragment {

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** onAttach */
    public void a(Context context) {
    }

    /** onActivityCreated */
    public void c(Bundle savedInstanceState) {
    }

    /** onResume */
    public void L() {
    }

    /** onDetach */
    public void J() {
    }

    /** onCreateOptionsMenu */
    public void a(Menu menu, MenuInflater inflater) {
    }

    /** onOptionsItemSelected */
    public boolean b(MenuItem item) {
        return false;
    }

    /** getActivity */
    public final Activity b() {
        return getActivity();
    }

    /** setHasOptionsMenu */
    public final void f(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** startActivity */
    public final void a(Intent intent) {
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        a(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        c(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        L();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        J();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return b(item);
    }
}
