/*
 * Keeps LoopFile entries in memory by string id and evicts the least recently accessed entries
 * once their summed sizes exceed a byte limit. put keeps a running total and then calls trim.
 */
package app.audiocache;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {

    /**
     * The third argument, true, puts the map in access order: each get moves an entry to the end,
     * so iteration starts at the least recently used entry.
     */
    private Map<String, LoopFile> entries = Collections.synchronizedMap(new LinkedHashMap<>(10, 1.5f, true));

    private long currentSize = 0; //current allocated size

    private long maxSize = 1000000; //max memory in bytes

    public MemoryCache() {
        // With a 256 MB heap limit this allows 64 MB.
        setMaxSize(Runtime.getRuntime().maxMemory() / 4); //use 25% of available heap size
    }

    public void setMaxSize(long newSize) {
        maxSize = newSize;
        new StringBuilder().append("MemoryCache will use up to ").
                append(maxSize / 1024. / 1024.).append("MB");
    }

    long sizeOf(LoopFile value) {
        if (value == null) {
            return 0;
        }

        return value.getSize();
    }

    private void trim() { //least recently accessed item will be the first one iterated

        // Example: with a limit of 100 and entries of 60 then 50 bytes, the total is 110; the
        // 60-byte entry comes first and is removed, leaving 50. An empty map also ends the loop.
        if (currentSize > maxSize) {
            Iterator<Map.Entry<String, LoopFile>> iterator = entries.entrySet().iterator();

            do {

                if (!iterator.hasNext()) {
                    return;
                }
                Map.Entry<String, LoopFile> entry = iterator.next();
                currentSize -= sizeOf(entry.getValue());
                iterator.remove();

            } while (currentSize > maxSize);

        }

    }

    public void clear() {
        try {

            entries.clear();
            currentSize = 0;

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public LoopFile get(String id) {
        try {
            if (!entries.containsKey(id)) {
                return null;
            }

            // containsKey does not count as an access but get does; a key mapped to null returns
            // null, like a missing key.
            return entries.get(id);

        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }

    }

    public void put(String id, LoopFile file) {
        try {

            // Replacing an entry first subtracts its old size, so each key is counted once in the
            // total.
            if (entries.containsKey(id)) {
                currentSize -= sizeOf(entries.get(id));
            }
            entries.put(id, file);
            currentSize += sizeOf(file);
            trim(); //check size constrains

        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

}
