/*
 * Keeps comment pagers keyed by song id and evicts the least recently used ones once more than 100
 * are held. The map is in access order, so get and put move an entry to the end of its iteration
 * order. trimCache removes entries from the front. size is a separate counter that put keeps in
 * step with the map.
 */
package com.pellabex.grouploop;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.CommentPager;

public class CommentCache {
    private Map<Long,CommentPager> map = Collections.synchronizedMap(new LinkedHashMap<Long, CommentPager>(10,1.5f,true));

    private long size = 0;
    private long maxSize = 100;

    private void trimCache() {
        if (size > maxSize) {
            Iterator<Map.Entry<Long, CommentPager>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                it.next();
                size--;
                it.remove();

                // Eviction stops as soon as the count is back at the limit: with 101 entries only
                // the oldest one is removed.
                if (size <= maxSize) {
                    break;
                }
            }

            new StringBuilder().append("Clean cache. New size ").append(map.size());
        }
    }

    public void clear() {
        try {
            map.clear();
            size = 0;
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    public CommentPager get(Long id) {
        try {
            if (!map.containsKey(id))
                return null;
            return map.get(id);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void put(Long songId, CommentPager response) {
        try {
            // Replacing an existing id must not grow the count, so the count is lowered before the
            // increment below.
            if (map.containsKey(songId)) {
                size--;
            }

            map.put(songId, response);
            size++;

            trimCache();

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
