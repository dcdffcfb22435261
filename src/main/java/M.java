import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class M extends Canvas implements Runnable {

	/**
	 * KC is written under the same lock play uses to read and clear it, so a press is never lost
	 * between that read and the clear. KP is zeroed on release, so movement only repeats while a
	 * key is held.
	 */
	public void keyPressed(int key) {synchronized (M.class) {KC = key;} KP = key;}		
	public void keyReleased(int key) {KP = 0;}	
	/**
	 * Any exception from play ends the thread without a message.
	 */
	public void run() {try {play();} catch (Exception e) {}}
	/**
	 * Anchor 20 is TOP|LEFT.
	 */
	public void paint(Graphics g) {g.drawImage(I, 0, 0, 20);}
	
	public static void play() throws Exception { 
		RNG = new Random();
		IC = new int[25];		
		KC = 0; KP = 0;
		i = 0;
		tank = new Image[4];
		IC[0] = 0;		
		do {
			tank[IC[0]] = Image.createImage(1,1);
			IC[0]++;
		} while (IC[0] <= 3);
		dir = 0;		
		x = 0;
		y = 0;
		key = 0;
		speed = 0;			
		vspeed = new String();		
		vspeed1 = 0;
		dalecmd = new Command(new String(),Command.SCREEN,1);		
		exitcmd = new Command(new String(),Command.SCREEN,1);		
		speed = 1;
		G.drawImage(Image.createImage("/fon6d.png"),0,0,20);		
		M.T.repaint();	
		M.T.serviceRepaints();			
		dalecmd = new Command("Press *",Command.EXIT,1);				
		exitcmd = new Command("Exit",Command.EXIT,1);				
		FW.CD.addCommand(dalecmd);		
		FW.CD.addCommand(exitcmd);	
		// wait for '*' (42); the pending key code is consumed on every poll
		while (true) {
			synchronized (M.class) {
				int pressed = KC;
				KC = 0;
				if (pressed == 42) break;
			}
			Thread.sleep(100);
		}
		G.fillRect(x, y, 240, 350);		
		G.setColor(14,247,2);
		G.drawString("Товарищ!",60,40,20);
		G.drawString("Партия и советский народ",20,50,20);
		G.drawString("поручают Вам",30,60,20);
		G.drawString("ответсвтвенное задание-",20,70,20);
		G.drawString("посадку на Луну!",30,80,20);
		M.T.repaint();	
		M.T.serviceRepaints();
		while (true) {
			synchronized (M.class) {
				int pressed = KC;
				KC = 0;
				if (pressed == 42) break;
			}
			Thread.sleep(100);
		}
		tank[0] = Image.createImage("/lk4.png");
		tank[1] = Image.createImage("/lk4.png");
		tank[2] = Image.createImage("/lk4.png");
		tank[3] = Image.createImage("/lk4.png");			
		G.setColor(0,2,1);		
		G.fillRect(0,0,I.getWidth(),I.getHeight());		
		G.drawImage(Image.createImage("/fon4.png"),1,1,20);
		Thread.sleep(20);
		x = 100;
		y = 40;
		int pressed;
		do {
			G.setColor(14,247,2);					
			G.drawImage(Image.createImage("/fon4.png"),1,1,20);
			G.drawLine(10,100,10,speed+10);	
			// Reading KP rather than KC applies a held key again on every roughly 20 ms frame. y
			// changes by F.tI(vspeed1) on every frame, and each move branch adds that amount a
			// second time.
			key = KP;
			vspeed1 = F.fI(1);	
			y += F.tI(vspeed1);	
			// 6/8/4/2 move right/down/left/up, 7/1 raise/lower the speed
			if (key == 54) {				
				dir = 0;
				x += speed;
				y += F.tI(vspeed1);					
			}
			else if (key == 56) {					
				dir = 1;
				y += speed;
				y += F.tI(vspeed1);				
			}	
			else if (key == 55) {					
				speed++;				
			}	
			else if (key == 49) {					
				// speed has no lower bound. At zero a move does nothing, and below zero it goes
				// the opposite way.
				speed--;				
			}									
			else if (key == 52) {					
				dir = 2;
				x -= speed;	
				y += F.tI(vspeed1);	
			}			
			else if (key == 50) {					
				dir = 3;	
				y -= speed;
				y += F.tI(vspeed1);				
			}			
			// With I 240 wide, x is kept in 0..191.
			if  (x < 0) {x = 0;}
			if  (y < 0) {y = 0;}
			if  (x > I.getWidth()-49) {x = I.getWidth()-49;}
			if  (y > I.getHeight()-51) {y = I.getHeight()-51;}		
			// After the clamp, this holds whenever y reached or passed the bottom limit.
			if  (y >= I.getHeight()-51) {
				G.drawString("Внимание, касание!",30,0,20);					
			}		
			G.drawImage(tank[dir],x,y,20);
			G.drawLine(10,100,10,speed+5);	
			vspeed = new String(""+speed);				
			G.drawString(vspeed,20,100,20);	
			M.T.repaint();	
			M.T.serviceRepaints();			
			Thread.sleep(20);
			// KC is cleared every frame, so only a '*' pressed during the last frame ends the
			// loop. The '*' that dismissed the intro was already consumed.
			synchronized (M.class) {
				pressed = KC;
				KC = 0;
			}
		} while  (!(pressed == 42));
		G.drawImage(Image.createImage("/fon7.png"),0,0,20);	
		M.T.repaint();	
		M.T.serviceRepaints();				
		while (true) {
			synchronized (M.class) {
				pressed = KC;
				KC = 0;
				if (pressed == 42) break;
			}
			Thread.sleep(100);
		}
		FW.fw.destroyApp(true);
	}
	
	public static Image tank[];
	public static M T;				
	public static Graphics G;
	public static Image I;
	public static Command dalecmd;
	public static Command exitcmd;
	public static Random RNG;
	public static int IC[];
	public static int KC, KP, i, dir, x, y, key, speed;
	public static String vspeed;
	public static int vspeed1;	
}
