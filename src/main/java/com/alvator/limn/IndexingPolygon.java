package com.alvator.limn;

/**
 * A face of a polyhedron: the indices of its corner vertices, in order round the face, and its
 * colour.
 */
public class IndexingPolygon
{
    protected String m_Id;
    protected int[] m_Indices;
    protected ShadedColor m_Color;

    public IndexingPolygon(String id, int[] indices, ShadedColor color)
    {
        m_Id = id;
        m_Indices = indices;
        m_Color = color;
    }

    public IndexingPolygon(int[] indices, ShadedColor color)
    {
        this(null, indices, color);
    }

    public String getId()
    {
        return m_Id;
    }

    public int[] getIndices()
    {
        return m_Indices;
    }

    public ShadedColor getShadedColor()
    {
        return m_Color;
    }

    public void setShadedColor(ShadedColor color)
    {
        m_Color = color;
    }

    public IndexingPolygon makeClone()
    {
        return new IndexingPolygon(m_Id, m_Indices.clone(), m_Color);
    }
}
