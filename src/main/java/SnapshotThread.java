import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VideoControl;

class SnapshotThread extends Thread {

    private final FriendshipAlbum owner;

    SnapshotThread(FriendshipAlbum album) {
        this.owner = album;
    }

    /**
     * Takes a camera snapshot and scales it to 128x96, or to 14x14 in thumbnail mode, then frees
     * the player, also when the snapshot fails.
     */
    public void run() {
        try {
            VideoControl vc = FriendshipAlbum.getVideoControl(this.owner);
            int w = 128;
            int h = 96;
            if (FriendshipAlbum.isThumbnailMode(this.owner)) {
                w = 14;
                h = 14;
            }
            byte[] raw = vc.getSnapshot(null);
            Image shot = Image.createImage(raw, 0, raw.length);
            FriendshipAlbum.setSelectedImage(this.owner, FriendshipAlbum.scaleImage(shot, w, h));
        } catch (Exception e) {
        }
        if (FriendshipAlbum.getPlayer(this.owner) != null) {
            FriendshipAlbum.getPlayer(this.owner).close();
        }
        FriendshipAlbum.setPlayer(this.owner, null);
        FriendshipAlbum.setVideoControl(this.owner, null);
        this.owner.goTo(34);
    }
}
