/*
 * A no-op listener base; subclasses override settingsChanged to react to changes.
 */
package ipas.settings;

import java.util.EventListener;

public class SettingsListener implements EventListener {
   public void settingsChanged(SettingsEvent aEvent) {
      }
   }
