import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FW extends MIDlet implements CommandListener {

	public static FW fw;
	public static Displayable CD;

	/** Also called on resume; then the game under way just goes on. */
	public void startApp() {
		if (fw == this) return;
		fw = this;
		M.T = new M();
		CD = M.T;
		M.I = Image.createImage(M.T.getWidth(), M.T.getHeight());
		M.G = M.I.getGraphics();
		CD.setCommandListener(this);
		Display.getDisplay(this).setCurrent(CD);
		new Thread(M.T).start();
	}
	public void pauseApp() {}
	public void destroyApp(boolean unconditional) {notifyDestroyed();}
	/** "Exit" ends the MIDlet; "Press *" acts as a tap of '*'. */
	public void commandAction(Command c, Displayable d) {
		if (c == M.exitcmd) destroyApp(true); else synchronized (M.class) {M.KC = 42;}
	}
}
