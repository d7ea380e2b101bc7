package VelreNia;

import telrifen.ProductInfo;

public class EvalNotice extends ByteMixer {
   public static void fillBanner(byte[] outbuf, int bitspecial) {
      int i = 0;
      outbuf[i++] = 75;
      outbuf[i++] = 69;
      outbuf[i++] = 89;
      outbuf[i++] = 80;
      outbuf[i++] = 76;
      outbuf[i++] = 65;
      outbuf[i++] = 67;
      outbuf[i++] = 69;
      outbuf[i++] = 72;
      outbuf[i++] = 79;
      outbuf[i++] = 76;
      outbuf[i++] = 68;
      outbuf[i++] = 69;
      outbuf[i++] = 82;
      outbuf[i++] = 48;
      outbuf[i++] = 48;
      if (bitspecial != 0) {
         mix(outbuf, (byte) 48, (byte) 48);
      }
   }

   public static void fillBannerDefault(byte[] outbuf) {
      fillBanner(outbuf, 1);
   }


   public static void showEvaluationNotice(int pos) {
      int i = -1;
      try {
         byte[] keyspecial = new byte[17];
         EvalNotice.fillBanner(keyspecial, 0);
         mix(keyspecial, ProductInfo.getEditionCode(), (byte) 86);
         i = check(ProductInfo.loadBlob(), keyspecial, pos);
         if (0 != i) throw new Exception();
      } catch (Exception e) {
         System.out.println("\u0007\n");
         String msg = "";
         msg += "\n***************************************************************************";
         msg += "\nThis application uses an evaluation version of IP*Works! ZIP V6 Java " + ProductInfo.getEditionName() + " Edition.";
         msg += "\nYou may use it for development purposes as specified in the Licensing";
         msg += "\nAgreement.  A deployment license is required for distributing any";
         msg += "\napplications that use these components. For more information, please";
         msg += "\nvisit www.vendor.example.  Thank you for using our tools!   [" + new String(new byte[]{(byte) (65 + i)}) + "]";
         msg += "\n***************************************************************************";
         msg += "\n";
         System.out.println(msg);
         System.err.println(msg);

         System.out.println("\u0007\n");
         System.out.println("The application will continue after a brief delay...");
         try {
            Thread.sleep(3000);
         } catch (Exception e2) {
         }
      }
   }

}
