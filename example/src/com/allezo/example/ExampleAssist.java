/*
 * Serves the example's files from one local folder. url2File treats every url as a name inside
 * that folder, isValidFile checks that the file exists and optionally compares an MD5 digest, and
 * display decodes an image downscaled toward the target size before setting it on an ImageView.
 * md5 is shared with ExampleActivity, which stores each image's digest so isValidFile can compare
 * against it. The url overload of display goes through url2File, so both display paths read the
 * same folder.
 */
package com.allezo.example;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.widget.ImageView;

import com.allezo.component_widget.v2.IAssist;
import com.allezo.component_widget.v2.IDisplayData;
import com.allezo.component_widget.v2.OnResourceReadyListener;
import com.allezo.component_widget.v2.Temp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's assist: every url is the name of a file in one local folder, so nothing is downloaded.
 */
public class ExampleAssist implements IAssist {

    private final File folder;

    public ExampleAssist(File folder) {
        this.folder = folder;
    }

    @Override
    public File url2File(String url) {
        return new File(folder, url);
    }

    @Override
    public boolean isValidFile(File file, String fileMd5, String des) {
        // A null expected digest skips hashing. If hashing fails, md5 returns null and
        // equalsIgnoreCase gives false, so an unreadable file counts as invalid.
        return file != null && file.isFile() && (fileMd5 == null || fileMd5.equalsIgnoreCase(md5(file)));
    }

    @Override
    public void display(File file, int width, int height, ImageView iv) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image size into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // Takes the smaller whole ratio so neither side shrinks below the target: a 1920 by 1080
        // file for 480 by 440 gives min(4, 2) = 2. Math.max(1, ...) guards a zero target and keeps
        // the factor at least 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(1, width), options.outHeight / Math.max(1, height)));
        options.inJustDecodeBounds = false;
        iv.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
    }

    static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, read);
            }
            // BigInteger drops leading zero bytes, so %032x pads the hex back to the full 32
            // digits of an MD5.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    @Override
    public Uri file2Uri(File file) {
        return Uri.fromFile(file);
    }

    @Override
    public long currentNetTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public Point getMaterialScaleSize(int level, File sourceUrl, int width, int height) {
        return null;
    }

    @Override
    public void display(String url, int width, int height, ImageView iv) {
        display(url2File(url), width, height, iv);
    }

    @Override
    public void prepare(File file, int width, int height, OnResourceReadyListener completeListener) {
    }

    @Override
    public void preload(String path, int width, int height) {
    }

    @Override
    public int parseColor(String color) {
        return Color.parseColor(color);
    }

    @Override
    public File imageBase642File(String base64, int width, int height, int screenId) {
        return null;
    }

    @Override
    public void downloadSlot(Temp temp, String url) {
    }

    @Override
    public void downloadDisplayData(IDisplayData data, String url) {
    }

    @Override
    public void onDisplayDataValid(IDisplayData data) {
    }

    @Override
    public PendingIntent alarmBroadcast(Context context, int id, long triggerAtTime, Intent intent) {
        return null;
    }
}
