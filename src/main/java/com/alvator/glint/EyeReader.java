package com.alvator.glint;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An Eye read whole from a stream written by EyeWriter. The stream is read to the end mark in the
 * constructor and may be closed afterwards.
 */
public class EyeReader extends Eye
{
    public EyeReader(InputStream is) throws IOException
    {
        super(readHeader(is), true);
        InputStream in = is instanceof BufferedInputStream ? is : new BufferedInputStream(is);
        int code;
        while ((code = in.read()) > 0)
        {
            switch (code)
            {
            case EYE_RESOURCES:
                addResources(GlintInput.readBytes(in));
                break;
            case EYE_PAGE:
            {
                int w = GlintInput.readInt(in);
                int h = GlintInput.readInt(in);
                int o = GlintInput.readInt(in);
                addPage(new IEye.PageSetup(w, h, o), GlintInput.readBytes(in));
                break;
            }
            case EYE_PRINT_ATTRIBUTES:
            {
                PrintAttributes pa = new PrintAttributes();
                int n = GlintInput.readInt(in);
                for (int i = 0; i < n; i++)
                {
                    String key = GlintInput.readString(in);
                    pa.put(key, GlintInput.readString(in));
                }
                setPrintAttributes(pa);
                break;
            }
            case EYE_TOC:
                setTick(readTOC(in, null));
                break;
            default:
                throw new IOException("Bad Glint section " + code);
            }
        }
    }

    private static String readHeader(InputStream is) throws IOException
    {
        if (GlintInput.readFixedInt(is) != EYE_MAGIC)
        {
            throw new IOException("Not a Glint file");
        }
        int version = GlintInput.readInt(is);
        if (version > EYE_VERSION)
        {
            throw new IOException("Unsupported Glint file version " + version);
        }
        return GlintInput.readString(is);
    }

    private static TOC readTOC(InputStream in, TOC parent) throws IOException
    {
        String title = GlintInput.readString(in);
        int pageNo = GlintInput.readInt(in);
        int left = GlintInput.readInt(in);
        int top = GlintInput.readInt(in);
        TOC toc = new TOC(parent, title, pageNo, left, top);
        int n = GlintInput.readInt(in);
        for (int i = 0; i < n; i++)
        {
            readTOC(in, toc);
        }
        return toc;
    }
}
