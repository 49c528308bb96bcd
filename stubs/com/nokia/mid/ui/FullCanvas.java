// Stand-in for the Nokia UI API's full-screen canvas, which no package registry serves:
// a MIDP 2.0 Canvas switched to full-screen mode.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
