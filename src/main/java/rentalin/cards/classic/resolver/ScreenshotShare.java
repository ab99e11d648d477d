/*
 * Shares a capture of the current game frame through an Android share chooser. share grabs the
 * framebuffer pixels at once. It then either shares them or asks for permission to write to
 * external storage. The activity must forward the permission result to onPermissionResult, which
 * shares the stored bytes on grant or shows a toast on denial. screenshotBytes links the two steps
 * and is null until share has run.
 */
package rentalin.cards.classic.resolver;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.File;

import rentalin.cards.classic.AndroidLauncher;
import rentalin.cards.classic.Utilities.Sharer;

public class ScreenshotShare implements Sharer {
    private AndroidLauncher activity;
    private byte[] screenshotBytes;
    /**
     * A compile-time constant, so it can serve as a case label when matching the permission reply.
     */
    private final int requestCode = 0;

    public ScreenshotShare(AndroidLauncher launcher) {
        activity = launcher;
        screenshotBytes = null;
    }

    private void shareImage() {
        // All the work, including writing the file, runs on the Android UI thread between
        // showProgress and hideProgress.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.game.showProgress();
                try {
                    //Saving screenshot into external storage and retrieving the Uri of the stored image
                    FileHandle fileHandler = new FileHandle(Gdx.files.getExternalStoragePath() + "shareIMG.png");

                    // The pixels are copied into an RGBA8888 pixmap and written as a PNG in
                    // external storage, replacing the file from any earlier share.
                    Pixmap pixmap = new Pixmap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Pixmap.Format.RGBA8888);
                    BufferUtils.copy(screenshotBytes, 0, pixmap.getPixels(), screenshotBytes.length);
                    PixmapIO.writePNG(fileHandler, pixmap);
                    // Disposed right after writing to free its native memory.
                    pixmap.dispose();

                    File imagePath = new File(fileHandler.toString());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, "I Just played the game Classic UNO. Its Awesome. Download it from play store https://play.google.com/store/apps/details?id=rentalin.cards.classic");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));

                    activity.startActivity(Intent.createChooser(intent, "Share your score"));
                } catch (Exception ex) {
                    ex.printStackTrace();

                    Toast.makeText(activity, "Unable to share score", Toast.LENGTH_LONG).show();
                }

                activity.game.hideProgress();
            }
        });
    }

    @Override
    public void share() {
        // Captured before any permission prompt, so the image shows the frame at the moment share
        // was called. The true argument flips the rows vertically.
        screenshotBytes = ScreenUtils.getFrameBufferPixels(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight(), true);

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        } else {
            shareImage();
        }
    }

    public void onPermissionResult(int id, String[] per, int[] res) {
        switch (id) {
            // Any other request id matches no case and is ignored.
            case requestCode: {
                // If request is cancelled, the result arrays are empty.
                if (res.length > 0 && res[0] == PackageManager.PERMISSION_GRANTED) {
                    shareImage();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Unable to share score", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                return;
            }
        }
    }
}
