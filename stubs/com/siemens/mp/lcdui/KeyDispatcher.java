package com.siemens.mp.lcdui;

/** Stand-in for the phone's key hook of a Form: true when the key was handled. */
public interface KeyDispatcher {
    boolean keyEvent(int keyCode);
}
