package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.Bool;
import com.zaltefen.freedom.i4gl.lang.Dbl;
import com.zaltefen.freedom.i4gl.lang.Flt;
import com.zaltefen.freedom.i4gl.lang.FreedomException;
import com.zaltefen.freedom.i4gl.lang.I4GLException;
import com.zaltefen.freedom.i4gl.lang.I4GLType;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.Lng;
import com.zaltefen.freedom.i4gl.lang.NoMoreValuesException;
import com.zaltefen.freedom.i4gl.lang.Obj;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Shrt;
import com.zaltefen.freedom.i4gl.lang.Str;
import com.zaltefen.freedom.i4gl.lang.blob.Blob;
import com.zaltefen.freedom.i4gl.lang.blob.Clob;
import com.zaltefen.freedom.i4gl.report.output.FileOutput;
import com.zaltefen.freedom.i4gl.report.output.PipeOutput;
import com.zaltefen.freedom.i4gl.report.output.ReportElement;
import com.zaltefen.freedom.i4gl.report.output.ReportOutput;
import com.zaltefen.freedom.i4gl.report.output.ReportTemplate;
import com.zaltefen.freedom.i4gl.report.output.StreamOutput;
import com.zaltefen.freedom.i4gl.report.output.previewer.PreviewerOutput;
import com.zaltefen.freedom.i4gl.report.output.printer.PrinterOutput;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * This is the base class for all the Report programs.
 */
public class Report implements Reportable {
	/** Flag to indicate if there are report functions involved. */
	private boolean hasRowFunctions = false;
	/** True if the report rows must be sorted before output. */
	private boolean reportOrdered = false;
	/** Width of the left margin in columns. */
	private int leftMargin = 5;
	/** Number of lines in the top margin. */
	private int topMargin = 3;
	/** Number of lines in the bottom margin. */
	private int bottomMargin = 3;
	/** Right margin column. */
	private int rightMargin = 132;
	/**
	 * How many lines to reserve at
	 * the bottom of the page for the trailer.
	 */
	private int trailerLines = 0;
	/** Number of lines of the page headers. */
	private int headerLines = 0;
	/** Number of lines of the first page header. */
	private int firstHeaderLines = 0;
	/** Number of lines the body of the report takes up. */
	private int bodyLines = 0;
	/** The page length in lines. */
	private int pageLength = 66;
	/** Number of the current line on the page. */
	private int lineNumber = 1;
	/** Number of the current page in the report. */
	private int pageNumber = 1;
	/** Current column the report is at. */
	private int column = 1;
	/** True if this is the first row of a report. */
	private boolean firstRow = true;
	/** If true, the first page header is still pending. */
	private boolean firstPageHeaderPending = true;
	/** If true, a row is in progress. */
	private boolean rowInProgress = false;
	/** If true, then currently in the trailer. So don't process more data. */
	private boolean inTrailer = false;
	/** If true, report is at beginning of a new page. */
	private boolean atPageStart = true;
	/** If true, no pending row. */
	private boolean noPendingRow = true;
	/** If true, the header is pending and needs printing. */
	private boolean headerDue = false;
	/** If true, currently printing header. */
	private boolean inHeader = false;
	/** Set once a top of page character has been given. */
	boolean topOfPageIsCaret = false;
	/** Character to use to indicate the top of page. Only used on some output formats. */
	char topOfPageChar = 12;
	/**
	 * The group names in which to test for < change of values >.
	 * This array does not include those groups(fields) that are
	 * specified as "read in report but not printed".
	 */
	private HashSet usedGroups = new HashSet();
	/** Maps a group/field names to an index in the row of values. */
	private HashMap fieldIndexes = new HashMap();
	/** Field names associated with group numbers. */
	private String[] groupNames;
	/** The previous row of data. */
	private Object[] previousRow;
	/** The current row of data. */
	private Object[] currentRow;
	/** Sorting keys of the report. */
	private SortingKey[] sortingKeys;
	/** The intermediate storage used to hold the incoming data before it is output. */
	private ReportTempTable tempTable;
	/** Local cache of the value of ReportOutput.isPrintingMargins(). */
	private boolean printingMargins = false;
	/** List of report functions to evaluate when a break for a group occurs (Indexed by group name). */
	private HashMap functionsByName;
	/**
	 *Report functions indexed by group name.
	 * Note: This HashMap is built upon report initialization.
	 * It is just a cache for speeding handling of grouped report functions.
	 */
	private HashMap functionsByGroup;
	/** Report functions to be executed for every row. */
	private LinkedList rowFunctions;
	/** The report functions collected in rowFunctions, but expressed as an array. */
	private ReportFunction[] rowFunctionArray;
	/** Tab size, read from the Context. */
	private int tabSize;
	/** Constant to indicate the printer as output device. */
	public static final int RPT_TO_PRINTER=1;
	/** Constant to indicate a file as output. */
	public static final int RPT_TO_FILE=2;
	/** Constant to indicate a pipe as output. */
	public static final int RPT_TO_PIPE=3;
	/** Constant to indicate the previewer as output device. */
	public static final int RPT_TO_SCREEN=4;
	/** Constant to append text to a pre-existing file. */
	public static final int RPT_TO_FILE_W_APPEND=5;
	/** Default output type: RPT_TO_SCREEN. */
	private int defaultOutputType = RPT_TO_SCREEN;
	/** Abstraction of the data output device. */
	private ReportOutput output;

	/** Constructor for Report. Initialize local data members. */
	public Report() {
	}

	/**
	 * Sets the output stream to a file with the given name.
	 *
	 * @param name The string name of the file for the output stream.
	 */
	public void setOutputToFile(String name) {
		setOutputToFile(name, false);
	}

	/**
	 * Sets the output stream to a file with the given name and in append
	 * mode, if necessary.
	 *
	 * @param name The String name of the file for the output stream.
	 * @param append Indicates whether or not the output will be appeneded
	 * to the end of the file.
	 */
	public void setOutputToFile(String name, boolean append) {
		if (!append)
			setOutput(
				Context.getContext().getOutputFactory().getOutput(
					RPT_TO_FILE,
					name,
					this));
		else {
			setOutput(
				Context.getContext().getOutputFactory().getOutput(
					RPT_TO_FILE_W_APPEND,
					name,
					this));
		}
		if (output instanceof StreamOutput)
			((StreamOutput) output).setAppend(append);
	}

	/** Sets the output stream to the printer. */
	public void setOutputToPrinter() {
		setOutput(Context.getContext().getOutputFactory().getOutput(RPT_TO_PRINTER, xorDecode(""), this));
	}

	/**
	 * Sets the output stream to a pipe with the given name.
	 *
	 * @param name The String name of the pipe for the output stream.
	 */
	public void setOutputToPipe(String name) {
		setOutput(
			Context.getContext().getOutputFactory().getOutput(
				RPT_TO_PIPE,
				name,
				this));
	}

	/** Sets the output stream to the previewer screen. */
	public void setOutputToScreen() {
		setOutput(
			Context.getContext().getOutputFactory().getOutput(
				RPT_TO_SCREEN,
				xorDecode(""),
				this));
	}

	/**
	 * Adds a report function to the report context, indexed by group. When
	 * a group break happens, the report function will be evaluated.
	 */
	public void addReportFunction(
		String groupName,
		ReportFunction function) {
		LinkedList funcsForGroup;
		if (functionsByName == null)
			functionsByName = new HashMap();

		funcsForGroup = (LinkedList) functionsByName.get(groupName);

		if (funcsForGroup == null) {
			funcsForGroup = new LinkedList();
			functionsByName.put(groupName, funcsForGroup);
		}

		funcsForGroup.addLast(function);
	}

	/** Adds a report function to the report context. In this case,
	the report function will be evaluated for every row in the report. */
	public void addReportFunction(ReportFunction function) {
		if (rowFunctions == null)
			rowFunctions = new LinkedList();

		rowFunctions.addLast(function);
	}

	/** Initializes required data members and parameters that the user can change. */
	public void start() {
		int i, len;
		ReportFunction[] rowFuncs;
		if (rightMargin == 0) {
			int defaultRightMargin = 132;
		}

		getOutput();

		//Initialize current/previous row.
		if (currentRow == null) {
			len = fieldIndexes.size();
			previousRow = new Object[len];
			currentRow = new Object[len];

			String nullStr = Str.getNull();
			for (i = 0; i < len; i++)
				currentRow[i] = nullStr;
		}

		//Reset report data.
		bodyLines = 0;
		firstRow = true;
		lineNumber = 1;
		pageNumber = 1;
		column = 1;

		if (functionsByName != null) {
			functionsByGroup = new HashMap();
			Iterator itor;
			for (Iterator iter =
				functionsByName.entrySet().iterator();
				iter.hasNext();
			) {
				Map.Entry entry = (Map.Entry) iter.next();

				itor = ((LinkedList) entry.getValue()).iterator();

				rowFuncs = new ReportFunction[((LinkedList) entry.getValue()).size()];
				i = 0;
				while (itor.hasNext())
					rowFuncs[i++] = (ReportFunction) itor.next();

				functionsByGroup.put(entry.getKey(), rowFuncs);
			}
		} else
			functionsByGroup = null;

		if (rowFunctions != null) {
			hasRowFunctions = true;
			rowFunctionArray = new ReportFunction[rowFunctions.size()];
			int index = 0;
			Iterator itor = rowFunctions.iterator();
			while (itor.hasNext())
				rowFunctionArray[index++] = (ReportFunction) itor.next();
		}
		else {
			hasRowFunctions = false;
			rowFunctionArray = null;
		}

		if (reportOrdered) {
			tempTable = new SortedTempTable();
			((SortedTempTable) tempTable).setSortingKeys(sortingKeys);
		} else if(hasRowFunctions)
			tempTable = new UnsortedTempTable();

		tabSize = Context.getContext().getReportTabSize();
	}

	/**
	 * Data entry method for filling out reports. This data can either be
	 * printed immediately for a report that is not being sorted,
	 * compared with the next item to check for some grouping, added to
	 * a data structure so it can be sorted later (including potential
	 * compare with the previous item looking for some grouping).
	 *
	 * @param dataIn <b>dataIn</b>: Always a Record to that contains a row of data
	 * for a report.
	 */
	public void outputTo(Record dataIn) {

		noPendingRow = false;
		if (hasRowFunctions || reportOrdered) {
			//Store the row and compute report functions for it.
			int i, len;
			for (i = 0, len = currentRow.length; i < len; i++) {
				currentRow[i] = dataIn.getObject();
				if(currentRow[i] instanceof I4GLType)
					currentRow[i] = ((I4GLType)currentRow[i]).clone();
			}

			tempTable.addRow(copyRow(currentRow));
			dataIn.reset();
			onParamLoad(dataIn);

			if (rowFunctionArray == null) {
				dataIn.reset();
				return;
			}

			for (i = 0, len = rowFunctionArray.length; i < len; i++)
				rowFunctionArray[i].compute();

			dataIn.reset();
			return;
		}

		for (int index = 0, len = currentRow.length; index < len; index++) {
			previousRow[index] = currentRow[index];
			Object newObject = dataIn.getObject();
			currentRow[index] = newObject;
			if(this.currentRow[index] instanceof I4GLType && !(currentRow[index] instanceof Blob))
				currentRow[index] = ((I4GLType)currentRow[index]).clone();
		}
		dataIn.reset();
		processBreak(firstRow, dataIn);
		firstRow = false;
		dataIn.reset();
	}

	/** Outputs a row without data. */
	public void outputTo() {
		noPendingRow = false;
		processBreak(firstRow, null);
		firstRow = false;
	}

	/**
	 * Process the report data given into the output device.
	 *
	 * @param data The report data.
	 */
	private void outputRow(Object[] data) {
		noPendingRow = false;
		for (int i = 0, len = currentRow.length; i < len; i++) {
			previousRow[i] = currentRow[i];
			currentRow[i] = data[i];
			if(this.currentRow[i] instanceof I4GLType)
				currentRow[i] = ((I4GLType)currentRow[i]).clone();
		}
		processBreak(firstRow, new Record(data));
		firstRow = false;
	}

	private static Object[] copyRow(Object[] source){
		Object[] row = new Object[source.length];
		System.arraycopy(source, 0, row, 0, source.length);
		return row;
	}

	/**
	 * Finishes the report: outputs the stored rows if they were buffered,
	 * closes the open groups and ends or cancels the output.
	 */
	public void execute() {
		if (hasRowFunctions || reportOrdered) {
			tempTable.closeOutput();
			firstRow = true;

			for (int i = 0, len = currentRow.length; i < len; i++)
				currentRow[i] = null;
			Object[] values = tempTable.getRow();

			while (values != null) {
				outputRow(values);
				values = tempTable.getRow();
			}

			if(!noPendingRow)
				closeGroups(true);
			onLastRow();
			tempTable.closeInput();
		} else {
			if(!noPendingRow)
				closeGroups(true);
			onLastRow();
		}
		if(!noPendingRow) {
			ejectPage();
			output.endReport();
		}
		else
			output.cancelReport();
	}

	/**
	 * Returns the number of lines that can be printed on the current
	 * page before a page break would occur before a row break.
	 *
	 * @return The number of lines left before a row break will cause a
	 * new page to start.
	 */
	protected int remainingLinesForBreak() {
		int headLines;

		if (firstPageHeaderPending) {
			headLines = this.firstHeaderLines;

			if (headLines == 0)
				headLines = headerLines;
		} else
			headLines = headerLines;

		return ((bodyLines + headLines + topMargin) - lineNumber) + 1;
	}

	/**
	 * Returns whether or not a page break is required. No break is
	 * required while the trailer is printed.
	 *
	 * @return true if a page break is required, false otherwise.
	 */
	private boolean needsPageBreak() {
		if (inTrailer)
			return false;
		else
			return (remainingLinesForBreak() <= 0);
	}

	/** Computes the number of lines for the body of the report. */
	private void computeBodyLines() {
		int headLines;

		if (firstPageHeaderPending) {
			headLines = this.firstHeaderLines;

			if (headLines == 0)
				headLines = headerLines;
		} else
			headLines = headerLines;
		bodyLines = (pageLength - (headLines + trailerLines + topMargin + bottomMargin));
	}

	/**
	 * Returns true if a non-zero amount of lines have been specified
	 * for the trailer, false otherwise.
	 *
	 * @return true if a non-zero amount of lines have been specified
	 * for the trailer, false otherwise.
	 */
	protected boolean trailerDefined() {
		return (trailerLines > 0);
	}

	/** Ejects the current page and prints the trailer. */
	protected void ejectPage() {
		if (headerDue)
			return;

		if (!printingMargins)
			finishPage();

		rowInProgress = false;
		printTrailer();
	}

	/**
	 * Prints the header or closes the changed groups, then starts the groups
	 * and fires the every-row event.
	 *
	 * @param firstRow true for the first row of the report.
	 * @param dataIn The incoming data.
	 */
	private void processBreak(boolean firstRow, Record dataIn) {
		if (firstRow) {
			computeBodyLines();
			onParamLoad(dataIn);
			rowInProgress = false;
			printFirstHeader();
			startGroups();
		} else {
			closeGroups(false);
			onParamLoad(dataIn);
			startGroups();
		}

		if (functionsByGroup != null) {
			Collection fCollection = functionsByGroup.values();

			for (Iterator fIter = fCollection.iterator();
				fIter.hasNext();
				) {
				ReportFunction[] rfs = (ReportFunction[]) fIter.next();

				for (int i = 0, len = rfs.length; i < len; i++)
					((ReportFunction) rfs[i]).compute();
			}
		}
		rowInProgress = true;
		fireOnEveryRow();
	}

	/** Calls the abstract function to start groups. */
	private void startGroups() {
		if (groupNames != null) {
			boolean fireBreak = false;
			rowInProgress = true;
			for (int i = 0, len = groupNames.length; i < len; i++) {
				String group = (String) groupNames[i];

				// Once an outer group changed, all inner groups start again.
				if(!fireBreak)
					fireBreak = groupChanged(group);

				if (fireBreak && usedGroups.contains(group))
					onBeforeGroup(group);
			}
		}
	}

	/**
	 * Determines whether or not a group has changed between the current row
	 * and the previous row.
	 *
	 * @param groupName The name of the group.
	 * @return true if the group has changed, false otherwise.
	 */
	private boolean groupChanged(String groupName) {
		if (!usedGroups.contains(groupName))
			return false;

		int index = ((Integer) fieldIndexes.get(groupName)).intValue();

		Object previousValue = previousRow[index];
		Object currentValue = currentRow[index];

		if (previousValue == null)
			return (currentValue != null);

		if (Obj.isNull(previousValue)) {
			return !Obj.isNull(currentValue);
		} else if (Obj.isNull(currentValue)){
			return true;
		}
		else if (currentValue.equals(previousValue))
			return false;
		else {
			return true;
		}
	}

	/**
	 * Finishes the current page, either with the top of page character or
	 * by skipping the lines left on the page.
	 */
	private void finishPage() {
		int count;
		if (topOfPageIsCaret && !trailerDefined()) {
			output.print(new Character(topOfPageChar));
		} else {
			count = remainingLinesForBreak();
			output.skipLines(count);
			lineNumber += count;
		}
	}

	/**
	 * Skips to the start of the next page in the report, prints the trailer
	 * of the current page.
	 *
	 * @param doRealPageBreak true if a real page break should be inserted in the output.
	 *  False if not.
	 */
	public void skipToNewPage(boolean doRealPageBreak) {
		if (atPageStart)
			return;

		if (!printingMargins) {
			finishPage();
		}
		else if (doRealPageBreak)
			output.skipToNewPage();

		rowInProgress = false;
		printTrailer();
		lineNumber = 1;
		pageNumber++;
		column = 1;
		computeBodyLines();
	}

	/**
	 * Closes the changed group(s) and fires the after-group events.
	 *
	 * @param ignoreBreak If true, all used groups are closed whether or not
	 * their values changed.
	 */
	private void closeGroups(boolean ignoreBreak) {
		if (groupNames == null)
			return;

		boolean fireBreak = ignoreBreak;

		LinkedList openGroups = new LinkedList();

		for (int i = 0, len = groupNames.length; i < len; i++) {
			String group = groupNames[i];
			if(!fireBreak)
				fireBreak = groupChanged(group);

			if (fireBreak && usedGroups.contains(group))
				openGroups.addLast(group);
		}

		rowInProgress = true;

		// Groups are closed from the innermost to the outermost.
		while (!openGroups.isEmpty()) {
			String group = (String) openGroups.removeLast();

			onAfterGroup(group);

			if (functionsByGroup != null) {
				ReportFunction[] rfs = (ReportFunction[]) functionsByGroup.get(group);
				if (rfs != null)
					for (int i = 0, len = rfs.length; i < len; i++)
						((ReportFunction) rfs[i]).reset();
			}
		}
	}

	/**
	 * Allows the user to activate/deactivate report ordering.
	 * It is deactivated by default.
	 *
	 * @param active Flag that indicates whether report ordering is to be active.
	 **/
	public void setReportOrdering(boolean active) {
		this.reportOrdered = active;
	}

	/**
	 * Sets the names of the fields in the report. The ordering of the names is
	 * important, as the order will become the index to access the fields from a row.
	 *
	 * @param names The order and names of fields.
	 */
	public void setFieldNames(String[] names) {
		for (int i = 0, len = names.length; i < len; i++)
			fieldIndexes.put(names[i], new Integer(i));
	}

	/**
	 * Sets the number of lines in the top margin of the report.
	 *
	 * @param lines The number of lines.
	 */
	public void setTopMargin(int lines) {
		topMargin = lines;
	}

	/**
	 * Sets the number of lines in the bottom margin of the report.
	 *
	 * @param lines The number of lines.
	 */
	public void setBottomMargin(int lines) {
		bottomMargin = lines;
	}

	/**
	 * Sets the number of columns in the left margin of the report.
	 *
	 * @param lines The number of columns.
	 */
	public void setLeftMargin(int lines) {
		leftMargin = lines;
	}

	/**
	 * Sets the right margin column of the report.
	 *
	 * @param margin The right margin column.
	 */
	public void setRightMargin(int margin) {
		rightMargin = margin;
	}

	/**
	 * Sets the number of lines in the total length of the report page.
	 *
	 * @param lines The number of lines.
	 */
	public void setPageLength(int lines) {
		pageLength = lines;
	}

	/**
	 * Sets the number of lines in the trailer of the report.
	 *
	 * @param lines The number of lines.
	 */
	public void setTrailerLines(int lines) {
		trailerLines = lines;
	}

	/**
	 * Sets the number of lines in the header of the report.
	 *
	 * @param lines The number of lines.
	 */
	public void setHeaderLines(int lines) {
		headerLines = lines;
		this.firstHeaderLines = lines;
	}

	/**
	 * Sets the number of lines to output for the first page header.
	 *
	 * @param lines The number of lines to output.
	 */
	public void setFirstHeaderLines(int lines) {
		firstHeaderLines = lines;
	}

	/**
	 * Sets the character presentation for the top of page character. If the value consists of one character, that will be used (may be 'low-ascii', ex.: char 12 - New Page). If it starts with '^', the following letter gives a control character (ex.: ^L).
	 *
	 * @param charProperty A String consisting of one or more characters. It represents the character to be used as top of page.
	 */
	public void setTopOfPageCharacter(String charProperty){
		char caretChar = charProperty.charAt(0);
		this.topOfPageIsCaret = true;
		if(caretChar == '^'){
			if(charProperty.length() > 1)
				topOfPageChar = (char)(((int)(charProperty.charAt(1)) - 65) + 1);
		}
		else
			topOfPageChar = charProperty.charAt(0);
	}

	/**
	 * Prints a row on the report followed by a new line.
	 *
	 * @param rowData An array of values to print on the report as a row.
	 */
	public void println(Object[] rowData) {
		print(rowData);
		println();
	}

	/**
	 * Prints a single value on the report. This method prints a value.
	 *
	 * @param value A single object to print on the report.
	 */
	public void println(Object value) {
		print(value);
		println();
	}

	/**
	 * Prints a single newline character onto the report.
	 */
	public void println() {
		checkHeader();
		output.println();
		lineNumber++;
		column = 1;
		if (needsPageBreak() && !inTrailer)
			skipToNewPage(false);
	}

	/**
	 * Prints a row on the report. This method prints a row and nothing
	 * else on the report line.
	 *
	 * @param row An array of objects that represents a row to print on
	 * the report line.
	 */
	public void print(Object[] row) {
		for (int i = 0, len = row.length; i < len; i++)
			print(row[i]);
	}

	/**
	 * Prints a single value on the report.
	 *
	 * @param value An object to print on the report.
	 */
	public void print(Object value) {
		checkHeader();
		if(value instanceof Blob)
			print((Blob)value);
		else if (value instanceof I4GLType)
			print((((I4GLType) value)).toString());
		else if(value instanceof Record){ // Special case to "expand" a record if it gets passed to print.

			Record record = (Record)value;
			record.reset();
			try {
				while (true)
				{
					Object recordValue = record.getObject();
					if(recordValue instanceof Serializable)
						print((Serializable)recordValue);
				}
			} catch(NoMoreValuesException exception){
				// End of the record reached.
            } finally {
				record.reset();
            }
		}
		else {
			Class vClass = value.getClass();
			if (vClass == Str.CLASS || value instanceof String)
				print((String) value);
			else if (vClass == Int.CLASS || value instanceof Integer)
				print(Int.toString(((Integer) value).intValue()));
			else if (vClass == Shrt.CLASS || value instanceof Short)
				print(Shrt.toString(((Short) value).shortValue()));
			else if (vClass == Lng.CLASS || value instanceof Long)
				print(Lng.toString(((Long) value).longValue()));
			else if (vClass == Dbl.CLASS || value instanceof Double)
				print(Dbl.toString(((Double) value).doubleValue()));
			else if (vClass == Flt.CLASS || value instanceof Float)
				print(Flt.toString(((Float) value).floatValue()));
			else if (vClass == Bool.CLASS || value instanceof Boolean)
				print(Bool.toString(((Boolean) value).booleanValue()));
			else if (value instanceof ReportElement)
				output.print((ReportElement) value);
			else
				printObject(value, vClass);
		}
	}

	/** Prints a String on the report, checking for margins and any overflows. */
	public void print(String value) {
		checkHeader();

		if ((column == 1) && (!printingMargins))
			output.print(Str.spaces(leftMargin));
		if ((printingMargins) && (rightMargin != 0))
			if ((column + value.length()) > rightMargin)
				value = value.substring(0, (rightMargin - column));
		output.print(value);
		if (rowInProgress == true)
			atPageStart = false;
		column += value.length();
	}

	public void print(Blob value){
		if(value instanceof Clob)
			printWrapped(new java.io.InputStreamReader(value.getStream()), 1, rightMargin);
	}

	private void printObject(Object object, Class objectClass) {
		checkHeader();
		print(object.toString());
	}

	/**
	 * Prints the contents of a file to the report.
	 *
	 * @param filename The name of the file to print on the report.
	 */
	public void printFile(String filename) {
		checkHeader();
		try {
			String line;
			LineNumberReader file = new LineNumberReader(new FileReader(filename));
			while ((line = file.readLine()) != null) {
				print(line);
				println();
			}
			file.close();
		} catch (FileNotFoundException fnfe) {
			Context.getContext().handleException(new I4GLException(-200006, new String[] { filename }));
		} catch (IOException ioe) {
			Context.getContext().handleException(new I4GLException(-200007, new String[] { ioe.getMessage(), filename }));
		}
	}

	/**
	 * Attempts to write spaces up to the value passed in.
	 *
	 * @param pos The column to align to.
	 */
	public void goToColumn(int pos) {
		if (column >= pos)
			return;
		print(Str.spaces((pos - column)));
	}

	/**
	 * Returns the current line number.
	 *
	 * @return The current line number.
	 */
	public int getLineNumber() {
		checkHeader();
		if (!inHeader)
			return lineNumber - 1;
		else
			return (lineNumber - topMargin) - 1;
	}

	/**
	 * Returns the current page number.
	 *
	 * @return The current page number.
	 */
	public int getPageNumber() {
		return pageNumber;
	}

	/**
	 * Skips the number of lines passed into this method.
	 *
	 * @param lines The number of lines to move down.
	 */
	public void skipLines(int lines) {

		checkHeader();
		int linesBeforePageBreak = Math.min(remainingLinesForBreak(), lines);
		lineNumber += lines;
		if (needsPageBreak()) {
			if (!printingMargins)
				output.skipLines(linesBeforePageBreak);
			else
				output.skipLines(lines);
			skipToNewPage(false);
			return;
		}

		column = 1;

		output.skipLines(lines);
	}

	/** Performs an explicit skip to new page. */
	public void skipToNewPage() {
		checkHeader();
		skipToNewPage(true);
		firstPageHeaderPending = false;
	}

	/**
	 * Skips to the next page if fewer than the given number of lines
	 * remain on the current page. If the lines still don't fit on the
	 * page, an error is reported.
	 *
	 * @param lines The number of lines needed for the next write operation.
	 */
	public void needLines(int lines) {
		checkHeader();
		output.needLines(lines);
		if (remainingLinesForBreak() >= lines) {
			return;
		}
		if (!printingMargins) {
			skipToNewPage();
		} else {
			rowInProgress = false;
			printTrailer();
			lineNumber = 1;
			pageNumber++;
			column = 1;
			computeBodyLines();
		}
		if (remainingLinesForBreak() < lines)
			Context.getContext().handleException(
				new I4GLException(-200013, null));
	}

	/**
	 * Sets the group hierarchy for the report. The order of the group
	 * names is the order of the group hierarchy for this report.
	 *
	 * @param groups The names of the groups.
	 * @param descending A vector indicating the ascendin/descending structure.
	 */
	public void setGroupHierarchy(
		String[] groups, boolean[] descending) {
		this.groupNames = groups;
		if (!reportOrdered)
			return;
		sortingKeys = new SortingKey[groups.length];
		for (int i = 0, len = groups.length; i < len; i++)
			sortingKeys[i] =
				new SortingKey(
					((Integer) fieldIndexes.get(groups[i])).intValue(),
					descending[i]);
	}

	/**
	 * Takes an array of group names and sets the group names this
	 * report uses to break on. This is used in conjunction with
	 * groups that are not printed in the report, but are used to
	 * sort the data.
	 *
	 * @param groups An array of group names.
	 */
	public void setUsedGroups(String[] groups) {
		for (int i = 0, len = groups.length; i < len; i++)
			usedGroups.add(groups[i]);
	}

	/**
	 * Triggered before every row is read. This can be used to initialize
	 * temporary field information that is used in computations.
	 *
	 * @param dataIn The incoming DataIn.
	 */
	protected void onParamLoad(Record dataIn) {
	}

	/**
	 * Prints the header of the first page of the report. Only gets
	 * executed once.
	 */
	protected void onFirstPageHeader() {
		this.onPageHeader();
	}

	/**
	 * Prints the header of the page. The header is printed at the top
	 * of each page.
	 */
	protected void onPageHeader() {
	}

	/**
	 * Triggered before a group starts.
	 * @param groupName Name of the field/group.
	 */
	protected void onBeforeGroup(String	groupName) {
	}

	/**
	 * Triggered after a group ends.
	 *
	 * @param groupName Name of the field/group.
	 */
	protected void onAfterGroup(String groupName) {
	}

	/** Prints the page header if it is due. */
	private void checkHeader() {
		if(headerDue)
		{
			printHeader();
			computeBodyLines();
		}
	}

	/**
	 * Fires the every-row event.
	 */
	protected void fireOnEveryRow() {
		onEveryRow();
	}

	protected void onEveryRow(){
		println(currentRow);
	}

	/** Prints the header of the page. */
	private void printHeader() {
			headerDue = false;
			printTopMargin();
			inHeader = true;
			output.beginHeader();
			onPageHeader();
			output.endHeader();
			inHeader = false;
			rowInProgress = true;
			atPageStart = true;
	}

	/** Prints the header of the first page. Only executed once. */
	private void printFirstHeader() {
			headerDue = false;
			printTopMargin();
			inHeader = true;
			output.beginHeader();
			onFirstPageHeader();
			output.endHeader();
			inHeader = false;
	}

	/** Prints the trailer for the page. */
	private void printTrailer() {
				inTrailer = true;
				output.beginTrailer();
				onPageTrailer();
				output.endTrailer();

		if(!topOfPageIsCaret){
			printBottomMargin();
			inTrailer = false;
		}
		else {
			if(printingMargins)
				printBottomMargin();
			inTrailer = false;
		}
		headerDue = true;
	}

	/**
	 * Prints the trailer of the page.
	 */
	protected void onPageTrailer() {
	}

	protected void onLastRow(){
	}

	/**
	 * Compares two tuples of objects for sorting.
	 *
	 * @param t1 The first tuple for comparison.
	 * @param t2 The second tuple for comparison.
	 * @param s  The sorting keys.
	 */
	protected static int compareTuples(
		Object[] t1,
		Object[] t2,
		SortingKey[] s) {
		int comp = 0;

		for (int i = 0, len = s.length; i < len && (comp == 0); i++) {
			Object data = t1[s[i].index];

			if (data instanceof I4GLType) {
				comp =
					((I4GLType) t1[s[i].index])
						.compareTo(t2[s[i].index]);
			} else {
				Class dataClass = data.getClass();
				if (dataClass == Str.CLASS || data instanceof String) {
					comp =
						((String) t1[s[i].index])
							.compareTo((String) t2[s[i].index]);
				} else if (dataClass == Int.CLASS || data instanceof Integer) {
					comp =
						(((Integer) t1[s[i].index])
							.intValue()
							== ((Integer) t2[s[i].index]).intValue()
							? 0
							: (((Integer) t1[s[i].index])
								.intValue()
								< ((Integer) t2[s[i].index]).intValue()
								? -1
								: 1));
				} else if (dataClass == Shrt.CLASS || data instanceof Short) {
					comp =
						(((Short) t1[s[i].index]).shortValue()
							== ((Short) t2[s[i].index]).shortValue()
							? 0
							: (((Short) t1[s[i].index]).shortValue()
								< ((Short) t2[s[i].index]).shortValue()
								? (short) -1
								: (short) 1));
				} else if (dataClass == Dbl.CLASS || data instanceof Double) {
					comp =
						(((Double) t1[s[i].index]).doubleValue()
							== ((Double) t2[s[i].index]).doubleValue()
							? 0
							: (((Double) t1[s[i].index]).doubleValue()
								< ((Double) t2[s[i].index]).doubleValue()
								? -1
								: 1));
				} else if (dataClass == Lng.CLASS || data instanceof Long) {
					comp =
						(((Long) t1[s[i].index]).longValue()
							== ((Long) t2[s[i].index]).longValue()
							? 0
							: (((Long) t1[s[i].index]).longValue()
								< ((Long) t2[s[i].index]).longValue()
								? -1
								: 1));
				} else if (dataClass == Flt.CLASS || data instanceof Float) {
					comp =
						(((Float) t1[s[i].index]).floatValue()
							== ((Float) t2[s[i].index]).floatValue()
							? 0
							: (((Float) t1[s[i].index]).floatValue()
								< ((Float) t2[s[i].index]).floatValue()
								? -1
								: 1));
				} else {
					Context.getContext().handleException(new FreedomException(-100070, null));
				}
			}

			if (s[i].descending)
				comp = -comp;

		}
		return comp;
	}

	/**
	 * Prints a block of text starting at the current column and wrapped
	 * at the right margin. Lines are broken at spaces where possible and
	 * tabs are expanded to the next tab stop.
	 *
	 * @param value A value to print on the report.
	 */
	public void printBlock(String value) {
		printWrapped(new StringReader(Str.rTrim(value)), column, rightMargin);
	}

	public void printBlock(Blob value){
		printBlock(value, rightMargin);
	}

	public void printBlock(String value, int width) {
		printWrapped(new StringReader(Str.rTrim(value)), column, width);
	}

	public void printBlock(Blob value, int width){
		if(value instanceof Clob)
			printWrapped(new java.io.InputStreamReader(value.getStream()), column, width);
	}

	/**
	 * Prints a text block on the report, wrapped to the given width.
	 * The reader is not closed here; closing it is the caller's responsibility.
	 * @param source The Reader that feeds the block.
	 * @param startColumn The column where the following lines of the block start.
	 * @param printWidth The last column the block may be printed in.
	 */
	 private void printWrapped(Reader source, int startColumn, int printWidth){
		 //Check inputs
		 if((printWidth < column) || (printWidth > rightMargin))
			 Context.getContext().handleException(new I4GLException(-200022, null));

		 try {
			 BufferedReader reader = new BufferedReader(source);

			 for(String line; (line = reader.readLine()) != null;){
				 int lngth = printWidth - this.column + 1;
				 while (line.length() > 0) {
					 int loc = line.indexOf('\t');
					 if (loc != -1 && loc < lngth) {
						 int tStop = nextTabStop(loc + column + 1);
						 if (tStop < printWidth) {
							 line = replaceCharAt(line, loc, spacesToTabStop(loc + column + 1));
						 } else
							 line = replaceCharAt(line, loc, printWidth - (loc + column + 1) + 1);
						 continue;
					 }

					 String substr = line.substring(0, Math.min(line.length(), lngth + 1));
					 int space = substr.lastIndexOf(' ');
					 if (line.length() <= lngth) {
						 print(line);
						 line = "";
						 print(Str.spaces(printWidth - this.column + 1));
					 } else if (space == -1) {
						 println(substr.substring(0, substr.length() -1));
						 goToColumn(startColumn);
						 lngth = printWidth - this.column + 1;
						 line = line.substring(Math.min(line.length(), lngth));
					 } else {
						 print(substr.substring(0, space));
						 if (column < printWidth)
							 println(Str.spaces(printWidth - this.column));
						 else if (column == printWidth) {
							 println(" ");
						 } else
							 println();
						 goToColumn(startColumn);
						 lngth = printWidth - this.column + 1;
						 line = line.substring(space + 1);
					 }
				 }
			 }
		 } catch (IOException ioe) {Context.getContext().handleException(ioe);	}
	}

	private int nextTabStop(int chPos) {
		return chPos + spacesToTabStop(chPos);
	}

	private int spacesToTabStop(int chPos) {
		return (tabSize - (chPos % tabSize));
	}

	private String replaceCharAt(String line, int pos, int nSpaces) {
		StringBuffer sb = new StringBuffer(line);
		sb.replace(pos, pos + 1, Str.spaces(nSpaces));
		return sb.toString();
	}

	/** Prints out the top margin. */
	private void printTopMargin() {
		if (printingMargins)
			lineNumber += topMargin;
		else
			for (int i = 1; i <= topMargin; i++)
				println();
	}

	/** Prints out the bottom margin. */
	private void printBottomMargin() {
		if (printingMargins){
			lineNumber += bottomMargin;
		}
		else
			for (int i = 1; i <= bottomMargin; i++){
				println();
			}
	}

	/** Sets the output stream to this report. This method helps redirect output. */
	public void setOutput(ReportOutput output) {
		this.output = output;
		printingMargins = output.isPrintingMargins();
	}

	/**
	 * Returns the output stream used by this report.
	 *
	 * @return The output stream used by this report.
	 */
	public ReportOutput getOutput() {
		if (output == null)
			this.setOutput(Context.getContext().getOutputFactory().getOutput(defaultOutputType, xorDecode(""), this));
		return output;
	}

	/** Returns the default output template for this report. */
	public ReportTemplate getDefaultTemplate() {
		int rMargin = rightMargin == 0 ? 132 : rightMargin;
		return ReportTemplate.getTemplate(
			xorDecode(""),
			rMargin + leftMargin,
			pageLength,
			leftMargin,
			rMargin,
			topMargin,
			bottomMargin,
			topOfPageIsCaret,
			topOfPageChar,
			firstHeaderLines,
			headerLines,
			trailerLines);
	}

  /**
   * Decodes an obfuscated string by XOR-ing each character with a
   * five-value key.
   */
  private static String xorDecode(String managed) {
  	if (managed.length() == 0) return managed;
    char[] charArrayEntryPoint = managed.toCharArray();
    for (int idx = 0, len = charArrayEntryPoint.length;;) {

  	  int xorValue = 0;
  	  switch (idx % 5) {
  	  case 0:
  		  xorValue = 0x44;
  		  break;
  	  case 1:
  		  xorValue = 0x7E;
  		  break;
  	  case 2:
  		  xorValue = 0x09;
  		  break;
  	  case 3:
  		  xorValue = 0x60;
  		  break;
  	  default:
  		  xorValue = 0x4C;
  	  }

      charArrayEntryPoint[idx] = (char) (charArrayEntryPoint[idx++] ^ xorValue);

      if (len == idx)
        return new String(charArrayEntryPoint);
    }
  }

	public static class DefaultOutputFactory implements OutputFactory {
		public ReportOutput getOutput(int type, String target, Report report) {
			switch (type) {
				case RPT_TO_PRINTER :
					return new PrinterOutput(null, report.getDefaultTemplate());
				case RPT_TO_FILE :
					return new FileOutput(target);
				case RPT_TO_PIPE :
					return new PipeOutput(target);
				case RPT_TO_SCREEN :
					return new PreviewerOutput(report.getDefaultTemplate());
				case RPT_TO_FILE_W_APPEND: return new FileOutput(target);
			}

			return null;
		}
	}

	public static interface OutputFactory {
		public ReportOutput getOutput(int type, String target, Report report);
	}

	/** Stores sorting information. */
	protected static class SortingKey {
		/** The index of the field that contains this SortingKey. */
		public int index = 0;
		/** True if descending order. */
		public boolean descending = false;
		/**
		 * Constructor for SortingKey.
		 * @param index      The index of the field that contains this SortingKey
		 * @param descending True if descending order.
		 */
		protected SortingKey(int index, boolean descending) {
			this.index = index;
			this.descending = descending;
		}
	}
}
