package com.alvator.opc.doc;

import com.alvator.arch.ElixirAction;

/**
 * This class provides default definitions for an action in the
 * document package.
 */
public abstract class DocXAction extends ElixirAction {
    /**
     * The name is a key looked up in the I18N.DOCX bundle.
     */
    public DocXAction(String name) {
        super(I18N.DOCX, name);
    }
}
