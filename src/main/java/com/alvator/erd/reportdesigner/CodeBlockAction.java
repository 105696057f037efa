package com.alvator.erd.reportdesigner;

import com.alvator.util.CodeBlock;

import java.awt.event.ActionEvent;

// C O D E B L O C K A C T I O N
public class CodeBlockAction extends ERDAction {
  public CodeBlockAction(String action, Object receiver, String msg) {
    super(action);
    m_CodeBlock = new CodeBlock(receiver, msg);
  }

  /**
   * Forwards the event to a CodeBlock built from receiver and msg.
   */
  public void actionPerformed(ActionEvent ev) {
    m_CodeBlock.actionPerformed(ev);
  }

  // V A R I A B L E S
  private CodeBlock m_CodeBlock;
}
