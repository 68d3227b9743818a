/**
 * Reloads data in the background: it clears the album's back-to-home flag, calls loadIconRange(5,
 * 13), initializeData and prepareScaledIcons, and advances progress. Under the class lock it then
 * sets the flag again and moves to state 7 only when the album is still in state 35.
 */
class ReloadThread extends Thread {

    private final FriendshipAlbum owner;

    ReloadThread(FriendshipAlbum album) {
        this.owner = album;
    }

    public void run() {
        synchronized (getClass()) {
            FriendshipAlbum.setBackToHome(this.owner, false);
        }
        FriendshipAlbum.loadIconRange(this.owner, 5, 13);
        this.owner.initializeData();
        FriendshipAlbum.prepareScaledIcons(this.owner);
        FriendshipAlbum.advanceProgress();
        synchronized (getClass()) {
            FriendshipAlbum.setBackToHome(this.owner, true);
            if (this.owner.state == 35) {
                this.owner.goTo(7);
            }
        }
    }
}
