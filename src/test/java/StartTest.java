/*
 * Checks that a first start on wiped storage writes a config file and three entries each under
 * profiles and persons, and shows the sample rows. It then checks that a second start shows the
 * same rows without adding persons.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstStartWritesTheSamplesAndARestartReadsThemBack() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = Emulator.start();
        String home = "New person|Anna Berg|Ben Keller|Clara Diaz";
        assertEquals(home, Emulator.rows(album));
        assertTrue(new File(Emulator.ALBUM, "config").isFile());
        assertEquals(3, new File(Emulator.ALBUM, "profiles").list().length);
        assertEquals(3, new File(Emulator.ALBUM, "persons").list().length);

        album = Emulator.start();
        assertEquals(home, Emulator.rows(album));
        assertEquals(3, new File(Emulator.ALBUM, "persons").list().length);
    }
}
