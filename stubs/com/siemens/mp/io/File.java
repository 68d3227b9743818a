package com.siemens.mp.io;

/**
 * Stand-in for the phone's file helper. The phone's file system is a folder of this machine, set
 * by the system property phone.root (default: the folder "phone" in the user's home); drive
 * "0:" is that folder, and the album's own folder is 0:/FriendshipAlbum/ in it.
 */
public class File {

    /** The folder of this machine that a path or a file URL of the phone names. */
    public static java.io.File local(String path) {
        String root = System.getProperty("phone.root", System.getProperty("user.home") + "/phone");
        if (path.startsWith("file:///")) {
            path = path.substring(8);
        }
        if (path.startsWith("0:")) {
            path = path.substring(2);
        }
        return new java.io.File(root, path);
    }

    /** The path of a file in the MIDlet's own folder, which is made on first use. */
    public static String buildPath(String name) {
        String folder = "0:/FriendshipAlbum/";
        local(folder).mkdirs();
        return folder + name;
    }

    /** The free space of the phone's folder, in bytes. */
    public static int spaceAvailable() {
        java.io.File root = local("0:/");
        root.mkdirs();
        return (int) Math.min(Integer.MAX_VALUE, root.getUsableSpace());
    }
}
