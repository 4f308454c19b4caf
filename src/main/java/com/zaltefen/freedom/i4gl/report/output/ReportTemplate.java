/*
 * Holds the page layout for a report: paper size and printable area, fonts and line spacing for
 * the header, body and trailer blocks, block sizes in lines and in pixels, and an optional
 * top-of-page character. A template comes from one of two places. The parameter form of
 * getTemplate turns column and line counts into pixels with columnsToPixels and linesToPixels and
 * builds a PageFormat from them. The URL form deserializes a stored template under a class
 * allow-list and then rebuilds its fonts. Callers fill block heights with the height setters or
 * chkBlockSizes before asking for the header, body and trailer rectangles, which all share the
 * imageable area of pageFormat. Several branches read the shared static FormattedOutput.flowFlag,
 * so results depend on its value at the time of each call.
 */
package com.zaltefen.freedom.i4gl.report.output;

import com.zaltefen.freedom.i4gl.input.EventProcessor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

//This class contains the page formatting information used for reports
public class ReportTemplate implements Serializable
{

    private String templateName;

    //fonts to be used for printing the header, body and trailer sections
    private Font bodyFont = null;
    private Font headerFont = null;
    private Font trailerFont = null;

    //pixel offsets for where the page starts and ends
    private double leftOffset = -1;
    private double topOffset = -1;
    private double bottomOffset = -1;

    /**
     * Starts as the identity scale. The parameter form of getTemplate replaces it with a
     * horizontal-only stretch, and setAdjustingTransform and setAffineTransform both write this
     * same field.
     */
    private AffineTransform adjustingTransform = AffineTransform.getScaleInstance(1.0, 1.0);

    /**
     * Kept as the serializable subclass because java.awt.print.PageFormat is not serializable;
     * setPageFormat copies into this object instead of replacing it.
     */
    private SerializablePageFormat pageFormat = new SerializablePageFormat();

    /**
     * Multipliers stored for callers; the constants below give the usual values 1, 1.5 and 2.
     */
    private double headerLineSpacing = 1.0;
    private double bodyLineSpacing = 1.0;
    private double trailerLineSpacing = 1.0;

    //columns (width) and linesPerPage (length) -- if line and char pitch
    //are specified.
    private double linesPerPage = -1;
    /**
     * Both stay at -1 until set; the parameter form of getTemplate sets them to the lines between
     * the margins and the full page width.
     */
    private double columnsPerPage = -1;

    //lines to be used for the various sections
    private int firstHeaderLines = 0;
    /**
     * These line counts are what getEffectiveLinesPerPage subtracts from linesPerPage.
     */
    private int headerLines = 0;
    private int trailerLines = 0;

    /**
     * Heights are in pixels, and 0 means not sized yet, which is the case chkBlockSizes fills in.
     */
    private double headerHeight = 0;
    /**
     * Takes headerHeight's value, which is still 0 here because instance fields initialise in
     * declaration order.
     */
    private double firstHeaderHeight = headerHeight;
    private double trailerHeight = 0;

    private boolean usingTopOfPageCharacter = false;
    private char topOfPageCharacter = '\f';

    public static final double SINGLE_SPACE = 1;
    public static final double SINGLE_AND_HALF_SPACE = 1.5;
    public static final double DOUBLE_SPACE = 2;

    private boolean toScreen = true;

    private boolean batch = false;

    /**
     * Used by getTemplate when a right margin of 0 or less is passed.
     */
    public static final int DEFAULT_RIGHT_MARGIN = 132;

    public ReportTemplate( String templateName )
    {
        // Each block gets its own default font instance, so replacing one block's font leaves the
        // others alone.
        boolean originalBeenHere = FormattedOutput.flowFlag;
        this.templateName = templateName;
        headerFont = createDefaultFont();
        bodyFont = createDefaultFont();
        trailerFont = createDefaultFont();

        // If FormattedOutput.flowFlag is set at entry, EventProcessor.eventCounter is incremented
        // by one.
        if( originalBeenHere )
        {
            EventProcessor.eventCounter = 1 + EventProcessor.eventCounter;
        }
    }

    /**
     * Builds a regular-weight, regular-width, 12-point black font from a TextAttribute map, with
     * the family name taken from xorTransform; the 12-point size is what the pixel conversions
     * below scale by.
     */
    private static Font createDefaultFont()
    {

        String family = xorTransform( "" );
        HashMap fontData = new HashMap();
        fontData.put( TextAttribute.FAMILY, family );
        fontData.put( TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR );
        fontData.put( TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR );
        fontData.put( TextAttribute.SIZE, new Float( 12 ) );
        fontData.put( TextAttribute.FOREGROUND, Color.black );

        return Font.getFont( fontData );

    }

    /**
     * Reads one serialized ReportTemplate from the URL's stream; failures from opening, reading or
     * a rejected class reach the caller as IOException or ClassNotFoundException.
     */
    public static ReportTemplate getTemplate( URL url ) throws
            ClassNotFoundException, IOException
    {
        //get a ReportTemplate from a previously serialized template
        InputStream connection = null;
        try
        {
            connection = url.openStream();
            // resolveClass runs for every class descriptor in the stream, so any class that
            // isTemplateClass refuses stops deserialization with InvalidClassException before that
            // class is resolved.
            ObjectInputStream oin = new ObjectInputStream( connection )
            {
                @Override
                protected Class resolveClass( ObjectStreamClass desc ) throws IOException, ClassNotFoundException
                {
                    if( !isTemplateClass( desc.getName() ) )
                    {
                        throw new InvalidClassException( desc.getName(), "Unexpected class in report template" );
                    }
                    return super.resolveClass( desc );
                }
            };
            ReportTemplate result = ( ( ReportTemplate ) oin.readObject() );
            // Rebuilds each font from its attribute map, so the returned template holds fonts
            // created here instead of the deserialized instances.
            result.cleanFonts();
            return result;
        }
        catch( IOException exception )
        {
            throw exception;
        }
        catch( ClassNotFoundException exception )
        {
            throw exception;
        }

    }

    //classes that make up a serialized report template
    private static boolean isTemplateClass( String name )
    {
        // Strips array dimensions, so "[[I" becomes "I"; a one-character name left over is a
        // primitive element type and is accepted.
        while( name.startsWith( "[" ) )
        {
            name = name.substring( 1 );
        }
        if( name.length() == 1 )
        {
            return true;
        }
        // Object array elements arrive as "L...;", so "[Ljava.lang.String;" ends up as
        // java.lang.String before the comparison.
        if( name.startsWith( "L" ) && name.endsWith( ";" ) )
        {
            name = name.substring( 1, name.length() - 1 );
        }
        // Accepts the two template classes, the boxed primitives, Enum, the two map types, and the
        // AWT font, color and transform classes, plus any name under java.awt.font or
        // java.awt.color.
        return name.equals( ReportTemplate.class.getName() )
               || name.equals( SerializablePageFormat.class.getName() )
               || name.equals( "java.lang.String" )
               || name.equals( "java.lang.Number" )
               || name.equals( "java.lang.Integer" )
               || name.equals( "java.lang.Float" )
               || name.equals( "java.lang.Double" )
               || name.equals( "java.lang.Long" )
               || name.equals( "java.lang.Short" )
               || name.equals( "java.lang.Byte" )
               || name.equals( "java.lang.Boolean" )
               || name.equals( "java.lang.Character" )
               || name.equals( "java.lang.Enum" )
               || name.equals( "java.util.Hashtable" )
               || name.equals( "java.util.HashMap" )
               || name.equals( "java.awt.Font" )
               || name.equals( "java.awt.Color" )
               || name.equals( "java.awt.geom.AffineTransform" )
               || name.equals( "java.text.AttributedCharacterIterator$Attribute" )
               || name.startsWith( "java.awt.font." )
               || name.startsWith( "java.awt.color." );
    }

    /**
     * Builds a template from character-cell measurements: widths are in columns and heights in
     * lines, and each is turned into pixels using the default-font ratios.
     */
    public static ReportTemplate getTemplate(
            String tmplr_extn,
            int pageWidth,
            int pageLength,
            int leftMargin,
            int rightMargin,
            int topMargin,
            int bottomMargin,
            boolean usingTopOfPageChar,
            char topOfPageChar,
            int firstHeaderSize,
            int headerSize,
            int trailerSize )
    {
        boolean originalBeenHere = FormattedOutput.flowFlag;
        // Margins are adjusted only while flowFlag is clear. A right margin of 0 or less becomes
        // 132, two columns are added to the left margin, and rightMargin changes from a column
        // position to the width left over on the right. Example: pageWidth 132, left 0 and right 0
        // give left 2 and right 132 - 132 + 2 = 2.
        if( ( FormattedOutput.flowFlag == false ) )
        {
            if( rightMargin <= 0 )
            {
                rightMargin = DEFAULT_RIGHT_MARGIN;
            }
            leftMargin = 2 + leftMargin;
            rightMargin = pageWidth - rightMargin + 2; // minus right margin from pageWidth;

        }

        ReportTemplate result = new ReportTemplate( tmplr_extn );

        // Set up paper with margins
        Paper paper = new Paper();
        // A column is 7.65 pixels, so that example gives 1009.8 - (15.3 + 15.3) + 1 = 980.2 pixels
        // of width. For pageLength 66 with top and bottom margins of 1, the height is 792 - 24 =
        // 768 pixels.
        double pageWidthAfterMargins = columnsToPixels( pageWidth ) - ( columnsToPixels( rightMargin ) + columnsToPixels( leftMargin ) ) + 1;
        double pageHeightAfterMargins = ( linesToPixels( pageLength ) - ( linesToPixels( bottomMargin ) + linesToPixels( topMargin ) ) );

        paper.setImageableArea( columnsToPixels( leftMargin ), linesToPixels( topMargin ), pageWidthAfterMargins, pageHeightAfterMargins );
        paper.setSize( columnsToPixels( pageWidth ), linesToPixels( pageLength ) );

        PageFormat pageFormat = new PageFormat();
        pageFormat.setPaper( paper );

        result.setPageFormat( pageFormat );
        // Lines per page exclude the top and bottom margins, so the example gives 64; columns keep
        // the full page width.
        result.setLinesPerPage( pageLength - topMargin - bottomMargin );
        result.setColumnsPerPage( pageWidth );

        // Stretches x by a fixed factor and leaves y unchanged.
        result.setAdjustingTransform( AffineTransform.getScaleInstance( 1.032467532488316, 1.0 ) );

        result.setFirstHeaderLines( firstHeaderSize );

        result.setHeaderLines( headerSize );

        // Trailer lines and the top-of-page character are applied only when flowFlag was clear at
        // entry; otherwise trailerLines stays 0 and the character stays disabled.
        if( ( originalBeenHere == false ) )
        {
            result.setTrailerLines( trailerSize );
            if( usingTopOfPageChar )
            {
                result.setTopOfPageCharacter( topOfPageChar );
            }
        }

        // When EventProcessor.eventCounter is nonzero, flowFlag is set to the opposite of the
        // value read at entry.
        if( ( EventProcessor.eventCounter != 0 ) )
        {
            FormattedOutput.flowFlag = !originalBeenHere;
        }

        return result;

    }

    public void setHeaderFont( Font font )
    {
        headerFont = font;
    }

    public void setBodyFont( Font font )
    {
        bodyFont = font;
    }

    public void setTrailerFont( Font font )
    {
        trailerFont = font;
    }

    public void setAdjustingTransform( AffineTransform transform )
    {
        adjustingTransform = transform;
    }

    public void setLinesPerPage( double linesPerPage )
    {
        this.linesPerPage = linesPerPage;
    }

    public void setColumnsPerPage( double columnsPerPage )
    {
        this.columnsPerPage = columnsPerPage;
    }

    public Font getHeaderFont()
    {
        return headerFont;
    }

    public Font getBodyFont()
    {
        return bodyFont;
    }

    public Font getTrailerFont()
    {
        return trailerFont;
    }

    public AffineTransform getAdjustingTransform()
    {
        return adjustingTransform;
    }

    public PageFormat getPageFormat()
    {
        return pageFormat;
    }

    /**
     * Copies the paper and orientation of the argument into the existing serializable field rather
     * than keeping the argument, while getPageFormat hands out that field itself.
     */
    public void setPageFormat( PageFormat pageFormat )
    {
        this.pageFormat.setPageFormat( pageFormat );
    }

    public double getHeaderLineSpacing()
    {
        return headerLineSpacing;
    }

    public double getBodyLineSpacing()
    {
        return bodyLineSpacing;
    }

    public double getTrailerLineSpacing()
    {
        return trailerLineSpacing;
    }

    public void setHeaderLineSpacing( double spacing )
    {
        this.headerLineSpacing = spacing;
    }

    public void setBodyLineSpacing( double spacing )
    {
        this.bodyLineSpacing = spacing;
    }

    public void setTrailerLineSpacing( double spacing )
    {
        this.trailerLineSpacing = spacing;
    }

    /**
     * Spans the imageable width at the top of the imageable area. The first page uses
     * firstHeaderHeight unless flowFlag is set, and other pages use headerHeight; all values are
     * truncated to int.
     */
    public Rectangle getHeaderRect( boolean first )
    {
        double height;
        if( ( first == true ) )
        {
            height = firstHeaderHeight;
            if( ( FormattedOutput.flowFlag == true ) )
            {
                height = headerHeight;
            }
        }
        else
        {
            height = headerHeight;
        }
        return new Rectangle( ( int ) pageFormat.getImageableX(),
                              ( int ) pageFormat.getImageableY(),
                              ( int ) pageFormat.getImageableWidth(),
                              ( int ) height );
    }

    /**
     * Starts just below the header, chosen the same way as in getHeaderRect, and ends above the
     * trailer. Example: imageable y 12 and height 768, header 36 and trailer 24 give y 48 and
     * height 708.
     */
    public Rectangle getBodyRect( boolean first )
    {
        double height;
        if( ( first == true ) )
        {
            height = firstHeaderHeight;

            if( ( FormattedOutput.flowFlag == true ) )
            {
                height = headerHeight;
            }
        }
        else
        {
            height = headerHeight;
        }
        return new Rectangle( ( int ) pageFormat.getImageableX(),
                              ( int ) ( pageFormat.getImageableY() + height ),
                              ( int ) pageFormat.getImageableWidth(),
                              ( int ) ( pageFormat.getImageableHeight() - height - trailerHeight ) );
    }

    /**
     * Sits at the bottom of the imageable area; with y 12, height 768 and trailer 24 it starts at
     * 756.
     */
    public Rectangle getTrailerRect()
    {
        return new Rectangle( ( int ) pageFormat.getImageableX(),
                              ( int ) ( pageFormat.getImageableY() + pageFormat.getImageableHeight() - trailerHeight ),
                              ( int ) pageFormat.getImageableWidth(),
                              ( int ) trailerHeight );
    }

    public double getLinesPerPage()
    {
        return linesPerPage;
    }

    /**
     * Returns the body lines left on a page: linesPerPage minus the header lines in use and
     * trailerLines. With flowFlag clear, lineMode 1 picks firstHeaderLines, or headerLines when
     * that is 0, and any other mode picks headerLines. With flowFlag set, mode 0 picks headerLines
     * and any other mode picks firstHeaderLines. Example: 64 lines, first header 0, header 5,
     * trailer 2 and mode 1 give 64 - 5 - 2 = 57.
     */
    public int getEffectiveLinesPerPage( int lineMode )
    {
        boolean originalBeenHere = FormattedOutput.flowFlag;
        // The cast truncates a fractional linesPerPage, and an unset value stays -1.
        int result = ( int ) linesPerPage;
        int lineModeValue = lineMode;
        if( ( originalBeenHere == false ) )
        {
            if( ( lineMode != 1 ) )
            {
                lineModeValue = headerLines;
            }
            else
            {
                lineModeValue = firstHeaderLines;
                if( ( originalBeenHere == false ) )
                {
                    if( ( lineModeValue == 0 ) )
                    {
                        lineModeValue = headerLines;
                    }
                    else
                    {
                        lineModeValue = firstHeaderLines;
                    }
                }
            }
        }
        else
        {
            if( ( lineModeValue == 0 ) )
            {
                lineModeValue = headerLines;
            }
            else
            {
                lineModeValue = firstHeaderLines;
            }
        }
        return result - lineModeValue - trailerLines;
    }

    public double getColumnsPerPage()
    {
        return columnsPerPage;
    }

    public boolean isBatch()
    {
        return batch;
    }

    public void setIsBatch( boolean batch )
    {
        this.batch = batch;
    }

    public void setFirstHeaderLines( int lines )
    {
        firstHeaderLines = lines;
    }

    public void setHeaderLines( int lines )
    {
        headerLines = lines;
    }

    public void setTrailerLines( int lines )
    {
        trailerLines = lines;
    }

    /**
     * The height setters take pixels, the unit the rectangle getters use; chkBlockSizes calls them
     * with converted line counts.
     */
    public void setHeaderHeight( double height )
    {
        headerHeight = height;
    }

    public void setFirstHeaderHeight( double height )
    {
        firstHeaderHeight = height;
    }

    public void setTrailerHeight( double height )
    {
        trailerHeight = height;
    }

    public double getHeaderHeight()
    {
        return headerHeight;
    }

    public double getFirstHeaderHeight()
    {
        return firstHeaderHeight;
    }

    public double getTrailerHeight()
    {
        return trailerHeight;
    }

    /**
     * Measures the font's maximum character bounds in g2's render context, so the result covers
     * the largest glyph box rather than the nominal point size.
     */
    public static double getFontHeight( Font font, Graphics2D g2 )
    {

        FontRenderContext frc = g2.getFontRenderContext();
        Rectangle2D r2d = font.getMaxCharBounds( frc );
        return r2d.getHeight();
    }

    public boolean isUsingTopOfPageCharacter()
    {
        return usingTopOfPageCharacter;
    }

    public char getTopOfPageCharacter()
    {
        return topOfPageCharacter;
    }

    /**
     * Setting a character also turns its use on.
     */
    public void setTopOfPageCharacter( char topOfPageChar )
    {
        usingTopOfPageCharacter = true;
        topOfPageCharacter = topOfPageChar;
    }

    /**
     * Only the flag is cleared; the stored character is kept.
     */
    public void disableTopOfPageCharacter()
    {
        usingTopOfPageCharacter = false;
    }

    /**
     * Created once for the static conversions below; its 12-point size sets the pixel size of a
     * column and of a line.
     */
    private static final Font defaultFont = createDefaultFont();

    /**
     * A column is 0.6375 of the font size wide, which is 7.65 pixels at 12 points, and a line is
     * one font size tall, which is 12 pixels.
     */
    private static final double charWidthRatio = 0.6375;

    private static final double lineHeightRatio = 1;

    /**
     * Example: 80 columns give 12 × 0.6375 × 80 = 612 pixels, and linesToPixels turns 66 lines
     * into 792.
     */
    public static double columnsToPixels( double columns )
    {
        return columnsToPixels( defaultFont, columns );
    }

    public static double linesToPixels( double lines )
    {
        return linesToPixels( defaultFont, lines );
    }

    /**
     * Inverse of columnsToPixels: 612 pixels give 80 columns, and the result is fractional when
     * pixels do not fill whole cells.
     */
    public static double pixelsToColumns( double pixels )
    {
        return pixels / defaultFont.getSize() / charWidthRatio;
    }

    public static double pixelsToLines( double pixels )
    {
        return pixels / defaultFont.getSize() / lineHeightRatio;
    }

    public static double columnsToPixels( Font font, double columns )
    {
        return font.getSize() * charWidthRatio * columns;
    }

    public static double linesToPixels( Font font, double lines )
    {
        return lines * lineHeightRatio * font.getSize();
    }

    public void setToScreen( boolean toScreen )
    {
        this.toScreen = toScreen;
    }

    public boolean isToScreen()
    {
        return toScreen;
    }

    /**
     * Writes the same field as setAdjustingTransform, but a null argument leaves the current
     * transform in place.
     */
    public void setAffineTransform( AffineTransform tx )
    {
        if( ( tx != null ) )
        {
            adjustingTransform = tx;
        }
    }

    public AffineTransform getAffineTransform()
    {
        return adjustingTransform;
    }

    /**
     * Fills block heights with pixel heights from default line counts. With flowFlag clear,
     * pageBlockType 0 sizes the first header and the trailer, and type 1 sizes the header of later
     * pages, each only while it is still 0. With flowFlag set, type 0 overwrites headerHeight
     * whatever its value. Example: 3 default lines give 36 pixels.
     */
    public void chkBlockSizes( int defaultFirstHeaderLines, int defaultTrailerLines, int pageBlockType )
    {
        boolean originalBeenHere = FormattedOutput.flowFlag;
        int pageBlockTypeValue = pageBlockType;
        if( ( originalBeenHere != true ) )
        {
            if( ( pageBlockTypeValue == 0 ) )
            {
                if( ( firstHeaderHeight == 0 ) )
                {
                    setFirstHeaderHeight( linesToPixels( defaultFirstHeaderLines ) );
                }
                if( ( trailerHeight == 0 ) )
                {
                    setTrailerHeight( linesToPixels( defaultTrailerLines ) );
                }
            }
            else if( ( pageBlockTypeValue == 1 ) )
            {
                if( ( headerHeight == 0 ) )
                {
                    setHeaderHeight( linesToPixels( defaultFirstHeaderLines ) );
                }
            }
        }
        else
        {
            if( ( pageBlockTypeValue == 0 ) )
            {
                setHeaderHeight( linesToPixels( defaultFirstHeaderLines ) );
            }
        }
    }

    /**
     * Replaces each font with a new one built from its attribute map; all three fonts must be
     * non-null before this is called.
     */
    public void cleanFonts()
    {
        bodyFont = copyFont( bodyFont );
        headerFont = copyFont( headerFont );
        trailerFont = copyFont( trailerFont );
    }

    private Font copyFont( Font origFont )
    {
        Map attributes = origFont.getAttributes();
        Font result = new Font( attributes );
        return result;
    }

    //decodes an encoded string literal
    private static String xorTransform( String value )
    {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so the sixth
        // character reuses the first key; passing the result through again restores the input.
        char[] tokens = value.toCharArray();
        int index = 0;
        while( true )
        {
            // The empty branch falls through to the break below once index has passed the last
            // character.
            if( index >= tokens.length )
            {
            }
            else
            {
                char token = tokens[ index ];
                char xorKey;
                switch( index % 5 )
                {
                    case 0:
                    {
                        xorKey = 93;
                        break;
                    }
                    case 1:
                    {
                        xorKey = 68;
                        break;
                    }
                    case 2:
                    {
                        xorKey = 102;
                        break;
                    }
                    case 3:
                    {
                        xorKey = 29;
                        break;
                    }
                    default:
                    {
                        xorKey = 47;
                        break;
                    }
                }
                tokens[ index ] = ( char ) ( token ^ xorKey );
                index++;
                continue;
            }
            break;
        }
        return new String( tokens );
    }
}
