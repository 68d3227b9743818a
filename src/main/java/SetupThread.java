/*
 * Resets the album to defaults in the background. It empties the profile, person and message
 * lists, deletes both folders on disk, sets the id counter to -1, adds default profiles and
 * persons, and selects the first profile. It then recreates the folders and sets the progress
 * range to the item counts of both lists. Finally it saves profiles, persons and config and shows
 * state 7.
 */
import java.util.Vector;

class SetupThread extends Thread {

    private final FriendshipAlbum owner;

    SetupThread(FriendshipAlbum album) {
        this.owner = album;
    }

    public void run() {
        FriendshipAlbum.setProfiles(this.owner, new Vector());
        FriendshipAlbum.setPersons(this.owner, new Vector());
        FriendshipAlbum.setMessages(this.owner, new Vector());
        this.owner.deleteRecursive(FriendshipAlbum.profilesPath);
        this.owner.deleteRecursive(FriendshipAlbum.personsPath);
        FriendshipAlbum.setIdCounter(-1);
        FriendshipAlbum.addDefaultProfiles(this.owner);
        FriendshipAlbum.addDefaultPersons(this.owner);
        // Selects the first default profile, so addDefaultProfiles must add at least one
        // profile.
        FriendshipAlbum.setSelectedProfileId(this.owner, ((Page) FriendshipAlbum.getProfiles(this.owner).elementAt(0)).serial);
        this.owner.ensureDirectory(FriendshipAlbum.profilesPath);
        this.owner.ensureDirectory(FriendshipAlbum.personsPath);
        FriendshipAlbum.setProgressMax(FriendshipAlbum.getProfileItemCount(this.owner) + FriendshipAlbum.getPersonItemCount(this.owner));
        FriendshipAlbum.storeProfiles(this.owner);
        FriendshipAlbum.storePersons(this.owner);
        FriendshipAlbum.storeConfig(this.owner);
        this.owner.goTo(7);
    }
}
