/*
 * Two row callbacks, one for choosing and one for removing, each given that row's AudioData.
 */
package photo.slideshow.musicc.interfaces;

import photo.slideshow.musicc.classes.AudioData;

/** Taps on a row of an audio list. */
public interface OnAudioFileClick {
    void onAudioFileClickListener(AudioData audioData);

    void onAudioRemoveListener(AudioData audioData);
}
