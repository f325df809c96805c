/*
 * Inflates the same spec layout as SpecFragment but finds no views, sets no adapter and wires no
 * listeners, so the layout is shown with no content or behaviour.
 */
package app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmetor.passportphoto.R;

public class SpecLayoutFragment extends Fragment {
    public static SpecLayoutFragment newInstance() {
        return new SpecLayoutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_spec, container, false);
    }
}
