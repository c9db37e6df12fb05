/*
 * Checked exception for monitor operations, with or without a message.
 */
package net.syralia.monitor;

public class MonitorException extends Exception {
   public MonitorException(){}

   public MonitorException(String string){
      super(string);
   }
}
