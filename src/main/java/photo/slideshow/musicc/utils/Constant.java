/*
 * Shared static state for the editing screens: intent-extra key strings, the lists of selected
 * videos and audio, and resets for both. setAllFalse clears every edit-mode flag on
 * VideoEditFragment, and clearList empties the selections.
 */
package photo.slideshow.musicc.utils;

import java.util.ArrayList;

import photo.slideshow.musicc.Fragment.VideoEditFragment;
import photo.slideshow.musicc.classes.AudioData;
import photo.slideshow.musicc.classes.VideoItem;

public class Constant {

    public static String VIDEO_FOLDER = "videoFolder";
    public static String VIDEO_FOLDER_PATH = "videoFolderPath";

    /**
     * Because these lists are static, their contents stay across screens until clearList runs.
     */
    public static ArrayList<VideoItem> selectedVideos = new ArrayList<>();
    public static ArrayList<AudioData> selectedAudios = new ArrayList<>();

    public static final String VIDEO_COLLAGE_COUNT = "video_collage_count";
    public static final String VIDEO_COLLAGE_TYPE = "video_collage_type";
    public static final String VIDEO_PATH = "videoPath";

    public static String isFromReplaceAudio = "isFromReplaceAudio";
    public static String gifPosition = "gifPosition";
    public static String getFragmentPosition = "getFragmentPosition";

    /**
     * Sets all thirteen mode flags to false, so no edit mode stays active from an earlier
     * operation.
     */
    public static void setAllFalse() {
        VideoEditFragment.isConverter = false;
        VideoEditFragment.isDoVideoCut = false;
        VideoEditFragment.isReverse = false;
        VideoEditFragment.isExtractAudio = false;
        VideoEditFragment.isMirror = false;
        VideoEditFragment.isSpeedChange = false;
        VideoEditFragment.isGif = false;
        VideoEditFragment.isMute = false;
        VideoEditFragment.isResize = false;
        VideoEditFragment.isRotate = false;
        VideoEditFragment.isBW = false;
        VideoEditFragment.isCrop = false;
        VideoEditFragment.isWatermark = false;
    }

    /**
     * The lists are emptied in place, so any holder of a reference to them also sees them empty.
     */
    public static void clearList() {
        selectedVideos.clear();
        selectedAudios.clear();
    }
}
