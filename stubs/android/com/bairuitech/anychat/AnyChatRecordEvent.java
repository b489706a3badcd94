/* Stand-in for the AnyChat SDK (no registry serves it): record and snapshot events (none are sent). */
package com.bairuitech.anychat;

public interface AnyChatRecordEvent {
    void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwElapse, int dwFlags, int dwParam, String lpUserStr);

    void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName, int dwFlags, int dwParam, String lpUserStr);
}
