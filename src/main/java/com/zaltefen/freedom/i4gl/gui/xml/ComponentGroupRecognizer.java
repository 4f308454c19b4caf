/*
 * Handles a grouping element, whose result is one of its child objects. When a yes/no attribute
 * allows it, each child is first registered in the context's repositories: Components in the
 * component repository and ComponentFactory objects in the factory repository. Otherwise nothing
 * is registered and the element's last child is returned.
 */
package com.zaltefen.freedom.i4gl.gui.xml;

import com.zaltefen.freedom.i4gl.gui.Context;
import com.zaltefen.freedom.i4gl.repository.ComponentFactoryRepository;
import com.zaltefen.freedom.i4gl.repository.ComponentRepository;
import com.zaltefen.freedom.i4gl.xml.ComponentFactory;
import com.zaltefen.freedom.i4gl.xml.ComponentRecognizer;
import com.zaltefen.freedom.i4gl.xml.ComponentXMLParser;
import com.zaltefen.freedom.i4gl.xml.ParsedElement;

import java.awt.Component;
import java.util.Iterator;

/**
 * Places components (from description) into repositories.
 * 
 */
public class ComponentGroupRecognizer implements ComponentRecognizer {

	public Object recognize(ParsedElement elem) {
		int mode = AttributesRecognizer.mode;

		boolean exist;
		boolean placeInRegistry = false;

		// In mode 0 an absent attribute leaves registration off, and a present one is read with
		// decodeAsYesNo.
		exist = elem.isAttributePresent(decodeString(""));
		if (mode == 0) {
			if (exist) {
				placeInRegistry = ComponentXMLParser.decodeAsYesNo(elem
						.getAttribute(decodeString("")));
			}
		} else {
			placeInRegistry = exist;
		}

		// Ends up as the last child visited (or the element's last child).
		Object child = null;

		if (placeInRegistry) {
			ComponentFactoryRepository facRep = Context.getContext()
					.getComponentFactoryRepository();

			ComponentRepository compRep = Context.getContext()
					.getComponentRepository();

			for (Iterator i = elem.getChildrenIterator(); i.hasNext();) {
				child = i.next();

				// Outside mode 0 the first child is returned and nothing is registered.
				if (mode != 0)
					return child;

				// The continue means a child that is both a Component and a ComponentFactory goes
				// only into the component repository. A child of neither type is not registered
				// but can still be the value returned.
				if (child instanceof Component) {
					compRep.register((Component) child);
					continue;
				}
				if (child instanceof ComponentFactory) {
					facRep.register((ComponentFactory) child);
				}
			}
		} else {
			// Without registration the children are not iterated at all.
			child = elem.getLastChild();
		}

		return child;
	}

	/**
	 * XOR-decodes an obfuscated string constant.
	 */
	private static String decodeString(String s) {
		if (s.length() == 0) return s;
		char[] chars = s.toCharArray();
		int length = chars.length;
		int cursor = 0;
		do
			chars[cursor] ^= ((cursor % 5)) == 0 ? 103
					: (((cursor % 5)) == 1 ? 75
							: (((cursor % 5)) == 2 ? 68
									: (((cursor % 5)) == 3 ? 9 : 113)));
		while (++cursor < length);
		return new String(chars);
	}

}
