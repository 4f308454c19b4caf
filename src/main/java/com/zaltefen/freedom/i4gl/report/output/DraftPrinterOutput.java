package com.zaltefen.freedom.i4gl.report.output;

import javax.print.DocFlavor;
import javax.print.PrintService;

import java.io.IOException;

public class DraftPrinterOutput extends FormattedOutput {

	/** 
	 * Printer doc flavor 
	 */
	protected DocFlavor docFlavor = DocFlavor.BYTE_ARRAY.AUTOSENSE;
	
	/**
	 * Printer the report is sent to
	 */
	protected PrintService selectedPrinter;

	/**
	 * Encoding of the report contents.
	 */
	protected String charsetName = null;
	
	
	/**
	 * Creates a new Draft Printer Output using the default printer connected to this host and the default 
   * platform encoding scheme.
	 * @param template report template to base formatting upon
	 */
	public DraftPrinterOutput(ReportTemplate template) {
		this(template, null);
	}

	/**
	 * Creates a new Draft Printer Output stream using the default printer connected to this host and a 
   * supplied encoding scheme.
	 * @param template The template to base formatting from
	 * @param charSetName The encoding scheme to use when printing
	 */
	public DraftPrinterOutput(ReportTemplate template, String charSetName) {
		super(template);
		this.charsetName = charSetName;	
	}

	
	/**
	 * Sets the printer that the output will print to. If none is set, the default
	 * print service is used when printing.
	 * @param service Printer service to print to
	 */
	public void setSelectedPrinter(javax.print.PrintService service){
		this.selectedPrinter = service;
	}
	

	/**
	 * Returns the print ServiceFlavor required for queuing a print job to this ServiceFlavor
	 * @return DocFlavor flavor that will be used when printing this library
	 * @see javax.print.DocFlavor
	 */
	public javax.print.DocFlavor getDocFlavor() {
		return this.docFlavor;
	}
	
	
	/* (non-Javadoc)
	 * @see com.zaltefen.freedom.i4gl.report.output.FormattedOutput#cancel()
	 */
	public void cancel() {}
	

	/* (non-Javadoc)
	 * @see com.zaltefen.freedom.i4gl.report.output.FormattedOutput#execute()
	 */
	public synchronized boolean execute() {	
		try {
			
			//Select the default printer if non is supplied via
			//set printer
			if (this.selectedPrinter == null) {
				this.selectedPrinter = javax.print.PrintServiceLookup.lookupDefaultPrintService();
			}
			if (this.selectedPrinter == null) {
				return false; // no printer set and none by default
			}
			
			
			javax.print.Doc doc = new javax.print.Doc() {

				/* (non-Javadoc)
				 * @see javax.print.Doc#getAttributes()
				 */
				public javax.print.attribute.DocAttributeSet getAttributes() {
					return new javax.print.attribute.HashDocAttributeSet();
				}

				/* (non-Javadoc)
				 * @see javax.print.Doc#getDocFlavor()
				 */
				public javax.print.DocFlavor getDocFlavor() {
				
					return DraftPrinterOutput.this.docFlavor;
				}

				/* (non-Javadoc)
				 * @see javax.print.Doc#getPrintData()
				 */
				public Object getPrintData() {
					if (printDataClass == null) {
						printDataClass = loadClass(decodeString(""));
					}
					
					return printDataClass;
				}

				/* (non-Javadoc)
				 * @see javax.print.Doc#getReaderForText()
				 */
				public java.io.Reader getReaderForText() {
					return null;
				}

				/* (non-Javadoc)
				 * @see javax.print.Doc#getStreamForBytes()
				 */
				public java.io.InputStream getStreamForBytes() throws IOException {
					return DraftPrinterOutput.this.interpreter.getInputStream(DraftPrinterOutput.this.charsetName);
				}
				
				private String decodeString(String x) {
					if (x.length() == 0) return x;
					char[] c = x.toCharArray();
					int i = 0;
					//At least the first character is always decoded
					do {
						switch (i % 5) {
							case 0: c[i] ^= 121; break;
							case 1: c[i] ^= 60; break;
							case 2: c[i] ^= 99; break;
							case 3: c[i] ^= 10; break;
							default: c[i] ^= 90;
						}
						i++;
					} while (i < c.length);
					return new String(c);
				}
				
			};
			
			this.selectedPrinter.createPrintJob().print(doc,null);
		} catch (javax.print.PrintException pe) {
			return false;
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see com.zaltefen.freedom.i4gl.report.output.FormattedOutput#isPrintingMargins()
	 */
	public boolean isPrintingMargins() {
		return false;
	}
	
	static Class printDataClass;
	
	static Class loadClass(String s) {
		try { return Class.forName(s); } catch(ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage()); }
	}

}
