package com.alvator.sax;

/**
 * A bean that reports its property changes to registered {@link ChangeListener}s.
 */
public interface ChangeNotifier {

    /**
     * Registers a listener. A listener added twice is notified once.
     *
     * @param cl the listener
     */
    void addChangeListener(ChangeListener cl);

    /**
     * Removes a listener. Removing a listener that is not registered does nothing.
     *
     * @param cl the listener
     */
    void removeChangeListener(ChangeListener cl);
}
