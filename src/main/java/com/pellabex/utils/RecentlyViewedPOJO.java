package com.pellabex.utils;

/**
 * One recently viewed project, as stored in the recent-projects JSON array (read with Gson).
 */
public class RecentlyViewedPOJO {

    public String projectId;
    public String projectTitle;
    public String date;
}
