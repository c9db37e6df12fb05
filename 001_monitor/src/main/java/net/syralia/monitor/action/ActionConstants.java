/*
 * Shared constants: a status code and the property key for the mail host.
 */
package net.syralia.monitor.action;

public interface ActionConstants {
   public static final int STAT_CODE = 6000;
   public static final String SMTP_HOST = "log.email.smtphost";
}
