package javax.microedition.lcdui;

import java.util.Vector;

import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.impl.ui.CommandManager;

/**
 * Stand-in for MicroEmulator's CustomItem, which loads before the host's own: the host's cannot
 * take the focus, so its Form never offers a CustomItem's commands. This one takes the focus,
 * which the item keeps while its traverse answers true and gives up with traverseOut, and on
 * taking it, or when the screen is shown again with empty soft keys, hands the item's commands
 * with the screen's to the soft keys.
 */
public abstract class CustomItem extends Item {

    protected CustomItem(String label) {
        super(label);
    }

    protected abstract int getMinContentHeight();

    protected abstract int getMinContentWidth();

    protected abstract int getPrefContentHeight(int width);

    protected abstract int getPrefContentWidth(int height);

    protected abstract void paint(Graphics g, int w, int h);

    protected boolean traverse(int direction, int viewportWidth, int viewportHeight, int[] visRect) {
        return false;
    }

    protected void traverseOut() {
    }

    protected final void repaint() {
        super.repaint();
    }

    boolean isFocusable() {
        return true;
    }

    void setFocus(boolean focus) {
        super.setFocus(focus);
        if (!focus) {
            traverseOut();
        } else {
            showCommands();
        }
    }

    private void showCommands() {
        Vector softKeys = (Vector) getOwner().ui.getCommandsUI().clone();
        for (int i = 0; i < commands.size(); i++) {
            softKeys.addElement(((Command) commands.elementAt(i)).getItemCommand(this).ui);
        }
        CommandManager.getInstance().updateCommands(softKeys);
    }

    /** Keeps the focus on entering the item and while the item handles the key; else leaves it. */
    int traverse(int gameAction, int top, int bottom, boolean action) {
        int width = getPrefContentWidth(-1);
        int[] visRect = {0, top, width, bottom - top};
        if (traverse(gameAction, width, bottom - top, visRect) || !action) {
            return 0;
        }
        return Integer.MAX_VALUE;
    }

    int paint(Graphics g) {
        Vector softButtons = DeviceFactory.getDevice().getSoftButtons();
        boolean empty = hasFocus() && !commands.isEmpty();
        for (int i = 0; i < softButtons.size(); i++) {
            empty &= ((SoftButton) softButtons.elementAt(i)).getCommand() == null;
        }
        if (empty) {
            showCommands();
        }
        int labelHeight = super.getHeight();
        paintContent(g);
        g.translate(0, labelHeight);
        paint(g, getPrefContentWidth(-1), getPrefContentHeight(-1));
        g.translate(0, -labelHeight);
        return getHeight();
    }

    int getHeight() {
        return super.getHeight() + getPrefContentHeight(-1);
    }
}
