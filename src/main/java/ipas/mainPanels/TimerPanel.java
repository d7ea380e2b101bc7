/*
 * Shows a countdown as minutes and seconds under a caption. setTime only loads the seconds, and
 * start runs a one-second Swing timer. Each tick subtracts one, clamps the count at zero and
 * redraws the text, and stop halts the timer. The text is refreshed only by a tick, so a value
 * given to setTime first appears one second after start.
 */
package ipas.mainPanels;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.Timer;

import jbc.beans.JbcBevelText;

public class TimerPanel extends JPanel {
	private JbcBevelText timeText = new JbcBevelText();
	private JbcBevelText captionText = new JbcBevelText();
  
	private VerticalFlowLayout flowLayout = new VerticalFlowLayout();
	/**
	 * Fires every 1000 ms on the Swing event thread, so each firing counts down exactly one
	 * second.
	 */
	private Timer tickTimer = new Timer(1000,new ActionListener() {
	  public void actionPerformed(java.awt.event.ActionEvent evt) {
  		tick();
		}
  });
  
	/**
	 * Seconds left to count; after any tick it is never below zero.
	 */
	private int remainingSeconds = 0;
  
  public TimerPanel() {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  void jbInit() throws Exception {
    captionText.setFont(new Font("Dialog", 0, 18));
    captionText.setText("Timer");
    
    timeText.setFont(new Font("Dialog", 0, 24));
    timeText.setBackground(Color.darkGray);
    timeText.setForeground(Color.green);
    timeText.setText("00:00");
    timeText.setBorder(BorderFactory.createLoweredBevelBorder());
    timeText.setPreferredSize(new Dimension(99, 30));
    timeText.setOpaque(true);
    this.setLayout(flowLayout);
    flowLayout.setHgap(0);
    flowLayout.setVgap(0);
    this.setOpaque(false);
    this.add(captionText, null);
    this.add(timeText,null);
  }
  private void tick( ) {
  	remainingSeconds -= 1;
  	// The clamp keeps the display at 0:00 once the count runs out, because the timer goes on
  	// firing until stop is called.
  	remainingSeconds = Math.max(remainingSeconds,0);
  	// Example: 125 before the tick becomes 124, giving min 2 and sec 4, shown as "2:04"; minutes
  	// are never padded.
  	int min = remainingSeconds / 60;
  	int sec = remainingSeconds % 60;
  	// Seconds under ten get a leading zero so the text always shows two second digits.
  	if (sec < 10) {
  		timeText.setText( new StringBuffer().append(min).append(":0").append(sec).toString());
  	} else {
  	  timeText.setText(new StringBuffer().append(min).append(":").append(sec).toString());
  	}
	}	
  
	/**
	 * Stores the count without touching the display; the text changes on the next tick.
	 */
	public void setTime(int time) {
  	remainingSeconds = time;
  }
  public synchronized void start() {
  	tickTimer.start();
  }
  public synchronized void stop() {
  	tickTimer.stop();
  }
}
