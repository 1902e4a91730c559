/*
 * On an auto-login broadcast, reads the userName and password extras and hands them to
 * ApiUtil.login under the tag LoginReceiver; other actions and a null Intent are ignored.
 */
package com.talnovel.dgx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnovel.dgx.api.ApiUtil;

public class LoginReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent data) {
        if (data != null) {
            String action = data.getAction();
            if ("com.talnovel.dgx.auto_login".equals(action)) {
                // A missing extra reaches ApiUtil.login as null, since getStringExtra returns null
                // for an absent key.
                ApiUtil.login("LoginReceiver", context, data.getStringExtra("userName"), data.getStringExtra("password"),
                        new ApiUtil.LoginCallBack() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure(String errorCode) {

                            }
                        });
            }
        }
    }
}
