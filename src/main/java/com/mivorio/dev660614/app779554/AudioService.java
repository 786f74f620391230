/*
 * Holds the Status enum of the audio player: playing, paused or stopped.
 */
package com.mivorio.dev660614.app779554;

/**
 * The audio player's states, as its status broadcasts name them.
 */
final class AudioService {

    enum Status {
        Playing,
        Paused,
        Stopped
    }
}
