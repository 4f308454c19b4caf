/*
 * Stream output that writes the report to a file path handed to StreamOutput; the no-argument
 * constructor builds its path through decodeString.
 */
package com.zaltefen.freedom.i4gl.report.output;

public class FileOutput extends StreamOutput {

	public FileOutput(String filePath) {
		super(filePath);		
	}
	
	public FileOutput() {
		this(decodeString(""));
	}
	
	/**
	 * XORs each character with one of five values picked by its position modulo five, so applying
	 * it twice restores the input.
	 */
	private static String decodeString(String x) {
		if (x.length() == 0) return x;
		char[] c = x.toCharArray();
		int i = 0;
		//At least the first character is always decoded
		do {
			switch (i % 5) {
				case 0: c[i] ^= 107; break;
				case 1: c[i] ^= 51; break;
				case 2: c[i] ^= 103; break;
				case 3: c[i] ^= 7; break;
				default: c[i] ^= 17;
			}
			i++;
		} while (i < c.length);
		return new String(c);
	}

	
}
