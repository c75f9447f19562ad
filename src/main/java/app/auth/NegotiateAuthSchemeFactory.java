/*
 * Factory that creates a new Negotiate scheme on each call, passing along the two flags fixed at
 * construction, so every scheme from one factory is configured alike.
 */
package app.auth;

import httpauth.AuthenticationScheme;
import httpauth.SchemeFactory;
import httpauth.SchemeProvider;
import httpcontext.RequestContext;
import httpparams.ParamSet;

public class NegotiateAuthSchemeFactory implements SchemeFactory, SchemeProvider {
    private final boolean requestDelegation;
    private final boolean useSpnego;

    public NegotiateAuthSchemeFactory(boolean useSpnego, boolean requestDelegation) {
        this.useSpnego = useSpnego;
        this.requestDelegation = requestDelegation;
    }

    public NegotiateAuthSchemeFactory() {
        // With no arguments, both flags are true.
        this(true, true);
    }

    @Override
    public AuthenticationScheme createAuthScheme(RequestContext context) {
        // Both entry points build identical schemes; the context and parameter set are ignored.
        return new NegotiateAuthScheme(this.useSpnego, this.requestDelegation);
    }

    @Override
    public AuthenticationScheme createAuthScheme2(ParamSet params) {
        return new NegotiateAuthScheme(this.useSpnego, this.requestDelegation);
    }
}
