/*
 * Draws one line of text in the block's rendering font at the position the block passes, shifted
 * down one font height and then through the template's adjusting transform.
 */
package com.zaltefen.freedom.i4gl.report.output;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

public class ReportLine implements ReportElement{
	
	private String text = null;
	private int style = -1;
	
	
	/**
	 * Creates a new report line object
	 * @param text
	 * @param style
	 */
	public ReportLine(String text, int style) {
		this.text = text;
		this.style = style;
	}	
	
	public void render(Point2D.Double location, com.zaltefen.freedom.i4gl.report.output.ReportBlock.BlockContext context) {

		Graphics2D target = context.getGraphicsContext();
		
		try {
		
		  // TextLayout throws IllegalArgumentException for empty or null text, which the catch
		  // below swallows, so nothing is drawn.
		  java.awt.font.TextLayout tl = new java.awt.font.TextLayout(this.text,
		                                                             context.getRenderingFont(),
																	                               target.getFontRenderContext());
		  
		  // Saved so the translation and template adjustment affect only this line; it is restored
		  // after drawing.
		  AffineTransform oldAt = target.getTransform();
		  
			// With an identity template transform, a 12-point font at y 24 puts the baseline at
			// 36.
			target.transform(java.awt.geom.AffineTransform.getTranslateInstance(0.00,context.getFontHeight()));
			target.transform(context.getReportTemplate().getAdjustingTransform());
			
		  tl.draw(target, (float)location.getX(),(float)location.getY());
			
		  target.setTransform(oldAt);

		} catch (IllegalArgumentException iae) {
			//Device cannot render
		}
	}

  public void processPlaceholders() {
	}
	
}
