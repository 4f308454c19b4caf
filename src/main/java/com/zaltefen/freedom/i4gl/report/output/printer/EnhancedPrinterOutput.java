/*
 * Prints the report through the javax.print service API instead of a PrinterJob. execute looks up
 * the print services that accept a pageable document and can let a ReportConfig dialog choose the
 * service. It then wraps this object, which is Pageable through PrinterOutput, in a SimpleDoc and
 * sends it to the chosen service. The static modeFlag shared with PrinterOutput selects between a
 * dialog-driven path and an alternate one. execute flips that flag whenever
 * EventProcessor.eventCounter is non-zero, so the next call on either class can take the other
 * path.
 */
package com.zaltefen.freedom.i4gl.report.output.printer;

import com.zaltefen.freedom.i4gl.input.EventProcessor;
import com.zaltefen.freedom.i4gl.report.output.FormattedOutput;
import com.zaltefen.freedom.i4gl.report.output.ReportTemplate;
import com.zaltefen.freedom.i4gl.report.output.printer.config.ReportConfig;

import java.awt.Frame;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.JOptionPane;

/**
 * A subclass of FormattedOutput that communicates with the print manager.
 *   I.e. this class allows communication with the JDK API.
 * @see javax.print.*
 */
public class EnhancedPrinterOutput extends PrinterOutput {

  /**
   * Filled by the first execute and reused, but looked up again on every execute while modeFlag is
   * set.
   */
  protected PrintService[] printers;
  /**
   * With this flavor the document's print data is a Pageable, which here is this object itself.
   */
  protected DocFlavor docFlavor = DocFlavor.SERVICE_FORMATTED.PAGEABLE;

  /**
   * Kept across calls, so a service picked in the dialog or found as the default is reused by
   * later executes.
   */
  protected PrintService selectedPrinter;
  
  public EnhancedPrinterOutput(Frame owner, ReportTemplate tmpl) {
    super(owner, tmpl);
  }

  public EnhancedPrinterOutput(Frame owner, FormattedOutput fo) {
    super(owner, fo);
  }

  public void setSelectedPrinter(PrintService service) {
    selectedPrinter = service;
  }
  
  public synchronized boolean execute() {

    // Snapshot of the shared flag, so the whole call follows one path even though the flag may be
    // toggled at the end.
    boolean modeFlag = PrinterOutput.modeFlag;
    boolean success = true;
    HashDocAttributeSet das = null;
    
    if (modeFlag || printers == null) {
      printers = PrintServiceLookup.lookupPrintServices(docFlavor, new HashPrintRequestAttributeSet());
    }
        
    try {
      if (modeFlag || dialogEnabled) {
        // With modeFlag set no dialog is created here, so configDialog must already have been set
        // through setConfigDialog or an earlier call.
        if (!modeFlag && configDialog == null) {
          configDialog = new ReportConfig(dialogOwner, template);
        }
        if (selectedPrinter == null) {
          selectedPrinter = PrintServiceLookup.lookupDefaultPrintService();
        }
        // das is only created on the dialog path; otherwise it stays null when the SimpleDoc is
        // built.
        das = new HashDocAttributeSet();
        selectedPrinter = configDialog.showDialog(printers, selectedPrinter, das, template);
        // Outside modeFlag, any dialog status other than 6 ends the call, reporting success
        // without printing.
        if (!modeFlag && configDialog.getStatus() != 6) {
          return true;
        }
      } 
      // fall back to the default printer when none is selected
      if (selectedPrinter == null) {
        selectedPrinter = PrintServiceLookup.lookupDefaultPrintService();
      }
      SimpleDoc simpleDoc;
      new HashDocAttributeSet();
      simpleDoc = new SimpleDoc(this, docFlavor, das);
      DocPrintJob djob = selectedPrinter.createPrintJob();
      // Passing null request attributes leaves all job settings to the service.
      djob.print(simpleDoc, null);
    } catch (PrintException pe) {
      // The message is the bundle text for the decoded key followed by the exception message;
      // execute then returns false.
      JOptionPane.showMessageDialog(
        dialogOwner, getString(decodeString2("")) + "\n" + pe.getMessage());
      success = false;
    }

    // eventCounter is raised by PrinterOutput.adjustPageFormat on its modeFlag path.
    if (EventProcessor.eventCounter != 0) {
      PrinterOutput.modeFlag = !modeFlag;
    }
    return success;
  }

  /**
   * Forces the dialog on for one execute, then restores the earlier dialogEnabled value.
   */
  public void showDialog() {
    boolean de = dialogEnabled;
    dialogEnabled = true;
    execute();
    dialogEnabled = de;
  }

  public void cancel() {}

  // XORs each character with a five-value repeating key
  private static String decodeString2(String s) {
  	// An empty string returns at once, which keeps the do-while from indexing an empty array.
  	// Every other character is XORed with a key value chosen by its index mod 5, so index 5 uses
  	// the same value as index 0. Applying the method twice gives back the input.
  	if (s.length() == 0) return s;
    char[] sArray = s.toCharArray();
    int iteration = 0;
    do {
      switch (iteration % 5) {
        case 0 : 
          sArray[iteration] = (char) (((int) sArray[iteration]) ^ 0x39);
          break;
        case 1 : 
          sArray[iteration] = (char) (((int) sArray[iteration]) ^ 0x69);
          break;
        case 2 : 
          sArray[iteration] = (char) (((int) sArray[iteration]) ^ 0x0b);
          break;
        case 3 : 
          sArray[iteration] = (char) (((int) sArray[iteration]) ^ 0x73);
          break;
        default : 
          sArray[iteration] = (char) (((int) sArray[iteration]) ^ 0x7c);
      }
      iteration++;
    } while (iteration < sArray.length);
    return new String(sArray);
  }
  

}
