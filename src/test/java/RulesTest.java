/*
 * Checks Page and RecordField directly: saving a page folder and loading it back, the byte form
 * that carries only chosen fields, moveEntry, and the display text of date fields. One more test
 * drives the screens to show that a failed save stores nothing. start launches the MIDlet once
 * before all tests, so the emulator is running for the file and Image calls. Pages are saved under
 * the same persons folder that the album reads.
 */
import static org.junit.Assert.assertEquals;

import java.util.Date;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the jobs rest on: storing pages, moving fields, free space and dates. */
public class RulesTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.wipe();
        Emulator.start();
    }

    static String titles(Page page) {
        // Concatenates the entry titles in order, so Born and Photo give "BornPhoto".
        StringBuffer titles = new StringBuffer();
        for (int i = 0; i < page.getEntryCount(); i++) {
            titles.append(page.getEntry(i).title);
        }
        return titles.toString();
    }

    @Test
    public void aPageWithADateAndAPictureIsSavedAndLoadedBack() {
        Page page = new Page("Gina", Image.createImage(16, 12), 0);
        // Type 3 holds a date as milliseconds in text, and type 7 holds a picture.
        page.addEntry(new RecordField("Born", "-86400000", null, 3, 0));
        page.addEntry(new RecordField("Photo", null, Image.createImage(10, 8), 7, 0));
        String folder = "file:///0:/FriendshipAlbum/persons/" + page.serial + "/";
        page.save(folder);

        Page loaded = new Page(folder);
        assertEquals(page.serial, loaded.serial);
        assertEquals("Gina", loaded.name);
        assertEquals(16, loaded.getImage().getWidth());
        assertEquals("BornPhoto", titles(loaded));
        assertEquals("-86400000", loaded.getEntry(0).text);
        // Loading a folder gives titles and texts, and the page's own image comes back 16 pixels
        // wide. Entry pictures stay null until loadImages reads them.
        assertEquals(null, loaded.getEntry(1).getImage());
        loaded.loadImages(folder);
        assertEquals(8, loaded.getEntry(1).getImage().getHeight());
    }

    @Test
    public void anAlbumPageCarriesOnlyTheChosenFields() {
        Page page = new Page("Ida", null, 0);
        page.addEntry(new RecordField("Name", "Ida", null, 1, 0));
        page.addEntry(new RecordField("Photo", null, Image.createImage(4, 4), 7, 0));
        page.addEntry(new RecordField("Born", "86400000", null, 3, 0));
        page.addEntry(new RecordField("Hobby", "Chess", null, 0, 0));
        Page received = new Page();
        // The flags keep entries 0, 1 and 3 and drop Born. The rest keep their order and their
        // types.
        received.fromBytes(page.toBytes(new boolean[] {true, true, false, true}));
        assertEquals("Ida", received.name);
        assertEquals("NamePhotoHobby", titles(received));
        assertEquals("Chess", received.getEntry(2).text);
        assertEquals(7, received.getEntry(1).type);
    }

    @Test
    public void moveEntryPutsAFieldAtTheChosenPlace() {
        Page page = new Page("P", null, 0);
        String[] titles = {"A", "B", "C", "D"};
        for (int i = 0; i < titles.length; i++) {
            page.addEntry(new RecordField(titles[i], "", null, 0, 0));
        }
        // Worked trace: moving D from 3 to 1 gives ADBC. Moving A from 0 to 2 takes A out of ADBC,
        // leaving DBC, and inserts it at 2, giving DBAC.
        page.moveEntry(3, 1);
        assertEquals("ADBC", titles(page));
        page.moveEntry(0, 2);
        assertEquals("DBAC", titles(page));
        // Moving an entry to its own index, or to index 4 (equal to the count), leaves DBAC
        // unchanged.
        page.moveEntry(1, 1);
        page.moveEntry(1, 4);
        assertEquals("DBAC", titles(page));

        Page two = new Page("Q", null, 0);
        two.addEntry(new RecordField("A", "", null, 0, 0));
        two.addEntry(new RecordField("B", "", null, 0, 0));
        two.moveEntry(1, 0);
        assertEquals("BA", titles(two));
    }

    @Test
    public void aDateFieldShowsItsTimeOrTheStartOfTheEpoch() {
        // The title and the value each end with a newline. Empty or non-numeric date text shows
        // Date(0), and a type 7 field shows only its title.
        assertEquals("Born\n" + new Date(86400000L) + "\n", new RecordField("Born", "86400000", null, 3, 0).getDisplayText());
        assertEquals("Born\n" + new Date(0L) + "\n", new RecordField("Born", "", null, 3, 0).getDisplayText());
        assertEquals("Born\n" + new Date(0L) + "\n", new RecordField("Born", "soon", null, 3, 0).getDisplayText());
        assertEquals("Name\nAnna\n", new RecordField("Name", "Anna", null, 1, 0).getDisplayText());
        assertEquals("Photo\n", new RecordField("Photo", "x", null, 7, 0).getDisplayText());
    }

    @Test
    public void nothingIsStoredWhenThePhoneHasNoFreeSpace() throws Exception {
        FriendshipAlbum album = Emulator.start();
        String root = System.getProperty("phone.root");
        Emulator.choose(album, 0, 116);
        Emulator.await(album, 44);
        Emulator.select(album, 1);
        // Profile row 1 is passed through seven fields with their defaults.
        for (int field = 0; field < 7; field++) {
            Emulator.await(album, 15);
            Emulator.press(album, 95);
        }
        Emulator.await(album, 37);
        // phone.root points below /dev/null, where no folder can be made, so pressing 96 must give
        // alert 80. finally restores the real root for the remaining tests.
        System.setProperty("phone.root", "/dev/null/phone");
        try {
            Emulator.press(album, 96);
            assertEquals(FriendshipAlbum.loadString(80), Emulator.alert(album));
        } finally {
            System.setProperty("phone.root", root);
        }
        Emulator.await(album, 7);
        // The home rows are unchanged, so nothing was stored.
        assertEquals("New person|Anna Berg|Ben Keller|Clara Diaz", Emulator.rows(album));
    }
}
