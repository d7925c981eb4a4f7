/*
 * Shows the sign-in layout and passes the sign-in button's clicks to a LoginController built on
 * this activity; the screen keeps no state of its own.
 */
package com.tencent.qcloud.tim.demo.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tim.demo.controller.LoginController;

/**
 * Sign-in with a phone number. Opened at start when no one is signed in, and by name
 * ("LoginForDevActivity", with "logout") after a sign-out.
 */
public class LoginForDevActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_for_dev);
        findViewById(R.id.login_btn).setOnClickListener(new LoginController(this));
    }
}
