/*
 * Holds one entry per question, whose value is an "earned:maximum" string of two integers, and
 * totals these into points, a count of questions that earned points, and a percentage score. Keys
 * are never read here. A value without ':' or with non-numeric parts makes these methods throw.
 */
package ipas.equipment;

import java.util.Enumeration;
import java.util.Hashtable;

public class QuestionSetResult extends Hashtable
{
   public int getCorrectPoints()
   {
      int correct = 0;
      Enumeration elements = elements();
      while (elements.hasMoreElements()) {
         String str = (String)elements.nextElement();
         int pos = str.indexOf(':');
         correct += Integer.parseInt(str.substring(0,pos));
      }
      
      return correct;
   }
   
   public int getTotalCorrectQuestions()
   {
      int correct = 0;
      Enumeration elements = elements();
      while (elements.hasMoreElements()) {
         String str = (String)elements.nextElement();
         int pos = str.indexOf(':');
         if (Integer.parseInt(str.substring(0,pos)) > 0)
            correct++;
      }
      
      return correct;
   }
   
   public int getMaximumPoints()
   {
      int total = 0;
      Enumeration elements = elements();
      while (elements.hasMoreElements()) {
         String str = (String)elements.nextElement();
         int pos = str.indexOf(':');
         Integer.parseInt(str.substring(0,pos));
         total += Integer.parseInt(str.substring(pos+1));
      }
      
      return total;
   }
   
   public int getTotalQuestions()
   {
      return size();
   }
   
   /**
    * The percentage is an integer, truncated: 7 of 9 points gives 700 / 9 = 77. When the maximum
    * is 0, for example on an empty table, it returns 0 rather than dividing by zero.
    */
   public int getScore()
   {
      int max = getMaximumPoints();
      if (max == 0)
         return 0;
      return (getCorrectPoints() * 100) / max;
   }
}
