package com.evmelio.emojicam.eventbus;

/**
 * Posted when the item at an adapter position of the avatar pages is unlocked, so both avatar
 * pages clear its lock.
 */
public class EventInviteType {

    private int mPosition;

    public EventInviteType(int position) {
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }
}
