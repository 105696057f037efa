package com.alvator.awt;

/**
 * An object whose text can be edited in place, for example by a text handle on a diagram.
 */
public interface ITextHolder
{
    public String getText();

    public void setText(String text);
}
