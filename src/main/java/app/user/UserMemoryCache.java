package app.user;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;

import app.model.UserProfile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Memory cache used by the UserDataLoader class. It uses simple hash maps and
 * counts the entries added so that the cache does not grow without bounds.
 */
public class UserMemoryCache {

    private Map<String, UserProfile> userMap;

    private Map<String, List<UserProfile>> listMap;

    /**
     * One count shared by userMap and listMap, so an add to either map can trigger eviction.
     */
    private long size = 0;// current number of entries
    private long maxSize = 50;// max number of entries

    public UserMemoryCache(Context context) {
        ApplicationClass application = (ApplicationClass) context.getApplicationContext();
        userMap = new HashMap<String, UserProfile> ();
        listMap = new HashMap<String, List<UserProfile>> ();
    }

    /**
     * Removes entries in HashMap iteration order, which has nothing to do with age or use. E.g.
     * with size 51, one entry goes and size returns to 50.
     */
    private void evictUsers() {
        // Check if we need to free some cache. Since the cache size has
        // increased, check if it has exceeded the max cache size
        if (size > maxSize) {

            // remove entries in iteration order until the count is within the limit
            Iterator<Map.Entry<String, UserProfile>> iter = userMap.entrySet().iterator();
            while (iter.hasNext()) {

                Map.Entry<String, UserProfile> entry = iter.next();

                size -= 1;// since we removed it

                iter.remove();

                if (size <= maxSize) {
                    break;
                }
            }

        }
    }

    /**
     * Evicts only from listMap. The loop ends when listMap is empty, even if size is still above
     * maxSize.
     */
    private void evictLists() {
        if (size > maxSize) {


            Iterator<Map.Entry<String, List<UserProfile>>> iter = listMap.entrySet().iterator();
            while (iter.hasNext()) {

                Map.Entry<String, List<UserProfile>> entry = iter.next();

                size -= 1;// since we removed it

                iter.remove();

                if (size <= maxSize) {
                    break;
                }
            }

        }
    }

    /**
     * Returns null both for an unknown id and for an id stored with a null value.
     */
    public UserProfile getUser(String id) {
        try {

            if (!userMap.containsKey(id)) {

                return null;
            }

            return userMap.get(id);
        }
        catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<UserProfile> getList(String id) {
        try {

            if (!listMap.containsKey(id)) {

                return null;
            }

            return listMap.get(id);
        }
        catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any exception is logged and swallowed.
     */
    public void putUser(String id, UserProfile user) {
        try {
            if (userMap.containsKey(id)) {
                // replacing an entry does not change the count
                size -= 1;
            }

            userMap.put(id, user);
            size++; //only worry about number of items, not size

            evictLists();
            evictUsers();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void putList(String id, List<UserProfile> list) {
        try {
            if (listMap.containsKey(id)) {
                // replacing an entry does not change the count
                size -= 1;
            }

            listMap.put(id, list);
            size++; //only worry about number of items, not size

            evictUsers();
            evictLists();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


}
