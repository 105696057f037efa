package com.alvator.erd.reportdesigner;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

// A C T I O N S
public class Actions {
  // C L A S S M E T H O D S
  public static Action getAction(String name) {
    // Unknown names return null. A second put with the same name replaces the earlier action.
    return m_Actions.get(name);
  }

  public static void putAction(String name, Action a) {
    m_Actions.put(name, a);
  }

  // C L A S S V A R I A B L E S
  private static Map<String, Action> m_Actions = new HashMap<>();
}
