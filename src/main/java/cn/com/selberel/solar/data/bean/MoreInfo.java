package cn.com.selberel.solar.data.bean;

/**
 * Further unit information a protocol may offer (IProtocol.getMoreInfo()); no protocol fills one
 * yet (P41 returns null), so it holds nothing.
 */
public class MoreInfo {

}
