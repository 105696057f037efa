/*
 * Adds a listing of its file system names to the store management interface.
 */
package com.alvator.ers2.dbfs;

public interface StoreMBean extends com.alvator.content.service.StoreMBean
{
    String[] listFileSystems();
}
