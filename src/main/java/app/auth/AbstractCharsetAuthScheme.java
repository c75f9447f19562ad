/*
 * Base for HTTP authentication schemes that parse challenge parameters into a case-insensitive map
 * and carry a charset for encoding credentials. parseChallenge fills the map from name/value
 * elements, and getParameter and getRealm read it back with lower-cased keys. The charset is
 * transient, so custom serialization writes its name after the default fields and then the scheme
 * state, and readObject must read them back in that same order.
 */
package app.auth;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import http.HttpCharsets;
import http.NamedValue;
import http.Request;
import httpauth.SchemeState;
import httpparser.ParseCursor;
import httpparser.ValueParser;
import httputil.CharsetLookup;
import httputil.TextBuffer;

public abstract class AbstractCharsetAuthScheme extends BaseAuthScheme implements Serializable {
    private static final long serialVersionUID = -2845454858205884623L;
    private transient Charset credentialCharset;
    private final Map<String, String> params = new HashMap<>();

    public AbstractCharsetAuthScheme(Charset charset) {
        // A null charset falls back to the default, so the field is non-null after construction.
        this.credentialCharset = charset == null ? HttpCharsets.DEFAULT : charset;
    }

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
        String readUTF = objectInputStream.readUTF();
        // An unknown name makes the lookup return null, which falls back to the default below.
        this.credentialCharset = CharsetLookup.lookup(readUTF);
        if (this.credentialCharset == null) {
            this.credentialCharset = HttpCharsets.DEFAULT;
        }
        this.schemeState = (SchemeState) objectInputStream.readObject();
    }

    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.defaultWriteObject();
        objectOutputStream.writeUTF(this.credentialCharset.name());
        objectOutputStream.writeObject(this.schemeState);
    }

    @Override
    protected void parseChallenge(TextBuffer buffer, int start, int end) {
        NamedValue[] elements = ValueParser.INSTANCE.parseElements(buffer, new ParseCursor(start, buffer.length()));
        // Clearing first means a new challenge replaces the parameters of an earlier one instead
        // of merging with them.
        this.params.clear();
        for (NamedValue element : elements) {
            // Keys are lower-cased with the root locale, so a challenge naming Realm or REALM is
            // still found by getRealm.
            this.params.put(element.getName().toLowerCase(Locale.ROOT), element.getValue());
        }
    }

    String resolveCredentialCharset(Request request) {
        // A per-request parameter overrides the scheme's charset; without it the charset's
        // canonical name is returned.
        String str = (String) request.getParams().getParameter("http.auth.credential-charset");
        return str == null ? getCredentialCharset().name() : str;
    }

    public AbstractCharsetAuthScheme() {
        this(HttpCharsets.DEFAULT);
    }

    @Override
    public String getRealm() {
        return getParameter("realm");
    }

    public Charset getCredentialCharset() {
        Charset charset = this.credentialCharset;
        return charset == null ? HttpCharsets.DEFAULT : charset;
    }

    public String getParameter(String str) {
        if (str == null) {
            return null;
        }
        return this.params.get(str.toLowerCase(Locale.ROOT));
    }

    protected Map<String, String> getParameters() {
        return this.params;
    }
}
