package com.zaltefen.freedom.i4gl.report.output.previewer;

import com.zaltefen.freedom.i4gl.report.output.ReportInterpreter;

/**
 * Supplies report pages to the previewer. getPage, moveToPage and isPageValid share one numbering
 * that starts at 0, and reset goes back to page 0. hasMorePages turns false once the report engine
 * has finished generating pages.
 */
public interface PageProducer {

	/**
	 * Returns the next page of the report
	 */
	PreviewerPage getNextPage();

	/**
	 * A new page is requested to the producer: the producer must return the
	 * requested page. The numbering of the pages must start with 0
	 */
	PreviewerPage getPage(int number);

    /**
     * Checks whether the page with the given number exists.
     * Pages are numbered from 0.
     * @param pageNumber the number to check
     * @return <B>true</B> if the page exists, <B>false</B> otherwise */
	boolean isPageValid(int pageNumber);

	/**
	 * If the producer has to compute the page from scratch it should
	 * return <B>true</B>, otherwise <B>false</B>
	 */
	boolean isInvalid();

	/**
	 * Moves directly to the given page
	 */
	void moveToPage(int page);

	/**
	 * Restart the pageProducer from page 0 of the report
	 */
	void reset();

	/**
	 * Returns false once the report engine has finished generating pages
	 */
	boolean hasMorePages();

	/**
	 * Passes the report interpreter to the producer
	 */
	void setInterpreter(ReportInterpreter oInterpreter);
	
}
