package com.alvator.glint;

/**
 * Assigns ids to the resources of a Glint document and looks them up again.
 */
public interface IResourceManager
{
    public IGlint.FontId defineFont(Font font);

    public IGlint.ColorId defineColor(Color color);

    public IGlint.ImageId defineImage(Image im);

    public IGlint.PenId definePen(Pen p);

    public IGlint.StringId defineString();

    public void setString(IGlint.StringId id, String s);

    public Font getFont(IGlint.FontId id);

    public Color getColor(IGlint.ColorId id);

    public Image getImage(IGlint.ImageId id);

    public Pen getPen(IGlint.PenId id);

    public String getString(IGlint.StringId id);

    public int getFontCount();

    public int getColorCount();

    public int getImageCount();

    public int getPenCount();

    public int getStringCount();
}
