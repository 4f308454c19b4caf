package com.zaltefen.freedom.i4gl.guiapp;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.junit.Test;

public class KeyTest {

	@Test
	public void aStrokeHasOneKeyWhateverTheModifierStyle() {
		// the programs write old masks (1 = SHIFT, 2 = CTRL); key maps compare keys by identity
		assertSame(Key.getKey(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK)), Key.getKey(9, 1));
		assertSame(Key.getKey(KeyEvent.VK_B, InputEvent.CTRL_MASK), Key.getKey(66, 2));
		assertNotSame(Key.getKey(9), Key.getKey(9, 1));
	}
}
