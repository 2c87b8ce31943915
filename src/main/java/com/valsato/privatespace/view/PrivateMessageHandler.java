/*
 * Lazily creates one shared instance and uses it to open MainActivity from the given Context,
 * passing the caller's start type as the integer extra "messageType".
 */
package com.valsato.privatespace.view;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.valsato.privatespace.view.activity.MainActivity;

public class PrivateMessageHandler {
    public static PrivateMessageHandler instance;
    public static PrivateMessageHandler getInstance() {
        // Double-checked locking: the outer null test skips the lock once an instance exists, and
        // the inner test stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (PrivateMessageHandler.class) {
                if (instance == null) {
                    instance = new PrivateMessageHandler();
                }
            }
        }
        return instance;
    }
    @Keep
    public void sendMessage(int startType, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("messageType", startType);
        context.startActivity(intent);
    }
}
