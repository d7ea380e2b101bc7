/*
 * Holds one performer's profile: name, password, instrument name, email and student ID, plus a
 * competitor name and group for guest contest entries. The load constructor reads these five
 * strings from one IniFile section, and save writes them back under the same keys. Each string
 * passes through a per-character hex encoding that decode reverses. The owning
 * PerformerProfileList supplies the instruments used to turn instrumentName into a MusicInstrument
 * for getInstrument and toString; a profile with no owner resolves to null.
 */
package ipas.performers;

import ipas.crew.Crew;
import ipas.settings.PasswordEditor;

import java.awt.Frame;

import drasanor.iPasToolkit.interactive.StudentRosterItem;
import drasanor.pyMusicTools.MusicInstrument;
import drasanor.toolkit.IniFile;

public class PerformerProfile {
   private PerformerProfileList ownerList = null;
   private String name = "", password = "", instrumentName = "", eMail = "", studentID = "";
   private String competitorName = null, competitorGroup = null;

   public PerformerProfile(PerformerProfileList ownerList) {
      this.ownerList = ownerList;
   }

   /**
    * A missing key gives an empty string: for name through the literal default, and for the others
    * through the field's current value, which is still "" here. decode of "" gives "".
    */
   public PerformerProfile(PerformerProfileList ownerList, IniFile iniFile, String section) {
      this(ownerList);
      String s = iniFile.getLine(section, "n", ""); //name
      setName(decode(s));
      s = iniFile.getLine(section, "p", password); //password
      setPassword(decode(s));
      s = iniFile.getLine(section, "i", instrumentName); //instrument name
      setInstrumentName(decode(s));
      s = iniFile.getLine(section, "e", eMail); //email
      setEMail(decode(s));
      s = iniFile.getLine(section, "id", studentID); //id
      setStudentID(decode(s));
   }

   /**
    * A guest profile has no owner list, so getInstrument returns null and toString shows only the
    * name, which stays empty. The ID is 32767 plus the hashCode of name and group joined, in int
    * arithmetic, so it can wrap or be negative. It is written in base 35; for example, a hash of 0
    * gives 32767, which is "qq7".
    */
   public static PerformerProfile createGuestContestPerformer(String competitorName,
         String email, String competitorGroup) {
      PerformerProfile profile = new PerformerProfile(null);
      profile.eMail = email;
      profile.competitorName = competitorName;
      profile.competitorGroup = competitorGroup;
      int uniqueID = 32767 +
                     new String(competitorName + competitorGroup).hashCode();
      profile.studentID = Integer.toString(uniqueID, 35);
      return profile;
   }

   /**
    * This constructor leaves ownerList null, so getInstrument returns null for such profiles.
    */
   public PerformerProfile(String name, String instrumentName) {
      this.name = name;
      this.instrumentName = instrumentName;
   }

   public PerformerProfile(PerformerProfileList ownerList, String studentName, String studentID, String password, String instrumentName) {
      this(ownerList);
      this.name = studentName;
      this.studentID = studentID;
      this.password = password;
      this.instrumentName = instrumentName;
   }

   public PerformerProfile(PerformerProfileList ownerList, StudentRosterItem student, String instrument) {
      this(ownerList);
      studentID = student.getIPasID();
      password = student.getPassword();
      name = student.getFullName();
      instrumentName = instrument;
   }

   /**
    * The section is "*" followed by the index, so index 3 writes to "*3". The competitor fields
    * are not saved.
    */
   public void save(IniFile iniFile, int sectionIndex) {
      String section = "*" + sectionIndex;
      iniFile.setLine(section, "e", encode(eMail)); //email
      iniFile.setLine(section, "i", encode(instrumentName)); //instrument
      iniFile.setLine(section, "p", encode(password)); //password
      iniFile.setLine(section, "n", encode(name)); //name
      iniFile.setLine(section, "id", encode(studentID)); //ID
   }

   /**
    * Each character's code minus one is written in hex and followed by '.'. For example, "Ab"
    * gives 65-1=64 as "40." and 98-1=97 as "61.", making "40.61."; an empty value gives "".
    */
   private String encode(String value) {
      int chVal, i;
      String val;
      StringBuffer oldBuffer = new StringBuffer(value);
      StringBuffer newBuffer = new StringBuffer();
      for (i = 0; i < oldBuffer.length(); i++) {
         chVal = (int)(oldBuffer.charAt(i)) - 1;
         val = Integer.toHexString(chVal);
         newBuffer.append(val);
         newBuffer.append('.');
      }
      return newBuffer.toString();
   }

   /**
    * Splits the text at each '.', parses each piece as hex and adds one, reversing encode, so
    * "40.61." gives "Ab". Text after the last '.' is dropped, and a non-hex piece throws
    * NumberFormatException.
    */
   private String decode(String text) {
      int pos, intVal;
      String subStr;
      StringBuffer result = new StringBuffer();
      pos = text.indexOf('.');
      while (pos != -1) {
         subStr = text.substring(0, pos);
         text = text.substring(pos + 1, text.length());
         pos = text.indexOf('.');
         intVal = Integer.parseInt(subStr, 16);
         intVal++;
         result.append((char)intVal);
      }
      return result.toString();
   }

   /**
    * Returns true without a prompt when local passwords are disabled or the profile's password is
    * empty; otherwise it returns the result of the modal PasswordEditor.
    */
   public boolean askForPerformerPassword(Frame frame, Crew crew) {
      if (!crew.getSecurity().isLocalPasswordEnabled()) return true;
      if (password.length() > 0) { //if a password is required...
         PasswordEditor dialog = new PasswordEditor(frame, this, crew);
         dialog.setVisible(true);
         return dialog.isPasswordOkay();
      }
      else return true;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   public void setEMail(String eMail) {
      this.eMail = eMail;
   }

   public String getEMail() {
      return eMail;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public void setStudentID(String id) {
      this.studentID = id;
   }

   public String getPassword() {
      return password;
   }

   public String getStudentID() {
      return studentID;
   }

   public void setInstrumentName(String instrumentName) {
      this.instrumentName = instrumentName;
   }

   public String getInstrumentName() {
      return instrumentName;
   }

   /**
    * Looks the instrument up by name on every call through the owner list's Instruments, so a
    * renamed instrumentName takes effect at once.
    */
   public MusicInstrument getInstrument() {
      if (ownerList == null) return null;
      else return ownerList.getInstruments().getInstrument(instrumentName);
   }

   public PerformerProfileList getOwnerList() {
      return ownerList;
   }

   public String getCompetitorName() {
      return competitorName;
   }

   public String getCompetitorGroup() {
      return competitorGroup;
   }

   /**
    * The profile list dialog shows each row through this method, giving "name on instrument" when
    * the instrument resolves and just the name otherwise.
    */
   public String toString() {
      MusicInstrument instrument = getInstrument();
      if (instrument == null) return name;
      else return name + " on " + instrument.getName();
   }
}
