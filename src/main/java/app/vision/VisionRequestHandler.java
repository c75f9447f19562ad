package app.vision;

import com.google.api.services.vision.v1.VisionRequest;

import apiclient.ClientRequest;
import apiclient.ClientRequestInitializer;

public class VisionRequestHandler
        extends ClientRequestInitializer {

    @Override
    public final void initialize(ClientRequest<?> request) {
        super.initialize(request);
        prepareRequest((VisionRequest) request);
    }

    protected void prepareRequest(VisionRequest<?> request) {
    }

    public VisionRequestHandler(String str) {
        super(str);
    }
}
