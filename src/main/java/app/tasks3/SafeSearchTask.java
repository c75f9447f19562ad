/*
 * Checks an image file with Cloud Vision safe search before handing it on. The constructor always
 * creates a loading dialog, which onPreExecute shows. doInBackground decrypts the API key, builds
 * a Vision client whose root URL can be taken from a system property, and uploads the whole file
 * asking only for SAFE_SEARCH_DETECTION. It then compares three likelihoods against fixed
 * thresholds and prepares resultPath as either the absolute path or a Base64 copy of the file. The
 * fields failed, safe and resultPath carry the outcome to onPostExecute, which dismisses the
 * dialog and calls exactly one of onError, onSafe or onUnsafe.
 */
package app.tasks3;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import app.tasks.CoroutineAsyncTask;

import com.google.api.services.vision.v1.Vision;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Umm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SafeSearchTask extends CoroutineAsyncTask<Void, Void, Void> {

    private final String tag = "DetectSafe Image Async";
    private File imageFile;
    private Context context;
    private LoadingDialogHelper progressDialog;
    private SafeSearchCallback callback;
    /**
     * Set on a key decryption error or an IOException during the request; onPostExecute checks it
     * before safe.
     */
    private boolean failed;
    /**
     * Starts false, so only a completed check that passes every threshold can produce onSafe.
     */
    private boolean safe;
    private boolean useFullPath;
    /**
     * Assigned only after the safe-search call has completed, and delivered only through onSafe.
     */
    private String resultPath;

    public interface SafeSearchCallback {
        void onSafe(String imagePath);

        void onUnsafe();

        void onError();
    }

    public SafeSearchTask(Context context, File imageFile, boolean useFullPath, SafeSearchCallback callback) {
        this.context = context;
        this.callback = callback;
        this.imageFile = imageFile;
        this.useFullPath = useFullPath;
        this.safe = false;

        progressDialog = new LoadingDialogHelper(context);
    }

    /**
     * Maps Vision likelihood names to ordered ranks 0 to 4. Any other string, such as UNKNOWN,
     * gets 5, which fails every threshold in doInBackground, so an unrecognised rating makes the
     * image unsafe.
     */
    private int parseLikelihood(String in) {
        if (in.equals("VERY_UNLIKELY"))
            return 0;
        else if (in.equals("UNLIKELY"))
            return 1;
        else if (in.equals("POSSIBLE"))
            return 2;
        else if (in.equals("LIKELY"))
            return 3;
        else if (in.equals("VERY_LIKELY"))
            return 4;
        else
            return 5;
    }

    /**
     * Streams the file through a Base64OutputStream in 10 KB chunks. Base64.DEFAULT inserts line
     * breaks into the output. Open and read errors are only printed, so the method then returns
     * the initial value of result.
     */
    private String encodeFileBase64(File in) {

        String result = "";

        try (InputStream input = new FileInputStream(in.getAbsolutePath())) {

            byte[] buffer = new byte[10240];

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Base64OutputStream encodingStream = new Base64OutputStream(output, Base64.DEFAULT);

            int bytesRead;
            while ((bytesRead = input.read(buffer)) != -1) {
                encodingStream.write(buffer, 0, bytesRead);
            }
            // Closing the encoder before reading output flushes the final partial 3-byte group and
            // its padding; calling toString first would lose the last characters.
            encodingStream.close();
            result = output.toString();


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        // Unlike the other tasks, there is no showProgress flag here; the dialog is shown on every
        // run.
        progressDialog.setTitle(context.getString(R.string.connecting));
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {

        String apiKey;

        // Google Cloud Vision API Key
        try {
            // The AES key comes from the bytes of a natively supplied string. A length that AES
            // does not accept makes init throw InvalidKeyException, which is handled by the catch
            // below.
            SecretKeySpec secretKey = new SecretKeySpec(Umm.getKey1().getBytes(), "AES");

            // Encrypted API key
            byte[] encodedLocalKey = Base64.decode(Umm.getApiKey(), 0);

            // The mode and padding must match how the stored value was encrypted; a mismatch, or
            // the wrong key, typically ends in BadPaddingException and sets failed.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            // The decrypted bytes are read as UTF-8 to form the key string that
            // VisionRequestInitializer attaches to each request.
            apiKey = new String(cipher.doFinal(encodedLocalKey), "UTF-8");

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | UnsupportedEncodingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            final String search22 = "Search222 Failed to decode key e = " + e.toString();
            // Returning here means no network call is made, and onPostExecute reports onError.
            failed = true;
            return null;
        }

        // Create Cloud Vision request
        try {
            com.google.api.client.http.HttpTransport httpTransport = com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
            com.google.api.client.json.gson.GsonFactory jsonFactory = com.google.api.client.json.gson.GsonFactory.getDefaultInstance();

            // Supplies the API key to the requests
            com.google.api.services.vision.v1.VisionRequestInitializer requestHandler = new com.google.api.services.vision.v1.VisionRequestInitializer(apiKey);

            // No HttpRequestInitializer is given; the API key reaches each request through the
            // VisionRequestInitializer set on the next line.
            Vision.Builder builder = new Vision.Builder(httpTransport, jsonFactory, null);
            builder.setVisionRequestInitializer(requestHandler);
            // With the backend setting, Cloud Vision is asked at that address too (the stand-in server).
            String base = System.getProperty(com.pellabex.grouploop.ApplicationClass.BACKEND_URL_SETTING);
            if (base != null)
                builder.setRootUrl(base + "/");

            Vision vision = builder.build();

            // Create request to annotate an image as safe search
            com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest batchAnnotateImagesRequest = new com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest();

            // Double-brace initialisation: the block runs inside the anonymous ArrayList's
            // constructor, so add() fills that list. An IOException thrown while reading the file
            // propagates out to the catch around this whole request.
            batchAnnotateImagesRequest.setRequests(new ArrayList<com.google.api.services.vision.v1.model.AnnotateImageRequest>() {{
                com.google.api.services.vision.v1.model.AnnotateImageRequest annotateImageRequest = new com.google.api.services.vision.v1.model.AnnotateImageRequest();
                com.google.api.services.vision.v1.model.Image base64EncodedImage = new com.google.api.services.vision.v1.model.Image();

                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // The entire file is read into memory, because the image content is sent inline in
                // the request body.
                try (InputStream inputStream = new FileInputStream(imageFile)) {
                    byte[] buffer = new byte[8192];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                }

                // encodeContent Base64-encodes the raw bytes for the JSON body; this is separate
                // from encodeFileBase64, which only produces resultPath.
                base64EncodedImage.encodeContent(output.toByteArray());

                annotateImageRequest.setImage(base64EncodedImage);

                // add the features we want
                annotateImageRequest.setFeatures(new ArrayList<com.google.api.services.vision.v1.model.Feature>() {{
                    com.google.api.services.vision.v1.model.Feature safeSearchDetection = new com.google.api.services.vision.v1.model.Feature();
                    safeSearchDetection.setType("SAFE_SEARCH_DETECTION");
                    safeSearchDetection.setMaxResults(5);
                    add(safeSearchDetection);
                }});

                add(annotateImageRequest);
            }});

            // Annotate the image
            Vision.Images.Annotate annotateRequest =
                    vision.images().annotate(batchAnnotateImagesRequest);

            // The request body is sent uncompressed.
            annotateRequest.setDisableGZipContent(true);

            com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse response = annotateRequest.execute();

            final List<com.google.api.services.vision.v1.model.AnnotateImageResponse> responses = response.getResponses();

            // Only one image was requested, so the first response is the one for this file.
            com.google.api.services.vision.v1.model.AnnotateImageResponse safeResponses = responses.get(0);

            String adult = safeResponses.getSafeSearchAnnotation().getAdult();
            String medical = safeResponses.getSafeSearchAnnotation().getMedical();
            String racy = safeResponses.getSafeSearchAnnotation().getRacy();
            String violence = safeResponses.getSafeSearchAnnotation().getViolence();
            String spoof = safeResponses.getSafeSearchAnnotation().getSpoof();

            final String safeSearch = "Search222 Safe Search Annotation = Adult = " + adult + "   Medical = " + medical + "   Racy = " + racy + "   Violence = " + violence + "   Spoof = " + spoof;

            // Adult and violence must be at most POSSIBLE and medical at most LIKELY; racy and
            // spoof are read but ignored. For example, adult POSSIBLE (2), medical LIKELY (3) and
            // violence UNLIKELY (1) give safe, while adult LIKELY (3) alone makes the image
            // unsafe.
            if (parseLikelihood(adult) < 3 && parseLikelihood(medical) < 4 && parseLikelihood(violence) < 3) {
                safe = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
            return null;
        }

        // resultPath is computed even for unsafe images, but only onSafe receives it. The Base64
        // branch reads the file a second time.
        if (useFullPath)
            resultPath = imageFile.getAbsolutePath();
        else
            resultPath = encodeFileBase64(imageFile);

        return null;
    }

    @Override
    protected void onPostExecute(Void args) {
        super.onPostExecute(args);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Failure is checked first, so onError takes precedence; safe cannot already be true here,
        // because every failure returns before it is set.
        if (failed) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        if (safe) {
            if (callback != null) {
                callback.onSafe(resultPath);
            }
        } else {
            if (callback != null) {
                callback.onUnsafe();
            }
        }
    }
}
