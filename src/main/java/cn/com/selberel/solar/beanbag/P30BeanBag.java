/*
 * Declares a BeanBag subclass that adds no members of its own.
 */
package cn.com.selberel.solar.beanbag;

public class P30BeanBag extends BeanBag {

}
