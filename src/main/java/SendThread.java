class SendThread extends Thread {

    private final FriendshipAlbum owner;

    SendThread(FriendshipAlbum album) {
        this.owner = album;
    }

    /**
     * Goes to state 907, which sends the message, from its own thread, so the caller is not
     * blocked.
     */
    public void run() {
        // Calling run directly instead of start would block the caller.
        this.owner.goTo(907);
    }
}
