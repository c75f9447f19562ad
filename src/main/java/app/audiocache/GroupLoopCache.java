package app.audiocache;

import com.pellabex.grouploop.GroupHandler;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Least-recently-used cache of at most maxSize GroupHandler entries keyed by group id.
 */
public class GroupLoopCache {

    // Access-ordered map, so iteration starts at the least recently used entry
    private Map<String, GroupHandler> entries = Collections.synchronizedMap(new LinkedHashMap<String, GroupHandler>(10,1.5f,true));
    /**
     * Count of entries, kept by put and trim instead of asking the map.
     */
    private long size = 0;
    private long maxSize = 100;

    /**
     * Drops entries from the least recently used end until size is at most maxSize. With 100 as
     * the limit, adding a 101st distinct key drops exactly one.
     */
    private void trim() {
        if (size > maxSize) {
            Iterator<Map.Entry<String, GroupHandler>> it = entries.entrySet().iterator();

            // least recently accessed item will be the first one iterated
            while (it.hasNext()) {
                Map.Entry<String, GroupHandler> entry = it.next();
                size--;
                it.remove();

                // Exit once back within the limit
                if (!(size > maxSize)) {
                    break;
                }
            }
            new StringBuilder().append("Clean cache. New size ").append(entries.size());
        }
    }

    public void clear() {
        try {
            entries.clear();
            size = 0;
        }
        catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public void remove(String groupId) {
        if (groupId == null) { return; }
        try {
            GroupHandler ce = entries.get(groupId);
            if(ce != null) {
                entries.remove(groupId);
                size--;
            }
        }
        catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public GroupHandler get(String groupId) {
        try {
            // Only get changes the access order; containsKey does not.
            if(!entries.containsKey(groupId)) {
                return null;
            }
            return entries.get(groupId);
        }
        catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void put(String groupId, GroupHandler cacheItem) {
        try {
            // Replacing an existing key takes one off before adding one, so the count stays the
            // same.
            if(entries.containsKey(groupId)) {
                size--;
            }
            entries.put(groupId, cacheItem);
            size++;
            this.trim();
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * One entry is removed and one added, so size is left as it is, unless key already held an
     * entry, which is replaced and taken off the count.
     */
    public void rekey(String oldKey, String key) {
        if (entries.containsKey(oldKey)) {
            GroupHandler gh = entries.get(oldKey);
            entries.remove(oldKey);
            if (entries.containsKey(key)) {
                size--;
            }
            entries.put(key, gh);
        }
    }

    /**
     * Keeps only the entries whose group name contains the query, ignoring case. A null or empty
     * query keeps every entry.
     */
    public void filter(String query) {
        if (query == null || query.length() == 0) { return; }
        String lower = query.toLowerCase();
        synchronized (entries) {
            Iterator<Map.Entry<String, GroupHandler>> it = entries.entrySet().iterator();
            while (it.hasNext()) {
                GroupHandler gh = it.next().getValue();
                String name = gh != null && gh.groupData != null ? gh.groupData.getGroupName() : null;
                if (name == null || !name.toLowerCase().contains(lower)) {
                    it.remove();
                    size--;
                }
            }
        }
    }
}
