package com.alvator.arch.categorytype;

/**
 * Something whose kind is chosen as a category and a type within it (a chart, a barcode).
 */
public interface ICategoryType
{
    public String getCategory();

    public void setCategory(String category);

    public String getType();

    public void setType(String type);
}
