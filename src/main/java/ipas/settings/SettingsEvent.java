/*
 * An event that carries the Settings object that was just loaded or saved.
 */
package ipas.settings;

import java.util.EventObject;

public class SettingsEvent extends EventObject {
   public SettingsEvent(Settings aSettings) {
      super(aSettings);
      }

   public Settings getSettings() {
      return (Settings)source;
      }
   }
