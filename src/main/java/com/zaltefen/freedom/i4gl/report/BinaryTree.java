/*
 * Holds report rows in a tree of BinaryTreeNode objects whose class setup chooses, with sortKeys
 * passed to every node insert. insert creates the root reflectively for the first row and counts
 * the rows the root accepts. first sets current to the node root.findFirst returns while nodeQueue
 * is filled. next returns current's value, then unlinks visited nodes so the tree is used up as it
 * is read. first must run before next.
 */
package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.FreedomException;

import java.io.ObjectOutputStream;
import java.util.LinkedList;

public class BinaryTree
{
  /**
   * Raised only when root.insert returns true, so a row the root rejects is not counted.
   */
  int size = 0;
  BinaryTreeNode root = null;
  BinaryTreeNode current = null;
  LinkedList nodeQueue = new LinkedList();
  Class nodeClass;
  Report.SortingKey[] sortKeys;

  {
	  this.nodeClass = new Object().getClass();
  }


  BinaryTree()
  {

  }


  BinaryTree(Class pclass)
  {
    nodeClass = pclass;
  }


  void clear()
  {
    root = null;
    current = null;
    nodeQueue.clear();
  }


  void setup(Class pclass, Report.SortingKey[] sortKeys)
  {
    nodeClass = pclass;
    this.sortKeys = sortKeys;
  }


  int getSize()
  {
    return size;
  }


  void insert(Object obj)
  {
    if (Context.mode == 0 && root == null)
    {
      try
      {
        // Uses the no-argument constructor of nodeClass; failures go to Context.handleException
        // with code -100023.
        root = (BinaryTreeNode)nodeClass.newInstance();
      }
      catch (IllegalAccessException e)
      {
        Context.getContext().handleException( new FreedomException( -100023, new String[]{ e.getMessage() } ));
      }
      catch (InstantiationException e)
      {
        Context.getContext().handleException( new FreedomException( -100023, new String[]{ e.getMessage() } ));
      }      
      root.setValue(obj);

      current = root;
      size = 1;
      return;
    }

    if (!root.insert(obj, sortKeys)) return;
    size++;
  }


  BinaryTreeNode getCurrent()
  {
    return current;
  }


  Object next()
  {
  	int i = nodeQueue.size();
    // i is the queue depth before this step. It drops by one when the parent is popped, so the
    // marker loop below only visits entries that remain.
    Object retVal = current.getValue();

    if (Context.mode == 0)
    {
      if (root == current)
      {
      	root = root.getRight();
      }
      else
      {
        BinaryTreeNode cNode = (BinaryTreeNode)nodeQueue.getFirst();

        // Unlinks current from its parent by giving the parent current's right subtree as its left
        // child. If that subtree is empty, the parent becomes current and leaves the queue;
        // otherwise the subtree's root becomes current.
        cNode.setLeft(cNode.getLeft().getRight());

        if (cNode.getLeft() != null)
        {
          current = cNode.getLeft();
        }
        else
        {
          current = cNode;
          nodeQueue.removeFirst();
          i--;
        }

        if (i > 0)
        {
          int ix = 0;

          cNode = (STFBinTreeNode)nodeQueue.getFirst();

          // Clears the marked flag on leading queue entries, stopping at the first unmarked one or
          // the queue's end; entries here are cast to STFBinTreeNode.
          while (cNode.isMarked())
          {
            cNode.setMarked(false);

            if ((++ix >= i) || !((STFBinTreeNode)nodeQueue.get(ix)).isMarked())
              break;
            cNode = (STFBinTreeNode)nodeQueue.get(ix);
          }
        }
        return retVal;
      }
    }

    // Reached when current was the root: the root's right subtree has become the tree, and its
    // first node is found again through findFirst.
    current = (Context.mode == 0 && (root != null)) ? (root.findFirst(nodeQueue)) : root;

    return retVal;
  }


  BinaryTreeNode first()
  {
    nodeQueue.clear();

    if (Context.mode == 0)
    {
      if (root == null)
        return (current = null);

      return (current = root.findFirst(nodeQueue));
    }
    return root;
  }


  /**
   * Writes nothing for an empty tree; otherwise the root writes itself to the stream.
   */
  void saveInfo(ObjectOutputStream oos)
  {
    if (Context.mode == 0 && (root == null))
      return;

    root.saveInfo(oos);
  }
}
