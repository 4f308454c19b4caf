/*
 * Records a run of elements from an ElementChunker as a start line and a count, and rebuilds that
 * run on demand by seeking the chunker to the start line and reading elements in order.
 */
package com.zaltefen.freedom.i4gl.report.output;

class BlockDescriptor implements java.io.Serializable{
	
	private com.zaltefen.freedom.i4gl.report.output.ElementChunker chunker = null;
	
	private int startLine = -1;
	
	private int count = -1;
	
	public BlockDescriptor(com.zaltefen.freedom.i4gl.report.output.ElementChunker ec, int sl, int cnt) {
		chunker = ec;
		startLine = sl;
		count = cnt;		
	}

	public int getCount() {
		return count;
	}

	public int getStartLine() {
		return startLine;
	}

	public Object[] getElements() {
		Object[] rv = new Object[count];
		
		chunker.moveToLine(startLine);
		
		for (int i = startLine; i < startLine + count; i++) {
			rv[i-startLine] = chunker.getNextElement();
		}

		return rv;
	}
	
}
