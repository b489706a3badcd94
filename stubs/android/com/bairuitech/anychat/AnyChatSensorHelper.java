/* Stand-in for the AnyChat SDK (no registry serves it): the orientation sensor helper does nothing. */
package com.bairuitech.anychat;

import android.content.Context;

public class AnyChatSensorHelper {
    public void InitSensor(Context context) {
    }

    public void DestroySensor() {
    }
}
