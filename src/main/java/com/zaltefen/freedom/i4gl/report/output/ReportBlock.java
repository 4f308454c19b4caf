package com.zaltefen.freedom.i4gl.report.output;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.ListIterator;

public class ReportBlock {
	
	//Block enumerations
	public static final int TYPE_BODY = 0;
	public static final int TYPE_HEADER = 1;
	public static final int TYPE_TRAILER = 2;
	public static final int TYPE_FREEXY = 3;
	
	
	private int blockType = -1;
	private ArrayList elements = null;
	private ReportPage parent = null;
	
	
	
	public ReportBlock(int blockType) {
		this.elements = new ArrayList();
		this.blockType = blockType;
	}
	
	public void setParent(ReportPage r) {
		this.parent = r;
	}
	
	public void addElement(ReportElement element) {
		elements.add(element);
	}
	
	private Font selectFont(ReportTemplate rt) {
		Font f = null;
		
		switch (this.blockType) {
			case TYPE_HEADER:
				f = rt.getHeaderFont();
				break;
			case TYPE_TRAILER:
				f = rt.getTrailerFont();
				break;
			case TYPE_FREEXY: // free-placed content takes the body's font
			case TYPE_BODY:
				f = rt.getBodyFont();
				break;
			default:
				break;
		}
		
		return f;
	}
	
	private double getLineSpacing(ReportTemplate rt) {
		switch(this.blockType) {
			case TYPE_HEADER:
				return rt.getHeaderLineSpacing();
			case TYPE_TRAILER:
				return rt.getTrailerLineSpacing();
			case TYPE_BODY:
				return rt.getBodyLineSpacing();
			default:
				break;
		}
		
		return 1;
	}	
	
	
	/**
	 * Renders the contents of this report content area.
	 */
	public void render(Graphics2D target) {
		ReportTemplate t = this.parent.getReportTemplate();
	  Font renderingFont = selectFont(t);
	  double fontHeight = renderingFont.getSize();
	  
		Color originalColor = target.getColor();
		
		target.setColor((java.awt.Color)renderingFont.getAttributes().get(java.awt.font.TextAttribute.FOREGROUND));

		BlockContext context = new BlockContext(target, this.blockType, t, renderingFont, fontHeight);
		double pixelsPerLine = ReportTemplate.linesToPixels(renderingFont, 1);
		
		ListIterator it = this.elements.listIterator();
		
		int counter = 0;

		//Only report lines advance the vertical position
		while(it.hasNext()) {
		  ReportElement re = (ReportElement)it.next();
			re.render(new Point2D.Double(0,counter * pixelsPerLine), context);
			if (re instanceof ReportLine) {
				counter++;
			}
		}
		
		target.setColor(originalColor);
	}
	
	/**
	 * A context object used for rendering report elements. Constructed with 
	 * the graphics object to draw to and the block type
	 */
	public static class BlockContext {
		
		private Graphics2D graphicsContext;
		private int blockType = -1;
		private ReportTemplate reportTemplate;
		private Font renderingFont;
		private double fontHeight;
		
		/**
		 * Constructs a new block context object
		 * @param targetContext target graphics object
		 * @param blockType block type this context object is being constructed from
		 */
		public BlockContext(Graphics2D targetContext, int blockType, ReportTemplate t, Font renderingFont, double fontHeight) {
			this.graphicsContext = targetContext;
			this.blockType = blockType; 
			this.reportTemplate = t;
			this.renderingFont = renderingFont;	
			this.fontHeight = fontHeight;
		}
		
		/**
		 * @return Returns the graphics2D target object
		 */
			public Graphics2D getGraphicsContext() {
				return graphicsContext;
			}
		
			/**
			 * @return Returns the block type for this graphics context.
			 */
			public int getBlockType() {
				return blockType;
			}
	
	
      /**
       * @return Returns the reportTemplate.
       */
      public ReportTemplate getReportTemplate() {
          return reportTemplate;
      }	

      /**
       * @return Returns the current font height.
       */
      public double getFontHeight() {
          return this.fontHeight;
      }
	
			

      /**
       * @return Returns the renderingFont.
       */
      public Font getRenderingFont() {
          return renderingFont;
      }	
	}
	
	
}
