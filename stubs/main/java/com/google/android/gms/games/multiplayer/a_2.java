// Stand-in for the Google Play Games invitation (shrunk name multiplayer.a_2), which no registry
// serves. A Parcelable, since the invitation inbox returns it as an Intent extra.
package com.google.android.gms.games.multiplayer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class a_2 implements Parcelable {
    private final String id;
    private final f inviter;

    public a_2(String id, f inviter) {
        this.id = id;
        this.inviter = inviter;
    }

    /** Invitation id. */
    public String c() {
        return id;
    }

    /** The participant who sent it. */
    public f d() {
        return inviter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(inviter.i());
        out.writeString(inviter.f());
        out.writeParcelable(inviter.g(), flags);
        out.writeString(inviter.playerId());
    }

    public static final Creator<a_2> CREATOR = new Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
            String id = in.readString();
            return new a_2(id, new f(in.readString(), in.readString(),
                    in.readParcelable(Uri.class.getClassLoader()), in.readString()));
        }

        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };
}
