/*
 * Tests profiles, reset, the about screen, help and exit by driving the MIDlet through Emulator's
 * helpers. Each test begins with Emulator.wipe and Emulator.start, so it sees a first start with
 * only the sample data. Every command is followed by Emulator.await on the expected state before
 * rows are read, so no assertion reads a screen that is still being built. Calling Emulator.start
 * again after changes checks what was written to the phone's folder, not what the running MIDlet
 * holds in memory.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Profiles, reset, about, help and exit. */
public class AlbumJobsTest {

    /**
     * Waits for state 17 and returns its rows joined by '|'. The loop below calls it only to wait,
     * while the asserts also compare the result.
     */
    static String fields(FriendshipAlbum album) throws Exception {
        Emulator.await(album, 17);
        return Emulator.rows(album);
    }

    @Test
    public void profilesAreAddedChangedAndDeletedAndSaved() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = Emulator.start();
        Emulator.choose(album, 0, 108);
        Emulator.await(album, 8);
        // On a first start the profile list holds the "New profile" row and three sample profiles.
        assertEquals("New profile|Classmate|Family|Friend", Emulator.rows(album));

        Emulator.choose(album, 0, 116);
        Emulator.await(album, 16);
        // Pressing 98 while the name field is still empty must give the alert with string 133.
        // Emulator.alert dismisses that alert, so the same state 16 screen is shown again.
        Emulator.press(album, 98);
        assertEquals(FriendshipAlbum.loadString(133), Emulator.alert(album));
        Emulator.await(album, 16);
        Emulator.type(album, 0, "Pets");
        Emulator.press(album, 98);
        Emulator.await(album, 28);
        // Row 0 in state 28 and then row 2 in state 29 pick a built-in picture, and 98 stores the
        // profile. A new profile starts with only the Name field after the "New field" row.
        Emulator.select(album, 0);
        Emulator.await(album, 29);
        Emulator.select(album, 2);
        Emulator.await(album, 32);
        Emulator.press(album, 98);
        assertEquals("New field|Name", fields(album));

        String[] labels = {"Kind", "Age"};
        // Each pass uses command 116 on row 0, types a label and picks row 2 in state 25. Each new
        // field is appended at the end, which gives "Name|Kind|Age".
        for (int i = 0; i < labels.length; i++) {
            Emulator.choose(album, 0, 116);
            Emulator.await(album, 19);
            Emulator.type(album, 0, labels[i]);
            Emulator.press(album, 98);
            Emulator.await(album, 25);
            Emulator.select(album, 2);
            fields(album);
        }
        assertEquals("New field|Name|Kind|Age", fields(album));

        // Command 72 on row 3 renames Age in place; its position does not change.
        Emulator.choose(album, 3, 72);
        Emulator.await(album, 22);
        Emulator.type(album, 0, "Born");
        Emulator.press(album, 98);
        Emulator.await(album, 25);
        Emulator.select(album, 3);
        assertEquals("New field|Name|Kind|Born", fields(album));

        // Worked trace: Born is on row 3. Picking row 0 in state 21 moves it before Name, and
        // later picking row 1 puts it second. The row chosen in state 21 is therefore the field's
        // new index among the fields.
        Emulator.choose(album, 3, 88);
        Emulator.await(album, 21);
        Emulator.choose(album, 0, 98);
        assertEquals("New field|Born|Name|Kind", fields(album));
        Emulator.choose(album, 1, 88);
        Emulator.await(album, 21);
        Emulator.choose(album, 1, 98);
        assertEquals("New field|Name|Born|Kind", fields(album));

        // Command 70 followed by 139 in state 20 deletes Kind, the field on row 3.
        Emulator.choose(album, 3, 70);
        Emulator.await(album, 20);
        Emulator.press(album, 139);
        assertEquals("New field|Name|Born", fields(album));

        Emulator.choose(album, 0, 81);
        Emulator.await(album, 46);

        // After a restart, Pets and its three fields must come back from storage.
        album = Emulator.start();
        Emulator.choose(album, 0, 108);
        Emulator.await(album, 8);
        assertEquals("New profile|Classmate|Family|Friend|Pets", Emulator.rows(album));
        Emulator.choose(album, 4, 72);
        assertEquals("New field|Name|Born", fields(album));
        Emulator.press(album, 1023);
        Emulator.await(album, 8);
        // Deleting the sample Classmate leaves three profiles, and the profiles folder must hold
        // exactly three entries to match.
        Emulator.choose(album, 1, 70);
        Emulator.await(album, 18);
        Emulator.press(album, 139);
        Emulator.await(album, 8);
        assertEquals("New profile|Family|Friend|Pets", Emulator.rows(album));
        assertEquals(3, new File(Emulator.ALBUM, "profiles").list().length);
    }

    @Test
    public void resetBringsBackOnlyTheSamples() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = Emulator.start();
        Emulator.choose(album, 1, 70);
        // The first protected action on a wiped phone sets up passcode 123456. The reset that
        // follows asks for that same code.
        PersonJobsTest.newPasscode(album);
        Emulator.await(album, 14);
        Emulator.press(album, 139);
        Emulator.await(album, 7);
        Emulator.choose(album, 0, 140);
        Emulator.await(album, 47);
        Emulator.press(album, 139);
        Emulator.passcode(album, "123456");
        Emulator.await(album, 7);
        // After the reset, the deleted sample Anna Berg is back and there are exactly three person
        // folders. The same rows are also read after a fresh start.
        assertEquals("New person|Anna Berg|Ben Keller|Clara Diaz", Emulator.rows(album));
        assertEquals(3, new File(Emulator.ALBUM, "persons").list().length);
        assertEquals("New person|Anna Berg|Ben Keller|Clara Diaz", Emulator.rows(Emulator.start()));
    }

    @Test
    public void aboutShowsTheVersionAndHelpAndExitWork() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = Emulator.start();
        Emulator.choose(album, 0, 0);
        // Command 0 opens state 10, whose first item carries the version text.
        Form about = (Form) Emulator.await(album, 10);
        String text = ((StringItem) about.get(0)).getText();
        assertTrue(text, text.contains("1.0.0") && text.contains("2004 - 09 - 08"));
        Emulator.press(album, 98);
        Emulator.await(album, 7);
        Emulator.choose(album, 0, 81);
        Emulator.await(album, 9);
        Emulator.press(album, 98);
        Emulator.await(album, 7);
        // Command 111 exits, and after that the emulator's current MIDlet is no longer the album.
        Emulator.choose(album, 0, 111);
        assertTrue(!(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof FriendshipAlbum));
    }
}
