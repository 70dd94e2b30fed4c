package com.welberia.ebanhui_android.handler;

/**
 * The result of a sign-in (checkin) in the live classroom.
 */
public class SocketOnCheckEvent {
    private boolean check;

    public SocketOnCheckEvent(boolean check) {
        this.check = check;
    }

    public boolean isCheck() {
        return check;
    }
}
