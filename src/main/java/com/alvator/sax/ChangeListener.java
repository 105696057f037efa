package com.alvator.sax;

/**
 * Receives the property changes of a {@link ChangeNotifier} bean.
 */
public interface ChangeListener {

    /**
     * Called after a property of the bean has changed.
     *
     * @param bean the bean that changed
     * @param name the name of the changed property
     */
    void beanChanged(ChangeNotifier bean, String name);
}
