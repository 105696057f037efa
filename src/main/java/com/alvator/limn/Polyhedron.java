package com.alvator.limn;

/**
 * A solid (or open surface) made of faces that index a shared list of vertices.
 */
public class Polyhedron
{
    private final ArrayOf3dPoints m_Vertices;
    private final IndexingPolygon[] m_Polygons;

    public Polyhedron(ArrayOf3dPoints vertices, IndexingPolygon[] polygons)
    {
        m_Vertices = vertices;
        m_Polygons = polygons;
    }

    public ArrayOf3dPoints getVertices()
    {
        return m_Vertices;
    }

    public int getPolygonCount()
    {
        return m_Polygons.length;
    }

    public IndexingPolygon getPolygon(int idx)
    {
        return m_Polygons[idx];
    }
}
