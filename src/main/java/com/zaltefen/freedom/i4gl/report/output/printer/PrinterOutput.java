/*
 * Prints a report through java.awt.print, with the object serving as its own Pageable. Each page
 * comes from the interpreter wrapped in a Page, and every page format comes from the template.
 * execute can show a configuration dialog and the platform print dialog. It then swaps the
 * template's page format for one fitted to the printer's imageable area, prints, and restores the
 * original format once printing completes. The static modeFlag, which EnhancedPrinterOutput
 * toggles, switches execute, adjustPageFormat and getNumberOfPages to alternate paths.
 * adjustPageFormat counts its modeFlag runs in EventProcessor.eventCounter.
 */
package com.zaltefen.freedom.i4gl.report.output.printer;

import com.zaltefen.freedom.i4gl.input.EventProcessor;
import com.zaltefen.freedom.i4gl.lang.FreedomException;
import com.zaltefen.freedom.i4gl.report.Context;
import com.zaltefen.freedom.i4gl.report.output.FormattedOutput;
import com.zaltefen.freedom.i4gl.report.output.ReportTemplate;
import com.zaltefen.freedom.i4gl.report.output.printer.config.LegacyReportConfig;
import com.zaltefen.freedom.i4gl.report.output.printer.config.ReportConfigDialog;

import java.awt.Frame;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * A subclass of FormattedOutput that communicates with the print manager.
 * @see java.awt.print.*
 */
public class PrinterOutput extends FormattedOutput implements Pageable {

  /**
   * When true, execute first shows the configuration dialog; showDialog(boolean) sets it.
   */
  boolean dialogEnabled = true;

  /**
   * Created by execute as a LegacyReportConfig when none was set, then reused on later calls.
   */
  protected ReportConfigDialog configDialog = null;

  /**
   * Stays null when the decoded name is empty or the lookup fails; getString then returns keys
   * unchanged.
   */
  private ResourceBundle bundle;

  /**
   * Parent for the configuration dialog and the error message box.
   */
  protected Frame dialogOwner;
  
  // switches execute and adjustPageFormat to their alternate paths; toggled by EnhancedPrinterOutput
  public static boolean modeFlag;
  
  public PrinterOutput(Frame owner, ReportTemplate tmpl) {
    super(tmpl);
    dialogOwner = owner;
    loadBundle();
  }

  public PrinterOutput(Frame owner, FormattedOutput fo) {
    super(fo);
    dialogOwner = owner;
    loadBundle();
  }

  /**
   * Called by both constructors. A missing bundle is passed to the context's exception handler and
   * does not stop construction.
   */
  void loadBundle() {
    String name = decodeString("");
    if (name.length() == 0) return; // a blank bundle name counts as no bundle
    try {
      bundle = Context.getContext().getBundle(name);
    } catch (MissingResourceException mre) {
      Context.getContext().handleException(
        new FreedomException(-1120,
                             new String[]{decodeString("")}));
    }
  }

  public void showDialog(boolean show) {
    dialogEnabled = show;
  }

  public void setConfigDialog(ReportConfigDialog rc) {
    configDialog = rc;
  }

  public ReportConfigDialog getConfigDialog() {
    return configDialog;
  }

  public void showDialog() {
    boolean de = dialogEnabled;
    dialogEnabled = true;
    execute();
    dialogEnabled = de;
  }

  public synchronized boolean execute() {
    boolean modeFlag = PrinterOutput.modeFlag;
    boolean success = true;
    PrinterJob printerJob = PrinterJob.getPrinterJob();
    printerJob.setPageable(this);
    try {
      // With modeFlag set, the platform print dialog is shown only when the configuration dialog
      // is disabled. Without modeFlag this value is replaced by template.isBatch(), so batch
      // templates print with no dialog.
      boolean skipPrintDialog = dialogEnabled;
      if (!modeFlag) {
        if (dialogEnabled) {
          ReportConfigDialog config = configDialog;
          if (config == null) {
            configDialog = new LegacyReportConfig(dialogOwner, template);
          }
          configDialog.show();
          config = configDialog;
          // Any status other than 6 ends the call, reporting success without printing.
          if (config.getStatus() != 6) {
            return true;
          }
        }
        skipPrintDialog = template.isBatch();
      }
      if (!skipPrintDialog) {
        boolean accepted = printerJob.printDialog();
        // With modeFlag set, the call returns the dialog's answer and does not print.
        if (modeFlag) {
          return accepted;
        }
        if (!accepted) {
          return success;
        }
      }
      // The swap is needed because getPageFormat hands the template's current format to the
      // PrinterJob for every page.
      PageFormat origPF = template.getPageFormat();
      template.setPageFormat(adjustPageFormat(template.getPageFormat(), printerJob));
      printerJob.print();
      template.setPageFormat(origPF);
    } catch (PrinterException pe) {
      JOptionPane.showMessageDialog(
        dialogOwner, getString(decodeString("")) + "\n" + pe.getMessage());
      success = false;
    }
    return success;
  }

  public void cancel() {}

  /**
   * Aligns the imageable area with the relevant Printer Job.
   */
  protected PageFormat adjustPageFormat (PageFormat orig, PrinterJob pjob) {
    // The printer's validated default format supplies the smallest imageable area and the page
    // size that the printer accepts.
    PageFormat pf = new PageFormat();
    Paper curPaper = orig.getPaper();
    pf = pjob.validatePage(pf);

   double origImgX      = curPaper.getImageableX();
   double origImgY      = curPaper.getImageableY();
   double origParWidth  = curPaper.getImageableWidth();
   double origParHeight = curPaper.getImageableHeight();
   
   double minimumX            = curPaper.getWidth();
   double minimumY            = curPaper.getHeight();

   double minimAreaX      = pf.getImageableX();
   double minimAreaY      = pf.getImageableY();
   double minimAreaWidth  = pf.getImageableWidth();
   double minimAreaHeight = pf.getImageableHeight();
   
   // On this path each check sets the paired value instead: a smaller X sets Y, a smaller width
   // sets height, and a smaller paper width sets paper height. X, width and paper width keep the
   // template's values.
   if (modeFlag) {
     if (origImgX < minimAreaX) {
       origImgY = minimAreaY;
     }
     if (origParWidth < minimAreaWidth) {
       origParHeight = minimAreaHeight;
     }
     if (minimumX < pf.getWidth()) {
       minimumY = pf.getHeight();
     }
   } else {
     // Each value is raised to at least the printer's. For example, a template imageable X of 18
     // against a printer X of 36 becomes 36, while 54 stays 54.
     if (origImgX < minimAreaX) {
       origImgX = minimAreaX;
     }
     if (origImgY < minimAreaY) {
         origImgY = minimAreaY;
     }
     if (origParWidth < minimAreaWidth) {
         origParWidth = minimAreaWidth;
     }
     if (origParHeight < minimAreaHeight) {
         origParHeight = minimAreaHeight;
     }
     if (minimumX < pf.getWidth()) {
         minimumX = pf.getWidth();
     }
     if (minimumY < pf.getHeight()) {
         minimumY = pf.getHeight();
     }
   }
   
   curPaper.setSize(minimumX, minimumY);
   
   curPaper.setImageableArea(origImgX, origImgY, origParWidth, origParHeight);
   
    pf.setPaper(curPaper);
    // Orientation comes from orig, so the adjusted format rotates the same way as the template.
    pf.setOrientation(orig.getOrientation());
    if (modeFlag) {
      // EnhancedPrinterOutput toggles modeFlag only once this count is non-zero.
      EventProcessor.eventCounter++;
    }
    return pf;
  }

  public Printable getPrintable(int pageIndex)
                             throws IndexOutOfBoundsException {
    return new Page(interpreter.getPage(pageIndex));
  }

  public PageFormat getPageFormat(int pageIndex)
             throws IndexOutOfBoundsException {
    return template.getPageFormat();
  }

  public int getNumberOfPages() {
    int count = interpreter.getNumberOfPages();
    // Outside modeFlag, zero pages is reported as -1, which is Pageable.UNKNOWN_NUMBER_OF_PAGES.
    // With modeFlag set, 0 is returned as is.
    return modeFlag || count != 0 ? count : -1;
  }

  protected String getString(String key) {
    // Falls back to the key itself when no bundle is loaded or the key is missing, so the message
    // box always has text.
    if (bundle == null) return key;
    try {
      return bundle.getString(key);
    } catch (MissingResourceException mre) {
      return key;
    }
  }

  public boolean isPrintingMargins() {
    return true;
  }

  private final static String blank = decodeString("");
  
  // XORs each character with a five-value repeating key
  private static String decodeString(String s) {
  	// An empty string returns at once, which keeps the do-while off an empty array. Every other
  	// character is XORed with the key value for its index mod 5, so indices 0, 5, 10… share a
  	// value.
  	if (s.length() == 0) return s;
    char[] chars = s.toCharArray();
    int k = 0;
    do {
      switch (k % 5) {
        case 0 : { chars[k] = (char) (chars[k] ^ (char) 75); break; }
        case 1 : { chars[k] = (char) (chars[k] ^ (char) 115); break; }
        case 2 : { chars[k] = (char) (chars[k] ^ (char) 27); break; }
        case 3 : { chars[k] = (char) (chars[k] ^ (char) 32); break; }
        default : chars[k] = (char) (chars[k] ^ (char) 10);
      }
      k ++;
    } while (k < chars.length);
    return new String(chars);
  }
  

}
