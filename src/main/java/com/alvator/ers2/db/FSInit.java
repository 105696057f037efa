/*
 * Declares the class FSInit, which has no fields or methods.
 */
package com.alvator.ers2.db;

public class FSInit {
}
