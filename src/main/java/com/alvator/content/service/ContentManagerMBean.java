/*
 * JMX management interface for ContentManager. Store invokes its addStore operation by name.
 */
package com.alvator.content.service;

public interface ContentManagerMBean
{
    public void addStore(String name, Store store);
    public String[] getStoreNames();
    public void start();
}
