/**
 * Sets the progress maximum to the current person's entry count plus one, stores that person and
 * the config, then goes to state 7.
 */
class SaveTask extends Thread{
	SaveTask(FriendshipAlbum f){
          album = f;
        }


	public void run(){
	  FriendshipAlbum.setProgressMax(FriendshipAlbum.getCurrentPerson(album).getEntryCount() + 1);
	  FriendshipAlbum.storePersonData(album,FriendshipAlbum.getCurrentPerson(album));
          FriendshipAlbum.storeConfig(album);
          album.goTo(7);
	}
	 private final FriendshipAlbum album;

}
