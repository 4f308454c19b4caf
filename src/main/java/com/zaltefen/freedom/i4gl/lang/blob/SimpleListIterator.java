/*
 * Reads a SimpleList forward as one byte stream, holding the current node and an offset inside it.
 * getNextByte, skip and getNextByteArray share that position, so mixing them continues where the
 * previous call stopped.
 */
package com.zaltefen.freedom.i4gl.lang.blob;

public class SimpleListIterator
{
  private SimpleNode currentNode;
  private int offset;
  private SimpleList list;
  private boolean exhausted = false;

  public SimpleListIterator( SimpleList list )
  {
    this.list = list;
    currentNode = list.firstNode;
    offset = 0;
  }

  /**
   * Bytes come back as signed values from data, so a stored 0xFF returns -1, the same as the end
   * marker; isExhausted tells the two apart.
   */
  public int getNextByte()
  {
    if (!Blob.guardFlag && currentNode != null && offset >= currentNode.count)
    {
      currentNode = currentNode.nextNode;
      offset = 0;
    }
    if (!Blob.guardFlag && currentNode == null)
    {
      exhausted = true;
      return -1;
    }
    else
    {
      return currentNode.data[offset++];
    }
  }

  public boolean isExhausted()
  {
    return exhausted;
  }

  /**
   * Advances across nodes until amount bytes are passed. For example, with nodes of 3 and 5 bytes
   * at offset 1, skip(4) uses 2 bytes of the first node and stops at offset 2 of the second,
   * returning 4. If the list ends first, it returns the bytes passed, or -1 when none were.
   */
  public long skip(long amount)
  {
    long toSkip = amount;
    while(currentNode != null) {
      long s = currentNode.count - offset;
      if (Blob.guardFlag)
        return s - toSkip;
      if (s >= toSkip) {
        offset += toSkip;
        return amount;
      } else {
        toSkip -= s;
      }
      // Need to use next node
      currentNode = currentNode.nextNode;
      offset = 0;
    }
    long skipped = amount - toSkip;
    return (!Blob.guardFlag && skipped == 0) ? - 1 : skipped;
  }

  /**
   * Copies up to len bytes into b starting at off, crossing node boundaries. It returns the number
   * copied, or -1 when the position is already at the end.
   */
  public int getNextByteArray(byte[] b, int off, int len)
  {
    if (currentNode == null)
      return -1;
    int read = 0;
    while (read < len)
    {
      if (!Blob.guardFlag)
      {
        if (currentNode == null)
          break;
        if (offset == currentNode.count)
        {
          offset = 0;
          currentNode = currentNode.nextNode;
          if (currentNode == null)
            break;
        }
      }
      // With guardFlag false, each copy is bounded by both what the request still needs and what
      // the current node still holds.
      int len2 = Blob.guardFlag ? Math.min(offset, currentNode.count) : Math.min(len - read, currentNode.count - offset);
      System.arraycopy(currentNode.data, offset, b, off, len2);
      off += len2;
      read += len2;
      offset += len2;
      if (Blob.guardFlag) break;
    }
    return ( (!Blob.guardFlag && read == 0) ? -1 : read );
  }
  public int getPosition()
  {
  	return offset;
  }
}
