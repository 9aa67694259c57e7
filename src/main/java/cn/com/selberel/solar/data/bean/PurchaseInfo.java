package cn.com.selberel.solar.data.bean;

/**
 * Purchase information a protocol may offer (IProtocol.getPurchaseInfo()); no protocol fills one
 * yet (P41 returns null), so it holds nothing.
 */
public class PurchaseInfo {

}
