package com.alvator.glint;

/**
 * Constants of the Glint stream format and of the IGlint drawing calls.
 *
 * <p>A Glint stream is an optional header (GLINT_MAGIC, GLINT_VERSION) followed by records, each
 * an opcode byte and its arguments, up to the end of the stream or GC_END. Integers are written
 * as zig-zag variable-length numbers (1 byte for -64..63), strings as a length and UTF-8 bytes,
 * byte arrays as a length and the bytes.
 *
 * <p>An Eye (a whole document) is EYE_MAGIC, EYE_VERSION, the document name, then sections, each
 * a section code and its data, up to EYE_END. Resource and page sections hold Glint records;
 * resources are always written before the first page that uses them.
 */
public interface GraphicsCodes
{
    // orientations
    public static final int RS_PORTRAIT = 1;
    public static final int RS_LANDSCAPE = 2;

    // text alignments
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_CENTER = 3;

    // cell rectangle sides
    public static final int SIDE_LEFT = 1;
    public static final int SIDE_TOP = 2;
    public static final int SIDE_RIGHT = 4;
    public static final int SIDE_BOTTOM = 8;
    public static final int SIDE_ALL = 15;

    /** Start of a private-use character standing for a string resource: (char)(STRING_CHAR_BASE + id). */
    public static final int STRING_CHAR_BASE = 0xE000;

    // stream headers
    /** "GLNT" */
    public static final int GLINT_MAGIC = 0x474C4E54;
    public static final int GLINT_VERSION = 1;
    /** "GEYE" */
    public static final int EYE_MAGIC = 0x47455945;
    public static final int EYE_VERSION = 1;

    // Glint record opcodes
    public static final int GC_END = 0;
    public static final int GC_INIT = 1;
    public static final int GC_DEFINE_FONT = 2;
    public static final int GC_DEFINE_COLOR = 3;
    public static final int GC_DEFINE_IMAGE = 4;
    public static final int GC_DEFINE_PEN = 5;
    public static final int GC_DEFINE_STRING = 6;
    public static final int GC_SET_STRING = 7;
    public static final int GC_LINE = 10;
    public static final int GC_POLYLINE = 11;
    public static final int GC_RECT = 12;
    public static final int GC_CELL_RECT = 13;
    public static final int GC_ROUND_RECT = 14;
    public static final int GC_ROUND_CELL_RECT = 15;
    public static final int GC_ELLIPSE = 16;
    public static final int GC_POLYGON = 17;
    public static final int GC_IMAGE = 20;
    public static final int GC_SCALED_IMAGE = 21;
    public static final int GC_SUB_IMAGE = 22;
    public static final int GC_SCALED_SUB_IMAGE = 23;
    public static final int GC_TEXT = 30;
    public static final int GC_JUSTIFIED_TEXT = 31;
    public static final int GC_ROTATED_TEXT = 32;
    public static final int GC_ROTATED_JUSTIFIED_TEXT = 33;
    public static final int GC_RTF = 34;
    public static final int GC_OFFSET_ORIGIN = 40;
    public static final int GC_SET_ORIGIN = 41;
    public static final int GC_SET_URL = 42;
    public static final int GC_RESET_URL = 43;
    public static final int GC_PUSH_CLIP = 44;
    public static final int GC_PUSH_ROUND_CLIP = 45;
    public static final int GC_POP_CLIP = 46;
    public static final int GC_PASS_THROUGH = 50;

    // Eye section codes
    public static final int EYE_END = 0;
    public static final int EYE_RESOURCES = 1;
    public static final int EYE_PAGE = 2;
    public static final int EYE_PRINT_ATTRIBUTES = 3;
    public static final int EYE_TOC = 4;
}
