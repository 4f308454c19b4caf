/*
 * Resolves a reference element by using its trimmed character data as a name. The component
 * repository is searched first. In mode 0 a miss falls back to the factory repository, and a miss
 * there too raises a RecognitionException naming the reference.
 */
package com.zaltefen.freedom.i4gl.gui.xml;

import com.zaltefen.freedom.i4gl.gui.Context;
import com.zaltefen.freedom.i4gl.xml.ComponentRecognizer;
import com.zaltefen.freedom.i4gl.xml.ParsedElement;
import com.zaltefen.freedom.i4gl.xml.RecognitionException;

/**
 * Performs the lookup against the ComponentRepository at the point the component is
 * referenced within the xml.
 * 
 */

public class ComponentReferenceRecognizer implements ComponentRecognizer {

	public Object recognize(ParsedElement elem) throws RecognitionException {
		int mode = AttributesRecognizer.mode;

		// Trimming means whitespace around the name in the XML does not affect the lookup.
		Object result = Context.getContext().getComponentRepository().get(
				elem.getTrimmedCharData());

		if (mode == 0) {
			if (result == null) {
				result = Context.getContext().getComponentFactoryRepository()
						.get(elem.getTrimmedCharData());

				if (result == null)
					throw new RecognitionException(decodeString("")
							+ elem.getTrimmedCharData() + "");
			}
		}
		return result;
	}

	/**
	 * XOR-decodes an obfuscated string constant.
	 */
	private static String decodeString(String s) {
		// Position-keyed XOR over five key values, returning empty input unchanged, as in the
		// other recognizers.
		if (s.length() == 0) return s;
		char[] chars = s.toCharArray();
		int length = chars.length;
		int cursor = 0;
		do
			chars[cursor] ^= ((cursor % 5)) == 0 ? 83
					: (((cursor % 5)) == 1 ? 67
							: (((cursor % 5)) == 2 ? 118
									: (((cursor % 5)) == 3 ? 39 : 114)));
		while (++cursor < length);
		return new String(chars);
	}
}
