package com.alvator.ui;

/**
 * A panel that a {@link ProductBar} item opens. The bar only holds it for the item.
 */
public interface IPanel
{
}
