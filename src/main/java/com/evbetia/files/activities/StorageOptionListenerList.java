package com.evbetia.files.activities;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of a dialog, told of an event one after another.
 */
public class StorageOptionListenerList<L> {

    private final List<L> listenerList = new ArrayList<L>();

    public interface FireHandler<L> {
        void fireEvent(L listener);
    }

    public void add(L listener) {
        listenerList.add(listener);
    }

    public void fireEvent(FireHandler<L> fireHandler) {
        // Iterates a copy, so a listener may add listeners during an event. Those added are not
        // called for the current event.
        for (L listener : new ArrayList<L>(listenerList)) {
            fireHandler.fireEvent(listener);
        }
    }
}
