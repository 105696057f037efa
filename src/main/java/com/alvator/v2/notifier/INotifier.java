/*
 * Declares a one-method contract for passing a title and message to implementations.
 */
package com.alvator.v2.notifier;

public interface INotifier {
    void notify(String title, String message);
}
