/*
 * Sends charging and output settings for the USB variant as text commands through the inherited
 * excuteCommand(String, String), returning its boolean directly. Any exception becomes false
 * without being printed. Label arguments are translated to numeric codes before sending.
 */
package cn.com.selberel.solar.control;

public class P30PlusDuoComUSBControlModule extends P30ComUSBControlModule
{
	public P30PlusDuoComUSBControlModule(Object handler)
	{
		super(handler);
	}

	@Override
	public boolean setMSCHGC(String value)
	{
		boolean result = true;

		try
		{
			result=excuteCommand("MSCHGC",getFomatStr(value, 3));
		}catch (Exception e)
		{
			result=false;
		}
		
		return result;
	}
	@Override
	public boolean setPMaxChargingCurrent(int key, int maxChargeCurrent)
	{
		boolean result = true;
		try
		{
			// key is ignored, and the current is zero-padded to three digits, so 30 sends "030".
			result = excuteCommand("MCHGC",String.format("%03d", maxChargeCurrent));
		} catch (Exception e)
		{
			result = false;
		}
		return result;
	}

	@Override
	public boolean setPCST(String value) // 充电参数
	{
		boolean result = true;
		try
		{
			// Labels become "00", "01" or "02", and any other string is passed on unchanged.
			if (value.equals("Auto"))
			{
				value = "00";
			} else if (value.equals("2-stage"))
			{
				value = "01";
			} else if (value.equals("3-stage"))
			{
				value = "02";
			}

		result=excuteCommand("PCST", getFomatStr(value, 2));
		} catch (Exception e)
		{
			result = false;
		}

		return result;
	}

	@Override
	public boolean setPCVT(String value) // 充电参数
	{
		boolean result = true;
		try
		{
			if (value.equals("Auto"))
			{
				value = "255";
			}

			result=excuteCommand("PCVT",getFomatStr(value, 3));
		} catch (Exception e)
		{
			result = false;
		}

		return result;
	}

	@Override
	public boolean setPOPV(int value)
	{
		boolean result = true;
		try
		{
			// Appends a zero digit, so 23 sends "230".
			result=excuteCommand("POPV", value+"0");
		} catch (Exception e)
		{
			result = false;
		}
		return result;
	}

}
