// Stand-in for Google Play services' ImageManager, which no registry serves. It decodes the image
// behind a local Uri on the calling thread and reports it.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.InputStream;

public class ImageManager {

    public interface a {
        void a(Uri uri, Drawable drawable, boolean success);
    }

    private final Context context;

    private ImageManager(Context context) {
        this.context = context;
    }

    public static ImageManager a(Context context) {
        return new ImageManager(context);
    }

    public void a(a listener, Uri uri) {
        Bitmap bitmap = null;
        if (uri != null) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception ex) {
                bitmap = null;
            }
        }
        listener.a(uri, bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap), bitmap != null);
    }
}
