// Stand-in for the Google Play Games sign-in helper (shrunk name com.google.a.a.a.a), which no
// registry serves. It signs in a local account of this device and holds the listener; there is no
// server behind it.
package com.google.a.a.a;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gms.games.f_2;

import java.util.UUID;

public class a {

    /** Sign-in listener: a() when sign-in failed, b() when it succeeded. */
    public interface a_2 {
        void a();

        void b();
    }

    private final Activity activity;
    private a_2 listener;
    private f_2 player;

    public a(Activity activity, int clients) {
        this.activity = activity;
    }

    /** Debug logging switch; the stand-in logs nothing. */
    public void a(boolean debug) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** onStart: reports the current sign-in state to the listener. */
    public void a(Activity activity) {
        if (c())
            listener.b();
        else
            listener.a();
    }

    /** onStop. */
    public void d() {
    }

    /** Activity results; sign-in needs no activity here, so none is expected. */
    public void a(int requestCode, int responseCode, Intent intent) {
    }

    public boolean c() {
        return player != null;
    }

    /** The client object the Games calls take: the signed-in helper itself. */
    public a b() {
        return this;
    }

    /** The signed-in player, or null. */
    public f_2 player() {
        return player;
    }

    /** The invitation the activity was started with, or null. */
    public String e() {
        Intent intent = activity.getIntent();
        com.google.android.gms.games.multiplayer.a_2 invitation = intent == null ? null
                : intent.getParcelableExtra("invitation");
        return invitation == null ? null : invitation.c();
    }

    /** The user asks to sign in: the device's account is signed in, with an id kept across starts. */
    public void f() {
        SharedPreferences prefs = activity.getSharedPreferences("games_account", Activity.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        player = new f_2(id, Build.MODEL, null);
        listener.b();
    }
}
