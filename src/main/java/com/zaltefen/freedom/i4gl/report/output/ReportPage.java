package com.zaltefen.freedom.i4gl.report.output;

public class ReportPage {
	
	private ReportBlock header = null;
	private ReportBlock body = null;
	private ReportBlock trailer = null;
	
	private int pageNumber = -1;
	private ReportTemplate reportTemplate = null;
	
	
	public ReportPage(int pageNumber, ReportTemplate reportTemplate) {
		this.pageNumber = pageNumber;
		this.reportTemplate = reportTemplate;
	}
	
	/**
	 * @return Returns the header.
	 */
	public ReportBlock getHeader() {
		return header;
	}
	/**
	 * @return Returns the trailer.
	 */
	public ReportBlock getTrailer() {
		return trailer;
	}
	/**
	 * @return Returns the body.
	 */
	public ReportBlock getBody() {
		return body;
	}
	
	/**
	 * Sets the header block of this report page.
	 * @param rb report block to set as the header block
	 */
	public void setHeaderBlock(ReportBlock rb) {
		this.header = rb;
		this.header.setParent(this);
	}

	/**
	 * Sets the body block of this report page.
	 * @param rb report block to set as the body block
	 */
	public void setBodyBlock(ReportBlock rb) {
		this.body = rb;
		this.body.setParent(this);
	}	
	
	/**
	 * Sets the trailer block of this report page.
	 * @param rb report block to set as the trailer block
	 */
	public void setTrailerBlock(ReportBlock rb) {
		this.trailer = rb;
		this.trailer.setParent(this);
	}		
	
	/**
	 * @return Returns the reportTemplate.
	 */
	public ReportTemplate getReportTemplate() {
		return reportTemplate;
	}



	/**
	 * @return Returns the pageNumber.
	 */
	public int getPageNumber() {
		return pageNumber;
	}
	
	
}
