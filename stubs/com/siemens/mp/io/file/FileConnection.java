/*
 * Maps each phone file URL to a file of this machine through com.siemens.mp.io.File.local and
 * forwards its calls to java.io.File or file streams, turning a false result into an IOException.
 */
package com.siemens.mp.io.file;

import com.siemens.mp.io.File;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;

/**
 * Stand-in for the phone's file connection, opened by Connector.open("file:///..."): it works on
 * the file of this machine that com.siemens.mp.io.File.local names.
 */
public class FileConnection implements Connection {

    private final java.io.File file;

    public FileConnection(String url) {
        this.file = File.local(url);
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public void create() throws IOException {
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
    }

    public void mkdir() throws IOException {
        if (!file.mkdir()) {
            throw new IOException("cannot make " + file);
        }
    }

    public void delete() throws IOException {
        if (!file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    /** The names in this folder, folders ending in '/'; the only filter used is "*". */
    public Enumeration list(String filter, boolean includeHidden) throws IOException {
        String[] names = file.list();
        if (names == null) {
            throw new IOException("not a folder: " + file);
        }
        Arrays.sort(names);
        Vector result = new Vector();
        for (int i = 0; i < names.length; i++) {
            boolean dir = new java.io.File(file, names[i]).isDirectory();
            if (includeHidden || !names[i].startsWith(".")) {
                result.addElement(dir ? names[i] + "/" : names[i]);
            }
        }
        return result.elements();
    }

    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(new FileOutputStream(file));
    }

    public void close() {
    }
}
