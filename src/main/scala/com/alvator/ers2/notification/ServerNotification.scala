package com.alvator.ers2.notification

import com.alvator.v2.notifier.INotifier

/**
  * Forwards a notification to all registered notification services.
  *
  */
class ServerNotification extends INotifier {

  /**
   * Sends nothing unless some Notification has been built.
   */
  def notify(title: String, message: String): Unit = {
    Notification.notifyAll(title, message)
  }
}
