package com.zaltefen.freedom.i4gl.gui;

import java.awt.Point;

public interface Popup
{
	public static final int AUTOMATIC_POSITIONING = 0;
	public static final int MANUAL_POSITIONING = 1;
	
	/**
	 * Defines the PopupBox corresponding to this popup.
	 * 
	 * @param popupBox The PopupBox associated with this popup
	 */
	public void setSource(PopupBox popupBox);
	
	/**
	 * Makes the popup visible or invisible.
	 */
	public void setPopupVisible(boolean visible);
	
	/**
	 * Returns whether the popup is visible.
	 */
	public boolean isPopupVisible();
	
	/**
	 * Returns whether the popup is modal.
	 */
	public boolean isPopupModal();
	
	/**
	 * Sets the origin of the popup to the supplied point.
	 */
	public void setPopupOrigin(Point point);
	
	/**
	 * Returns the positioning mode of this popup.
	 * 
	 * @return either AUTOMATIC_POSITIONING or MANUAL_POSITIONING
	 */
	public int getPositioningMode();
}
