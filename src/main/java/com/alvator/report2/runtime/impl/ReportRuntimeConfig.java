package com.alvator.report2.runtime.impl;

/**
 * The classes a report runtime registers for its application, repository and data source
 * manager. A field left null is filled with the runtime's default when the runtime starts.
 */
public class ReportRuntimeConfig
{
    /** The IApplication implementation. */
    public Class<?> application;

    /** The Repository implementation. */
    public Class<?> repository;

    /** The DataSourceManager implementation. */
    public Class<?> dsm;
}
