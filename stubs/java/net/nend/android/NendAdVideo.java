package net.nend.android;

/** Stand-in for nend's video ad, the ad that the video listener's events name. */
public class NendAdVideo {
}
