/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves. Only the image draw
 * the game calls, with the horizontal flip.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Declares only drawImage, of Nokia's many drawing methods.
 */
public interface DirectGraphics {
    int FLIP_HORIZONTAL = 8192;

    void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
