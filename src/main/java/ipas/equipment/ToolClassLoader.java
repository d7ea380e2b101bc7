package ipas.equipment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ToolClassLoader extends ClassLoader
{
   private String classPath;

   public ToolClassLoader(String pathToClass)
   {
      classPath = pathToClass;
   }

   public Class findClass(String className)
   {  
      // First, see if we've already loaded and defined this class:
      Class c = findLoadedClass(className);
      if (c != null) {
         System.out.println("...Found Application Class: " + className);
         return c;
      }
 
      // If not already loaded, see if it's a system class:
      try {
         c = findSystemClass(className);
         System.out.println("...Found System Class: " + className);
         return c;
      } catch (ClassNotFoundException ex) { }
 
      // If not a system class, try to load it from our classpath:
      try {
         byte[] data = readClassBytes(className);
         return defineClass(null, data, 0, data.length); // Define it (parse the class file)
      } catch (Exception e) {
         return null;
      }
   } // findClass()
   
   private byte[] readClassBytes(String fileName) throws IOException
   {
      System.out.print(">>> Loading class: " + fileName);
      File f = new File(classPath, fileName);
      int size = (int)f.length();
      byte buff[] = new byte[size];
      FileInputStream fis = new FileInputStream(f);
      DataInputStream dis = new DataInputStream(fis);
      try {
         dis.readFully(buff); // Read in the entire file.
      } finally {
         dis.close();
      }
      System.out.println(" (done)");
      return buff;
   }
} // ToolClassLoader
