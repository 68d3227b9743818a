/**
 * Hides the album's progress display, goes to its pending next state, then resets that state to
 * -1.
 */
class ProgressTask extends Thread{
	ProgressTask(FriendshipAlbum f){
          album = f;
        }


	public void run(){
	  FriendshipAlbum.setShowProgress(album,false);
	  album.goTo(FriendshipAlbum.getNextState(album));
          FriendshipAlbum.setNextState(album,-1);
	}

	private final FriendshipAlbum album;




}
