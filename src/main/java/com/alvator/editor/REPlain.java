package com.alvator.editor;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

/**
 * Plain text editing: no highlighting.
 */
public class REPlain
{
    private REPlain()
    {
    }

    public static class Kit extends StyledEditorKit
    {
        @Override
        public Document createDefaultDocument()
        {
            return new HighlightDocument(null);
        }

        @Override
        public String getContentType()
        {
            return "text/plain";
        }

        private static final long serialVersionUID = 1L;
    }
}
