package com.alvator.perspective.model;

import com.alvator.report2.raw.model.Format;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Display settings for a value: text and icon alignment, what to show, a Format and an ordered
 * list of cell renders.
 */
public interface IFormatter
{
    // Accessor method for property "name".
    // 
    // @return value of stored property.
    String getName();

    // Accessor method for property "textAlignment".
    // 
    // @return value of stored property.
    String getTextAlignment();

    // Mutator method for property "textAlignment".
    // 
    // @param textAlignment value to be stored into property.
    void setTextAlignment(String textAlignment);

    // Accessor method for property "iconAlignment".
    // 
    // @return value of stored property.
    String getIconAlignment();

    // Mutator method for property "iconAlignment".
    // 
    // @param iconAlignment value to be stored into property.
    void setIconAlignment(String iconAlignment);

    // Accessor method for property "showText".
    // 
    // @return value of stored property.
    boolean isShowText();

    // Mutator method for property "showText".
    // 
    // @param showText value to be stored into property.
    void setShowText(boolean showText);

    // Accessor method for property "showIcon".
    // 
    // @return value of stored property.
    boolean isShowIcon();

    // Mutator method for property "showIcon".
    // 
    // @param showIcon value to be stored into property.
    void setShowIcon(boolean showIcon);

    // Accessor method for property "format".
    // 
    // @return value of stored property.
    Format getFormat();

    // Mutator method for property "format".
    // 
    // @param format value to be stored into property.
    void setFormat(Format format);

    // Adds an item to property "cellRender".
    // 
    // @param cellRender value to be added to property.
    void addCellRender(CellRender cellRender);

    /**
     * Index-based forms of the cellRender list operations; index counts positions in that list.
     */
    void addCellRender(int index, CellRender cellRender);

    void addAllCellRenders(Collection<CellRender> cellRenders);

    int indexOfCellRender(CellRender cellRender);

    // Removes an item from property "cellRender".
    // 
    // @param cellRender value to be removed from property.
    void removeCellRender(CellRender cellRender);

    /**
     * Removes the given renders; the no-argument form below empties the list.
     */
    void removeAllCellRenders(Collection cellRenders);

    void removeAllCellRenders();

    CellRender getCellRender(int index);

    int getCellRenderCount();

    Iterator<CellRender> getCellRenderIterator();

    /**
     * List accessors for the whole cellRender property; the iterator, count and index methods
     * address the same list.
     */
    List<CellRender> getCellRenderList();

    void setCellRenderList(List<CellRender> cellRenderList);
}
