/*
 * Empty lightweight Swing component with no added state or behavior.
 */
package com.zaltefen.freedom.i4gl.input;

import javax.swing.JComponent;

class KeyHandler$3 extends JComponent {
}
