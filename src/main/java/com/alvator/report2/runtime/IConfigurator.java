/*
 * Marker type for configurators; NULL is an instance with no behaviour.
 */
package com.alvator.report2.runtime;

public interface IConfigurator {
    IConfigurator NULL = new IConfigurator() {};
}
