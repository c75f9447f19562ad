/*
 * Holds eight settings fields mapped to JSON by @Key. The class has no typed accessors, so code
 * reads and writes these fields by property name through the inherited key-based get and set.
 */
package app.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class NoteSettings extends GenericJson
{
    @Key
    private Integer    direction;

    @Key
    private Float      gateLen;

    @Key
    private Float      range;

    @Key
    private String       scale;

    @Key
    private Boolean slide;

    @Key
    private Float      slideLen;

    @Key
    private Boolean  tempoLock;

    @Key
    private Float      time;

    @Override
    public NoteSettings clone()
    {
        return (NoteSettings) super.clone();
    }

    /**
     * Narrows the return type for chaining, so set("range", 2f) writes the range field and returns
     * this NoteSettings.
     */
    @Override
    public NoteSettings set(String key, Object obj)
    {
        return (NoteSettings) super.set(key, obj);
    }
}
