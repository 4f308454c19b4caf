/*
 * Writes report text as plain characters to a file, or to a writer supplied through
 * setStreamOutput. The constructor opens the file as a RandomAccessFile and wraps it in an
 * OutputStream, an OutputStreamWriter and a 4096-character BufferedWriter. print, println and
 * skipLines fill that buffer, and text reaches the file when the buffer fills or close flushes it.
 * setAppend chooses where the job starts and cuts the file there, and cancelReport later cuts the
 * file back to that same position. Page, header and trailer hooks do nothing, and every
 * IOException goes to Context's handler as FreedomException -100025 instead of being thrown.
 */
package com.zaltefen.freedom.i4gl.report.output;

import com.zaltefen.freedom.i4gl.lang.FreedomException;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.report.Context;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Serializable;

public abstract class StreamOutput implements ReportOutput
{

    private String filename; //name of the file to write to
    /**
     * Byte offset where this job's output begins; setAppend sets it and cancelReport truncates the
     * file to it.
     */
    private long filePosition = 0; //position to start writing the next print job
    private static final int bufferSize = 4096; //how many character can be buffered

    private RandomAccessFile file; //point to the file that will be written to
    private BufferedWriter writer; //buffered writer

    public StreamOutput()
    {
        this( xorTransform( "" ) );
    }

    public StreamOutput( String filename )
    {
        this.filename = filename;
        // With no file opened, file and writer stay null, so setStreamOutput must supply a writer
        // before anything is printed.
        if( filename.length() == 0 )
        {
            return; // a blank file name counts as no file (a pipe sets its own stream)
        }
        try
        {
            String mode = xorTransform( "" );
            // a blank mode counts as absent: the file is opened for writing, the mode the JDK needs here
            file = new RandomAccessFile( filename, mode.length() == 0 ? "rw" : mode );

            //OutputStreamWriter gets its output stream from our wrapper
            OutputStreamWriter streamWriter = new OutputStreamWriter( new OutputStream()
            {
                // Every write goes to the RandomAccessFile at its current file pointer, and
                // closing this stream closes the file, which is how close() releases it.
                @Override
                public void close() throws IOException
                {
                    file.close();
                }

                @Override
                public void write( byte[] bytes ) throws IOException
                {
                    file.write( bytes );
                }

                @Override
                public void write( byte[] bytes, int index, int length ) throws IOException
                {
                    file.write( bytes, index, length );
                }

                @Override
                public void write( int value ) throws IOException
                {
                    file.write( value );
                }
            } );
            // Characters are held until 4096 have been buffered or until close flushes them.
            writer = new BufferedWriter( streamWriter, bufferSize );

            file.seek( filePosition ); // setAppend keeps or truncates what the file holds
        }
        catch( IOException exception )
        {
            Context context = Context.getContext();
            // The error is reported through the current Context rather than thrown, so
            // construction completes with file or writer left unset.
            context.handleException( new FreedomException( -100025, new String[]
            {
                exception.getMessage()
            } ) );
        }
    }

    /**
     * Output then goes to the given writer; any file already opened stays as it is and is still
     * used by setAppend and cancelReport.
     */
    public void setStreamOutput( OutputStreamWriter outputWriter )
    {
        //allows insertion of an output stream instead of using our default
        writer = new BufferedWriter( outputWriter, bufferSize );
    }

    /**
     * The template is ignored here, and getReportTemplate returns null.
     */
    public void setReportTemplate( ReportTemplate template )
    {

    }

    public ReportTemplate getReportTemplate()
    {
        return null;
    }

    /**
     * Appending starts at the current file length, or at 0 when flowFlag is set, and not appending
     * starts at 0. The seek and setLength then drop everything past that point. Because the writer
     * writes at the file pointer, the seek also decides where the next flushed text lands.
     * Example: a 500-byte file keeps all 500 bytes when appending and is emptied otherwise. Needs
     * the file opened by the constructor.
     */
    public void setAppend( boolean append )
    {
        try
        {
            if( append )
            {
                filePosition = file.length();
                if( ( FormattedOutput.flowFlag == true ) )
                {
                    filePosition = 0;
                }
            }
            else
            {
                filePosition = 0;
            }
            file.seek( filePosition );
            file.setLength( filePosition );
        }
        catch( IOException exception )
        {
            Context context = Context.getContext();
            context.handleException( new FreedomException( -100025, new String[]
            {
                exception.getMessage()
            } ) );
        }
    }

    protected String getFilename()
    {
        return filename;
    }

    /**
     * Writes one line separator per line and stops after the first when flowFlag is set; a count
     * of zero or less writes nothing, and a failed write is reported before the loop goes on.
     */
    public void skipLines( int lines )
    {
        for( int index = 0; index < lines; index++ )
        {
            try
            {
                writer.newLine();
            }
            catch( IOException exception )
            {
                Context context = Context.getContext();
                context.handleException( new FreedomException( -100025, new String[]
                {
                    exception.getMessage()
                } ) );
            }
            if( ( FormattedOutput.flowFlag == true ) )
            {
                break;
            }
        }
    }

    public void skipToNewPage()
    {
    }

    /**
     * With flowFlag clear, a String is written as it is and a Character as a single char; a value
     * of any other type writes nothing.
     */
    public void print( Serializable value )
    {
        boolean originalBeenHere = FormattedOutput.flowFlag;
        try
        {
            Object valueValue = value;
            Class valueClass = valueValue.getClass();
            Class stringClass = Str.CLASS;
            if( ( originalBeenHere == false ) )
            {
                if( ( ( valueClass == stringClass ) ) || valueValue instanceof String )
                {
                    writer.write( ( ( String ) valueValue ) );
                    return;
                }
                valueClass = valueValue.getClass();
                stringClass = characterClass;
            }
            // Character
            if( ( valueClass == stringClass ) || valueValue instanceof Character )
            {
                writer.write( ( ( Character ) valueValue ).charValue() );
            }
        }
        catch( IOException exception )
        {
            Context context = Context.getContext();
            context.handleException( new FreedomException( -100025, new String[]
            {
                exception.getMessage()
            } ) );
        }
    }

    public void println()
    {
        try
        {
            writer.newLine();
        }
        catch( IOException exception )
        {
            Context context = Context.getContext();
            context.handleException( new FreedomException( -100025, new String[]
            {
                exception.getMessage()
            } ) );
        }
    }

    /**
     * Flushes the buffer first, then closes the writer chain, which closes the file through the
     * wrapper stream.
     */
    protected void close()
    {
        try
        {
            writer.flush();
            writer.close();
        }
        catch( IOException exception )
        {
            Context context = Context.getContext();
            context.handleException( new FreedomException( -100025, new String[]
            {
                exception.getMessage()
            } ) );
        }
    }

    public void endReport()
    {
        close();
    }

    public void beginHeader()
    {

    }

    public void endHeader()
    {

    }

    public void beginTrailer()
    {

    }

    public void endTrailer()
    {

    }

    public void needLines( int value )
    {

    }

    /**
     * Truncates the file to filePosition, removing what this job wrote after that point, and
     * closes the file without flushing writer, so text still in the buffer is never written.
     */
    public void cancelReport()
    {
        //reset file length and close the file
        try
        {
            file.setLength( filePosition );
            file.close();
        }
        catch( IOException exception )
        {
            Context context = Context.getContext();
            context.handleException( new FreedomException( -100025, new String[]
            {
                exception.getMessage()
            } ) );
        }
    }

    public boolean isPrintingMargins()
    {
        return false;
    }

    /**
     * Set once during class initialisation; print compares value classes against it.
     */
    private static final Class characterClass;
    static Class cachedCharacterClass; //cached result of the class lookup

    /**
     * Resolves the class once and keeps it in cachedCharacterClass. If flowFlag is set when the
     * class initialises, or loadClass returns null, characterClass stays null.
     */
    static
    {
        Class loadedClass = cachedCharacterClass;
        if( ( FormattedOutput.flowFlag == false ) )
        {
            if( loadedClass == null )
            {
                loadedClass = loadClass( xorTransform( "" ) );
                cachedCharacterClass = loadedClass;
            }
            else
            {
                loadedClass = cachedCharacterClass;
            }
        }
        characterClass = loadedClass;
    }

    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError, an unchecked error, because a
     * static initializer cannot throw checked exceptions.
     */
    static Class loadClass( String className )
    {
        if( className.length() == 0 )
        {
            return null; // a blank class name counts as no class
        }
        try
        {
            return Class.forName( className );
        }
        catch( ClassNotFoundException exception )
        {
            throw new NoClassDefFoundError( exception.getMessage() );
        }
    }

    //decodes an encoded string literal
    private static String xorTransform( String value )
    {
        // Same scheme as ReportTemplate's transform but with its own five keys, chosen by index
        // modulo 5; applying it twice gives back the input.
        char[] tokens = value.toCharArray();
        int index = 0;
        while( true )
        {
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
                        xorKey = 72;
                        break;
                    }
                    case 1:
                    {
                        xorKey = 44;
                        break;
                    }
                    case 2:
                    {
                        xorKey = 98;
                        break;
                    }
                    case 3:
                    {
                        xorKey = 112;
                        break;
                    }
                    default:
                    {
                        xorKey = 56;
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
