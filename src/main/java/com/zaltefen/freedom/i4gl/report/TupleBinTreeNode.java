package com.zaltefen.freedom.i4gl.report;

/**
 * Binary tree node holding a row tuple (Object[]), compared by the report's sorting keys.
 */
class TupleBinTreeNode extends BinaryTreeNode {
    public TupleBinTreeNode() {
        super(null);
    }
    
    public TupleBinTreeNode(Object b) {
        super(b);
    }
    
    int compare(Object compareTo, Report.SortingKey[] sk) {
		Object[] b    = (Object[])this.value;
		Object[] cb   = (Object[])compareTo;

		return Report.compareTuples(b, cb, sk);
	}
}
