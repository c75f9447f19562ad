package app.utilities;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.pellabex.utils.fileexplorer.FileModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import fileexplorer.FileType;

/**
 * Reads the file explorer's saved favourites (a list of FileModel written by a plain Gson).
 * Gson cannot build the abstract android.net.Uri, so each entry's directoryUri is read back from
 * the fields Gson wrote for it (the whole uri string, or its scheme, authority, path, query and
 * fragment parts) and built with Uri.parse or Uri.Builder; the other fields are read as written.
 */
public class ContextTypeAdapterFactory implements JsonDeserializer<List<FileModel>> {

    private final Context context;

    public ContextTypeAdapterFactory(Context context) {
        this.context = context;
    }

    @Override
    public List<FileModel> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx)
            throws JsonParseException {
        List<FileModel> list = new ArrayList<>();
        if (json == null || !json.isJsonArray())
            return list;
        JsonArray array = json.getAsJsonArray();
        for (JsonElement e : array) {
            if (!e.isJsonObject())
                continue;
            JsonObject o = e.getAsJsonObject();
            FileModel model = new FileModel();
            model.absolutePath = string(o, "absolutePath");
            model.directoryPath = string(o, "directoryPath");
            model.mDisplayName = string(o, "mDisplayName");
            model.mUsingUri = o.has("mUsingUri") && o.get("mUsingUri").getAsBoolean();
            model.isSelected = o.has("isSelected") && o.get("isSelected").getAsBoolean();
            if (o.has("fileModelType") && !o.get("fileModelType").isJsonNull())
                model.fileModelType = ctx.deserialize(o.get("fileModelType"), FileType.class);
            if (o.has("directoryUri") && o.get("directoryUri").isJsonObject())
                model.directoryUri = readUri(o.getAsJsonObject("directoryUri"));
            list.add(model);
        }
        return list;
    }

    private static Uri readUri(JsonObject u) {
        String whole = string(u, "uriString");
        if (whole != null)
            return Uri.parse(whole);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(string(u, "scheme"));
        builder.encodedAuthority(part(u, "authority"));
        builder.encodedPath(part(u, "path"));
        builder.encodedQuery(part(u, "query"));
        builder.encodedFragment(part(u, "fragment"));
        return builder.build();
    }

    // A Uri part as Gson writes it: an object with its encoded (or decoded) text
    private static String part(JsonObject u, String name) {
        if (!u.has(name) || !u.get(name).isJsonObject())
            return null;
        JsonObject p = u.getAsJsonObject(name);
        String encoded = string(p, "encoded");
        return encoded != null ? encoded : Uri.encode(string(p, "decoded"), "/");
    }

    private static String string(JsonObject o, String name) {
        if (!o.has(name) || !o.get(name).isJsonPrimitive())
            return null;
        String s = o.get(name).getAsString();
        // android.net.Uri marks the parts it has not worked out yet with this text
        return "NOT CACHED".equals(s) ? null : s;
    }
}
