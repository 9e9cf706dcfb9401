/*
 * Play is keyed by file path, and removal by list position.
 */
package photo.slideshow.musicc.interfaces;

/** Taps on a picked audio: play it or remove it. */
public interface OnSelectedAudioClick {
    void onAudioPlayClick(String audioPath);

    void onAudioRemoveClick(int position);
}
