/*
 * Runs the TrialOnLaunches check on the first startApp and then shows a BumperCarCanvas that is
 * created along with the MIDlet. If the check returns true, startApp returns without setting any
 * screen.
 */
import com.brabetix.billing.midp.TrialOnLaunches;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet {
    /**
     * Static, so it outlives pauseApp and startApp cycles within one class load.
     */
    private static boolean isMasTrialStarted = false;
    
    /** The display for this MIDlet */
    private Display    display;
    private BumperCarCanvas mainScreen  = new BumperCarCanvas( this );

    protected void startApp() throws MIDletStateChangeException {
        // The trial check runs only on the first start of this session
        if( !isMasTrialStarted ) {
            
            boolean exit = TrialOnLaunches.expirationOnLaunches(this);
            if(exit) {
                return ;
            }

        	// Set only after a false result, so a true result makes the check run again on the
        	// next startApp.
        	isMasTrialStarted = true;
        	TrialOnLaunches.setIsCheckedExpiration();
        }

        showMainScreen();
    }

    public final void exitApp() {
        notifyDestroyed();
    }
    
    public final void destroyApp(boolean arg0) {}
    public final void pauseApp() {}
    
    public final void showMainScreen() {
        display.setCurrent( mainScreen );
    }

    public MainMidlet() {
        // startApp relies on this being set before showMainScreen runs.
        display    = Display.getDisplay( this );
    }
    
   
}
