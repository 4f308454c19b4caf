package com.zaltefen.freedom.i4gl.report.output;

public class ImageElement implements ReportElement {

	private javax.swing.ImageIcon icon = null;
	private int xPosition = -1;
	private int yPosition = -1;
		
	/**
	 * Create a new image element containing the image indicated by the supplied URL
	 * @param imageLocation URL to the image that the supplied report element will represent
	 */
	public ImageElement(java.net.URL imageLocation, int x, int y) {
		icon = new javax.swing.ImageIcon(imageLocation);
		xPosition = x;
		yPosition = y;
		
		installObserver();
	}
	

	/**
	 * Constructs a new image element using the supplied absolute file path
	 * @param absoluteFileLocation absolute file location of the image to load into this image element
	 */
	public ImageElement(String absoluteFileLocation, int x, int y) {
		xPosition = x;
		yPosition = y;
	  icon = new javax.swing.ImageIcon(absoluteFileLocation);
		
		installObserver();			
	}
	
	private void installObserver() {
		icon.setImageObserver(new java.awt.image.ImageObserver() {
				
			public boolean imageUpdate(java.awt.Image img,
																 int infoflags,
																 int x,
																 int y,
																 int width,
																 int height) {
				return false;
	    }
	  });
	}

	public void render(java.awt.geom.Point2D.Double location, ReportBlock.BlockContext context) {
		//Draw at the fixed position of this element
		icon.paintIcon(null,
									 context.getGraphicsContext(),
						   		   xPosition,
												 yPosition
											 );
	}
	
}
