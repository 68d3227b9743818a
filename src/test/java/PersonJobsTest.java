/*
 * Tests viewing, adding, editing and deleting persons, and the passcode that guards editing and
 * deleting. Checks cover both the screens and the folders under the phone's persons directory.
 * Some tests change storage directly, either by rewriting picture files or by saving Page objects,
 * and then call Emulator.start so the MIDlet reads the change. On a wiped phone, the first
 * protected action asks for a new code twice, which newPasscode handles. Later protected actions
 * take the code once through Emulator.passcode.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Viewing, adding, editing and deleting persons, and the passcode that guards them. */
public class PersonJobsTest {

    static Form form(FriendshipAlbum album, int state) throws Exception {
        // The cast fails if the state shows a List or an alert instead of a Form.
        return (Form) Emulator.await(album, state);
    }

    /** Sets up the passcode on the first protected action. */
    static void newPasscode(FriendshipAlbum album) throws Exception {
        // The code is typed in state 26 and again in state 27. In
        // thePasscodeIsCheckedAndCanBeTurnedOff, a different second entry gives alert 138 instead.
        Emulator.passcode(album, "123456");
        Emulator.await(album, 27);
        Emulator.type(album, 0, "123456");
        Emulator.press(album, 98);
    }

    @Test
    public void viewPagesThroughAPersonAndGoesHomeFromTheLastPage() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = Emulator.start();
        // Command 137 on row 3 opens Clara's page in state 12. The title format is "name -
        // page/pages", followed by a trailing space.
        Emulator.choose(album, 3, 137);
        Form page = form(album, 12);
        assertEquals("Clara Diaz - 1/1 ", page.getTitle());
        assertEquals("Clara Diaz", ((StringItem) page.get(1)).getText());
        // The stored date in milliseconds is shown through Date.toString, so the expected text
        // follows the JVM's time zone in the same way the screen does.
        assertEquals(new Date(-460123721825L).toString(), ((StringItem) page.get(3)).getText());
        // On the last page, command 95 returns to the home screen in state 7.
        Emulator.press(album, 95);
        Emulator.await(album, 7);

        // a picture as tall as the screen gives Anna's page a second page
        File folder = new File(Emulator.ALBUM, "persons/" + Emulator.person("Anna Berg").serial);
        // Only files named by digits followed by .jpg are replaced. Each one becomes a 128 by 300
        // image, and the restart reloads the person with it.
        String[] files = folder.list();
        for (int i = 0; i < files.length; i++) {
            if (files[i].matches("\\d+\\.jpg")) {
                ImageIO.write(new BufferedImage(128, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, files[i]));
            }
        }
        album = Emulator.start();
        Emulator.choose(album, 1, 137);
        assertEquals("Anna Berg - 1/2 ", form(album, 12).getTitle());
        Emulator.press(album, 95);
        page = form(album, 12);
        assertEquals("Anna Berg - 2/2 ", page.getTitle());
        // On the second page the name is item 0, while on the first page it was item 1.
        assertEquals("Anna Berg", ((StringItem) page.get(0)).getText());
        // 1023 steps back one page, and on the first page it goes home.
        Emulator.press(album, 1023);
        assertEquals("Anna Berg - 1/2 ", form(album, 12).getTitle());
        Emulator.press(album, 1023);
        Emulator.await(album, 7);
        Emulator.choose(album, 1, 137);
        form(album, 12);
        Emulator.press(album, 95);
        assertEquals("Anna Berg - 2/2 ", form(album, 12).getTitle());
        Emulator.press(album, 95);
        Emulator.await(album, 7);
    }

    @Test
    public void theHomeScreenDrawsALongNameOnItsLinesAndRowsPastTheSixteenthReachTheirPerson() throws Exception {
        Emulator.wipe();
        Emulator.start();
        Page clara = Emulator.person("Clara Diaz");
        // Fourteen copies of Clara are saved straight to folders with serials 910 to 923. P10 gets
        // a long name, and the others are P11 to P23.
        for (int k = 10; k < 24; k++) {
            Page copy = new Page(clara);
            copy.serial = 900 + k;
            copy.name = k == 10 ? "P10 Alexandra Montgomery Whitfield" : "P" + k;
            copy.save("file:///0:/FriendshipAlbum/persons/" + copy.serial + "/");
        }
        FriendshipAlbum album = Emulator.start();
        // Home row 4 is P10, because row 0 is "New person" and rows 1 to 3 are the samples.
        LabeledImageItem row = (LabeledImageItem) ((Form) Emulator.current(album)).get(4);
        int width = row.getMinContentWidth();
        Image drawn = Image.createImage(width, row.getMinContentHeight());
        row.paint(drawn.getGraphics(), width, drawn.getHeight());
        int lineHeight = javax.microedition.lcdui.Font.getFont(0).getHeight();
        // Reads the right half of the second text line, starting at x = width/2 and y = one font
        // height. Any non-white pixel there counts as ink.
        int[] secondLine = new int[width / 2 * lineHeight];
        drawn.getRGB(secondLine, 0, width / 2, width / 2, lineHeight, width / 2, lineHeight);
        int inked = 0;
        for (int i = 0; i < secondLine.length; i++) {
            inked += (secondLine[i] & 0xFFFFFF) != 0xFFFFFF ? 1 : 0;
        }
        assertTrue(inked > 0);

        // Row 17 is P23, since rows 4 to 17 hold P10 to P23 in order. That row must still open its
        // own page.
        Emulator.choose(album, 17, 137);
        assertEquals("P23 - 1/1 ", form(album, 12).getTitle());
    }

    @Test
    public void aNewPersonFromEachProfileIsSavedUnderItsName() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = Emulator.start();
        String[] names = {"Dora", "Emil", "Fritz"};
        // Profile row 0, 1 and 2 in state 44 each build one person.
        for (int profile = 0; profile < 3; profile++) {
            Emulator.choose(album, 0, 116);
            Emulator.await(album, 44);
            Emulator.select(album, profile);
            String title = form(album, 15).getTitle();
            // The field count is read from the title after '/'. For example, "… - 1/8 " gives 8.
            int fields = Integer.parseInt(title.substring(title.indexOf('/') + 1).trim());
            for (int field = 0; field < fields; field++) {
                Form editor = form(album, 15);
                assertEquals(FriendshipAlbum.loadString(93) + " - " + (field + 1) + "/" + fields + " ", editor.getTitle());
                Item entry = editor.get(1);
                // Date fields get field × one day in milliseconds. The text field labelled with
                // string 90 gets the name, and every other text field gets "x" plus its index.
                if (entry instanceof DateField) {
                    ((DateField) entry).setDate(new Date(86400000L * field));
                } else if (entry instanceof TextField) {
                    Emulator.type(album, 1, entry.getLabel().equals(FriendshipAlbum.loadString(90)) ? names[profile] : "x" + field);
                }
                Emulator.press(album, 95);
            }
            form(album, 37);
            // Profile 0 saves at once with 96. The others press 139 and add a three-item extra
            // form in state 38, which 114 then saves.
            if (profile == 0) {
                Emulator.press(album, 96);
            } else {
                Emulator.press(album, 139);
                Form extra = form(album, 38);
                assertEquals(3, extra.size());
                Emulator.type(album, 0, "+4930123");
                Emulator.press(album, 114);
            }
            Emulator.await(album, 7);
        }
        String home = "New person|Anna Berg|Ben Keller|Clara Diaz|Dora|Emil|Fritz";
        assertEquals(home, Emulator.rows(album));
        album = Emulator.start();
        assertEquals(home, Emulator.rows(album));
        Page emil = Emulator.person("Emil");
        assertEquals("+4930123", emil.findEntry(FriendshipAlbum.loadString(103)).text);
        // Emil's date field with string 66 was field index 3 and holds 3 × 86400000. It is stored
        // as that number in decimal text.
        assertEquals(String.valueOf(86400000L * 3), emil.findEntry(FriendshipAlbum.loadString(66)).text);
    }

    @Test
    public void editingBehindThePasscodeSavesAndPreviousOnTheFirstFieldKeepsTheStoredPerson() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = Emulator.start();
        Emulator.choose(album, 1, 72);
        // Editing Anna opens the editor in state 13. 95 passes the first field, the name is
        // changed on the second, and 114 saves from the third field.
        newPasscode(album);
        form(album, 13);
        Emulator.press(album, 95);
        form(album, 13);
        Emulator.type(album, 1, "Anna Maria");
        Emulator.press(album, 95);
        ((DateField) form(album, 13).get(1)).setDate(new Date(1000L * 86400000L));
        Emulator.press(album, 114);
        Emulator.await(album, 7);
        assertEquals("New person|Anna Maria|Ben Keller|Clara Diaz", Emulator.rows(album));

        Emulator.choose(album, 2, 72);
        Emulator.passcode(album, "123456");
        Emulator.await(album, 13);
        Emulator.press(album, 95);
        form(album, 13);
        Emulator.type(album, 1, "Bernd");
        // For Ben, 1023 steps back from the second field to the first. A second 1023 leaves the
        // editor, and the typed "Bernd" must not be saved.
        Emulator.press(album, 1023);
        Emulator.await(album, 13);
        Emulator.press(album, 1023);
        Emulator.await(album, 7);

        album = Emulator.start();
        assertEquals("New person|Anna Maria|Ben Keller|Clara Diaz", Emulator.rows(album));
        // After a restart only Anna's edit remains, and her date field with string 45 holds 1000
        // days in milliseconds.
        assertEquals(String.valueOf(1000L * 86400000L), Emulator.person("Anna Maria").findEntry(FriendshipAlbum.loadString(45)).text);
    }

    @Test
    public void deletingAfterTheConfirmationRemovesTheRowAndTheFolder() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = Emulator.start();
        // The serial is read before deleting because it names the folder that must disappear.
        String folder = String.valueOf(Emulator.person("Ben Keller").serial);
        Emulator.choose(album, 2, 70);
        newPasscode(album);
        form(album, 14);
        Emulator.press(album, 139);
        Emulator.await(album, 7);
        assertEquals("New person|Anna Berg|Clara Diaz", Emulator.rows(album));
        assertFalse(new File(Emulator.ALBUM, "persons/" + folder).exists());
        assertEquals("New person|Anna Berg|Clara Diaz", Emulator.rows(Emulator.start()));
    }

    @Test
    public void thePasscodeIsCheckedAndCanBeTurnedOff() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = Emulator.start();
        Emulator.choose(album, 1, 70);
        // "12345" gives alert 102 and the same passcode screen comes back. Further down, "1" gives
        // the same alert.
        Emulator.passcode(album, "12345");
        assertEquals(FriendshipAlbum.loadString(102), Emulator.alert(album));
        Emulator.passcode(album, "123456");
        Emulator.await(album, 27);
        Emulator.type(album, 0, "123457");
        Emulator.press(album, 98);
        // A second entry that differs from the first gives alert 138.
        assertEquals(FriendshipAlbum.loadString(138), Emulator.alert(album));
        newPasscode(album);
        Emulator.await(album, 14);
        Emulator.press(album, 96);

        album = Emulator.start();
        Emulator.choose(album, 1, 70);
        Emulator.passcode(album, "654321");
        // After the restart a wrong code gives 138, which shows the code set before was stored.
        assertEquals(FriendshipAlbum.loadString(138), Emulator.alert(album));
        Emulator.passcode(album, "123456");
        Emulator.await(album, 14);
        Emulator.press(album, 96);

        Emulator.await(album, 7);
        // Command 101 with the right code ends in alert 110.
        Emulator.choose(album, 1, 101);
        Emulator.passcode(album, "123456");
        assertEquals(FriendshipAlbum.loadString(110), Emulator.alert(album));
        Emulator.await(album, 7);
        Emulator.choose(album, 1, 70);
        Emulator.passcode(album, "1");
        assertEquals(FriendshipAlbum.loadString(102), Emulator.alert(album));
    }
}
