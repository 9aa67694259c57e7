/*
 * Sets charging options for the SNMP variant by writing Integer32 values to fixed OIDs through the
 * handler's set call and returning its result. Labels map to single-digit codes here, unlike the
 * two-digit codes sent by the USB variant.
 */
package cn.com.selberel.solar.control;

import static cn.com.selberel.solar.snmp4j.SnmpUtil.SNMP_DATA_TYPE_INTEGER32;

import cn.com.selberel.solar.util.VolUtil;

public class P30PlusDuoSNMPControlModule extends P30SNMPControlModule
{

	public P30PlusDuoSNMPControlModule(Object handler)
	{
		super(handler);
	}

	@Override
	public boolean setMSCHGC(String value)
	{
		try {
			// The value goes through VolUtil.parseInt and is sent back as decimal text; any
			// exception is printed and reported as false.
			int mibValue = VolUtil.parseInt(value);
		
			return getHandler().set(".1.3.6.1.4.1.21111.1.2.14.84", mibValue+"", SNMP_DATA_TYPE_INTEGER32);
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean setPCST(String value) // 充电方式
	{

		boolean result = true;
		try
		{
			// "Auto", "2-stage" and "3-stage" become "0", "1" and "2", and other strings are sent
			// as given.
			if(value.equals("Auto"))
			{
				value="0";
			}
			else if(value.equals("2-stage"))
			{
				value="1";
			}
			else if(value.equals("3-stage"))
			{
				value="2";
			}
			
			return getHandler().set(".1.3.6.1.4.1.21111.1.2.14.82", value, SNMP_DATA_TYPE_INTEGER32);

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
			if(value.equals("Auto"))
			{
				value="255";
			}
			
			return getHandler().set(".1.3.6.1.4.1.21111.1.2.14.83", value, SNMP_DATA_TYPE_INTEGER32);

		} catch (Exception e)
		{
			result = false;
		}
		return result;
	}
	
	@Override
	public boolean setPOPV(int value)
	{
		// Delegates to the inherited setOutputVoltage, so POPV and the output voltage setting
		// share one path.
		return setOutputVoltage(value);
	}
}
