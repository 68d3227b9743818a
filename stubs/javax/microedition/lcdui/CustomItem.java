package javax.microedition.lcdui;

import java.util.Vector;

import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.impl.ui.CommandManager;
import org.microemu.device.ui.CommandUI;

/**
 * Stand-in for MicroEmulator's CustomItem, which loads before the host's own: the host's cannot
 * take the focus, so its Form never offers a CustomItem's commands. This one takes the focus,
 * which the item keeps while its traverse answers true and gives up with traverseOut, and on
 * taking it, or when the screen has put its own commands on the soft keys since, hands the item's
 * commands with the screen's to the soft keys.
 */
public abstract class CustomItem extends Item {

    /** The soft keys' commands as this item last set them. */
    private Vector shown;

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
            Command command = ((Command) commands.elementAt(i)).getItemCommand(this);
            // The host's CommandManager drops a command that comes after one of higher priority.
            int at = softKeys.size();
            while (at > 0 && ((CommandUI) softKeys.elementAt(at - 1)).getCommand().getPriority() > command.getPriority()) {
                at--;
            }
            softKeys.insertElementAt(command.ui, at);
        }
        CommandManager.getInstance().updateCommands(softKeys);
        shown = softButtonCommands();
    }

    private static Vector softButtonCommands() {
        Vector softButtons = DeviceFactory.getDevice().getSoftButtons();
        Vector held = new Vector();
        for (int i = 0; i < softButtons.size(); i++) {
            held.addElement(((SoftButton) softButtons.elementAt(i)).getCommand());
        }
        return held;
    }

    /**
     * Keeps the focus while the item handles the key, else leaves it; on entering the item, or when
     * the form asks for it to scroll, answers how far the form must scroll to show the item.
     */
    int traverse(int gameAction, int top, int bottom, boolean action) {
        int width = getPrefContentWidth(-1);
        int[] visRect = {0, top, width, bottom - top};
        // The visRect the item writes back is never read here, unlike MIDP, where it tells the
        // form what to scroll into view; viewportWidth is the item's own preferred width, not the
        // form's.
        if (hasFocus() && traverse(gameAction, width, bottom - top, visRect) && action) {
            return 0;
        }
        if (!action && gameAction == Canvas.DOWN && bottom < getHeight()) {
            return getHeight() - bottom;
        }
        if (!action && gameAction == Canvas.UP && top > 0) {
            return -top;
        }
        return Integer.MAX_VALUE;
    }

    int paint(Graphics g) {
        if (hasFocus() && !commands.isEmpty() && !softButtonCommands().equals(shown)) {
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
