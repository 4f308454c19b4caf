/*
 * Keyboard listener for the previewer: while PreviewerOutput.modeFlag is 0, typed '+' and '-' zoom
 * in and out, and Up, Down, Home and End go to the previous, next, first and last page. Each
 * navigation key consumes its event, so later listeners and the component's default key handling
 * skip it. Ctrl+G asks for a page number.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PreviewerOutput$7 extends KeyAdapter {
	private final PreviewerOutput owner;
	PreviewerOutput$7(PreviewerOutput output) {
		owner = output;
	}
	public void keyTyped(KeyEvent evt) {
		char keyChar = evt.getKeyChar();
        if (PreviewerOutput.modeFlag == 0) {
            // only '+' and '-' zoom, and only when a page is shown
            if (keyChar != '+' && keyChar != '-') {
                return;
            }
            if (PreviewerOutput.getCurrentPage(owner) == -1) {
                return;
            }
        }
        if (PreviewerOutput.modeFlag == 0) {
            if (keyChar == '+') {
                owner.zoom(true);
                if (PreviewerOutput.modeFlag == 0) {
                    return;
                }
            }
        }
		// With a nonzero modeFlag this is the only typed key acted on, since the '+' branch above
		// requires modeFlag 0.
		if (keyChar == '-') {
			owner.zoom(false);
		}
		
	}
	
	/**
	 * With modeFlag 0, Up, Down, Home and End are tested in that order and the handler returns
	 * after the first match, so a navigation key never reaches the G test.
	 */
	public void keyPressed(KeyEvent evt) {
		int keyCode = evt.getKeyCode();
		if (PreviewerOutput.modeFlag == 0) {
            if (keyCode == KeyEvent.VK_UP) {
                owner.previousPage();
                evt.consume();
                if (PreviewerOutput.modeFlag == 0) {
                    return;
                }
            }
        }
        if (PreviewerOutput.modeFlag == 0) {
            if (keyCode == KeyEvent.VK_DOWN) {
                owner.nextPage();
                evt.consume();
                if (PreviewerOutput.modeFlag == 0) {
                    return;
                }
            }
        }
        if (PreviewerOutput.modeFlag == 0) {
            if (keyCode == KeyEvent.VK_HOME) {
                owner.firstPage();
                evt.consume();
                if (PreviewerOutput.modeFlag == 0) {
                    return;
                }
            }
        }
        // Unlike the three keys above, End is handled whatever value modeFlag holds.
        if (keyCode == KeyEvent.VK_END) {
            owner.lastPage();
            evt.consume();
            if (PreviewerOutput.modeFlag == 0) {
                return;
            }
        }

        // With modeFlag 0 the G key needs Control held; any other modeFlag value accepts a bare G.
        if (evt.isControlDown() || PreviewerOutput.modeFlag != 0) {
            if (keyCode == KeyEvent.VK_G) {
                PreviewerOutput.askPageNumber(owner);
            }
        }

	}
}
