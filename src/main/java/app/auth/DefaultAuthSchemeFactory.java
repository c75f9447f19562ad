/*
 * Factory that returns a fresh DefaultAuthScheme from either creation entry point; neither the
 * request context nor the parameter set is consulted, so each call yields an independent instance.
 */
package app.auth;

import httpauth.AuthenticationScheme;
import httpauth.SchemeFactory;
import httpauth.SchemeProvider;
import httpcontext.RequestContext;
import httpparams.ParamSet;

public class DefaultAuthSchemeFactory implements SchemeFactory, SchemeProvider {
    @Override
    public AuthenticationScheme createAuthScheme(RequestContext context) {
        return new DefaultAuthScheme();
    }

    @Override
    public AuthenticationScheme createAuthScheme2(ParamSet params) {
        return new DefaultAuthScheme();
    }
}
