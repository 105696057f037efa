package com.alvator.report2.html;

/**
 * Constants shared by the HTML generators.
 */
public interface HTMLConstants
{
}
