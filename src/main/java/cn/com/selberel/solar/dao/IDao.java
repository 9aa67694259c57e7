/*
 * Contract for data access: receive a BeanBag, write records, and check whether a matching
 * WorkInfo record exists.
 */
package cn.com.selberel.solar.dao;

import cn.com.selberel.solar.beanbag.BeanBag;
import cn.com.selberel.solar.data.bean.WorkInfo;

public  interface IDao {

    public abstract void setBeanBag(BeanBag beanBag);
    public abstract boolean writeRecords();
    public abstract boolean qrySameRecord(WorkInfo workInfo);
}
