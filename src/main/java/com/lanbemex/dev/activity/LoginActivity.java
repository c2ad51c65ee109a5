/*
 * Sends the typed name through WebService.requestLogin and waits for the reply on the main thread.
 * On success it parses the reply, stores the user and settings JSON texts and a signed-in flag,
 * opens EarnCoinActivity and closes itself. A failed request or a reply missing a key shows the
 * error text as a toast and leaves the screen open.
 */
package com.lanbemex.dev.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbemex.dev.service.WebService;
import com.lanbemex.dev.service.WebServiceResponse;

import dev.fstf100sk.com.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the sign-in service: the server logs in the name that is typed, with no password.
 * The user and the settings that it answers are saved in the "Setting" preferences.
 */
public class LoginActivity extends Activity implements WebServiceResponse {
    private EditText mUserNameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mUserNameEditText = (EditText) findViewById(R.id.edit_user_name);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is both the context and the callback. Each click starts its own
                // request, so two quick clicks send two logins.
                WebService service = new WebService(LoginActivity.this, LoginActivity.this);
                service.requestLogin(mUserNameEditText.getText().toString());
            }
        });
    }

    @Override
    public void onSuccess(String response, String action) {
        try {
            // The reply must be an object with "user" and "settings"; getString on an object value
            // gives its JSON text, which UserObj and SettingObj later parse.
            JSONObject jsonObj = new JSONObject(response);
            // apply writes to disk in the background, but the in-memory preferences change at
            // once, so the next activity already reads them.
            getSharedPreferences("Setting", MODE_PRIVATE).edit()
                    .putString("UserInfo", jsonObj.getString("user"))
                    .putString("SettingInfo", jsonObj.getString("settings"))
                    .putBoolean("USER_LOGGEDIN", true).apply();
            startActivity(new Intent(this, EarnCoinActivity.class));
            // Finishing keeps back on the earn screen from returning here.
            finish();
        } catch (JSONException e) {
            // A missing key lands here, so its message is toasted and the user stays on this
            // screen.
            onFailure(e.getMessage());
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        // errorMsg is the server's error body, such as "Unknown user: nobody", or an IOException
        // message.
        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
    }
}
