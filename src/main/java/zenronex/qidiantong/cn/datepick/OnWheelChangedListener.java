/*
 * Callback taking a wheel together with its old and new values.
 */
package zenronex.qidiantong.cn.datepick;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
