/*
 * A Gson target; the field name must match the JSON key.
 */
package com.music.player.download.mp3.offline.model.archive;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a Free Music Archive listing: the items are in "dataset".
 */
public class ArchiveDataset<T> {
    private List<T> dataset;

    public List<T> getItems() {
        // Never returns null. A missing dataset gives a new empty list on each call, so items
        // added to it are not kept.
        return dataset != null ? dataset : new ArrayList<T>();
    }
}
