package javax.microedition.media;

/**
 * Stand-in for the phone's media manager, loaded before MicroEmulator's own, whose createPlayer
 * answers null: "capture://video" is the phone's camera, phone.Camera.
 */
public final class Manager {

    public static Player createPlayer(String locator) throws MediaException {
        if (!locator.equals("capture://video")) {
            throw new MediaException(locator);
        }
        return new phone.Camera();
    }
}
