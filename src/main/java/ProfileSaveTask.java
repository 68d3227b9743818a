/**
 * Saves the selected profile in the background: it sets the progress range to the entry count plus
 * one for the header, stores that profile and the config, then shows pendingState.
 */
class ProfileSaveTask extends Thread {

    private final FriendshipAlbum owner;

    ProfileSaveTask(FriendshipAlbum album) {
        this.owner = album;
    }

    public void run() {
        Page page = (Page) FriendshipAlbum.getProfiles(this.owner).elementAt(FriendshipAlbum.getProfileIndex(this.owner));
        FriendshipAlbum.setProgressMax(page.getEntryCount() + 1);
        FriendshipAlbum.storeProfile(this.owner, FriendshipAlbum.getProfileIndex(this.owner));
        FriendshipAlbum.storeConfig(this.owner);
        this.owner.goTo(FriendshipAlbum.pendingState);
    }
}
