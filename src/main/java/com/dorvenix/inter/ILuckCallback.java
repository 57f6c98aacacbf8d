package com.dorvenix.inter;

/** Called when the turntable has stopped, with the slot it stopped on. */
public interface ILuckCallback {
    void turnCallback(int value);
}
