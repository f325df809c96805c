/*
 * Declares an activity subclass of BaseActivity with no members.
 */
package com.dalmetor.passportphoto.activity;

public class OrderActivity extends BaseActivity {

}
