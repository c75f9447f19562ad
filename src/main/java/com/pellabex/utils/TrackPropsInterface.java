package com.pellabex.utils;

/**
 * What a track's property panel reports to the screen that opened it. The panels name the same
 * event in several ways, so every method has an empty default and the screen implements the ones
 * it acts on.
 */
public interface TrackPropsInterface {
    default void onPropertiesChanged() { }
    default void onTrackChanged() { }
    default void onSetEngineCallback() { }
    default void onClose() { }
    default void onCloseClicked() { }
    default void closeProperties() { }
    default void onPlayClicked() { }
    default void playTrack() { }
    default void onInfoClicked() { }
    default void onMainButtonClicked() { }
    default void onSideButtonClicked() { }
    default void onMuteClicked() { }
    default void onUnmute() { }
    default void onVolumeClicked() { }
    default void onPanClicked() { }
    default void onDeleteClicked() { }
    default void deleteTrack() { }
    default void onRemoveClicked() { }
    default void onRemoveTrack() { }
    default void onRemoveTrackClicked() { }
    default void onCopyTrack() { }
    default void copyTrack() { }
    default void onEditClicked() { }
    default void editTrack() { }
    default void onFxClicked() { }
    default void openFx() { }
    default void onInstrumentClick() { }
    default void onReplaceSampleClicked() { }
    default void onRefreshRequested() { }
    default void onEraseEvents() { }
    default void openTrimmer() { }
    default void sliceTrack() { }

    default void onRename(String name) { }
}
