/*
 * Drives FriendshipAlbum through the Emulator helper to send people and read them back. The send
 * method walks from the home list through numbered screen states: it ticks fields, types the
 * addresses, fires the send and returns the result form. The tests check that form's text, the
 * file network.txt under Emulator.PHONE, and the inbox list. Each test calls Emulator.wipe and
 * then Emulator.start before driving the album.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** Sending a person by SMS or MMS, and an album page received into the inbox. */
public class SendJobsTest {

    /**
     * Sends the person of the home row: as an album page or not, by SMS or MMS (row of state 900),
     * with the fields chosen, to the number and e-mail address; gives the result screen.
     */
    static Form send(FriendshipAlbum album, int row, boolean page, int kind, int[] fields, String number, String mail) throws Exception {
        // split takes a regex, so the bar is escaped; with rows "New person|Anna Berg|Ben
        // Keller|Clara Diaz", row 2 gives "Ben Keller".
        String name = Emulator.rows(album).split("\\|")[row];
        Emulator.choose(album, row, 120);
        // The title must end in the chosen name, so a wrong row fails here rather than at the
        // result.
        assertEquals(FriendshipAlbum.loadString(120) + " - " + name, Emulator.await(album, 43).getTitle());
        Emulator.press(album, page ? 139 : 96);
        Emulator.await(album, 900);
        Emulator.select(album, kind);
        List choice = (List) Emulator.await(album, 42);
        // setSelectedIndex with true only adds a tick, so indexes not in fields keep whatever
        // selection the list already had.
        for (int i = 0; i < fields.length; i++) {
            choice.setSelectedIndex(fields[i], true);
        }
        Emulator.press(album, 95);
        Emulator.await(album, 902);
        Emulator.press(album, 120);
        Emulator.await(album, 904);
        Emulator.type(album, 1, number);
        // Only the MMS test passes an address, so the SMS sends leave field 3 untouched.
        if (mail != null) {
            Emulator.type(album, 3, mail);
        }
        Emulator.press(album, 120);
        Emulator.await(album, 905);
        Emulator.press(album, 139);
        // album.state itself is polled, and the deadline ten seconds ahead is handed to
        // Emulator.pause on each turn.
        long end = System.currentTimeMillis() + 10000;
        while (album.state != 908) {
            Emulator.pause(end);
        }
        Thread.sleep(500);
        // An Alert may come first, and its text must be string 89 before the result form of state
        // 908 is taken.
        if (Emulator.current(album) instanceof javax.microedition.lcdui.Alert) {
            assertEquals(FriendshipAlbum.loadString(89), Emulator.alert(album));
        }
        return (Form) Emulator.await(album, 908);
    }

    static String result(Form form) {
        return ((StringItem) form.get(0)).getText();
    }

    static String network() throws Exception {
        // The whole log is read as UTF-8, and callers test it with contains, so records written
        // earlier in the same run do not disturb them.
        return new String(Files.readAllBytes(new File(Emulator.PHONE, "network.txt").toPath()), "UTF-8");
    }

    static void inbox(FriendshipAlbum album) throws Exception {
        Emulator.press(album, 18);
        Emulator.await(album, 7);
        Emulator.choose(album, 0, 84);
        Emulator.await(album, 39);
    }

    @Test
    public void anAlbumPageArrivesInTheInboxAndIsAcceptedOrDeleted() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = Emulator.start();
        // Row 1 is Anna Berg, sent as a page with fields 1 and 3, and the result form must read
        // string 98.
        assertEquals(FriendshipAlbum.loadString(98), result(send(album, 1, true, 1, new int[] {1, 3}, "+4917055", null)));
        Emulator.press(album, 18);
        Emulator.await(album, 7);
        // The second page is row 3, Clara Diaz, so the inbox then holds two entries in sending
        // order.
        send(album, 3, true, 1, new int[] {1}, "+4917055", null);
        inbox(album);
        List inbox = (List) Emulator.current(album);
        assertEquals("Anna Berg", inbox.getString(0));
        assertEquals("Clara Diaz", inbox.getString(1));
        Emulator.select(album, 0);
        Form page = (Form) Emulator.await(album, 40);
        // The received page shows only the chosen fields: the name and "Drawing".
        assertEquals(2, page.size());
        assertEquals("Anna Berg", ((StringItem) page.get(0)).getText());
        assertEquals("Drawing", ((StringItem) page.get(1)).getText());
        Emulator.press(album, 95);
        Emulator.await(album, 39);

        Emulator.select(album, 1);
        Emulator.await(album, 40);
        Emulator.press(album, 1023);
        Emulator.await(album, 39);
        ((List) Emulator.current(album)).setSelectedIndex(1, true);
        Emulator.press(album, 70);
        Emulator.passcode(album, "123456");
        Emulator.await(album, 27);
        Emulator.type(album, 0, "123456");
        Emulator.press(album, 98);
        Emulator.await(album, 41);
        Emulator.press(album, 139);
        Emulator.await(album, 7);
        Emulator.choose(album, 0, 84);
        Emulator.await(album, 39);
        // One entry is left after the first action, and the last one is then acted on with 114.
        assertEquals(1, ((List) Emulator.current(album)).size());
        ((List) Emulator.current(album)).setSelectedIndex(0, true);
        Emulator.press(album, 114);
        Emulator.await(album, 7);
        // A fresh start reads storage and shows Anna Berg twice but Clara Diaz once, so only Anna
        // Berg's page joined the album.
        assertEquals("New person|Anna Berg|Anna Berg|Ben Keller|Clara Diaz", Emulator.rows(Emulator.start()));
    }

    @Test
    public void aPersonIsSentAsATextSms() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = Emulator.start();
        send(album, 2, false, 1, new int[] {1, 3}, "+4930777", null);
        String sent = network();
        // Fields 1 and 3 put "Class" and "7b" after the name in the text body.
        assertTrue(sent, sent.contains("SMS to sms://+4930777\ntext: Ben Keller\nClass\n7b\n"));
    }

    @Test
    public void aPersonIsSentByMmsWithItsPicture() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = Emulator.start();
        send(album, 1, false, 0, new int[] {0, 3}, "+4930888", "anna@example.org");
        String sent = network();
        assertTrue(sent, sent.contains("to: mms://+4930888") && sent.contains("to: mms://anna@example.org"));
        // Kind 0 with field 0 sends a JPEG part besides the text part holding "Hobbies" and
        // "Drawing".
        assertTrue(sent, sent.contains("image/jpeg") && sent.contains("Hobbies\nDrawing"));
    }

    @Test
    public void sendingWithNoNumberEndsOnTheError() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = Emulator.start();
        // An empty number still reaches state 908, whose text is then string 17.
        assertEquals(FriendshipAlbum.loadString(17), result(send(album, 1, false, 1, new int[] {1}, "", null)));
    }
}
