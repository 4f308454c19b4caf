/*
 * Splits a stream of formatted report output into pages and renders them, either as page objects
 * with header, body and trailer blocks or as plain text. The body stream mixes text lines with
 * integer markers. The top four bits of a marker give its kind (page break, skip lines, need
 * lines) and the low 28 bits give a count. readNewPage scans the stream forward and caches a
 * PageDescriptor of line numbers for each page; the move methods and getPage read pages lazily,
 * and buildPage rewinds the output to a page's start line, rebuilds the page, then restores the
 * previous position. DataReader applies the same page rules as a state machine that emits text
 * with margins and padding.
 */
package com.zaltefen.freedom.i4gl.report.output;

import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.LangUtilities;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.awt.print.PageFormat;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 * Keeps a navigation index into a list of page descriptors that only grows as more of the output
 * is read, until reset clears it.
 */
public class ReportInterpreter {

    private FormattedOutput formattedOutput;
    /**
     * Cached page ranges in reading order; entry n describes page n + 1, since readNewPage numbers
     * each page as the list size plus one.
     */
    private ArrayList pageDescriptors; 
    /**
     * Computed once at class load by passing a literal through decodeString.
     */
    public static final String PAGENUMBER_PLACEHOLDER = decodeString("");
    public static final String LINENUMBER_PLACEHOLDER = decodeString("");
    public static final String DATE_PLACEHOLDER = decodeString("");
    public static final String TIME_PLACEHOLDER = decodeString("");

    /**
     * Position used by the move methods; getPageDescriptor treats its pageNumber argument as an
     * offset from here.
     */
    protected int currentPageIndex = 0;
    protected ReportTemplate template = null;

    public ReportInterpreter(FormattedOutput myFormattedOutput, ReportTemplate myTemplate) {
        formattedOutput = myFormattedOutput;
        template = myTemplate;
        pageDescriptors = new ArrayList();
    }

    /**
     * Reads one more page only when the index would step past the cached list; returns false and
     * leaves the index unchanged when the output holds no further page.
     */
    public boolean moveNext() {
        if (currentPageIndex + 1 >= pageDescriptors.size()) {
            PageDescriptor pageDesc = readNewPage();
            if (pageDesc == null) return false;
            pageDescriptors.add(pageDesc);
        }
        currentPageIndex++;
        return true;
    }

    public boolean movePrevious() {
        if (currentPageIndex <= 0) return false;
        currentPageIndex--;
        return true;
    }

    /**
     * Resets the index without reading; the result only tells whether any page has been cached
     * yet.
     */
    public boolean moveFirst() {
        currentPageIndex = 0;
        return (pageDescriptors.size() != 0);
    }

    /**
     * Steps forward until input runs out, so it returns true if at least one step succeeded and
     * false when nothing more could be read.
     */
    public boolean moveLast() {
        boolean hasEndOfFile = false;
        while (moveNext()) hasEndOfFile = true;
        return hasEndOfFile;
    }

    /**
     * The argument is passed on as an offset from the current index; null means the output ended
     * before that page.
     */
    public ReportPage getPage(int pageNumber) {
        PageDescriptor pageDesc = getPageDescriptor(pageNumber);
        if (pageDesc == null) return null;
        return buildPage(pageDesc);
    }

    /**
     * Consumes body elements from the current output position until a page is full, a page break
     * ends it, or the input ends. The returned descriptor spans from the line number seen before
     * reading to the one after reading minus one. Null means no text line or skipped line was
     * counted, so empty input never yields a page.
     */
    protected PageDescriptor readNewPage() {
        PageDescriptor pageDesc = null;
        boolean isEndOfPage = false;
        int linesInCurrentPage = 0;
        int startingLineInNextPage = formattedOutput.currentLineNumber();

        // get current page number
        int pageNumber = pageDescriptors.size() + 1;
        // Lines per page may differ by page number, so the count is looked up for the page about
        // to be read.
        int linesPerPage = template.getEffectiveLinesPerPage(pageNumber);
        // loop through elements
        while (isEndOfPage == false) {
            Object element = formattedOutput.getNextBodyElement();
            if (element == null) {
                // Input is exhausted; the page ends with whatever was counted.
                isEndOfPage = true;
                continue;
            }
            // process this element and check for end of page
            if (element.getClass() == Int.CLASS || element instanceof Integer) {
                // the high four bits hold the kind of marker, the rest its value
                int intClass = ((Integer)element).intValue() & 0xF0000000;
                // Example: 0x20000003 gives kind 0x20000000 and value 3.
                int intData = ((Integer)element).intValue() & 0x0FFFFFFF;
                switch (intClass) {
                    case 0x40000000:
                        // new page, unless nothing is on this page yet
                        if (linesInCurrentPage == 0) continue;
                        isEndOfPage = true;
                        continue;
                    // Skip marker: the value counts as that many lines on this page.
                    case 0x20000000:
                        // count added lines as lines in this page
                        linesInCurrentPage += intData;
                        if (linesInCurrentPage >= linesPerPage) {
                            isEndOfPage = true;
                            // and skip the following element
                            element = formattedOutput.getNextBodyElement();
                        }
                        continue;
                    case Integer.MIN_VALUE:
                        // a need for more lines than a page holds is ignored
                        if (intData >= linesPerPage) continue;
                        // Need marker: with 60 lines per page, 58 used and a need of 5, only 2
                        // lines remain, so the page ends here; with a need of 2 it continues.
                        if (linesPerPage - linesInCurrentPage >= intData) continue;
                        isEndOfPage = true;
                        continue;
                }
                continue;
            }
            // Elements that are neither markers nor text lines take no space.
            if (element.getClass() != Str.CLASS && !(element instanceof String)) {
                continue;
            }
            // we found a line
            linesInCurrentPage += 1;
            // check block sizes
            int headerLines = formattedOutput.getHeaderLength(pageNumber);
            int trailerLines = formattedOutput.getTrailerLength(pageNumber);
            // Header and trailer sizes are checked against the template for every text line, using
            // the count of pages read so far.
            template.chkBlockSizes(headerLines, trailerLines, pageDescriptors.size());

            if (linesInCurrentPage < linesPerPage) continue;
            isEndOfPage = true;
        }
        // With no counted lines the null descriptor is returned, and callers treat that as the end
        // of output.
        if (linesInCurrentPage <= 0) return pageDesc;
        int lastLineInCurrentPage = formattedOutput.currentLineNumber();
        pageDesc = new PageDescriptor(startingLineInNextPage, lastLineInCurrentPage - 1, pageNumber);

        return pageDesc;
    }

    /**
     * Returns the descriptor at index currentPageIndex + pageNumber, reading pages until the list
     * reaches it. Example: with index 2, argument 1 and three cached pages, one page is read to
     * fill index 3. If input ends first, the failed read leaves pageDesc null and null is
     * returned.
     */
    protected PageDescriptor getPageDescriptor(int pageNumber) {
        PageDescriptor pageDesc = null;
        boolean stopReading = true;

        int limit = currentPageIndex + pageNumber;
        if (limit < pageDescriptors.size()) {
            return (PageDescriptor) pageDescriptors.get(currentPageIndex + pageNumber);
        }
        int i = pageDescriptors.size();
        // Each successful read appends at index i, so the loop stops right after filling index
        // limit, and pageDesc then holds that entry.
        while (i <= limit && stopReading) {
            pageDesc = readNewPage();
            if (pageDesc == null) {
                stopReading = false;
                continue;
            }
            pageDescriptors.add(pageDesc);
            ++i;
        }
        return pageDesc;
    }

    /**
     * A text line always takes exactly one row, which the caller adds to its running row number.
     */
    protected int createLines(ReportBlock currentBlock, String data, int startRow) {
        currentBlock.addElement(new ReportLine(data, startRow));
        return 1;
    }

    /**
     * Only the skip-lines kind (0x20000000, count in the low 28 bits) produces rows: one blank
     * line for each counted line, at rows startRow + 1 to startRow + count, and that count is
     * returned. Other markers add nothing and return 0.
     */
    protected int createLines(ReportBlock currentBlock, Integer data, int startRow) {
        int dataClass = data & 0xF0000000;
        int dataNr = data & 268435455;
        switch (dataClass) {
            case 536870912: {
                for (int i = 1; i <= dataNr; ++i) {
                    currentBlock.addElement(new ReportLine(" ", startRow + i));
                }
                return dataNr;
            }
        }
        return 0;
    }

    /**
     * Rebuilds one page from its descriptor: header and trailer come from the output for that page
     * number, and the body is re-read from the descriptor's start line. Each block numbers its
     * rows from 1 on its own. The output's line position is saved first and restored at the end,
     * so building a page does not disturb sequential reading.
     */
    protected ReportPage buildPage(PageDescriptor pageDesc) {
        ReportBlock currentBlock;
        int startRow;
        ReportPage page = new ReportPage(pageDesc.getPageNumber(), this.template);
        int currentLine = this.formattedOutput.currentLineNumber();
        this.formattedOutput.goToLine(pageDesc.getStartLine());
        startRow = 1;
        currentBlock = new ReportBlock(ReportBlock.TYPE_HEADER);
        page.setHeaderBlock(currentBlock);
        // Header entries may be text, integer markers or ready-made ReportElements; each kind is
        // added through its own check, and anything else is ignored.
        Object[] header = this.formattedOutput.getHeader(pageDesc.getPageNumber());
        if (header != null) {
            for (int i = 0; i < header.length; ++i) {
                if (header[i] instanceof String) {
                    startRow += this.createLines(currentBlock, (String) header[i], startRow);
                }
                if (header[i] instanceof Integer) {
                    startRow += this.createLines(currentBlock, (Integer) header[i], startRow);
                }
                if (!(header[i] instanceof ReportElement)) continue;
                currentBlock.addElement((ReportElement) header[i]);
            }
        }
        startRow = 1;
        currentBlock = new ReportBlock(ReportBlock.TYPE_BODY);
        page.setBodyBlock(currentBlock);
        // Reads one body element for each line number in the descriptor's inclusive range.
        for (int i = pageDesc.getStartLine(); i <= pageDesc.getEndLine(); ++i) {
            Object tmp = this.formattedOutput.getNextBodyElement();
            if (tmp instanceof String) {
                startRow += this.createLines(currentBlock, (String) tmp, startRow);
            }
            if (tmp instanceof Integer) {
                startRow += this.createLines(currentBlock, (Integer) tmp, startRow);
            }
            if (!(tmp instanceof ReportElement)) continue;
            currentBlock.addElement((ReportElement) tmp);
        }
        startRow = 1;
        currentBlock = new ReportBlock(ReportBlock.TYPE_TRAILER);
        page.setTrailerBlock(currentBlock);
        Object[] trailer = this.formattedOutput.getTrailer(pageDesc.getPageNumber());
        if (trailer != null) {
            for (int j = 0; j < trailer.length; ++j) {
                if (trailer[j] instanceof String) {
                    startRow += this.createLines(currentBlock, (String) trailer[j], startRow);
                }
                if (trailer[j] instanceof Integer) {
                    startRow += this.createLines(currentBlock, (Integer) trailer[j], startRow);
                }
                if (!(trailer[j] instanceof ReportElement)) continue;
                currentBlock.addElement((ReportElement) trailer[j]);
            }
        }
        this.formattedOutput.goToLine(currentLine);
        return page;
    }

    /**
     * With an empty cache this reads the whole output to count pages and then returns the index to
     * the first page; otherwise it reports only the pages cached so far.
     */
    public int getNumberOfPages() {
        if (pageDescriptors.size() == 0) {
            moveLast();
            int numberOfPages = pageDescriptors.size();
            moveFirst();
            return numberOfPages;
        }
        return pageDescriptors.size();
    }

    public void reset() {
        pageDescriptors.clear();
        moveFirst();
        formattedOutput.goToLine(1);
        formattedOutput.clearCachedBlockSizes();
        return;
    }

    /**
     * Counts the rows a header or trailer array occupies: each text element counts 1, each integer
     * with the 0x20000000 bit set adds its low 28 bits, and other elements add nothing. Example: a
     * text line, a marker 0x20000002 and another text line give 4.
     */
    public static int interpretElements(Object[] data) {
        int extraRowCount = -1;
        int headerEndIndex = 0;
        Object currentData = null;
        for (int i = 0; i < data.length; ++i) {
            if (data[i].getClass() == Int.CLASS || data[i] instanceof Integer) {
                int intData = (Integer)data[i];
                if ((intData & 0x20000000) == 0) continue;
                headerEndIndex += intData & 0x0FFFFFFF;
                continue;
            }
            if (data[i].getClass() != Str.CLASS && !(data[i] instanceof String)) continue;
            ++headerEndIndex;
        }
        return headerEndIndex;
    }

    /**
     * Does nothing without a formatted output; otherwise it writes that output's data into the jar
     * stream.
     */
    public void savePrintFile(JarOutputStream jOut) throws ClassNotFoundException, IOException {
        if (formattedOutput == null) return;
        formattedOutput.saveData(jOut);
    }

    /**
     * Copies the whole plain-text rendering from getReader into the stream in chunks of up to 2048
     * chars, using the platform default encoding; closing the reader restores the output's line
     * position.
     */
    public void saveToTextFile(OutputStream out) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(out);
        Reader reader = getReader();

        char[] buffer = new char[2048];
        int n;
        while ((n = reader.read(buffer)) > 0) {
            writer.write(buffer, 0, n);
        }
        reader.close();
        writer.close();
    }

    public Reader getReader()
            throws IOException {
        return new DataReader(this);
    }

    /**
     * Wraps the text reader as a byte stream in the given encoding, with a buffer size of 2048.
     */
    public InputStream getInputStream(String encoding)
            throws IOException {
        return new LangUtilities.ReaderInputStream(getReader(), encoding, 2048);
    }

    /**
     * Loads the output's data from the jar; does nothing without a formatted output.
     */
    public void loadPrintFile(JarFile jOut) throws ClassNotFoundException, IOException {
        if (formattedOutput == null) return;
        formattedOutput.loadData(jOut);
    }

    public void setTemplate(ReportTemplate template) {
        this.template = template;
    }

    /**
     * XORs each character with one of five fixed keys, chosen by its position modulo 5; the result
     * has the same length as the input.
     */
    private static String decodeString(String peeb) {
        char[] data = peeb.toCharArray();
        int max = data.length;
        for (int i = 0; i < max; ++i) {
            switch (i % 5) {
                case 0: data[i] ^= 107; break;
                case 1: data[i] ^= 42; break;
                case 2: data[i] ^= 10; break;
                case 3: data[i] ^= 30; break;
                default: data[i] ^= 32; break;
            }
        }
        return new String(data);
    }

    static class DataReader
            extends Reader {

        static final int STATE_NEW_PAGE = 1;
        static final int STATE_PAGE_END = 2;
        static final int STATE_BODY = 3;
        static final int STATE_END = 4;
        private final ReportInterpreter owner;
        int savedLineNumber;
        /**
         * Queue of strings still to be copied out; the head may be the remainder of a partly
         * copied string.
         */
        LinkedList pendingOutput;
	Object[] headerElements;
	Object[] trailerElements;
	/**
	 * One-element lookahead from the body stream; null means not yet fetched or input exhausted.
	 */
	Object nextElement;
	String lineSeparator;
	String topOfPageText;
	String topMargin;
	String leftMargin;
	int pageNumber;
	int linesPerPage;
	/**
	 * Lines emitted in the body of the current page; header lines are not counted.
	 */
	int linesOnPage;
	int reservedCount;
	int readState;

        DataReader(ReportInterpreter interpreter) {
            this.owner = interpreter;
            this.pageNumber = 1;
            this.readState = STATE_NEW_PAGE;
            this.savedLineNumber = this.owner.formattedOutput.currentLineNumber();
            this.owner.formattedOutput.goToLine(1);
            // The separator text is read from a system property whose name comes from this class's
            // own decodeString.
            this.lineSeparator = System.getProperty(decodeString(""));
            // The top-of-page text is a single character from the template; when it is set, page
            // ends emit it instead of padding with blank lines.
            if (this.owner.template.isUsingTopOfPageCharacter()) {
                this.topOfPageText = new StringBuffer(1).append(this.owner.template.getTopOfPageCharacter()).toString();
            }
            if (this.owner.formattedOutput.isPrintingMargins()) {
                PageFormat pageFormat = interpreter.template.getPageFormat();
                // The top margin is derived from the page format's imageable Y offset; the loop
                // emits lineCount + 1 separators, for example 3 for a count of 2.
                int lineCount = (int)ReportTemplate.pixelsToLines(pageFormat.getImageableY());
                if (lineCount > 0) {
                    StringBuffer buffer = new StringBuffer(this.lineSeparator.length() * lineCount);
                    for (int i = 0; i <= lineCount; ++i) {
                        buffer.append(this.lineSeparator);
                    }
                    this.topMargin = buffer.toString();
                }
                // The left margin is that many spaces, prefixed to every text line from header,
                // body and trailer.
                int colCount = (int)ReportTemplate.pixelsToColumns(pageFormat.getImageableX());
                if (colCount > 0) {
                    this.leftMargin = Str.spaces(colCount);
                }
            }
	    this.pendingOutput = new LinkedList(); 
        }

        public void close() {
            this.owner.formattedOutput.goToLine(this.savedLineNumber);
        }

        /**
         * Copies up to len chars. It refills the queue through fillBuffer when empty and takes
         * whole strings that fit. For a string that does not fit, it copies the first len chars
         * and leaves the rest at the head. Returns the count copied, or -1 when nothing was
         * copied, which signals end of stream.
         */
        public int read(char[] cbuf, int off, int len) {
            int result = 0;
	    while (len > 0) { 
		if (this.pendingOutput.isEmpty()) { 
		    if (fillBuffer() == false) { 
			break;
		    }
		    continue;
		}
		String s = (String)this.pendingOutput.getFirst();
		int k = s.length();
		if (k <= len) { 
		    this.pendingOutput.removeFirst();
		} else { 
		    this.pendingOutput.set(0, s.substring(len));
		    k = len;
		}
		s.getChars(0, k, cbuf, off);
		result += k;
		off += k;
		len -= k;
	    }  
	    if (result == 0) result = -1;
            return result;
        }

        /**
         * Advances the state machine one step and queues its output; returns false in STATE_END,
         * or when the final move to STATE_END left nothing queued.
         */
        private boolean fillBuffer() {
	    if (this.nextElement == null) { 
		this.nextElement = this.owner.formattedOutput.getNextBodyElement();
	    } 
	    switch (readState) {
		// Pads the body to linesPerPage before the trailer, so pages keep the same height; when a
		// break already set linesOnPage to the full count, no padding is added.
		case STATE_PAGE_END : 
		    if (this.linesOnPage < this.linesPerPage) { 
		        addBlankLines(this.linesPerPage - this.linesOnPage);
		    }
		    addElements(this.trailerElements);
		    // go on with the next page
		case STATE_NEW_PAGE : 
		    if (this.nextElement == null) { 
		        readState = STATE_END; // the trailer just added is still read out
		        return !this.pendingOutput.isEmpty();
		    }
		    // Header and trailer are fetched once per page and kept, since the trailer is written
		    // only when the page ends.
		    this.headerElements = this.owner.formattedOutput.getHeader(this.pageNumber);
		    this.trailerElements = this.owner.formattedOutput.getTrailer(this.pageNumber);
		    this.linesPerPage = this.owner.template.getEffectiveLinesPerPage(this.pageNumber);
		    if (topMargin != null) { 
			pendingOutput.addLast(topMargin);
	            }
		    addElements(this.headerElements);
		    ++this.pageNumber;
		    readState = STATE_BODY;
		    this.linesOnPage = 0;
		    return true;
		case STATE_BODY : 
		    if (this.nextElement == null) { 
			readState = STATE_PAGE_END;
			return true;
		    }
		    // The element is handled and the lookahead cleared, so the next call fetches a new
		    // one.
		    processNextElement();
		    this.nextElement = null;
		    return true;
		default :
		    return false;
	    } 
        }

        /**
         * Applies one body element to the current page. Each marker that ends a page sets
         * linesOnPage to linesPerPage, so STATE_PAGE_END adds no further padding.
         */
        void processNextElement() {
            if (this.nextElement.getClass() == Int.CLASS || this.nextElement instanceof Integer) {
                int intData = (Integer)this.nextElement;
                int intClass = intData & 0xF0000000;
                int intValue = intData & 0x0FFFFFFF;
	        switch (intClass) { 
		   case 0x40000000 : 
			// new page, unless nothing is on this page yet
			if (this.linesOnPage == 0) { 
			    return;
			}
			if (topOfPageText == null) { 
		            // Without a top-of-page character, the rest of the page is filled with blank
		            // lines.
		            addBlankLines(linesPerPage - this.linesOnPage);
			} else { 
			    pendingOutput.addLast(topOfPageText);
			} 
			this.linesOnPage = linesPerPage; 
			readState = STATE_PAGE_END;
			return;
		   case 0x20000000 : 
			linesOnPage += intValue;
			if (linesOnPage >= linesPerPage) { 
		           readState = STATE_PAGE_END;
			   // skip the following element
                           this.nextElement = this.owner.formattedOutput.getNextBodyElement();
			   if (topOfPageText == null) { 
			       // linesOnPage already includes intValue, so this pads only the lines that were
			       // left before the skip. Example: with 60 lines per page, 57 used and a skip of
			       // 5, linesOnPage becomes 62 and 60 - 62 + 5 = 3 blank lines are added.
			       addBlankLines(linesPerPage - this.linesOnPage + intValue);
			   } else { 
			       pendingOutput.addLast(topOfPageText);
			   } 
		           this.linesOnPage = linesPerPage; 
			   return;
			} 
			// Below the limit, the skip is written out as that many blank lines.
			addBlankLines(intValue);
			return;
		    case Integer.MIN_VALUE : 
			// need lines: end the page when they do not fit; a need for more lines than a page holds is ignored
			if (intValue < this.linesPerPage && this.linesPerPage - this.linesOnPage < intValue) {
			    readState = STATE_PAGE_END;
			    if (topOfPageText == null) { 
				addBlankLines(linesPerPage - this.linesOnPage);
			    } else { 
			        pendingOutput.addLast(topOfPageText);
			    } 
			    this.linesOnPage = linesPerPage; 
			}
			return;
		} 
                return;
            } 
	    // Text lines get the left margin and the separator; reaching linesPerPage ends the page.
	    if (this.nextElement.getClass() == Str.CLASS || this.nextElement instanceof String) { 
		if (leftMargin != null) { 
		    pendingOutput.addLast(leftMargin);
		}
		pendingOutput.addLast(this.nextElement);
		pendingOutput.addLast(this.lineSeparator);
		this.linesOnPage++;
		if (this.linesOnPage >= this.linesPerPage) { 
		    readState = STATE_PAGE_END;
		}
		return;
	    }
        }

	private void addBlankLines(int numberOfLines) { 
	   for (int i = 1; i <= numberOfLines; i++) { 
		pendingOutput.addLast(lineSeparator);
	   } 
	} 

	/**
	 * Writes a header or trailer: text gets the left margin and separator, skip markers become
	 * blank lines, and objects that are neither integers nor text are dropped.
	 */
	private void addElements(Object[] elements) { 
	    if (elements == null) return;
	    for (int i = 0, m = elements.length; i < m; i++) { 
		Object data = elements[i];
		if (data.getClass() == Int.CLASS || data instanceof Integer) { 
                   int intData = (Integer)data;
                   int intClass = intData & 0xF0000000;
                   int intValue = intData & 0x0FFFFFFF;
		   // new page and need markers are ignored in header and trailer
		   if (intClass == 0x40000000) {
                   } else if (intClass == Integer.MIN_VALUE) {
                   } else if (intClass == 0x20000000) { 
		       addBlankLines(intValue);
		   } 
	        } else if (data.getClass() != Str.CLASS && !(data instanceof String)) { 
		} else { 
		    if (leftMargin != null) { 
			pendingOutput.addLast(leftMargin);
		    } 
		    pendingOutput.addLast(data);
	            pendingOutput.addLast(this.lineSeparator);
		}
	    } 
	}

        /**
         * Same scheme as the outer decodeString, with a different set of five keys.
         */
        private static String decodeString(String peeb) {
            char[] data = peeb.toCharArray();
            int max = data.length;
            for (int i = 0; i < max; i++) { 
                switch(i % 5) { 
                    case 0: data[i] ^= 55; break;
                    case 1: data[i] ^= 14; break;
                    case 2: data[i] ^= 112; break;
                    case 3: data[i] ^= 66; break;
                    default: data[i] ^= 118; break;
                } 
            }
            return new String(data);
	}
    } 

    /**
     * Immutable record of one page: the inclusive range of output line numbers its body occupies,
     * and its page number. As an inner non-static class, each instance is tied to a
     * ReportInterpreter.
     */
    class PageDescriptor {

        private int startLine = 0;
        private int endLine = 0;
        private int pageNumber = 0;

        public PageDescriptor(int myStartLine, int myEndLine, int pageNumber) {
            startLine = myStartLine;
            endLine = myEndLine;
            this.pageNumber = pageNumber;
        }

        public int getStartLine() {
            return startLine;
        }

        public int getEndLine() {
            return endLine;
        }

        public int getPageNumber() {
            return pageNumber;
        }
    }

}
