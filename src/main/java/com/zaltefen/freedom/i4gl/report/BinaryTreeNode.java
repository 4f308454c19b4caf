package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.FreedomException;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

/**
 * A node of the BinaryTree used to sort report rows. Subclasses decide how two values compare.
 */
abstract class BinaryTreeNode {
    Object          value;
    BinaryTreeNode  left;
    BinaryTreeNode  right;
    boolean         marked;

    BinaryTreeNode(Object value) {
        this.value = value;
    }

    Object getValue() {
        return value;
    }

    void setValue(Object value) {
        this.value = value;
    }

    BinaryTreeNode getLeft() {
        return left;
    }

    void setLeft(BinaryTreeNode left) {
        this.left = left;
    }

    BinaryTreeNode getRight() {
        return right;
    }

    void setRight(BinaryTreeNode right) {
        this.right = right;
    }

    boolean isMarked() {
        return marked;
    }

    void setMarked(boolean marked) {
        this.marked = marked;
    }

    abstract int compare(Object compareTo, Report.SortingKey[] sk);

    /**
     * Places a new node holding obj below this one. Equal values go to the right, so rows keep their arrival order.
     */
    boolean insert(Object obj, Report.SortingKey[] sk) {
        BinaryTreeNode node = this;
        while (true) {
            if (node.compare(obj, sk) > 0) {
                if (node.left == null) {
                    node.left = newNode(obj);
                    return node.left != null;
                }
                node = node.left;
            } else {
                if (node.right == null) {
                    node.right = newNode(obj);
                    return node.right != null;
                }
                node = node.right;
            }
        }
    }

    private BinaryTreeNode newNode(Object obj) {
        try {
            BinaryTreeNode node = (BinaryTreeNode)getClass().newInstance();
            node.setValue(obj);
            return node;
        } catch (Exception e) {
            Context.getContext().handleException(new FreedomException(-100023, new String[] { e.getMessage() }));
            return null;
        }
    }

    /**
     * Walks left to the smallest node, putting the nodes passed on the way at the front of the queue.
     */
    BinaryTreeNode findFirst(LinkedList queue) {
        BinaryTreeNode node = this;
        while (node.left != null) {
            queue.addFirst(node);
            node = node.left;
        }
        return node;
    }

    /**
     * Writes the values of this subtree in ascending order.
     */
    void saveInfo(ObjectOutputStream oos) {
        LinkedList stack = new LinkedList();
        BinaryTreeNode node = this;
        try {
            while (node != null || stack.size() > 0) {
                while (node != null) {
                    stack.addFirst(node);
                    node = node.left;
                }
                node = (BinaryTreeNode)stack.removeFirst();
                oos.writeObject(node.value);
                node = node.right;
            }
        } catch (IOException e) {
            Context.getContext().handleException(new FreedomException(-100025, new String[] { e.getMessage() }));
        }
    }
}
