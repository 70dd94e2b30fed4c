package com.welberia.ebanhui_android.handler;

/**
 * Asks the chat lists to redraw.
 */
public class SocketRefreshEvent {
}
