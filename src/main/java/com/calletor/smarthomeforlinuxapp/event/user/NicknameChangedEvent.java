package com.calletor.smarthomeforlinuxapp.event.user;

/**
 * Posted on the EventBus when a user's nickname (remark) has been changed, so that the user's
 * detail screen shows the new one.
 */
public class NicknameChangedEvent {

    private final String nickname;

    public NicknameChangedEvent(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
