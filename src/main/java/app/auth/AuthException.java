/*
 * Unchecked exception that carries only a message, for authentication errors.
 */
package app.auth;

public class AuthException extends RuntimeException {
    private static final long serialVersionUID = 319558534317118022L;

    public AuthException(String str) {
        super(str);
    }
}
