/*
 * Overrides four setters of the parent control module to send parallel-unit commands through the
 * inherited excuteCommand, putting the unit number (zero-based key plus one) before each value.
 * Each setter turns an exception from excuteCommand into a false result. setChargerSource reads
 * its key from the current global processor instead of taking it as a parameter.
 */
package cn.com.selberel.solar.control;

import cn.com.selberel.solar.system.GlobalProcessors;

public class P30KingComUSBControlModule extends P30ComUSBControlModule
{
  public P30KingComUSBControlModule(Object handler)
  {
    super(handler);
  }

  @Override
  public boolean setChargerSource(String chargerSource)
  {
    // The key comes from the processor selected globally, so a key of 0 sends the command "PPCP1".
    int key = GlobalProcessors.getCurrentProcessor().getParallKey();
    try {
      String vstr = getFomatStr(chargerSource + "", 2);

      return excuteCommand("PPCP" + (key + 1), vstr);
    } catch (Exception e) {
      System.out.println("发生异常");
     return false;
    }
  }

  @Override
  public boolean setNPMaxChargingCurrent(int key, int maxChargeCurrent) {
    boolean result = true;
    try {
      // The current is zero-padded to three digits, so key 1 and current 60 give "2060".
      result = excuteCommand("MNCHGC", (key + 1) + String.format("%03d", maxChargeCurrent));
    }
    catch (Exception e) {
       result = false;
    }

    // retry once with the same command, then fall back to MCHGC
    if (!result) {
      try {
        result = excuteCommand("MNCHGC", (key + 1) + String.format("%03d", maxChargeCurrent));
      }
      catch (Exception e)
      {
        result = false;
      }
    }

    // Reached only after both MNCHGC attempts fail.
    if (!result) {
      try {
        result = excuteCommand("MCHGC", (key + 1) + String.format("%03d", maxChargeCurrent));
      }
      catch (Exception e)
      {
        result = false;
      }
    }

    return result;
  }

  @Override
  public boolean setPMaxACChargeCurrent(int key, int maxChargeCurrent)
  {
    boolean result = true;
    try {
      // This field is padded to two digits, so key 0 and current 30 give "130".
      result = excuteCommand("MUCHGC", (key + 1) + String.format("%02d", maxChargeCurrent));
    }
    catch (Exception e) {
      result = false;
    }
    return result;
  }

  @Override
  public boolean setOutputMode(int key, int mode)
  {
    boolean result = true;
    try {
      // The mode is appended without padding.
      result = excuteCommand("POPM", (key + 1) + "" + mode);
    }
    catch (Exception e) {
      result = false;
    }
    return result;
  }
}
