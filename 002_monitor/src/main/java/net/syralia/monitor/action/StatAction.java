package net.syralia.monitor.action;

import java.text.MessageFormat;
import java.util.List;

import javax.management.Notification;

import net.syralia.dp.api.Loggable;
import net.syralia.dp.api.LoggableFactory;
import net.syralia.dp.api.Logging;
import net.syralia.dp.apicomp.ServerInfo;
import net.syralia.dp.apicomp.log.InfoLog;
import net.syralia.monitor.filter.FilterOutput;
import net.syralia.monitor.main.MonitorConstants;
import net.syralia.util.log.StatMessage;

/**
 * This class performs stat logging through the Monitor server's logger.
 * Messages are written to INFO level.
 * <BR>
 * 
 */
public class StatAction extends BaseDataPointAction implements MonitorConstants, ActionConstants
{
  private MessageFormat messageFormat = null;

  /**
   * Rebuilds monitor stats by delegating to the monitor server's own LoggableFactory.
   */
  public class MonitorStatFactory implements LoggableFactory
  {
    public Loggable
    create(StatMessage sm)
    {
      return ServerInfo.getInstance().getServer(APP_NAME).getLoggableFactory().create(sm);
    }
  }

  public class MonitorStat implements Loggable, MonitorConstants
  {
    /**
     * Every monitor stat carries this fixed code; getCode and toCanonical both report it.
     */
    private static final int  CODE = 6000;

    private static final String TEXT = "Monitor Stat Message";

    private String msg;

    public MonitorStat(String message)
    {
      msg = message;
    }

    /**
     * Canonical form is always four entries in this order: code, 0, factory class name, message
     * text.
     */
    public void
    toCanonical(List list)
    {
      list.add(new Integer(CODE));
      list.add(new Integer(0));
      // The factory class is resolved once and cached; a concurrent first call may load it twice,
      // which yields the same Class.
      list.add((StatAction.monitorStatFactoryClass == null ? (StatAction.monitorStatFactoryClass = StatAction.loadClass("net.syralia.monitor.action.StatAction$MonitorStatFactory")) : StatAction.monitorStatFactoryClass).getName());
      list.add(msg);
    }

    public int
    getCode()
    {
      return CODE;
    }

    public Loggable
    getNested()
    {
      // A monitor stat never wraps another Loggable.
      return null;
    }

    public Loggable
    getNested(int code)
    {
      return null;
    }

    public String
    getText()
    {
      return TEXT;
    }

    public String
    toString()
    {
      return TEXT + ": " + msg;
    }
  }

  /**
   * Constructor. Uses the default format object ("{1} is {0}." with {0} being
   * the data point value and {1} being the data point name).
   */
  public StatAction()
  {
    this(new MessageFormat("{1} is {0}."));
  }

  /**
   * Constructor
   * 
   * @param messageFormat
   *          Formatting object.
   */
  public StatAction(MessageFormat messageFormat)
  {
    super("StatAction");
    this.messageFormat = messageFormat;
  }

  /**
   * This convenience method performs stat logging through the Monitor
   * server's logger. Messages are written to INFO level.
   * 
   * @param notif
   *          Notification received from and sent by the Monitor Service.
   * @param handback
   *          Handback set during registration with the Monitor Service.
   */
  public void
  execute(Notification notif, Object handback)
  {
    FilterOutput fo = (FilterOutput) notif.getUserData();

    if (fo != null)
    {
      String dpName = (fo.getDataPointName() != null) ? fo.getDataPointName().toString() : "";
      String dpValue = (fo.getNewValue() != null) ? fo.getNewValue().toString() : "";

      Object[] formatArgs =
      { dpValue, dpName };

      Logging log = ServerInfo.getInstance().getServer(APP_NAME).getLogger();
      // Unlike LogAction, the text is wrapped in a MonitorStat, so it is logged with CODE and the
      // factory name.
      log.log(new MonitorStat(messageFormat.format(formatArgs)), new InfoLog(this));

    }

  }

  /**
   * Returns the currently used formatting object.
   * 
   * @return Formatting object.
   */
  public MessageFormat
  getMessageFormat()
  {
    return messageFormat;
  }

  /**
   * Sets the formatting object for this Action.
   * 
   * @param messageFormat
   *          Formatting object.
   */
  public void
  setMessageFormat(MessageFormat messageFormat)
  {
    this.messageFormat = messageFormat;
  }

  /**
   * A missing class becomes NoClassDefFoundError rather than a checked exception.
   */
  static Class
  loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Lazily filled by MonitorStat.toCanonical; null until the first stat is serialized.
   */
  static Class monitorStatFactoryClass;

}
