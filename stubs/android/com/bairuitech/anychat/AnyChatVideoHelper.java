/*
 * Stand-in for the AnyChat SDK (no registry serves it): the Java video display helper. It hands
 * out display handles for surfaces; no video is drawn into them.
 */
package com.bairuitech.anychat;

import android.view.SurfaceHolder;

public class AnyChatVideoHelper {
    private int nextIndex = 0;

    public int bindVideo(SurfaceHolder holder) {
        return nextIndex++;
    }

    public void SetVideoUser(int index, int userId) {
    }

    public void UnBindVideo(int index) {
    }
}
