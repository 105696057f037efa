package com.alvator.report2.logical.model;

import java.util.Iterator;
import java.util.List;

/**
 * Holds the body parts (headers, details, footers) of a page or column, in order.
 */
public interface IBody
{
    public void addBodyPart(BodyPart bodyPart);

    public BodyPart getBodyPart(int idx);

    public int getBodyPartCount();

    public Iterator<BodyPart> getBodyPartIterator();

    public List<BodyPart> getBodyPartList();
}
