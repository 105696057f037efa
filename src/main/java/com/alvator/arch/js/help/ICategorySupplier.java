package com.alvator.arch.js.help;

import java.util.List;

/**
 * Supplies the script help of a document: the categories of objects it knows and its global
 * objects.
 */
public interface ICategorySupplier
{
    public List<INode> getCategories();

    public List<INode> getGlobals();
}
