/*
 * Shows five preset photo sizes and starts capture with the chosen one. onCreateView inflates the
 * layout, then initViews caches the buttons and fills five label pairs from SessionManager sizes 0
 * to 4, and bindClickListeners wires the six buttons to onClick. onClick stores the chosen size
 * index in the session singleton and then starts TakeActivity. The custom-spec button instead asks
 * the host MainActivity to switch page. onAttach rejects any host that does not implement
 * PassportListener.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.activity.MainActivity;
import com.dalmetor.passportphoto.activity.TakeActivity;
import passport.photo.data.PhotoSize;
import passport.photo.data.SessionManager;

public class PassportFragment extends Fragment implements View.OnClickListener {
    View rootView;
    Activity activity;

    private ImageView oneInchButton;
    private ImageView twoInchButton;
    private ImageView lessThanOneInchButton;
    private ImageView lessThanTwoInchButton;
    private ImageView moreThanOneInchButton;
    private ImageView customSpecButton;
    /**
     * Parallel arrays of five, where index i holds the label and the pixel dimensions of session
     * size i.
     */
    private TextView[] nameTexts;
    private TextView[] sizeTexts;

    public static PassportFragment newInstance() {
        return new PassportFragment();
    }

    private void initViews() {
        oneInchButton = ((ImageView) rootView.findViewById(R.id.button_1inch));
        twoInchButton = ((ImageView) rootView.findViewById(R.id.button_2inch));
        lessThanOneInchButton = ((ImageView) rootView.findViewById(R.id.button_less1inch));
        lessThanTwoInchButton = ((ImageView) rootView.findViewById(R.id.button_less2inch));
        moreThanOneInchButton = ((ImageView) rootView.findViewById(R.id.button_more1inch));
        customSpecButton = ((ImageView) rootView.findViewById(R.id.button_custom_spec));

        nameTexts = new TextView[5];
        sizeTexts = new TextView[5];

        nameTexts[0] = (TextView) rootView.findViewById(R.id.textView_n1);
        nameTexts[1] = (TextView) rootView.findViewById(R.id.textView_n2);
        nameTexts[2] = (TextView) rootView.findViewById(R.id.textView_n3);
        nameTexts[3] = (TextView) rootView.findViewById(R.id.textView_n4);
        nameTexts[4] = (TextView) rootView.findViewById(R.id.textView_n5);

        sizeTexts[0] = (TextView) rootView.findViewById(R.id.textView_s1);
        sizeTexts[1] = (TextView) rootView.findViewById(R.id.textView_s2);
        sizeTexts[2] = (TextView) rootView.findViewById(R.id.textView_s3);
        sizeTexts[3] = (TextView) rootView.findViewById(R.id.textView_s4);
        sizeTexts[4] = (TextView) rootView.findViewById(R.id.textView_s5);

        // The bound of 5 matches both arrays. Each size text is width x height, so 295 and 413
        // show as 295x413. Sizes are read only here, so the labels change only when the view is
        // recreated.
        for (int i=0; i<5; i++) {
            PhotoSize photoSize = SessionManager.getInstance().getSize(i);
            nameTexts[i].setText(photoSize.label);
            sizeTexts[i].setText(photoSize.widthPx + "x" + photoSize.heightPx);
        }
    }

    private void bindClickListeners() {
        oneInchButton.setOnClickListener(this);
        twoInchButton.setOnClickListener(this);
        lessThanOneInchButton.setOnClickListener(this);
        lessThanTwoInchButton.setOnClickListener(this);
        moreThanOneInchButton.setOnClickListener(this);
        customSpecButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_passport, container, false);

        initViews();
        bindClickListeners();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a PassportListener fails here with a RuntimeException at attach time,
        // before any view is created.
        if (context instanceof PassportListener) {
            PassportListener listener = (PassportListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Caches the host, whose reference onClick uses to build its Intent.
        activity = getActivity();

        this.setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // The Intent is built before the switch; the ids that return early never use it.
        Intent intent = new Intent(activity, TakeActivity.class);

        // The mapping does not follow button order: 1 inch is 0, under 1 inch is 1, 2 inch is 2,
        // under 2 inch is 3 and over 1 inch is 4. These indexes select the same getSize entries
        // whose labels initViews shows.
        switch (v.getId()) {
            case R.id.button_1inch:
                SessionManager.getInstance().setSizeIndex(0);
                break;
            case R.id.button_2inch:
                SessionManager.getInstance().setSizeIndex(2);
                break;
            case R.id.button_less1inch:
                SessionManager.getInstance().setSizeIndex(1);
                break;
            case R.id.button_less2inch:
                SessionManager.getInstance().setSizeIndex(3);
                break;
            case R.id.button_more1inch:
                SessionManager.getInstance().setSizeIndex(4);
                break;
            case R.id.button_custom_spec:
                ((MainActivity)getActivity()).switchPage(1);
                return;
            default:
                return;
        }

        startActivity(intent);

    }


    /**
     * Has no methods; a host only has to declare it to pass onAttach.
     */
    public interface PassportListener {
    }
}
