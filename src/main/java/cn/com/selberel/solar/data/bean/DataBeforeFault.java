/*
 * Holds one snapshot of a device's readings, identified by prodid and serialno and tagged with a
 * fault string and a time, as a mutable bean with a getter and setter per field. No method reads
 * or changes any field but its own, so calls may come in any order. Fields left unset keep their
 * defaults: empty strings, "---" for the work mode, and zero for every number. The time is the one
 * exception, because its getter supplies the current moment when none has been set.
 */
package cn.com.selberel.solar.data.bean;

import java.util.Date;

/**
 * Setters store values without any checks, so nothing limits ranges such as acTtlOutputPercent or
 * batteryCapacity, and a setter given null stores null. Only the String getters can then return
 * null, since getTrandate never does. The six per-phase output power fields and batteryCapacity
 * are ints while every other reading is a double, so a fractional value passed through a Java
 * cast, say 1234.6, is stored as 1234.
 */
public class DataBeforeFault
{
    // ID
    private String prodid = "";
    // 序列号
    private String serialno = "";
    //故障码
    private String faultString = "";
    // 时间
    private Date trandate;
    //工作模式
    private String workMode  = "---";
    //电网电压
    private double gridVoltageR = 0.0;
    //代表电网频率
    private double gridFrequency = 0.0;
    //PV工作电压
    private double pvInputVoltage1 =0.0;
    //PV工作电压2
    private double pvInputVoltage2 =0.0;
    //PV工作电压3
    private double pvInputVoltage3 =0.0;
    // 负载视在功率
    private double acOutputApparentPower = 0.0;
    // 负载有功功率
    private double acOutputActivePower = 0.0;
    // 电池电压
    private double pBatteryVoltage = 0.0;
    // 电池电量
    private int batteryCapacity = 0;
    //电池充电电流
    private double chargingCurrent = 0.0;
    //负载电压
    private double acOutputVoltageR = 0.0;
    //负载频率
    private double acOutputFrequency = 0.0;
    //并机电池充电电流
    private double ttlChargingCurrent = 0.0;
    //并机负载视在功率
    private double acTtlOutputApparentPower = 0.0;
    //并机有功功率
    private double acTtlOutputActivePower = 0.0;
    //并机 负载百分比
    private double acTtlOutputPercent = 0.0;
    //pv输入电流
    private double pvInputCurrent = 0.0;
    //电池放电电流
    private double batDisCurrent = 0.0;
    //R相电网电压
    private double rGridVoltage = 0.0;
    //S相电网电压
    private double sGridVoltage = 0.0;
    //T相电网电压
    private double tGridVoltage = 0.0;
    //R相输出电压
    private double rPhaseACOutputVoltage = 0.0;
    //S相输出电压
    private double sPhaseACOutputVoltage = 0.0;
    //T相输出电压
    private double tPhaseACOutputVoltage = 0.0;
    
    //R相输出视在功率
    private int outputApparentPowerR = 0;
    //S相输出视在功率
    private int outputApparentPowerS = 0;
    //T相输出视在功率
    private int outputApparentPowerT = 0;
    //R相输出有功功率
     private int outputActivePowerR = 0;
    //S相输出有功功率
     private int outputActivePowerS = 0;
      //T相输出有功功率
    private int outputActivePowerT = 0;
	/**
	 * Returns an empty string on a fresh instance, whereas DeviceBean.getProdid returns null until
	 * it is set.
	 */
	public String getProdid()
    {
        return prodid;
    }

    public void setProdid(String prodid)
    {
        this.prodid = prodid;
    }

    public String getSerialno()
    {
        return serialno;
    }

    public void setSerialno(String serialno)
    {
        this.serialno = serialno;
    }

    public String getFaultString()
    {
        return faultString;
    }

    public void setFaultString(String faultString)
    {
        this.faultString = faultString;
    }

    /**
     * When no time has been set, this builds a new Date for the current moment on each call
     * without storing it. Two calls on the same unset bean can therefore return different times.
     */
    public Date getTrandate()
    {
        if (this.trandate == null)
        {
            return new Date();
        }
        return trandate;
    }

    /**
     * Passing null brings back the current-time fallback in getTrandate rather than leaving the
     * time empty.
     */
    public void setTrandate(Date trandate)
    {
        this.trandate = trandate;
    }

    /**
     * Returns "---" until set, so an unset mode can be told apart from one set to an empty string.
     */
    public String getWorkMode()
    {
        return workMode;
    }

    public void setWorkMode(String workMode)
    {
        this.workMode = workMode;
    }

    public double getGridVoltageR()
    {
        return gridVoltageR;
    }

    public void setGridVoltageR(double gridVoltageR)
    {
        this.gridVoltageR = gridVoltageR;
    }

    public double getGridFrequency()
    {
        return gridFrequency;
    }

    public void setGridFrequency(double gridFrequency)
    {
        this.gridFrequency = gridFrequency;
    }

    public double getPvInputVoltage1()
    {
        return pvInputVoltage1;
    }

    public void setPvInputVoltage1(double pvInputVoltage1)
    {
        this.pvInputVoltage1 = pvInputVoltage1;
    }

    public double getAcOutputApparentPower()
    {
        return acOutputApparentPower;
    }

    public void setAcOutputApparentPower(double acOutputApparentPower)
    {
        this.acOutputApparentPower = acOutputApparentPower;
    }

    public double getAcOutputActivePower()
    {
        return acOutputActivePower;
    }

    public void setAcOutputActivePower(double acOutputActivePower)
    {
        this.acOutputActivePower = acOutputActivePower;
    }

    /**
     * Under JavaBeans decapitalization the property name stays PBatteryVoltage, because the first
     * two letters after "get" are both uppercase.
     */
    public double getPBatteryVoltage()
    {
        return pBatteryVoltage;
    }

    /**
     * Assigns without "this" because the parameter is named batteryVoltage, not pBatteryVoltage,
     * so it does not shadow the field.
     */
    public void setPBatteryVoltage(double batteryVoltage)
    {
        pBatteryVoltage = batteryVoltage;
    }

    public int getBatteryCapacity()
    {
        return batteryCapacity;
    }

    /**
     * Takes an int, so a fractional capacity must be converted by the caller before it is stored.
     */
    public void setBatteryCapacity(int batteryCapacity)
    {
        this.batteryCapacity = batteryCapacity;
    }

    public double getChargingCurrent()
    {
        return chargingCurrent;
    }

    public void setChargingCurrent(double chargingCurrent)
    {
        this.chargingCurrent = chargingCurrent;
    }

    public double getAcOutputVoltageR()
    {
        return acOutputVoltageR;
    }

    public void setAcOutputVoltageR(double acOutputVoltageR)
    {
        this.acOutputVoltageR = acOutputVoltageR;
    }

    public double getAcOutputFrequency()
    {
        return acOutputFrequency;
    }

    public void setAcOutputFrequency(double acOutputFrequency)
    {
        this.acOutputFrequency = acOutputFrequency;
    }

    public double getTtlChargingCurrent()
    {
        return ttlChargingCurrent;
    }

    public void setTtlChargingCurrent(double ttlChargingCurrent)
    {
        this.ttlChargingCurrent = ttlChargingCurrent;
    }

    public double getAcTtlOutputApparentPower()
    {
        return acTtlOutputApparentPower;
    }

    public void setAcTtlOutputApparentPower(double acTtlOutputApparentPower)
    {
        this.acTtlOutputApparentPower = acTtlOutputApparentPower;
    }

    public double getAcTtlOutputActivePower()
    {
        return acTtlOutputActivePower;
    }

    public void setAcTtlOutputActivePower(double acTtlOutputActivePower)
    {
        this.acTtlOutputActivePower = acTtlOutputActivePower;
    }

    /**
     * Returns the value exactly as it was set; nothing here scales it or clamps it within 0 to
     * 100.
     */
    public double getAcTtlOutputPercent()
    {
        return acTtlOutputPercent;
    }

    public void setAcTtlOutputPercent(double acTtlOutputPercent)
    {
        this.acTtlOutputPercent = acTtlOutputPercent;
    }

    public double getPvInputCurrent()
    {
        return pvInputCurrent;
    }

    public void setPvInputCurrent(double pvInputCurrent)
    {
        this.pvInputCurrent = pvInputCurrent;
    }

    public double getBatDisCurrent()
    {
        return batDisCurrent;
    }

    public void setBatDisCurrent(double batDisCurrent)
    {
        this.batDisCurrent = batDisCurrent;
    }

    public double getPvInputVoltage2()
    {
        return pvInputVoltage2;
    }

    public void setPvInputVoltage2(double pvInputVoltage2)
    {
        this.pvInputVoltage2 = pvInputVoltage2;
    }

    public double getPvInputVoltage3()
    {
        return pvInputVoltage3;
    }

    public void setPvInputVoltage3(double pvInputVoltage3)
    {
        this.pvInputVoltage3 = pvInputVoltage3;
    }

    /**
     * Like the other phase getters, the uppercase letter after "get" keeps the JavaBeans property
     * name as RGridVoltage.
     */
    public double getRGridVoltage()
    {
        return rGridVoltage;
    }

    /**
     * The parameter name differs from the field, so the plain assignment reaches rGridVoltage
     * without "this".
     */
    public void setRGridVoltage(double gridVoltage)
    {
        rGridVoltage = gridVoltage;
    }

    public double getSGridVoltage()
    {
        return sGridVoltage;
    }

    public void setSGridVoltage(double gridVoltage)
    {
        sGridVoltage = gridVoltage;
    }

    /**
     * Sits among the grid voltage accessors, but like the R and S power getters near the end it
     * returns an int, not a double.
     */
    public int getOutputActivePowerT() {
		return outputActivePowerT;
	}

	public void setOutputActivePowerT(int outputActivePowerT) {
		this.outputActivePowerT = outputActivePowerT;
	}

	public double getTGridVoltage()
    {
        return tGridVoltage;
    }

    public void setTGridVoltage(double gridVoltage)
    {
        tGridVoltage = gridVoltage;
    }

    public double getRPhaseACOutputVoltage()
    {
        return rPhaseACOutputVoltage;
    }

    public void setRPhaseACOutputVoltage(double outputVoltage)
    {
        rPhaseACOutputVoltage = outputVoltage;
    }

    public double getSPhaseACOutputVoltage()
    {
        return sPhaseACOutputVoltage;
    }

    public void setSPhaseACOutputVoltage(double outputVoltage)
    {
        sPhaseACOutputVoltage = outputVoltage;
    }

    public double getTPhaseACOutputVoltage()
    {
        return tPhaseACOutputVoltage;
    }

    public void setTPhaseACOutputVoltage(double outputVoltage)
    {
        tPhaseACOutputVoltage = outputVoltage;
    }

    /**
     * Returns 0 until set; the int return type means callers receive whole units with no
     * fractional part.
     */
    public int getOutputApparentPowerR()
    {
        return outputApparentPowerR;
    }

    public void setOutputApparentPowerR(int outputApparentPowerR)
    {
        this.outputApparentPowerR = outputApparentPowerR;
    }

    public int getOutputApparentPowerS()
    {
        return outputApparentPowerS;
    }

    public void setOutputApparentPowerS(int outputApparentPowerS)
    {
        this.outputApparentPowerS = outputApparentPowerS;
    }

    public int getOutputApparentPowerT()
    {
        return outputApparentPowerT;
    }

    public void setOutputApparentPowerT(int outputApparentPowerT)
    {
        this.outputApparentPowerT = outputApparentPowerT;
    }

    public int getOutputActivePowerR()
    {
        return outputActivePowerR;
    }

    public void setOutputActivePowerR(int outputActivePowerR)
    {
        this.outputActivePowerR = outputActivePowerR;
    }

    /**
     * Returns the raw int for this phase alone. The class does not derive acOutputActivePower from
     * the three phases, so a caller wanting a total adds them itself, for example 100 + 200 + 300
     * = 600.
     */
    public int getOutputActivePowerS()
    {
        return outputActivePowerS;
    }

    public void setOutputActivePowerS(int outputActivePowerS)
    {
        this.outputActivePowerS = outputActivePowerS;
    }
}
