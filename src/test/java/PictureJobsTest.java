/*
 * Tests the three picture sources offered in state 28: row 0 leads to built-in pictures in state
 * 29, row 1 to the phone's pictures folder in state 30, and row 2 to the camera in state 31.
 * newProfile builds a profile up to that choice. picture writes test images under the phone root.
 * key reads the private field imageIndex by reflection to follow the shown picture as keys are
 * pressed. Results are checked on the stored files, whose sizes show how the album scaled the
 * chosen picture.
 */
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Pictures for profiles and persons: built in, from the phone's folder and from the camera. */
public class PictureJobsTest {

    /** Starts a new profile of that name and opens its picture choice. */
    static FriendshipAlbum newProfile(String name) throws Exception {
        FriendshipAlbum album = Emulator.start();
        Emulator.choose(album, 0, 108);
        Emulator.await(album, 8);
        Emulator.choose(album, 0, 116);
        Emulator.await(album, 16);
        Emulator.type(album, 0, name);
        Emulator.press(album, 98);
        Emulator.await(album, 28);
        return album;
    }

    /** The profile's picture as stored, after the profile was added. */
    static BufferedImage profilePicture(FriendshipAlbum album, String name) throws Exception {
        // Waiting for state 17 first lets the profile be stored before its folder is searched.
        // Each folder is loaded as a Page to match the name.
        Emulator.await(album, 17);
        File[] folders = new File(Emulator.ALBUM, "profiles").listFiles();
        for (int i = 0; i < folders.length; i++) {
            if (new Page("file:///0:/FriendshipAlbum/profiles/" + folders[i].getName() + "/").name.equals(name)) {
                return ImageIO.read(new File(folders[i], "image.jpg"));
            }
        }
        throw new AssertionError("no profile " + name);
    }

    /** Presses the window's key and waits until the shown picture is the one with that index. */
    static void key(FriendshipAlbum album, int key, int index) throws Exception {
        // Waits up to 5 s for imageIndex to reach the index. It then checks again after 200 ms, so
        // a late extra step also fails.
        Emulator.keys(album).keyPressed(key);
        Field field = FriendshipAlbum.class.getDeclaredField("imageIndex");
        field.setAccessible(true);
        long end = System.currentTimeMillis() + 5000;
        while (field.getInt(album) != index) {
            Emulator.pause(end);
        }
        Thread.sleep(200);
        assertEquals(index, field.getInt(album));
    }

    static void picture(String name, int width) throws Exception {
        File file = new File(Emulator.PHONE, "pictures/" + name);
        file.getParentFile().mkdirs();
        // The format is taken from the last three letters of the name, such as jpg, bmp or png.
        // mkdirs creates subfolders such as holiday.
        ImageIO.write(new BufferedImage(width, 60, BufferedImage.TYPE_INT_RGB), name.substring(name.length() - 3), file);
    }

    @Test
    public void aBuiltInPictureIsSteppedWithinItsSetAndGivesTheProfileItsIcon() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = newProfile("Pets");
        Emulator.select(album, 0);
        Emulator.await(album, 29);
        Emulator.select(album, 1);
        Emulator.await(album, 32);
        // Worked trace: -4 goes from 8 to 9, and -3 goes back to 8 and then 7. A further -3 stays
        // at 7, and -4 climbs to 12 and stays there, so this set spans indexes 7 to 12.
        key(album, -4, 9);
        key(album, -3, 8);
        key(album, -3, 7);
        key(album, -3, 7);
        for (int i = 8; i <= 12; i++) {
            key(album, -4, i);
        }
        key(album, -4, 12);
        Emulator.press(album, 98);
        // The stored icon is 14 pixels wide.
        assertEquals(14, profilePicture(album, "Pets").getWidth());
    }

    @Test
    public void aPictureFromTheFolderGoesIntoThePersonsPictureField() throws Exception {
        Emulator.wipe();
        picture("sunset.jpg", 200);
        picture("holiday/beach.bmp", 80);
        FriendshipAlbum album = Emulator.start();
        Emulator.choose(album, 0, 116);
        Emulator.await(album, 44);
        Emulator.select(album, 0);
        Emulator.await(album, 15);
        Emulator.press(album, 104);
        Emulator.await(album, 28);
        Emulator.select(album, 1);
        Emulator.await(album, 30);
        Emulator.select(album, 0);
        Emulator.await(album, 30);
        // Inside the subfolder, row 0 is ".." and row 1 is beach.bmp.
        assertEquals("..", ((javax.microedition.lcdui.List) Emulator.current(album)).getString(0));
        assertEquals("beach.bmp", ((javax.microedition.lcdui.List) Emulator.current(album)).getString(1));
        Emulator.select(album, 0);
        Emulator.await(album, 30);
        Emulator.select(album, 1);
        Emulator.await(album, 33);
        Emulator.press(album, 98);
        // Profile 0 has eight fields, and only the second one, the name, is typed.
        for (int field = 0; field < 8; field++) {
            Emulator.await(album, 15);
            if (field == 1) {
                Emulator.type(album, 1, "Hanna");
            }
            Emulator.press(album, 95);
        }
        Emulator.await(album, 37);
        Emulator.press(album, 96);
        Emulator.await(album, 7);
        Page hanna = Emulator.person("Hanna");
        // The picture field's file is named by entry 0's id plus .jpg, and it is stored at 128 by
        // 96.
        BufferedImage stored = ImageIO.read(new File(Emulator.ALBUM, "persons/" + hanna.serial + "/" + hanna.getEntry(0).id + ".jpg"));
        assertEquals(128, stored.getWidth());
        assertEquals(96, stored.getHeight());
    }

    @Test
    public void theFileViewStepsOverFolders() throws Exception {
        Emulator.wipe();
        picture("a.png", 10);
        picture("b/c.png", 10);
        picture("d.jpg", 10);
        FriendshipAlbum album = newProfile("Pets");
        Emulator.select(album, 1);
        Emulator.await(album, 30);
        Emulator.select(album, 0);
        Emulator.await(album, 33);
        // Worked trace: -3 at index 0 stays there. -4 goes straight to 2 and stays there, and -3
        // comes back to 0, so index 1 is skipped in both directions.
        key(album, -3, 0);
        key(album, -4, 2);
        key(album, -4, 2);
        key(album, -3, 0);
    }

    @Test
    public void theCameraTakesAPictureOrIsCancelled() throws Exception {
        Emulator.wipe();
        FriendshipAlbum album = newProfile("Pets");
        Emulator.select(album, 2);
        Emulator.await(album, 31);
        // Key -7 leaves the camera and returns to state 28. Key 53 then takes a picture, shown in
        // state 34.
        Emulator.keys(album).keyPressed(-7);
        Emulator.await(album, 28);
        Emulator.select(album, 2);
        Emulator.await(album, 31);
        Emulator.keys(album).keyPressed(53);
        Emulator.await(album, 34);
        Emulator.press(album, 98);
        assertEquals(14, profilePicture(album, "Pets").getHeight());
    }
}
