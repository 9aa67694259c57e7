/*
 * Carries a device's identity and configuration as a mutable bean: its ID, serial number, MPPT
 * count, model type and parallel setting. Each getter and setter touches only its own field.
 */
package cn.com.selberel.solar.data.bean;

public class DeviceBean
{
    // ID
    private String prodid;
    // 序列号
    private String serialno;
    // 每台MPPT数量
    private int mpptnumber = 1;
    // 机型
    private String modetype = "";
    // 并机方式
    private int parallel = 0;

    /**
     * Returns null until set, since prodid and serialno have no initializer, unlike mpptnumber
     * (1), modetype (empty) and parallel (0).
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

    public int getMpptnumber()
    {
        return mpptnumber;
    }

    public void setMpptnumber(int mpptnumber)
    {
        this.mpptnumber = mpptnumber;
    }

    public String getModetype()
    {
        return modetype;
    }

    public void setModetype(String modetype)
    {
        this.modetype = modetype;
    }

    public int getParallel()
    {
        return parallel;
    }

    public void setParallel(int parallel)
    {
        this.parallel = parallel;
    }

}
