package com.belnolix.fitblekit.API.NewTracker;

/**
 * Music controls pressed on the tracker; the ordinal is the value it sends.
 */
public enum FBKMusicStatus {
    MusicStatusPlay,
    MusicStatusPause,
    MusicStatusLast,
    MusicStatusNext,
    MusicStatusVolumeUp,
    MusicStatusVolumeDown
}
