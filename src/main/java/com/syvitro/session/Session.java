/*
 * Stores the user as one JSON string under a single key: setUser writes it, getUser parses it
 * back, and logout removes it. Every instance opens the same preferences file, so instances
 * created by different screens see the same user.
 */
package com.syvitro.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syvitro.models.Login;

/**
 * Keeps the logged-in user in SharedPreferences, so it survives a restart of the app.
 */
public class Session {
    private static final String PREFERENCES_NAME = "session";
    private static final String USER_KEY = "user";
    private SharedPreferences preferences;

    public Session(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored user, or null when nobody is logged in.
     */
    public Login.DataBean getUser() {
        String json = preferences.getString(USER_KEY, null);
        return json == null ? null : new Gson().fromJson(json, Login.DataBean.class);
    }

    public void setUser(Login.DataBean user) {
        // apply writes to disk asynchronously, but the in-memory preferences update at once, so a
        // getUser call right after sees the new user.
        preferences.edit().putString(USER_KEY, new Gson().toJson(user)).apply();
    }

    public void logout() {
        // After this, getUser finds no string under the key and returns null.
        preferences.edit().remove(USER_KEY).apply();
    }
}
