/*
 * Initializes Google API client requests with an API key through the common initializer, then
 * passes each request, cast to VisionRequest, to prepareRequest, an empty hook that subclasses can
 * override.
 */
package app.vision;

import com.google.api.services.vision.v1.VisionRequest;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.CommonGoogleClientRequestInitializer;

public class VisionRequestHandler
        extends CommonGoogleClientRequestInitializer {

    @Override
    public final void initialize(AbstractGoogleClientRequest<?> request) throws java.io.IOException {
        super.initialize(request);
        // The cast throws ClassCastException for requests of any other type.
        prepareRequest((VisionRequest) request);
    }

    protected void prepareRequest(VisionRequest<?> request) {
    }

    public VisionRequestHandler(String key) {
        super(key);
    }
}
