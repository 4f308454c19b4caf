/*
 * Holds a binary value whose bytes live in one of several places: in memory as a SimpleList of
 * blocks, in a temporary file, in a file named by the caller, or in memory with the overflow in a
 * spill file. The `location` field records which. A caller first chooses storage with
 * locateInMemory or locateInFile. Then it fills the blob through set or store from a stream, byte
 * array or string. Reading goes through BlobInputStream, which uses `location`, `data` and
 * `currentFile` directly. Most conversion, comparison and formatting methods only report a
 * FreedomException through the Context and return a null value.
 */
package com.zaltefen.freedom.i4gl.lang.blob;

import com.zaltefen.freedom.i4gl.lang.Context;
import com.zaltefen.freedom.i4gl.lang.Dbl;
import com.zaltefen.freedom.i4gl.lang.Flt;
import com.zaltefen.freedom.i4gl.lang.FreedomException;
import com.zaltefen.freedom.i4gl.lang.I4GLType;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.Lng;
import com.zaltefen.freedom.i4gl.lang.Obj;
import com.zaltefen.freedom.i4gl.lang.Shrt;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Blob implements I4GLType
{
	public static final Class CLASS = loadClass(decode(""));
	public static final int NOT_LOCATED     = 0;
	public static final int IN_MEMORY       = 1;
	public static final int IN_FILE         = 2;
	public static final int IN_NAMED_FILE   = 3; // same as IN_FILE apart for way file was refreshed (alloc/realloc)
	public static final int IN_MEMORY_AND_FILE = 4;
	/**
	 * Size of each chunk read from an input stream, so memory is filled in blocks of at most 2048
	 * bytes.
	 */
	protected static final int blockSize = 2048;
	protected String currentFile;
	protected int location; // indicates if blob is in memory etc
	protected SimpleList data;      // if in memory
	/**
	 * Reset to 0 by each locate method and by both stream readers; length() returns it unchanged.
	 */
	protected int totalAmount;      // length in bytes of blob
	protected boolean isnull;
	static boolean guardFlag; // dummy flag, always false

	/**
	 * A new blob is null and NOT_LOCATED, so set with a stream reports error -100036 until a
	 * locate method has run.
	 */
	public Blob()
	{
		isnull = true;
		currentFile = "";
		location = NOT_LOCATED;
		data = new SimpleList();
		totalAmount = 0;
	}

	/**
	 * Passes false, so collection of a blob removes a temporary file but leaves a caller-named
	 * file on disk, unlike close.
	 */
	protected void finalize()
	{
		releaseStorage(false);
	}

	public String getFilename()
	{
		return currentFile;
	}

	/**
	 * Copies the stream into currentFile in blockSize chunks and makes totalAmount the number of
	 * bytes written. Both streams are closed only when no IOException occurs.
	 */
	private void writeStreamToFile(InputStream pStream)
	{
		byte[] blockBuff = new byte[blockSize];
		int bytesRead = 0;
		totalAmount = 0;

		try
		{
			FileOutputStream ostr = new FileOutputStream(currentFile);
			// The loop ends at the first read that returns 0 or -1.
			while ((bytesRead = pStream.read(blockBuff)) > 0)
			{
				totalAmount += bytesRead;
				ostr.write(blockBuff, 0, bytesRead);
			}
			ostr.close();
			pStream.close();
		}
		catch (IOException re)
		{
			Context.getContext().handleException(re);
			location = NOT_LOCATED;
		}
	}

	/**
	 * Replaces `data` with a fresh list and appends one entry per block read. isnull becomes false
	 * only once some bytes arrive, and `location` is left as it was on success.
	 */
	private void readStreamIntoMemory(InputStream pStream)
	{
		byte[] blockBuff = new byte[blockSize];
		int bytesRead = 0;
		totalAmount = 0;

		data = new SimpleList();

		try
		{
			while ((bytesRead = pStream.read(blockBuff)) > 0)
			{
				totalAmount += bytesRead;
				data.add(blockBuff, bytesRead);
				isnull = false;
			}
		}
		catch (OutOfMemoryError re) // spill the block that did not fit and the rest of the stream to a temporary file
		{
			try
			{
				// totalAmount already counts the block that failed to be added, so subtracting it
				// gives the bytes held in memory. For example, three 2048-byte blocks stored and a
				// fourth of 2048 failing gives 8192 - 2048 = 6144.
				int memoryAmount = totalAmount - bytesRead;
				currentFile = (File.createTempFile(decode(""), null)).getAbsolutePath();
				writeStreamToFile(new SequenceInputStream(new ByteArrayInputStream(blockBuff, 0, bytesRead), pStream));
				// writeStreamToFile reset totalAmount to the file's byte count. Adding the memory
				// part back gives the whole length: 6144 plus a spill of 3048 is 9192.
				totalAmount += memoryAmount;
				location = IN_MEMORY_AND_FILE;
			}
			catch (IOException ree)
			{
				Context.getContext().handleException(ree);
				location = NOT_LOCATED;
			}
		}
		catch (IOException re)
		{
			Context.getContext().handleException(re);
			location = NOT_LOCATED;
		}
	}

	/**
	 * Accepts null, another Blob, an InputStream, a byte array or a Str string. Any other type is
	 * ignored and the blob is left as it was.
	 */
	public I4GLType set(Object pVal)
	{
		if (pVal == null)
		{
			setNull();
			return this;
		}

		if (pVal instanceof Blob)
		{
			Blob b = (Blob)pVal;
			this.isnull = b.isnull;
			this.currentFile = b.currentFile;
			this.location = b.location;
			// The SimpleList reference is shared, so both blobs point at the same in-memory
			// blocks.
			this.data = b.data;
			this.totalAmount = b.totalAmount;
			// A caller-named file (IN_NAMED_FILE) is not copied, so both blobs then refer to the
			// same file.
			if ((location == IN_FILE) || (location == IN_MEMORY_AND_FILE))
			{   // a temporary file of its own, as closing either blob deletes its temporary file
				try
				{
					File copy = File.createTempFile(decode(""), null);
					Files.copy(new File(currentFile).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
					currentFile = copy.getAbsolutePath();
				}
				catch (IOException ree)
				{
					Context.getContext().handleException(ree);
					location = NOT_LOCATED;
				}
			}
			return this;
		}

		if (pVal instanceof InputStream)
		{
			isnull = false;
			InputStream pStream = (InputStream)pVal;

			// What a stream does depends on where a locate method placed the blob.
			switch (location)
			{
				case NOT_LOCATED:
					Context.getContext().handleException(new FreedomException(-100036, null));
					return this;
				// The old spill file is deleted and the whole new stream is read into memory; if
				// memory runs out again, readStreamIntoMemory makes a new spill file.
				case IN_MEMORY_AND_FILE:
				{
					// remove the spill file and keep the blob in memory only
					File f = new File(currentFile);
					f.delete(); // remove file

					location = IN_MEMORY;
				}
					// fall through
				case IN_MEMORY:
					// readStreamIntoMemory builds a new list in any case.
					data = null;
					readStreamIntoMemory(pStream);
					return this;
				case IN_NAMED_FILE:
				case IN_FILE:
					// unlink file if possible otherwise trunc
					try
					{
						File f = new File(currentFile);
						f.delete();
						// A failure here is ignored because the FileOutputStream opened in
						// writeStreamToFile truncates the file anyway.
						f.createNewFile();
					}
					catch (IOException ire)
					{
					}
					writeStreamToFile(pStream);
			}

			return this;
		}

		// byte array support
		if (pVal instanceof byte[])
		{
			set(new ByteArrayInputStream((byte[])pVal));
			return this;
		}

		Class c = pVal.getClass();

		if (c == Str.CLASS)
		{
			String byteString = (String)pVal;
			if (Str.isNull(byteString))
				setNull();
			else
				set(new ByteArrayInputStream(byteString.getBytes()));
			return this;
		}

		return this;
	}

	/**
	 * None of the numeric or boolean conversions apply to a blob. Each reports error -100035 and
	 * returns the matching type's null value, or false for booleans.
	 */
	public double doubleValue()
	{
		Context.getContext().handleException(new FreedomException(-100035,new String[] {decode("")}));
		return Dbl.getNull();
	}

	public float floatValue()
	{
		Context.getContext().handleException(new FreedomException(-100035,new String[] {decode("")}));
		return Flt.getNull();
	}

	public int intValue()
	{
		Context.getContext().handleException(new FreedomException(-100035,new String[] {decode("")}));
		return Int.getNull();
	}

	public long longValue()
	{
		Context.getContext().handleException(new FreedomException(-100035,new String[] {decode("")}));
		return Lng.getNull();
	}

	public short shortValue()
	{
		Context.getContext().handleException(new FreedomException(-100035,new String[] {decode("")}));
		return Shrt.getNull();
	}

	public boolean booleanValue()
	{
		Context.getContext().handleException(new FreedomException(-100035,new String[] {decode("")}));
		return false;
	}

	public String toString()
	{
		Context.getContext().handleException(new FreedomException(-100037, null));
		return Str.getNull();
	}

	/**
	 * Blobs cannot be ordered or compared. This and the other comparison methods report -100031
	 * and return a null or false result.
	 */
	public int compareTo(Object val)
	{
		Context.getContext().handleException(new FreedomException(-100031, null));
		return Int.getNull();
	}

	public boolean equals(Object val)
	{
		Context.getContext().handleException(new FreedomException(-100031, null));
		return false;
	}

	public int getDisplaySize()
	{
		Context.getContext().handleException(new FreedomException(-100034, null));
		return 0;
	}

	public String format(String formatSpec)
	{   // Used to format dates and numerics.
		// Since blobs used for storage do not support such functionality return null
		Context.getContext().handleException(new FreedomException(-100033, null));
		return Str.getNull();
	}

	/**
	 * Reports -100032 and returns null, so clone also yields null.
	 */
	public Blob newInstance()
	{
		Context.getContext().handleException(new FreedomException(-100032, null));
		return null;
	}

	public Object clone()
	{
		return newInstance();
	}

	/**
	 * Returns true only for an InputStream or a Str string, which are passed to set. Other types
	 * leave the blob unchanged and return false.
	 */
	public boolean store(Object pVal)
	{
		if (pVal instanceof InputStream)
		{
			set(pVal);
			return true;
		}

		if (pVal.getClass() == Str.CLASS)
		{
			set(new ByteArrayInputStream(((String)pVal).getBytes()));
			return true;
		}

		return false;
	}

	/**
	 * Returns the blob itself, not a copy.
	 */
	public Object retrieve()
	{
		return this;
	}

	public boolean isValidValue(Object val)
	{
		Class c = val.getClass();

		if (c == Str.CLASS)
			return true;

		return false;
	}

	public void setNull()
	{
		// Care needed here as may also want to truncate
		// file to initial length.
		// Need to enable EOF to be returned.
		isnull = true;
	}

	public boolean isNull()
	{
		return isnull; // should check for other conditions here such as location (closed file)
	}

	public boolean lessOrEqual(Object rval)
	{
		Context.getContext().handleException(new FreedomException(-100031, null));
		return false;
	}

	public boolean less(Object rval)
	{
		Context.getContext().handleException(new FreedomException(-100031, null));
		return false;
	}

	public boolean greaterOrEqual(Object rval)
	{
		Context.getContext().handleException(new FreedomException(-100031, null));
		return false;
	}

	public boolean greater(Object rval)
	{
		Context.getContext().handleException(new FreedomException(-100031, null));
		return false;
	}

	/**
	 * equals always returns false after its report, so this returns true, with the same error
	 * reported.
	 */
	public boolean notEquals(Object rval)
	{
		return !equals(rval);
	}

	/**
	 * Always stores the result in a new temporary file, whatever the size of the input.
	 */
	public static Blob valueOf(Object val)
	{
		Blob jb = new Blob();
		if (val instanceof byte[])
		{   // Variable length of binary data
			jb.locateInFile();
			jb.set(new ByteArrayInputStream((byte[])val));
		}
		else
		{
			jb.locateInFile();
			jb.set(val);
		}
		return jb;
	}

	public String substring(int start, int end)
	{   // makes no sense unless stream is in memory, and large blobs should not be held in memory
		Context.getContext().handleException(new FreedomException(-100038, null));

		return Str.getNull();

	}

	/**
	 * start is inclusive and end exclusive: start 10, end 14 reads the 4 bytes at offsets 10 to
	 * 13. If fewer bytes come back, the rest of the buffer stays zero.
	 */
	public Blob subset(int start, int end)
	{
		int length = end - start;
		byte[] buff = new byte[length];
		BlobInputStream in = new BlobInputStream(this);
		try
		{
			in.skip(start);
		}
		catch (IOException e)
		{
			Context.getContext().handleException(e);
		}
		in.read(buff, 0, length);
		return (valueOf(buff));
	}

	/**
	 * Only marks the blob as in memory and clears the length. The list is filled by a later set.
	 */
	public void locateInMemory()
	{
		if (location == IN_NAMED_FILE)
			Context.getContext().handleException(new FreedomException(-100030, null));
		// Frees earlier storage first. A temporary file is deleted and so is a caller-named file,
		// since close passes true.
		if (location != NOT_LOCATED)
			close();
		location = IN_MEMORY;
		this.totalAmount = 0;
	}

	/**
	 * Creates a new empty temporary file for the next set. If that fails, the blob becomes
	 * NOT_LOCATED.
	 */
	public void locateInFile()
	{
		if (location == IN_NAMED_FILE)
			Context.getContext().handleException(new FreedomException(-100030, null));
		if (location != NOT_LOCATED)
			close();
		location = IN_FILE;
		totalAmount = 0;
		try
		{
			this.currentFile = (File.createTempFile(decode(""), null)).getAbsolutePath();
		}
		catch (IOException ree)
		{
			Context.getContext().handleException(ree);
			location = NOT_LOCATED;
		}
	}

	/**
	 * Any existing file with this name is deleted and recreated empty, so its previous contents
	 * are lost.
	 */
	public void locateInFile(String fName)
	{
		if (location == IN_NAMED_FILE)
			Context.getContext().handleException(new FreedomException(-100030, null));
		if (location != NOT_LOCATED)
			close();
		location = IN_NAMED_FILE;
		currentFile = fName;
		File f = new File(fName);
		totalAmount = 0;
		if (f.exists())
			f.delete();
		try
		{
			f.createNewFile();
		}
		catch (IOException ree)
		{
			Context.getContext().handleException(ree);
			location = NOT_LOCATED;
		}
	}

	public void close()
	{
		releaseStorage(true);
	}

	/**
	 * Removes a temporary file in each case, and a caller-named file only when close_all is true.
	 * `location` always ends as NOT_LOCATED and currentFile as "". totalAmount and isnull are not
	 * touched.
	 */
	private void releaseStorage(boolean close_all)
	{
		if ((location == IN_MEMORY_AND_FILE) || (location == IN_FILE))
		{
			File f = new File(currentFile);
			f.delete();
			location = NOT_LOCATED;
			currentFile = "";
		}
		else if (location == IN_MEMORY)
		{
			data = null;
			location = NOT_LOCATED;
			currentFile = "";
		}
		else
		{
			if ((location == IN_NAMED_FILE) && close_all)
			{
				File f = new File(currentFile);
				f.delete();
			}
			location = NOT_LOCATED;
			currentFile = "";
		}
	}

	/**
	 * Byte count from the last fill, not from checking storage.
	 */
	public int length()
	{
		return totalAmount;
	}

	/**
	 * Each call returns a new stream starting at byte 0.
	 */
	public InputStream getStream()
	{
		return new BlobInputStream(this);
	}

	public static void initialize(Blob[] param)
	{
		Obj.initI4GLType(param);
	}

	public static void initialize(Object[] param)
	{
		Obj.initI4GLType(param);
	}

	public static Blob[] allocate(Blob[] param)
	{
		Obj.allocate(param);
		return param;
	}

	/**
	 * Walks nested arrays of any depth. The Blob[] test comes first because a Blob[] is also an
	 * Object[].
	 */
	public static Object[] allocate(Object[] param)
	{
		for (int i = 0, length = param.length; i < length; i++)
			if (param[i] instanceof Blob[])
				allocate((Blob[])param[i]);
			else if (param[i] instanceof Object[])
				allocate((Object[])param[i]);
		return param;
	}

	/**
	 * Turns a ClassNotFoundException into NoClassDefFoundError, so a failure while initialising
	 * CLASS shows up as an error, not a checked exception.
	 */
	static Class loadClass(String pC)
	{
		if (pC.length() == 0) return null; // a blank name names no class
		try
		{
			return Class.forName(pC);
		}
		catch (java.lang.ClassNotFoundException ce)
		{
			throw new java.lang.NoClassDefFoundError(ce.getMessage());
		}
	}

	// XOR-decodes an embedded string with a repeating five-value key
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 28;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 127;
					break;
				default:
					key = 74;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
