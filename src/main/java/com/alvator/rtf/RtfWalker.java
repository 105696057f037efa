package com.alvator.rtf;

/**
 * Visitor of a parsed RTF tree (see RtfGroup.walk).
 */
public interface RtfWalker
{
    /**
     * Called when a group starts. Returning false skips the group's contents; endGroup is then
     * not called for it.
     */
    boolean startGroup(RtfGroup group);

    void endGroup(RtfGroup group);

    /**
     * A control word such as \b0 (word "b", param 0) or a control symbol such as \~ (word "~").
     */
    void control(RtfControl control);

    /**
     * Document text, already decoded (hex escapes and \\u characters included).
     */
    void text(String text);
}
