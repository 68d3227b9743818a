package com.siemens.mp.resource;

import javax.microedition.lcdui.Image;

/** Stand-in for the phone's built-in icons: a blank placeholder for each. */
public class Resource {

    public static Image getCenterKeyIcon(int icon) {
        return Image.createImage(16, 16);
    }
}
