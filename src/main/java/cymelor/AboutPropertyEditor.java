/*
 * Gives a bean property editor an about panel that reflects license state. getCustomEditor reads
 * the embedded bytes, loads a 17-byte key and asks LicenseCodec to verify them. A result of 0
 * shows the license id; any other result shows an evaluation notice. The HTML is built in three
 * stages, with license-dependent text placed in the first and last, then shown in a read-only
 * JEditorPane.
 */
package cymelor;

import ibizpaycore.KeyLoader;
import TortaRel.LicenseCodec;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

import javax.swing.JEditorPane;

public class AboutPropertyEditor extends PropertyEditorSupport {
  public static final String VERSION = "";
  public JEditorPane editorPane ;

    public boolean supportsCustomEditor() {
      return true;
    }

    public String getAsText() {
      // The edition name from EditionInfo is inserted into the fixed product line on every call.
      return String.valueOf(String.valueOf(new StringBuffer("IBiz E-Payment Integrator V3 Java ").append(EditionInfo.getEditionName()).append(" Edition - www.vendor.example")));
    }

    public Component getCustomEditor() {
      // Starts at -1 so that any exception in the try block leaves the panel in evaluation mode.
      int text = -1;

      byte[] bytes = new byte[0];
      try {
        bytes = EditionInfo.getEmbeddedBytes();
        byte key[] = new byte[17];
        KeyLoader.loadKey(key);
        text = LicenseCodec.verifyLicense(bytes, key, 0);
        // zero bytes in the license id are shown as spaces
        for (int i = 0; i < 40; i++) {
          if (bytes[i] == 0) {
            bytes[i] = 32;
          }
        }
      }
      catch (Exception e)
      {
      }

      // A new pane replaces the public field on every call, so earlier panes are no longer
      // referenced here.
      editorPane = new JEditorPane();
      editorPane.setText("jEditorPane1");
    
      editorPane.setContentType("text/html");

      String editoroutput = "<TABLE BORDER=0 WIDTH=500>" +
          "<TD WIDTH=140 VALIGN=TOP>" + 
          "<IMG SRC=\"http://www.vendor.example/img/jabout.gif\" " + 
          "WIDTH=110 HEIGHT=32 ALIGN=BOTTOM BORDER=0>"+
          "<TD VALIGN=TOP COLSPAN=2>" +
          "<FONT FACE=sans-serif SIZE=-1>" +
          "<B>IBiz E-Payment Integrator Java " + EditionInfo.getEditionName() + " Edition Version 3.1 [Build 2232]</B>" + 
          "<BR>Copyright (c) 2005 Example Vendor Inc. - All rights reserved. - All rights reserved." +
          "<TR><TD COLSPAN=3>" +
          "<HR ALIGN=CENTER SIZE=1 NOSHADE>";

      // Any nonzero verify result, including the initial -1, selects the evaluation text.
      if (0 != text) {
        editoroutput = editoroutput + 
            "<FONT FACE=sans-serif SIZE=-1>" +
            "This application uses an evaluation version of IBiz E-Payment Integrator Java " + EditionInfo.getEditionName() + " Edition. You may use it for development purposes " +
            "as specified in the Licensing Agreement. A deployment license is required for distributing any applications that use " +
            "these components.<BR><BR>" +
            "<FONT FACE=sans-serif SIZE=-1>" +
            "To obtain a deployment license, please contact any of the following:";
      }
      else {
        editoroutput = editoroutput + 
            "<FONT FACE=sans-serif SIZE=-1>" +
            "The license id for this software is: "+(new String(bytes).substring(0, 40));
        editoroutput = editoroutput + 
            "." +
            "<FONT FACE=sans-serif SIZE=-1>" +
            "If you have any problems, questions, comments, please contact:";
      }

      editoroutput = editoroutput + "<TR><TD COLSPAN=3><CENTER><TABLE BORDER=0 WIDTH=90%>" +
          "<TR>" +
          "<TD WIDTH=60%><FONT FACE=sans-serif SIZE=-1><B>Example Vendor Inc.</B>" +
          "<TD><FONT FACE=sans-serif SIZE=-1>" +
          "<A HREF=\"http://www.vendor.example/?jbuilder\">www.vendor.example</A>" +
          "<TD WIDTH=60% VALIGN=TOP><FONT FACE=sans-serif SIZE=-1>" +
          "P.O. Box 1000" +
          "<BR>" +
          "Sample City, EX 00000" +
          "<TD VALIGN=TOP><FONT FACE=sans-serif SIZE=-1>" +
          "sales@vendor.example" +
          "</TABLE></CENTER>" +
      "<TR><TD COLSPAN=3>" +
          "<HR ALIGN=CENTER SIZE=1 NOSHADE>" +
          "<FONT FACE=sans-serif SIZE=-1>";
      // The licensing reminder is added only in evaluation mode, after the shared contact table.
      if (0 != text) {
        editoroutput = editoroutput + 
            "For distribution rules, please read carefully the terms of the Product Licensing Agreement.  Thank you for using our tools!";
      }

      editoroutput = editoroutput + "</TABLE>";
      editorPane.setEditable(false);
      editorPane.setText(editoroutput);
      // The fixed size of 520 by 365 fits the 500-wide outer table.
      editorPane.setSize(520,365); 
      return editorPane;
      
     
    }

}
