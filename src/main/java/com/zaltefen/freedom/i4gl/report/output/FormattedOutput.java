package com.zaltefen.freedom.i4gl.report.output;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

/**
 * A report output that collects the report elements and lays them out in pages through a
 * ReportInterpreter and a ReportTemplate. The body is a stream of elements: a String is a
 * finished line, an Integer is a marker (skip lines, new page, need lines, end of report) and a
 * ReportElement is drawn as it is. The header and trailer of every page are kept apart.
 */
public abstract class FormattedOutput implements ReportOutput {

	// dummy flag, keeps its initial value
	public static boolean flowFlag = false;

	private static final int SKIP_LINES = 0x20000000;
	private static final int NEW_PAGE = 0x40000000;
	private static final int NEED_LINES = 0x80000000;
	private static final int END_OF_REPORT = 0x10000000;

	/** The name of the print file entry that holds the collected report. */
	private static final String DATA_ENTRY = "report";

	private static final int CHUNK_SIZE = 1000;

	protected ReportTemplate template;
	protected ReportInterpreter interpreter;

	/** The body elements. */
	private ElementChunker body;
	/** The elements of all headers and trailers. */
	private ElementChunker blocks;
	/** BlockDescriptors of the headers and trailers, one per page. */
	private ArrayList headers;
	private ArrayList trailers;

	private StringBuffer line = new StringBuffer();
	private ElementChunker target;
	private int blockStart;
	private HashMap headerLengths = new HashMap();
	private HashMap trailerLengths = new HashMap();

	public FormattedOutput(ReportTemplate template) {
		this.template = template;
		body = new ElementChunker(CHUNK_SIZE);
		blocks = new ElementChunker(CHUNK_SIZE);
		headers = new ArrayList();
		trailers = new ArrayList();
		target = body;
		interpreter = new ReportInterpreter(this, template);
	}

	/**
	 * Creates an output on the elements another output collected, so it can be delivered again.
	 */
	public FormattedOutput(FormattedOutput output) {
		template = output.template;
		body = output.body;
		blocks = output.blocks;
		headers = output.headers;
		trailers = output.trailers;
		target = body;
		interpreter = new ReportInterpreter(this, template);
	}

	public static boolean isEndOfReportMarker(Integer value) {
		return value.intValue() == END_OF_REPORT;
	}

	/** Delivers the collected report. */
	public abstract boolean execute();

	/** Drops the report. */
	public abstract void cancel();

	public void print(Serializable value) {
		if (value instanceof ReportElement) {
			target.addElement(value);
		} else if (value instanceof Character) {
			// a top of page character ends the page
			endLine();
			target.addElement(new Integer(NEW_PAGE));
		} else {
			line.append(value.toString());
		}
	}

	public void println() {
		target.addElement(line.toString());
		line.setLength(0);
	}

	public void needLines(int n) {
		target.addElement(new Integer(NEED_LINES | n));
	}

	public void skipToNewPage() {
		endLine();
		target.addElement(new Integer(NEW_PAGE));
	}

	public void skipLines(int n) {
		if (line.length() > 0) {
			println();
			n--;
		}
		if (n > 0) {
			target.addElement(new Integer(SKIP_LINES | n));
		}
	}

	public void beginHeader() {
		beginBlock();
	}

	public void endHeader() {
		headers.add(endBlock());
	}

	public void beginTrailer() {
		beginBlock();
	}

	public void endTrailer() {
		trailers.add(endBlock());
		// the page ends with its trailer (the interpreter skips this mark after a page-ending skip)
		body.addElement(new Integer(NEW_PAGE));
	}

	public void endReport() {
		endLine();
		body.addElement(new Integer(END_OF_REPORT));
		blocks.addElement(new Integer(END_OF_REPORT));
		execute();
	}

	public void cancelReport() {
		cancel();
	}

	public void setReportTemplate(ReportTemplate template) {
		this.template = template;
		interpreter.setTemplate(template);
	}

	public ReportTemplate getReportTemplate() {
		return template;
	}

	public boolean isPrintingMargins() {
		return true;
	}

	/** Returns the line of the body the next read returns, counted from 1. */
	int currentLineNumber() {
		return body.getCurrentLine();
	}

	void goToLine(int lineNumber) {
		body.moveToLine(lineNumber);
	}

	/** Returns the next body element, or null at the end of the report. */
	Object getNextBodyElement() {
		return body.getNextElement();
	}

	/** Returns the elements of the header of the page (from 1), or null if it has none. */
	Object[] getHeader(int page) {
		return getBlock(headers, page);
	}

	Object[] getTrailer(int page) {
		return getBlock(trailers, page);
	}

	int getHeaderLength(int page) {
		return getBlockLength(headers, headerLengths, page);
	}

	int getTrailerLength(int page) {
		return getBlockLength(trailers, trailerLengths, page);
	}

	void clearCachedBlockSizes() {
		headerLengths.clear();
		trailerLengths.clear();
	}

	/**
	 * Writes the template and the collected elements to a print file.
	 */
	void saveData(JarOutputStream out) throws IOException {
		out.putNextEntry(new JarEntry(DATA_ENTRY));
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(template);
		oos.writeObject(body);
		oos.writeObject(blocks);
		oos.writeObject(headers);
		oos.writeObject(trailers);
		oos.flush();
		out.closeEntry();
	}

	/**
	 * Reads back what saveData wrote.
	 */
	void loadData(JarFile file) throws IOException, ClassNotFoundException {
		JarEntry entry = file.getJarEntry(DATA_ENTRY);
		if (entry == null) {
			throw new IOException(file.getName());
		}
		InputStream in = file.getInputStream(entry);
		ReportTemplate loaded;
		try {
			ObjectInputStream ois = new ObjectInputStream(in);
			loaded = (ReportTemplate)ois.readObject();
			body = (ElementChunker)ois.readObject();
			blocks = (ElementChunker)ois.readObject();
			headers = (ArrayList)ois.readObject();
			trailers = (ArrayList)ois.readObject();
			ois.close();
		} finally {
			in.close();
		}
		loaded.cleanFonts();
		setReportTemplate(loaded);
		target = body;
		goToLine(1);
		clearCachedBlockSizes();
	}

	private void endLine() {
		if (line.length() > 0) {
			println();
		}
	}

	private void beginBlock() {
		endLine();
		target = blocks;
		blockStart = blocks.getSize() + 1;
	}

	private BlockDescriptor endBlock() {
		endLine();
		target = body;
		return new BlockDescriptor(blocks, blockStart, blocks.getSize() + 1 - blockStart);
	}

	private Object[] getBlock(ArrayList list, int page) {
		if (page < 1 || page > list.size()) {
			return null;
		}
		return ((BlockDescriptor)list.get(page - 1)).getElements();
	}

	private int getBlockLength(ArrayList list, HashMap cache, int page) {
		Integer key = new Integer(page);
		Integer length = (Integer)cache.get(key);
		if (length == null) {
			Object[] elements = getBlock(list, page);
			length = new Integer(elements == null ? 0 : ReportInterpreter.interpretElements(elements));
			cache.put(key, length);
		}
		return length.intValue();
	}
}
