/* Stand-in for the AnyChat SDK (no registry serves it): text messages from other room users. */
package com.bairuitech.anychat;

public interface AnyChatTextMsgEvent {
    void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message);
}
