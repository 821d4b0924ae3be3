/*
 * Runs as the MIDlet: the first startApp initialises GameCanvas and starts a thread running Game's
 * main loop, which ends the MIDlet when the loop returns or throws; every startApp shows the
 * canvas.
 */
package bin;

import javax.microedition.midlet.MIDlet;

public class AppControl extends MIDlet implements Runnable {
  public static AppControl instance;
  private boolean firstStart = true;
  
  public AppControl() {
    instance = this;
  }
  
  public void destroyApp(boolean unconditional) {
    instance = null;
  }
  
  public void pauseApp() { }
  
  public void run() {
    try {
      new Game().mainLoop();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    notifyDestroyed();
  }
  
  public void startApp() {
    try {
      // The flag keeps a resume after pauseApp from starting a second game thread.
      if(firstStart) {
        firstStart = false;
        GameCanvas.init();
        new Thread(this).start();
      }
      GameCanvas.show();
    } catch(Exception ex) {
      notifyDestroyed();
    }
  }
}
