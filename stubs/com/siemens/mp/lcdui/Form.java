package com.siemens.mp.lcdui;

/** Stand-in for the phone's Form, which hands key presses to a KeyDispatcher first. */
public class Form extends javax.microedition.lcdui.Form {

    private KeyDispatcher keyDispatcher;

    public Form(String title) {
        super(title);
    }

    public void setKeyDispatcher(KeyDispatcher dispatcher) {
        this.keyDispatcher = dispatcher;
    }

    /** Hands a key of the phone to the dispatcher: true when it handled the key. */
    public boolean dispatch(int keyCode) {
        return keyDispatcher != null && keyDispatcher.keyEvent(keyCode);
    }
}
