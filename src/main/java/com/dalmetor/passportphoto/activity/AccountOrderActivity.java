/*
 * Shows the session user's photos as a vertical list, using a RecyclerView with a
 * LinearLayoutManager and an OrderAdapter. setupList must run after setContentView, because it
 * looks the list up in the inflated layout.
 */
package com.dalmetor.passportphoto.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import com.dalmetor.passportphoto.R;
import com.dalmetor.passportphoto.logic.OrderAdapter;
import passport.photo.data.SessionManager;

public class AccountOrderActivity extends BaseActivity {


    RecyclerView orderList;

    public void setupList() {
        orderList = (RecyclerView)findViewById(R.id.listview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        orderList.setLayoutManager(layoutManager);
        // This assumes SessionManager already holds a logged-in user, since getUser() is
        // dereferenced directly.
        RecyclerView.Adapter adapter = new OrderAdapter(SessionManager.getInstance().getUser().getPhotos());
        orderList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.layout_orderlist);

        initTitleBar(true);
        setTitleText("我的订单");
        setupList();
    }
}
