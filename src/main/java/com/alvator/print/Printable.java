package com.alvator.print;

import java.awt.print.Pageable;

/**
 * Something a viewer shows that can be printed as a whole: its pages, each with its page format
 * and painter, as a java.awt.print.Pageable.
 */
public interface Printable extends Pageable
{
}
