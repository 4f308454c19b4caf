/*
 * Checks that tokenize splits at blanks outside quotes, keeps blanks inside single or double
 * quotes and unescapes backslashed quotes.
 */
package com.zaltefen.freedom.i4gl.application;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class AppFactoryTest {

	@Test
	public void quotedArgumentsKeepTheirBlanksAndEscapedQuotes() {
		assertArrayEquals(new String[] { "-d", "it's here", "say \"hi\"" },
				AppFactory.tokenize("-d 'it\\'s here' \"say \\\"hi\\\"\""));
	}
}
