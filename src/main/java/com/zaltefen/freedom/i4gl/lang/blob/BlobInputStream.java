/*
 * Reads a Blob's bytes as an InputStream. The source is chosen once, in the constructor, from the
 * blob's location at that moment. For a blob split between memory and a spill file, the memory
 * blocks are returned first, and the file is opened lazily only when reading or skipping reaches
 * it. IOExceptions during reads end the stream with -1 rather than reaching the caller. A
 * NOT_LOCATED blob gives error -100029 on every call.
 */
package com.zaltefen.freedom.i4gl.lang.blob;

import com.zaltefen.freedom.i4gl.lang.Context;
import com.zaltefen.freedom.i4gl.lang.FreedomException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BlobInputStream extends InputStream
{
	private int state;
	private Blob blob;
	private SimpleListIterator memoryIterator;
	private FileInputStream fileStream;

	public BlobInputStream(Blob pBlob)
	{
		blob = pBlob;
		// A copy of the location. Later locate or set calls on the blob do not change how this
		// stream reads.
		state = pBlob.location;
		switch (state)
		{
			case Blob.NOT_LOCATED:
				Context.getContext().handleException(new FreedomException(-100029, null));
				this.memoryIterator = new SimpleListIterator(pBlob.data);
				break;
			case Blob.IN_FILE:
			case Blob.IN_NAMED_FILE:
				try
				{
					this.fileStream = new FileInputStream(pBlob.currentFile);
				}
				catch (IOException ree)
				{
					Context.getContext().handleException(ree);
					this.memoryIterator = new SimpleListIterator(pBlob.data);
				}
				break;
			case Blob.IN_MEMORY:
				this.memoryIterator = new SimpleListIterator(pBlob.data);
				break;
			// Only the iterator is made here. The spill file waits until the memory part runs out.
			case Blob.IN_MEMORY_AND_FILE:
				this.memoryIterator = new SimpleListIterator(pBlob.data);
		}
	}

	public int read()
	{
		switch (state)
		{
			case Blob.NOT_LOCATED:
				Context.getContext().handleException(new FreedomException(-100029, null));
				return -1;
			case Blob.IN_FILE:
			case Blob.IN_NAMED_FILE:
				try
				{
					return this.fileStream.read();
				}
				catch (IOException rse)
				{
					return -1; // EOF
				}
			case Blob.IN_MEMORY:
				return this.memoryIterator.getNextByte();
			case Blob.IN_MEMORY_AND_FILE:
				// Once memory yields -1, the next byte comes from the spill file, which is opened
				// at most once.
				if (!this.memoryIterator.isExhausted())
				{
					int nxtByte = this.memoryIterator.getNextByte();
					if (nxtByte != -1)
						return nxtByte; // else falling through causes FileStream to be opened even though
					// memory iterator has reported not exhausted
				}
				try
				{ // falling through to file again.
					if (fileStream == null)
						this.fileStream = new FileInputStream(blob.currentFile);
					return this.fileStream.read();
				}
				catch (IOException rse)
				{
					return -1; // EOF
				}
		}

		return -1;
	}

	public int read(byte[] b)
	{
		return read(b, 0, b.length);
	}

	public long skip(long pNumChars) throws IOException
	{
		switch (state)
		{
			case Blob.NOT_LOCATED:
				Context.getContext().handleException(new FreedomException(-100029, null));
				break;
			case Blob.IN_FILE:
			case Blob.IN_NAMED_FILE:
				return fileStream.skip(pNumChars);
			case Blob.IN_MEMORY:
				return memoryIterator.skip(pNumChars);
			case Blob.IN_MEMORY_AND_FILE:
				// The memory part is skipped first and only the remainder is skipped in the file.
				// If memory skips 6144 of 7000, the file skips 856 and the result is 6144 plus
				// what the file reports.
				long skipped = memoryIterator.skip(pNumChars);
				if (skipped >= 0)
				{
					if (fileStream == null)
						this.fileStream = new FileInputStream(blob.currentFile);
					return skipped + fileStream.skip(pNumChars - skipped);
				}
				else
					return skipped;
		}

		return -1;
	}

	/**
	 * Fills from the matching source and returns the byte count, or -1 at end or on an
	 * IOException.
	 */
	public int read(byte[] bytes, int offset, int length)
	{
		switch (state)
		{
			case Blob.NOT_LOCATED:
				Context.getContext().handleException(new FreedomException(-100029, null));
				return -1;
			case Blob.IN_FILE:
			case Blob.IN_NAMED_FILE:
				try
				{
					return this.fileStream.read(bytes, offset, length);
				}
				catch (IOException rse)
				{
					return -1; // EOF
				}
			case Blob.IN_MEMORY:
				return this.memoryIterator.getNextByteArray(bytes, offset, length);
			case Blob.IN_MEMORY_AND_FILE:
				// Counts bytes taken from memory, so they still count if the file part adds
				// nothing.
				int cnt = 0;
				if (!this.memoryIterator.isExhausted())
				{
					cnt = this.memoryIterator.getNextByteArray(bytes, offset, length);
					if (cnt > 0)
					{
						offset += cnt;
						length -= cnt;
						if (length == 0)
							return cnt; // whole buffer filled from memory
					}
				}
				try
				{
					if (fileStream == null)
						this.fileStream = new FileInputStream(blob.currentFile);
					int fromFile = this.fileStream.read(bytes, offset, length);
					// For a 100-byte request with 40 bytes left in memory, the file is asked for
					// 60. The result is 40 plus the file's count, and the file's -1 at end counts
					// as 0. Only when memory gave nothing is the file's -1 returned.
					return cnt > 0 ? cnt + Math.max(fromFile, 0) : fromFile; // the bytes from memory count too
				}
				catch (IOException rse)
				{
					return cnt > 0 ? cnt : -1; // EOF
				}
		}

		return -1;
	}

	/**
	 * Closes only the file this stream opened. The blob and its storage stay as they are; a mixed
	 * blob whose file was never reached has nothing to close.
	 */
	public void close()
	{
		try
		{
			switch (state)
			{
				case Blob.IN_MEMORY_AND_FILE:
					if (fileStream != null)
						fileStream.close();
					return;
				case Blob.IN_FILE:
				case Blob.IN_NAMED_FILE:
					fileStream.close();
					return;
				case Blob.NOT_LOCATED:
				case Blob.IN_MEMORY:
					return;
			}
		}
		catch (IOException ree)
		{
			Context.getContext().handleException(ree);
		}
	}
}
