/*
 * Lists what a perspective's host provides: temp data source handling, showing, sizing and
 * refreshing content in named areas, switching cards, reset, and a key-value store.
 */
package com.alvator.perspective.state;

public interface IPerspectiveHost 
{
    ITempDSHandler getTempDSHandler();
    String getCurrentCard();
    String getCurrentContent(String area);
    void show(String area, String content);
    void showCard(String card);
    void showCard(String card, String area);
    void maximize(String area);
    void minimize(String area);
    void toggle(String area);
    void restore();
    void restore(String area);
    void refresh(String area);
    void render(String area);
    void generate(String area);
    void excelCube(String area);
    void reset();

    void setStoredValue(String key, Object value);
    Object getStoredValue(String key);
}
