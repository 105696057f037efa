package com.alvator.rtf;

import java.io.IOException;

/**
 * The document information group (\info): title and author.
 */
public class InfoGroup extends RTFChunk
{
    public void setTitle(String title)
    {
        m_Title = title;
    }

    public void setAuthor(String author)
    {
        m_Author = author;
    }

    @Override
    public void write(RTFWriter out)
        throws IOException
    {
        out.push();
        out.command("info");
        if (m_Title != null) {
            out.push();
            out.command("title");
            out.text(m_Title);
            out.pop();
        }
        if (m_Author != null) {
            out.push();
            out.command("author");
            out.text(m_Author);
            out.pop();
        }
        out.pop();
        out.newline();
    }

    private String m_Title;
    private String m_Author;
}
