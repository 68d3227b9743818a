import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts FriendshipAlbum in MicroEmulator as the README's run command does, and reads its screens. */
class Emulator {

    static final File PHONE = new File(System.getProperty("phone.root"));
    static final File ALBUM = new File(PHONE, "FriendshipAlbum");

    /** Empties the phone's folder, so that the next start is a first start. */
    static void wipe() {
        delete(PHONE);
    }

    static void delete(File file) {
        File[] files = file.listFiles();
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
        while (album.state != 7 || !(current(album) instanceof Form)) {
            if (album.state >= 1 && album.state <= 5) {
                keys(album).keyPressed(53);
            }
            pause(end);
        }
        return album;
    }

    static DisplayAccess keys(FriendshipAlbum album) {
        return MIDletBridge.getMIDletAccess(album).getDisplayAccess();
    }

    static Displayable current(FriendshipAlbum album) {
        return Display.getDisplay(album).getCurrent();
    }

    /** Waits until the album shows the state's screen, not an alert in front of it. */
    static Displayable await(FriendshipAlbum album, int state) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (album.state != state || current(album) instanceof javax.microedition.lcdui.Alert) {
            pause(end);
        }
        return current(album);
    }

    static void pause(long end) throws InterruptedException {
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
            rows.append(i == 0 ? "" : "|").append(text(form.get(i)));
        }
        return rows.toString();
    }
}
