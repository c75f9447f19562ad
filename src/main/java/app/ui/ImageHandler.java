/*
 * Turns a Bitmap into a Base64 string in two steps: bitmapToBase64 writes the bitmap as PNG to a
 * fixed file in the app cache directory, then fileToBase64 streams that file through a Base64
 * encoder. Both steps report failure by returning an empty string instead of throwing. Every call
 * reuses the same file name, so each call overwrites the previous temporary image.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageHandler {
    private Context context;
    private final String logTag = "ImageHandler";


    public ImageHandler(Context context){
        this.context = context;
    }

    private String fileToBase64(File file)
    {
        // Stays empty if the file can't be opened or read, so callers receive "" on any I/O
        // failure.
        String encodedString = "";
        try (InputStream inputStream = new FileInputStream(file.getAbsolutePath())) {
            byte[] buffer = new byte[10240];//specify the size to allow
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Base64.DEFAULT inserts line breaks into the output, so the result is multi-line for
            // all but small inputs.
            Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output64.write(buffer, 0, bytesRead);
            }
            // Closing flushes the last partial 3-byte group and its padding; reading the output
            // before this would drop the tail.
            output64.close();
            encodedString = output.toString();
        } catch (FileNotFoundException e ) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodedString;
    }

    public String bitmapToBase64(Bitmap bitmap){

        /* Write the bitmap as PNG into a temporary cache file, then return that file Base64 encoded */
        File file = new File(context.getApplicationContext().getCacheDir(),"tmp_bmp.bmp");
        // Any failure here returns "" before encoding, so a stale file from an earlier call is
        // never encoded.
        try {
            FileOutputStream os = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            return "";
        }

        // Reads back the file just written; the encoded text is of the PNG bytes, not of raw
        // pixels.
        return fileToBase64(file);

    }

}
