package com.alvator.arch.categorytype;

import java.util.List;

import javax.swing.Icon;

/**
 * The categories that can be chosen and the types in each, with their texts and icons.
 */
public interface ICategoryTypeRegistry
{
    /**
     * The categories, in order.
     */
    public List<String> getCategories();

    /**
     * The types of the category, in order; empty for an unknown category.
     */
    public List<String> getTypes(String category);

    /**
     * The category a type belongs to; null when the type is not known.
     */
    public String getCategoryOf(String type);

    /**
     * The text shown for the category.
     */
    public String getCategoryText(String category);

    /**
     * The text shown for the type.
     */
    public String getTypeText(String type);

    /**
     * The icon of the category; null when it has none.
     */
    public Icon getCategoryIcon(String category);

    /**
     * The icon of the type; null when it has none.
     */
    public Icon getTypeIcon(String type);
}
