/*
 * Lists every session photo size in a RecyclerView and filters the list as the user types.
 * onCreateView builds a SpecListAdapter over SessionManager.getSizes(), and onQueryTextChange
 * hands each new query to the adapter's filter. Tapping the search box expands it, and the
 * custom-spec button opens CustomSpecActivity.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;

import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.activity.CustomSpecActivity;
import com.dalmetor.passportphoto.logic.SpecListAdapter;
import passport.photo.data.SessionManager;

public class SpecFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnClickListener {
    View rootView;
    Activity activity;

    private RecyclerView recyclerView;
    SpecListAdapter adapter;

    SearchView searchView;

    Button customSpecButton;

    public static SpecFragment newInstance() {
        return new SpecFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_spec, container, false);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.listview);
        searchView = (SearchView) rootView.findViewById(R.id.searchbox);
        customSpecButton = (Button)rootView.findViewById(R.id.button_custom_spec);
        customSpecButton.setOnClickListener(this);

        LinearLayoutManager layout = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layout);

        adapter = new SpecListAdapter(SessionManager.getInstance().getSizes());
        recyclerView.setAdapter(adapter);

        searchView.setOnClickListener(this);
        // Both query callbacks return false, so SearchView keeps its default handling alongside
        // the filtering.
        searchView.setOnQueryTextListener(this);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement SpecListener; a host without it throws.
        if (context instanceof SpecListener) {
            SpecListener listener = (SpecListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement SpecListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        this.setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.searchbox:
                // Opens the collapsed search field, so a tap anywhere on the box starts editing.
                searchView.setIconified(false);
                break;
            case R.id.button_custom_spec:
                intent = new Intent(activity, CustomSpecActivity.class);
                activity.startActivity(intent);
                break;
            default:

        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to SearchView's own handling, since filtering already
        // happens on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change, including clearing the text to empty, reruns the adapter's Filter with the
        // current query.
        adapter.getFilter().filter(newText);
        return false;
    }

    /**
     * Has no methods; hosts declare it only to pass the check in onAttach.
     */
    public interface SpecListener {


    }
}
