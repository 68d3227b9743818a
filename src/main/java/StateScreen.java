import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas that passes painting and key input to the album.
 * With state bit 0x1000 set it runs a repaint loop, otherwise it waits for a key or a timeout
 * and then reports the state back to the album.
 *
 **/
public class StateScreen extends Canvas implements Runnable{
    private FriendshipAlbum album;
    private int delay;
    private int state;
    public boolean running;     //game looping
    public boolean repaintRequested;
    private long lastFrameTime;

    public StateScreen(FriendshipAlbum album,int delay,int state){
        this.album = album;
        this.delay = delay;
        this.state = state;
    }

    /**
     * Starts a new thread on every call.
     */
    public void startLoop(boolean bRunning,boolean bRepaintRequested){
        running = bRunning;
        repaintRequested = bRepaintRequested;
        new Thread(this).start();
    }



    protected void paint(Graphics g){
        album.paint(g);
    }



    protected void keyPressed(int i){
        // With bit 0x1000 set, keys go straight to the album. Otherwise a key ends the wait in
        // run.
        if((state & 0x1000) != 0){
            album.handleVideoKey(i);
        }else{
            // When a key is pressed in album states 1 to 5, the state reported back becomes 45
            // instead of the original one.
            switch(album.state){
                case 1: //flow through
                case 2: //flow through
                case 3: //flow through
                case 4: //flow through
                case 5:
                        state = 45;
                        break;
            }            
            synchronized(this){
                notifyAll();
            }
        }
    }



    protected void keyRepeated(int i){
        if((state & 0x1000) != 0){
            album.handleVideoKey(i);
        }
    }



    protected void keyReleased(int i){
        if((state & 0x1000) != 0){
            album.onKeyRelease(i);
        }else{
            synchronized(this){
                notifyAll();
            }

        }
    }



    public void hideNotify(){

    }



    public void showNotify(){

    }



    public void run(){
        if((state & 0x1000) != 0){            
            while(true){
                if(repaintRequested == true){
                    album.onTick();
                    repaint();
                    serviceRepaints();            
                }
                // keep at least 150 ms between frames
                long tp = System.currentTimeMillis() - lastFrameTime;
                // Example: if the last frame was 40 ms ago, sleep 110 ms. lastFrameTime starts at
                // 0, so the first pass does not sleep.
                if(tp < 150L){
                    try{
                        Thread.sleep(150L - tp);
                    }catch(Exception e){}
                }
                lastFrameTime = System.currentTimeMillis();
                // running is checked after the frame, so the loop always makes at least one pass.
                if(running == false){
                    break;
                }
            }
        }else{
            synchronized(this){
                try{
                    // Woken early by notifyAll from a key; a delay of 0 waits until a key arrives.
                    wait(delay);
                }catch(Exception e){}
            }
            // Called once, whether woken by a key or by the timeout, with bit 0x400 added to the
            // state.
            album.handleCommand(state | 0x400,false);            
        }
    }
}
