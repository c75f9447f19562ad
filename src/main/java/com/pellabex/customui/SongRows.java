package com.pellabex.customui;

import java.util.ArrayList;
import java.util.List;

/**
 * The song editor's rows, top to bottom: the song index of the loop lane each row shows. The
 * editor's adapter hands the same instance to every column it binds.
 */
public class SongRows {

    private final List<Integer> songIndexes = new ArrayList<>();

    public int getRowCount() {
        return songIndexes.size();
    }

    public int getSongIndex(int row) {
        return songIndexes.get(row);
    }

    public void setSongIndexes(List<Integer> indexes) {
        songIndexes.clear();
        songIndexes.addAll(indexes);
    }
}
