/*
 * Opens the calculator at once when PrefsStore has a user. Otherwise it starts login and opens the
 * calculator afterwards.
 */
package com.valsato.privatespace.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.calculator.ActivityHelper;
import app.login.LoginHelper;
import app.support.PrefsStore;

/**
 * The app's start: the calculator for a saved user, otherwise login first.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrefsStore.getUserInfo() != null) {
            openCalculator();
        } else {
            // The login flow receives openCalculator as the step to run once it is done.
            LoginHelper.INSTANCE.startLogin(this, this::openCalculator);
        }
    }

    private void openCalculator() {
        startActivity(new Intent(this, ActivityHelper.getCalculatorClass()));
        // Finishing the splash means Back from the calculator does not return here.
        finish();
    }
}
