/*
 * Stand-in for the JDK's Windows look and feel, which exists only on Windows JDKs.
 * It reports itself unsupported, so UIManager.setLookAndFeel throws and the default stays.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class WindowsLookAndFeel extends MetalLookAndFeel {

    @Override
    public boolean isSupportedLookAndFeel() {
        return false;
    }
}
