/*
 * Declares no fields or methods, so instances carry no data.
 */
package zenronex.qidiantong.cn.bean;

public class MessageBean {
}
