package com.alvator.data2;

import com.alvator.arch.IAdaptable;

/**
 * A DataListener that can also be asked for adapters, for example the IDataSource it serves.
 */
public interface DataListener2 extends DataListener, IAdaptable {
}
