package com.siemens.mp.lcdui;

/** Stand-in for the phone's headline icon: this host has no headline to draw it in. */
public class Displayable {

    public static void setHeadlineIcon(javax.microedition.lcdui.Displayable screen, javax.microedition.lcdui.Image icon) {
    }
}
