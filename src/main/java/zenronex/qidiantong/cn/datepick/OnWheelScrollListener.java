/*
 * Callbacks for when a wheel starts scrolling and when it stops.
 */
package zenronex.qidiantong.cn.datepick;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
