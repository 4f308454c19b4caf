/*
 * Makes a PageFormat serializable by writing its paper geometry and orientation by hand, so
 * ReportTemplate can store its page layout.
 */
package com.zaltefen.freedom.i4gl.report.output;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class SerializablePageFormat extends PageFormat implements Serializable
{

    public SerializablePageFormat()
    {
        super();
    }

    public void setPageFormat( PageFormat pf )
    {
        setPaper( pf.getPaper() );
        setOrientation( pf.getOrientation() );
    }

    /**
     * Writes six doubles, the size and then the imageable x, y, width and height, followed by the
     * orientation; readObject must read them in exactly this order.
     */
    private void writeObject( ObjectOutputStream out ) throws IOException
    {
        out.writeDouble( getPaper().getWidth() );
        out.writeDouble( getPaper().getHeight() );
        out.writeDouble( getPaper().getImageableX() );
        out.writeDouble( getPaper().getImageableY() );
        out.writeDouble( getPaper().getImageableWidth() );
        out.writeDouble( getPaper().getImageableHeight() );
        out.writeInt( getOrientation() );
    }

    private void readObject( ObjectInputStream in ) throws ClassNotFoundException, IOException
    {
        Paper paper = new Paper();
        // Java evaluates arguments left to right, so these reads match the write order: width and
        // height, then x, y, width and height.
        paper.setSize( in.readDouble(), in.readDouble() );
        paper.setImageableArea( in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble() );
        setPaper( paper );
        setOrientation( in.readInt() );

    }
}
