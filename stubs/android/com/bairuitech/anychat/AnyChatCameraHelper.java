/*
 * Stand-in for the AnyChat SDK (no registry serves it): the Java camera capture helper. No
 * camera is opened and nothing is drawn; it only answers as a device without cameras.
 */
package com.bairuitech.anychat;

import android.content.Context;
import android.view.SurfaceHolder;

public class AnyChatCameraHelper implements SurfaceHolder.Callback {
    public static final int CAMERA_FACING_FRONT = 1;

    public void SetContext(Context context) {
    }

    public int GetCameraNumber() {
        return 0;
    }

    public void SelectVideoCapture(int facing) {
    }

    public void SwitchCamera() {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
