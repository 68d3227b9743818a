package com.siemens.mp.lcdui;

/** Stand-in for the phone's command with an icon; this host shows the label alone. */
public class Command extends javax.microedition.lcdui.Command {

    public Command(String label, int commandType, int priority, javax.microedition.lcdui.Image icon) {
        super(label, commandType, priority);
    }
}
