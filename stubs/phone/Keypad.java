package phone;

import com.siemens.mp.lcdui.Form;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Stand-in for the phone's key codes, between MicroEmulator's window and the MIDlet's display.
 * The window's left and right keys (-3, -4) are the phone's -59 and -60: on a phone Form they go
 * to its KeyDispatcher first, and a key it does not handle keeps its usual work. On a canvas the
 * right soft key (-7) is the phone's cancel key, -12. It also hides the screen under an alert
 * when the alert's command is chosen, as a phone hides it when the alert comes: MicroEmulator
 * leaves it shown, and its text field keeps the select, left and right keys from the next screen.
 */
class Keypad implements InvocationHandler {

    private final DisplayAccess display;

    private Displayable shown;

    private Keypad(DisplayAccess display) {
        this.display = display;
    }

    static void install() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        access.setDisplayAccess((DisplayAccess) Proxy.newProxyInstance(Keypad.class.getClassLoader(),
                new Class[] {DisplayAccess.class}, new Keypad(access.getDisplayAccess())));
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (!(display.getCurrent() instanceof Alert)) {
            shown = display.getCurrent();
        } else if (method.getName().equals("commandAction") && shown != null) {
            Method hide = Displayable.class.getDeclaredMethod("hideNotify", new Class[] {Display.class});
            hide.setAccessible(true);
            hide.invoke(shown, new Object[] {display.getDisplay()});
            shown = null;
        }
        if (method.getName().equals("keyPressed")) {
            int key = ((Integer) args[0]).intValue();
            Displayable current = display.getCurrent();
            if (current instanceof Form && (key == -3 || key == -4) && ((Form) current).dispatch(key == -3 ? -59 : -60)) {
                return null;
            }
            if (current instanceof Canvas && key == -7) {
                args = new Object[] {new Integer(-12)};
            }
        }
        try {
            return method.invoke(display, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
