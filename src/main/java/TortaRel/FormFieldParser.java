/*
 * Collects form data and text while the XmlParser base drives a parse. Each input element's name
 * attribute goes into names and its value attributes go into values, and text segments are
 * gathered into text while inScript is true.
 */
package TortaRel;

public class FormFieldParser extends XmlParser {

   private StringBuffer text;
   private boolean inScript;
   private StringList names;
   private StringList values;

   public FormFieldParser(Object fileOrReader) {
      super(null, fileOrReader);
      this.text = new StringBuffer();
      this.inScript = false;
      this.names = new StringList();
      this.values = new StringList();
      // The constructor ends with inScript true, so text is collected from the start; a script
      // start tag turns it off and the matching end tag turns it back on.
      this.inScript = true;
   }

   public void reset() {
      this.names.resize(0);
      this.values.resize(0);
      this.text.setLength(0);
      // After reset inScript is true, as after construction, so text is collected from the start.
      this.inScript = true;

      try {
         super.resetParser();
      } catch (ConnectionException ignored) {
      }

   }

   public String getName(int i) {
      return this.names.get(i);
   }

   public String getValue(int i) {
      return this.values.get(i);
   }

   public int getFieldCount() {
      return this.names.size();
   }

   public String getText() {
      return this.text.toString();
   }

   public void appendText(String segment) {
      if(this.inScript) {
         // Each kept segment is followed by one space, e.g. segments a and b give "a b ".
         this.text.append(String.valueOf(String.valueOf(segment)).concat(" "));
      }

   }

   public void onStartTag(String ns, String name, String prefix, boolean flag) {
      if(name.equalsIgnoreCase("script")) {
         this.inScript = false;
      } else if(name.equalsIgnoreCase("input")) {
         int i;
         for(i = 1; i <= super.getAttributeCount(); ++i) {
            if(super.getAttributeName(i).equalsIgnoreCase("name")) {
               this.names.add(super.getAttributeValue(i));

               // Attribute indexes run from 1 to getAttributeCount(). Each named input adds one
               // entry to values, empty when it has no value attribute, so names and values pair by index.
               String value = "";
               for(int j = 1; j <= super.getAttributeCount(); ++j) {
                  if(super.getAttributeName(j).equalsIgnoreCase("value")) {
                     value = super.getAttributeValue(j);
                  }
               }
               this.values.add(value);
            }
         }
      }

   }

   public void onEndTag(String ns, String name, String prefix, boolean flag) {
      if(name.equalsIgnoreCase("script")) {
         this.inScript = true;
      }

   }
   
}
