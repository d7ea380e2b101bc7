/*
 * Wraps a JMF Player so that one video plays inside a Swing panel supplied by the caller. Callers
 * set the panel and a target point with setPanel, then pass a URL to setURL, which creates the
 * player and registers this object for its events; start and stop then drive playback. Controller
 * events arrive in controllerUpdate. It shows a caching progress bar while the player is still
 * realizing, replaces it with the video component once realization completes, and removes both on
 * end of media, error or close. The video is centered on the target point but kept at least 20
 * pixels from the panel's top and left edges.
 */
package ipas.crew;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.net.MalformedURLException;
import java.net.URL;

import javax.media.CachingControl;
import javax.media.CachingControlEvent;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Plays a video from a URL inside a given JPanel. The visual component is centered
 * on the location passed to <code>setPanel</code>; while the media is being cached,
 * a progress bar is shown at that location.
 */
public class VideoPlayer implements ControllerListener {
   
   /**
    * Set by setURL and cleared only on a controller error; controllerUpdate, start and stop treat
    * null as nothing to play.
    */
   private Player               player             = null;
   /**
    * Video component currently in the panel, or null; it also keeps showVisualComponent from
    * adding the component twice.
    */
   private Component            visualComponent    = null;
   private Component            spareComponent     = null;
   private JPanel               progressPanel      = null;
   /**
    * Caching progress bar obtained from JMF; non-null means the progress panel has already been
    * built for this load.
    */
   private Component            progressBar        = null;
   private JPanel               panel              = null;
   private int                  videoWidth         = 0;
   private int                  videoHeight        = 0;
   
   /**
    * Point in panel coordinates on which the video is centered and at which the progress panel's
    * corner is placed; must be set before any event needs it.
    */
   private Point location;

   public VideoPlayer() {}
   
   public void setPanel(JPanel panel, Point location){
      this.panel  = panel;
      this.location = location;
   }
   
   public void setURL(String urlStr){
      try {
         setURL(new URL(urlStr));
      } catch (MalformedURLException ex) {
         // A malformed string only produces an error dialog and leaves player unchanged.
         javax.swing.JOptionPane.showMessageDialog(null, ex.getMessage(), "Unable to open video file.", javax.swing.JOptionPane.ERROR_MESSAGE);
         ex.printStackTrace();
      }
   }
   
   public void setURL(URL url){
      /* Create a Player for this resource and register ourself to
      * receive events from it. All failures are reported with exceptions.
         */
        try { 
           // If creation throws, the assignment never happens and player keeps its earlier value.
           player = Manager.createPlayer(url);
           player.addControllerListener(this); 
        } catch (Exception ex){
           // Put up an error message
           javax.swing.JOptionPane.showMessageDialog(null, ex.getStackTrace(), "Unable to open video file.", javax.swing.JOptionPane.ERROR_MESSAGE);
           ex.printStackTrace();
        }
   }
   
   
   private Point computeVideoOrigin(){
      // For example, location (400, 300) and a 320x240 video give (240, 180), while location (100,
      // 80) gives max(-60, 20) = 20 and max(-40, 20) = 20.
      int x = Math.max(location.x - videoWidth / 2, 20);
      int y = Math.max(location.y - videoHeight / 2, 20);
      return new Point(x,y);
   }
   
   private void showVisualComponent(){
      // The assignment inside the test fetches the component only while none is shown, so this
      // runs once per load; a null result, as for media without video, adds nothing.
      if (visualComponent  == null && (visualComponent = player     .getVisualComponent()) != null){
         panel.add(visualComponent);
         Dimension d = visualComponent.getPreferredSize();
         
         videoWidth  = d.width;
         videoHeight = d.height;
         Point videoOrigin = computeVideoOrigin();
         // The video is placed by explicit bounds, with its preferred size taken as the video
         // size.
         visualComponent.setBounds(videoOrigin.x, videoOrigin.y, videoWidth, videoHeight);
         panel.revalidate();
      }
   }
   
   private JPanel createProgressBarPanel(){
      JPanel progressPanel = new JPanel();
      BorderLayout borderLayout1 = new BorderLayout();
      progressPanel.setLayout(borderLayout1);
      progressPanel.setBorder(BorderFactory.createRaisedBevelBorder());
      // Requires progressBar to be set first; the panel is made one pixel larger than the bar in
      // each direction.
      Dimension d = progressBar.getPreferredSize();
      d.width = d.width + 1;
      d.height = d.height + 1;
      progressPanel.setSize(d);
      progressPanel.add(progressBar, BorderLayout.CENTER);
      return progressPanel;
   }
   
   public synchronized void controllerUpdate(ControllerEvent event) {
      // Once an error has nulled player, every later event is ignored.
      if (player == null) return;
      System.out.println(event);
      if (event instanceof RealizeCompleteEvent) {
         // Drops any caching progress bar before the video component appears.
         removePlaybackComponents();

         /* Get this when the internal players are realized. */
         showVisualComponent();
      } else if (event instanceof CachingControlEvent){
         // Controller states are ordered integers, so caching updates are dropped once the player
         // has moved past Realizing.
         if (player.getState() > Controller.Realizing) {
            return;
         }
         CachingControlEvent cce = (CachingControlEvent) event;
         CachingControl cc = cce.getCachingControl();
         
         if (progressBar == null && (progressBar = cc.getProgressBarComponent()) != null){
            progressPanel = createProgressBarPanel();
            panel.add(progressPanel);
            progressPanel.setLocation(location.x, location.y);
            panel.revalidate();
         }
      } else if (event instanceof EndOfMediaEvent){
         // stop already removes the components and deregisters this listener; the second removal
         // only finds nulls and revalidates.
         stop();
         removePlaybackComponents();
      } else if (event instanceof ControllerErrorEvent) {
         removePlaybackComponents();
         // Also makes start take its null path until setURL creates a new player.
         player = null;                // Stop now
         javax.swing.JOptionPane.showMessageDialog(null, ((ControllerErrorEvent) event).getMessage(), "Unable to open video file.", javax.swing.JOptionPane.ERROR_MESSAGE);
      } else if (event instanceof ControllerClosedEvent){
         removePlaybackComponents();
      }
   }
   
   
   private void removePlaybackComponents(){
      if (progressPanel != null){
         panel.remove(progressPanel);
      }
      progressPanel  = null;
      progressBar    = null;    // In case the player is restarted
      
      if (visualComponent  != null) panel.remove(visualComponent);
      visualComponent  = null;
      
      
      panel.revalidate();
   }
   
   public void start(){
      Player p = player;
      if (p != null)
         p.addControllerListener(this);   // before the lock, as in stop()
      synchronized (this) {
         if(player == null){
            // With no player, stop finds nothing to do.
            stop();
         } else {
            // After stop, deallocate leaves an already realized player realized and no new
            // RealizeCompleteEvent follows, so the video component is re-added here directly.
            if (player.getState() >= Controller.Realized)
               showVisualComponent();
            player.start();
         }
      }
      
   }
   
   public void stop(){
      Player p = player;
      if (p != null)
         p.removeControllerListener(this);   // before the lock: JMF holds its listener list while it calls controllerUpdate
      synchronized (this) {
         if (player != null){
            player.stop();
            removePlaybackComponents();
            // Runs after the components are removed; a later start re-adds them.
            player.deallocate();
         }
      }
   }
   
   public void destroy(){
      if (player != null){
         // The player field stays set; if this object is still registered, the resulting
         // ControllerClosedEvent removes the components in controllerUpdate.
         player.close();
      }
   }
    
}
