import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts FriendshipAlbum in MicroEmulator as the README's run command does, and reads its screens. */
class Emulator {

    /**
     * The phone.root property must be set. A null path makes the File constructor throw when this
     * class loads.
     */
    static final File PHONE = new File(System.getProperty("phone.root"));
    static final File ALBUM = new File(PHONE, "FriendshipAlbum");

    /** Empties the phone's folder, so that the next start is a first start. */
    static void wipe() {
        // This removes the root folder itself too. Failed deletions are ignored.
        delete(PHONE);
    }

    static void delete(File file) {
        File[] files = file.listFiles();
        // listFiles gives null for a plain or missing file, which ends the recursion there.
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /** Starts the MIDlet, skips the splash screens with a key and waits for the home screen. */
    static FriendshipAlbum start() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", "FriendshipAlbum.jad",
                "--impl", "phone.Phone", "FriendshipAlbum"});
        FriendshipAlbum album = (FriendshipAlbum) MIDletBridge.getCurrentMIDlet();
        long end = System.currentTimeMillis() + 30000;
        // While a splash state (1 to 5) shows, key 53 is pressed on every 50 ms poll. After 30 s,
        // pause throws.
        while (album.state != 7 || !(current(album) instanceof Form)) {
            if (album.state >= 1 && album.state <= 5) {
                keys(album).keyPressed(53);
            }
            pause(end);
        }
        // a late splash timer may show home once more
        Displayable home;
        // Returns only when the home screen is still the one shown 300 ms later. A replacement
        // screen starts the wait again.
        do {
            home = await(album, 7);
            Thread.sleep(300);
        } while (current(album) != home);
        return album;
    }

    static DisplayAccess keys(FriendshipAlbum album) {
        return MIDletBridge.getMIDletAccess(album).getDisplayAccess();
    }

    static Displayable current(FriendshipAlbum album) {
        return Display.getDisplay(album).getCurrent();
    }

    /**
     * Waits until the album shows the state's screen, not an alert in front of it, on two looks in
     * a row: the state is set before its screen is built.
     */
    static Displayable await(FriendshipAlbum album, int state) throws Exception {
        // The album's own current screen is compared with the display's, so an alert in front of
        // it does not count.
        Field shown = FriendshipAlbum.class.getDeclaredField("currentDisplayable");
        shown.setAccessible(true);
        long end = System.currentTimeMillis() + 20000;
        Displayable seen = null;
        while (true) {
            Displayable now = album.state == state && current(album) == shown.get(album) ? current(album) : null;
            // The same non-null screen must be seen on two polls 50 ms apart. Two nulls never
            // match.
            if (now != null && now == seen) {
                return now;
            }
            seen = now;
            pause(end);
        }
    }

    /** Waits for the alert in front of the album's screen, dismisses it and gives its text. */
    static String alert(FriendshipAlbum album) throws Exception {
        Field shown = FriendshipAlbum.class.getDeclaredField("currentDisplayable");
        shown.setAccessible(true);
        long end = System.currentTimeMillis() + 20000;
        while (!(current(album) instanceof javax.microedition.lcdui.Alert)) {
            pause(end);
        }
        String text = ((javax.microedition.lcdui.Alert) current(album)).getString();
        // Showing the album's own screen again dismisses the alert without waiting for its
        // timeout.
        Display.getDisplay(album).setCurrent((Displayable) shown.get(album));
        return text;
    }

    static void pause(long end) throws InterruptedException {
        // The deadline is checked before sleeping, so the caller's condition is tested once more
        // after each sleep.
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out");
        }
        Thread.sleep(50);
    }

    /** The text of a row of the album's own item, LabeledImageItem. */
    static String text(Item item) throws Exception {
        Field field = LabeledImageItem.class.getDeclaredField("text");
        field.setAccessible(true);
        return (String) field.get(item);
    }

    /** The rows' texts of the current form. */
    static String rows(FriendshipAlbum album) throws Exception {
        Form form = (Form) current(album);
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            // There is no separator before the first row, and an empty form gives "".
            rows.append(i == 0 ? "" : "|").append(text(form.get(i)));
        }
        return rows.toString();
    }

    /** The command labelled with the string id among the commands of an item or a screen. */
    static Command command(Object owner, int label) throws Exception {
        Vector commands;
        if (owner instanceof Item) {
            // These are the emulator's lcdui internals, and each lookup depends on those private
            // names.
            Field field = Item.class.getDeclaredField("commands");
            field.setAccessible(true);
            commands = (Vector) field.get(owner);
        } else {
            Method method = Displayable.class.getDeclaredMethod("getCommands");
            method.setAccessible(true);
            commands = (Vector) method.invoke(owner);
        }
        for (int i = 0; i < commands.size(); i++) {
            Command command = (Command) commands.elementAt(i);
            // Labels are compared through loadString, so the first command whose label equals that
            // string wins.
            if (command.getLabel().equals(FriendshipAlbum.loadString(label))) {
                return command;
            }
        }
        throw new AssertionError("no command " + FriendshipAlbum.loadString(label) + " on " + owner);
    }

    /** Chooses the command of the current form's item, as its menu does. */
    static void choose(FriendshipAlbum album, int item, int label) throws Exception {
        Item row = ((Form) current(album)).get(item);
        // commandAction is called directly on the test thread, not through the emulator's event
        // queue.
        album.commandAction(command(row, label), row);
    }

    /** Chooses the current screen's own command; string 1023 is the unlabelled back command. */
    static void press(FriendshipAlbum album, int label) throws Exception {
        Displayable screen = current(album);
        album.commandAction(command(screen, label), screen);
    }

    /** Selects a row of the current list. */
    static void select(FriendshipAlbum album, int row) {
        List list = (List) current(album);
        // The selection is set before SELECT_COMMAND, because the album reads it when handling the
        // command.
        list.setSelectedIndex(row, true);
        album.commandAction(List.SELECT_COMMAND, list);
    }

    /** Types into the text field that is the current form's item. */
    static void type(FriendshipAlbum album, int item, String text) {
        ((TextField) ((Form) current(album)).get(item)).setString(text);
    }

    /** Answers the passcode screen with the code and OK. */
    static void passcode(FriendshipAlbum album, String code) throws Exception {
        await(album, 26);
        type(album, 0, code);
        press(album, 98);
    }

    /** The stored person of that name, read from its folder. */
    static Page person(String name) {
        String[] folders = new File(ALBUM, "persons").list();
        for (int i = 0; i < folders.length; i++) {
            // Folder names are serials, so every page is read until the name matches.
            Page page = new Page("file:///0:/FriendshipAlbum/persons/" + folders[i] + "/");
            if (name.equals(page.name)) {
                return page;
            }
        }
        throw new AssertionError("no person " + name);
    }
}
