package phone;

import com.siemens.mp.io.File;
import com.siemens.mp.io.file.FileConnection;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Stand-in for the phone's platform, loaded by MicroEmulator's --impl option: Connector.open hands
 * "file:", "sms:" and "mms:" URLs to the phone's file system, SMS network and MMS stand-ins, and
 * the window's keys reach the MIDlet as the phone's key codes (Keypad).
 */
public class Phone extends ConnectorAdapter implements ImplementationInitialization {

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("file", this);
        ImplFactory.registerGCF("sms", this);
        ImplFactory.registerGCF("mms", this);
    }

    public void notifyMIDletStart() {
        Keypad.install();
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        if (name.startsWith("file:")) {
            return new FileConnection(name);
        }
        if (name.startsWith("sms:")) {
            return new SmsConnection(name);
        }
        if (name.startsWith("mms:")) {
            return new MmsConnection(name);
        }
        throw new ConnectionNotFoundException(name);
    }

    /** What leaves this phone: printed, and added to network.txt in the phone's folder. */
    static synchronized void send(String text) throws IOException {
        System.out.println(text);
        Writer out = new FileWriter(File.local("0:/network.txt"), true);
        try {
            out.write(text + "\n");
        } finally {
            out.close();
        }
    }
}
