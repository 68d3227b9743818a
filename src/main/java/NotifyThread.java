class NotifyThread extends Thread {

    private final FriendshipAlbum owner;

    NotifyThread(FriendshipAlbum album) {
        this.owner = album;
    }

    /**
     * Shows state 907 from its own thread, so the caller is not blocked.
     */
    public void run() {
        this.owner.goTo(907);
    }
}
