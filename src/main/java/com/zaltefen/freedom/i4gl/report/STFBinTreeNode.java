package com.zaltefen.freedom.i4gl.report;

/**
 * An extension of the BinaryTreeNode that holds a SortedTempFile and compares by its current row.
 */
class STFBinTreeNode extends BinaryTreeNode {
    STFBinTreeNode() {
        super(null);
    }
    
    STFBinTreeNode(SortedTempFile b) {
        super(b);
    }
    
	/**
	 * Return true if the sorted temp file that this node holds has been fully consumed.
	 */
    boolean isExhausted() {
        return ((SortedTempFile)value).isExhausted();
    }

    /** 
     * Compares the current rows of two sorted temp files by the given sorting keys.
     */
    public int compare(Object compareTo, Report.SortingKey[] sk) {
		Object[] b    = ((SortedTempFile)value).getRows();
		Object[] cb   = ((SortedTempFile)compareTo).getRows();
		return Report.compareTuples(b, cb, sk);
	}
}
