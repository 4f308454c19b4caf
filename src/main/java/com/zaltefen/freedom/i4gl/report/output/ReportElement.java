/*
 * Contract for a drawable report item: render receives a position and the block's drawing context.
 */
package com.zaltefen.freedom.i4gl.report.output;

import java.awt.geom.Point2D;

public interface ReportElement extends java.io.Serializable {
	
	public void render(Point2D.Double location, com.zaltefen.freedom.i4gl.report.output.ReportBlock.BlockContext context);

}
