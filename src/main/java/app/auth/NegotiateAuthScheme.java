/*
 * Negotiate authentication scheme built on the GSS base class: it supplies the scheme name,
 * reports itself connection-based, has no realm, and delegates token generation to the base with a
 * fixed mechanism OID.
 */
package app.auth;

import http.AuthHeader;
import http.Request;
import httpauth.AuthCredentials;
import httpauth.AuthFailureException;
import httpcontext.RequestContext;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

public class NegotiateAuthScheme extends GssAuthScheme {
    @Override
    protected byte[] generateToken(byte[] input, String str, AuthCredentials credentials) throws GSSException {
        // The input token, target name and credentials pass through unchanged; only the mechanism
        // object identifier is fixed here.
        return generateGssToken(input, new Oid("1.3.6.1.5.5.2"), str, credentials);
    }

    @Override
    public AuthHeader authenticate(AuthCredentials credentials, Request request, RequestContext context) throws AuthFailureException {
        return super.authenticate(credentials, request, context);
    }

    @Override
    public String getRealm() {
        return null;
    }

    @Override
    public boolean isConnectionBased() {
        return true;
    }

    public NegotiateAuthScheme(boolean useSpnego, boolean requestDelegation) {
        super(useSpnego, requestDelegation);
    }

    @Override
    public String getSchemeName() {
        return "Negotiate";
    }
}
