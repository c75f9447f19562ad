package com.pellabex.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The picture of the crop dialog: an image that turns in quarter turns and zooms about its
 * centre. The crop is the centre square of what is shown (a cover photo is square too), written
 * as a JPEG.
 */
public class CropImageView extends AppCompatImageView {

    private static final float ZOOM_STEP = 1.25f;
    private static final float MAX_ZOOM = 4f;
    private static final int CROP_SIZE = 512;

    private Bitmap bitmap;
    private String bitmapPath;
    private int rotation;
    private float zoom = 1f;
    private boolean forCoverPhoto;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmapPath(String path) {
        bitmapPath = path;
        bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        rotation = 0;
        zoom = 1f;
        setImageBitmap(bitmap);
        applyTransform();
    }

    public void setForCoverPhoto(boolean forCoverPhoto) {
        this.forCoverPhoto = forCoverPhoto;
    }

    public void rotate() {
        rotation = (rotation + 90) % 360;
        applyTransform();
    }

    /** in: zoom in one step, else out; never below the whole picture. */
    public void zoom(boolean in) {
        zoom = in ? Math.min(MAX_ZOOM, zoom * ZOOM_STEP) : Math.max(1f, zoom / ZOOM_STEP);
        applyTransform();
    }

    private void applyTransform() {
        setRotation(rotation);
        setScaleX(zoom);
        setScaleY(zoom);
    }

    /**
     * Writes the crop next to the picture it came from (toOriginal) or to the cache folder.
     * Returns null when there is no picture or it cannot be written.
     */
    public File saveCrop(boolean toOriginal) {
        if (toOriginal && bitmapPath != null) return saveCropTo(bitmapPath);
        return saveCropTo(new File(getContext().getCacheDir(), "crop.jpg").getAbsolutePath());
    }

    public File saveCropTo(String path) {
        Bitmap crop = crop();
        if (crop == null) return null;
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /** The centre square of the turned and zoomed picture, CROP_SIZE pixels wide. */
    private Bitmap crop() {
        if (bitmap == null) return null;
        Matrix turn = new Matrix();
        turn.postRotate(rotation);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
        float side = Math.min(turned.getWidth(), turned.getHeight()) / zoom;
        float left = (turned.getWidth() - side) / 2f;
        float top = (turned.getHeight() - side) / 2f;
        Bitmap out = Bitmap.createBitmap(CROP_SIZE, CROP_SIZE, Bitmap.Config.ARGB_8888);
        Matrix place = new Matrix();
        place.postTranslate(-left, -top);
        place.postScale(CROP_SIZE / side, CROP_SIZE / side);
        new Canvas(out).drawBitmap(turned, place, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
