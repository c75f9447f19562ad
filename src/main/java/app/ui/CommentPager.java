package app.ui;

import android.view.View;

import app.model.CommentResult;
import com.pellabex.customui.CommentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility for managing pagination of CommentLayout lists
 * Comments of each section are revealed a few at a time instead of all at once.
 */
public class CommentPager {
    private Map<String, Section> sections;
    public CommentResult parent;
    public int showLimit;
    public int pageNum;
    private final int step = 4;

    public CommentPager(CommentResult parent) {
        this.parent = parent;
        this.sections = new HashMap<>();
        // reset also clears the sections, so the map must exist before this call.
        reset();
    }

    /**
     * Adds a new section, returns false if it already exists
     */
    public boolean addSection(String sectionName) {
        // A duplicate name keeps the existing section and its comments untouched.
        if (!sections.containsKey(sectionName)) {
            // new section
            Section newSection = new Section();
            sections.put(sectionName, newSection);
            return true;
        } else {
            // already exists
            return false;
        }
    }

    public void addComment(String sectionName, CommentLayout comment) {
        // Comments for a section that was never added are silently dropped, so call addSection
        // first.
        if (sections.containsKey(sectionName)) {
            Section section = sections.get(sectionName);
            section.comments.add(comment);
        }
    }

    /**
     * Sums the comments currently shown in each section. A hidden section contributes 0.
     */
    public int getVisibleCount() {
        int count = 0;

        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            count += entry.getValue().shownCount;
        }

        return count;
    }

    /**
     * Hides all comments in the provided section
     */
    public void hideSection(String sectionName) {
        if (sections.containsKey(sectionName)) {
            Section section = sections.get(sectionName);
            // Resetting sets showCount back to 1, so the next showSection starts again from the
            // first comment.
            section.reset();
            for (CommentLayout comment : section.comments) {
                comment.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Goes to next page and increases the limit
     */
    public void nextPage() {
        pageNum++;
        // Each page raises the limit by step, for example 4, then 8, then 12.
        showLimit += (step);
    }

    /**
     * Resets paging and all section data
     */
    public void reset() {
        showLimit = step;
        pageNum = 0;
        clearSections();
    }

    /**
     * Shows the next batch of comments in the given section
     * Comments that are already showing are skipped
     */
    public void showSection(String sectionName) {
        if (sections.containsKey(sectionName)) {
            Section section = sections.get(sectionName);
            // Expanding first means the first call raises showCount from 1 to 5 and shows up to 5
            // comments. Each later call shows up to 4 more.
            section.expand();
            List<CommentLayout> comments = section.comments;

            int i = section.shownCount;
            if (i > 0 && comments.size() > i) {
                // Clears the marker on the previous last visible comment before more comments
                // appear below it.
                comments.get(i - 1).setShowMore(false);
            }

            while (i < comments.size() && i < section.showCount) {
                comments.get(i).setVisibility(View.VISIBLE);
                section.shownCount++;
                i++;
            }

            if (section.shownCount < comments.size()) {
                // More comments remain, mark the last visible one
                comments.get(section.shownCount - 1).setShowMore(true);
            }
        }
    }

    public void clearSections() {
        sections.clear();
    }

    private class Section {
        public int showCount = 1; // amount of comments to show in the list
        public int shownCount = 0; // amount of comments currently showing in the list
        public List<CommentLayout> comments = new ArrayList<>();

        public Section() {
            reset();
        }

        public void reset() {
            showCount = 1;
            shownCount = 0;
        }

        public void expand() {
            showCount += step;
        }
    }
}
