/*
 * Shows a grid of seventeen image buttons, each opening one video or audio editing screen, and
 * places an interstitial ad step in front of every launch. onCreateView inflates the layout, then
 * onViewCreated binds and sizes the buttons and attaches one click listener to each, and onResume
 * clears shared state in Constant each time the fragment returns. Every listener runs the same
 * sequence: a two-second debounce on the shared mLastClickTime, a permission check through Helper,
 * then one of three ad paths chosen from values held in PhotoSlideSplashActivity and
 * HelperResizer. The paths either call startActivity directly or pass control to a callback object
 * built with this fragment. Public static booleans record which feature was picked, so code
 * outside this class can see them.
 */
package photo.slideshow.musicc.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import photo.slideshow.musicc.Activity.PhotoSlideSplashActivity;
import photo.slideshow.musicc.Activity.editorsActivity.GalleryVideosActivity;
import photo.slideshow.musicc.Activity.editorsActivity.ReplaceAudioActivity;
import photo.slideshow.musicc.Activity.editorsActivity.SelectCollageActivity;
import photo.slideshow.musicc.Activity.editorsActivity.VideoJoinerActivity;
import photo.slideshow.musicc.HelperResizer;
import photo.slideshow.musicc.MyApplication;
import photo.slideshow.musicc.R;
import photo.slideshow.musicc.classes.Helper;
import photo.slideshow.musicc.utils.Constant;

/**
 * The only per-instance state that affects behaviour is mLastClickTime and the bound views. The
 * result of a click lives in static fields, here and in HelperResizer, MyApplication and Constant,
 * so it outlives this fragment instance.
 */
public class VideoEditFragment extends Fragment {
    /**
     * Keys under which newInstance stores the two string arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Feature flags. Thirteen of the listeners each set their own flag to true just before the ad
     * step, and join, replaceAudio, mixer and collage set none. No line in this class assigns
     * false to any of them. Because they are static, a flag set by one fragment instance is still
     * seen after that instance is destroyed or re-created.
     */
    public static boolean isDoVideoCut = false;
    public static boolean isGif = false;
    public static boolean isSpeedChange = false;
    public static boolean isMute = false;
    public static boolean isConverter = false;
    public static boolean isResize = false;
    public static boolean isRotate = false;
    public static boolean isCrop = false;
    public static boolean isWatermark = false;
    public static boolean isReverse = false;
    public static boolean isExtractAudio = false;
    public static boolean isMirror = false;
    public static boolean isBW = false;
    /**
     * All seventeen fields are null until onViewCreated binds them, so setSize and every
     * setOnClickListener call must run after the findViewById lookups.
     */
    ImageView join, cut, convert, reverse, replaceAudio, rotate, resize, blackWhite, crop, watermark,
            extractAudio, mirror, speed, mute, gif, collage, mixer;
    /**
     * Elapsed-realtime timestamp of the last accepted click, shared by all seventeen listeners. A
     * tap on one button therefore also blocks a tap on any other for two seconds. It starts at 0,
     * so the first click passes unless the device booted less than two seconds earlier.
     */
    long mLastClickTime = 0;
    /**
     * Request code every listener passes to Helper.request_permission when the permission check
     * asks for a request. A result handler that filters on request codes has to compare against
     * this value.
     */
    int READ_WRITE_PERMISSION = 1819;
    private String mParam1;
    private String mParam2;

    /**
     * The fragment framework re-creates fragments through a public no-argument constructor, so
     * inputs travel in the arguments Bundle set by newInstance rather than through constructor
     * parameters.
     */
    public VideoEditFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle, which the framework keeps across re-creation,
     * instead of in fields that would be lost. Null strings are stored as given and come back as
     * null in onCreate.
     */
    public static VideoEditFragment newInstance(String param1, String param2) {
        VideoEditFragment fragment = new VideoEditFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the bare constructor instead of
        // newInstance. In that case mParam1 and mParam2 stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Runs after onCreateView has returned the inflated fragment_video_edit layout, so each
     * findViewById below searches that layout. An id missing from it leaves the field null, and
     * the matching setOnClickListener call then throws a NullPointerException.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        join = view.findViewById(R.id.join);
        cut = view.findViewById(R.id.cut);
        convert = view.findViewById(R.id.convert);
        reverse = view.findViewById(R.id.reverse);
        replaceAudio = view.findViewById(R.id.replaceAudio);
        extractAudio = view.findViewById(R.id.extractAudio);
        mirror = view.findViewById(R.id.mirror);
        speed = view.findViewById(R.id.speed);
        mute = view.findViewById(R.id.mute);
        gif = view.findViewById(R.id.gif);
        collage = view.findViewById(R.id.collage);
        resize = view.findViewById(R.id.resize);
        rotate = view.findViewById(R.id.rotate);
        blackWhite = view.findViewById(R.id.blackWhite);
        crop = view.findViewById(R.id.crop);
        mixer = view.findViewById(R.id.mixer);
        watermark = view.findViewById(R.id.watermark);


        // setSize reads all seventeen fields, so it must follow the lookups. Constant.clearList is
        // called here on first display, and the same call runs again in onResume.
        setSize();
        Constant.clearList();
        // Join opens VideoJoinerActivity with doThis = vJoin and sets no feature flag.
        // HelperResizer.showAd is set to false before the debounce check, so even a click the
        // debounce rejects still changes it. Cut and most other listeners set showAd only after
        // the check.
        join.setOnClickListener(v -> {
            HelperResizer.showAd = false;
            // Worked example: an accepted click at elapsed time 50000 stores 50000. A tap at 51500
            // gives 1500, which is below 2000, so it returns and does nothing. A tap at 52100
            // gives 2100 and continues.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            // The timestamp is written before the permission check, so a click that only triggers
            // a permission request still opens a new two-second window.
            mLastClickTime = SystemClock.elapsedRealtime();

            // When Helper.check_permission returns true, the listener only calls
            // request_permission and stops. Opening the feature then takes a later click once the
            // check returns false.
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                // Any exception thrown in the three ad branches is caught below, and the catch
                // opens the same screen without an ad.
                try {

                    // Branch one: if HelperResizer already holds an interstitial and
                    // fullscreen_videoEdit is not "11" (ignoring case), that ad is shown. The
                    // full-screen callback is attached before show so it receives the ad's events.
                    // JoinAdCallback holds this fragment, and whatever follows the ad is left to
                    // it.
                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        // MyApplication.needToShow is raised just before the cached ad appears. In
                        // every listener, only this branch sets it.
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new JoinAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        startActivity(new Intent(getContext(), VideoJoinerActivity.class)
                                .putExtra("doThis", "vJoin"));
                    } else {
                        // Branch three is reached only when no ad is cached, fullscreen_videoEdit
                        // is not "11" and ads_loading_flg is "1", so an ad is loaded on demand.
                        // The dialog cannot be cancelled, so back presses do not close it. The
                        // listener never dismisses it itself; its only other reference goes to
                        // JoinAdLoadCallback.
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        // fullscreen_videoEdit serves both as the ad unit id given to
                        // InterstitialAd.load and as the value tested against "11" in the branches
                        // above. The request object comes from ConsentSDK.getAdRequest for the
                        // current activity.
                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new JoinAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    // The fallback repeats branch two exactly, so the joiner still opens when
                    // showing or loading the ad throws.
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), VideoJoinerActivity.class)
                            .putExtra("doThis", "vJoin"));
                }
            }
        });
        // Cut sets isDoVideoCut and targets GalleryVideosActivity with doThis = vCut. Here showAd
        // becomes true only after the debounce lets the click through.
        cut.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = true;
            // A denied check returns before isDoVideoCut is set, so requesting permission leaves
            // the flag untouched.
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                // The flag is set before the try, so it is already true on all three ad paths and
                // in the catch fallback, whichever callback or startActivity runs afterwards.
                isDoVideoCut = true;
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        // Each button builds its own pair of callback classes, here CutAdCallback
                        // and CutAdLoadCallback. They receive this fragment, and the load callback
                        // also receives the dialog, but not the Intent or its doThis extra.
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new CutAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        // HelperResizer.loadInterstitial receives the application context, not the
                        // activity, on this path and in the fallback.
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        // GalleryVideosActivity learns which operation to run only through this
                        // doThis string. Cut, convert, reverse, extract audio, speed, mirror,
                        // mute, gif, resize, rotate, black-and-white, crop and watermark all share
                        // that screen and differ only in this string.
                        startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                                .putExtra("doThis", "vCut"));
                    } else {
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new CutAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    // The catch sends the user to the gallery with the same vCut string as branch
                    // two, so a failed ad never blocks the feature.
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                            .putExtra("doThis", "vCut"));
                }
            }
        });
        // Convert sets isConverter and targets GalleryVideosActivity with doThis = vConverter,
        // with showAd set to true after the debounce.
        convert.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = true;
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                // The timestamp is written again after permission is confirmed. Both writes happen
                // within the same click, so the two-second window is measured from this click
                // either way.
                mLastClickTime = SystemClock.elapsedRealtime();
                isConverter = true;
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        // ConverterAdCallback is attached before show, following the same ordering
                        // rule as the other cached-ad branches.
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new ConverterAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                                .putExtra("doThis", "vConverter"));
                    } else {
                        // This dialog belongs to this click alone. A second dialog cannot stack on
                        // top of it through another tap, because it covers the screen and cannot
                        // be cancelled.
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new ConverterAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                            .putExtra("doThis", "vConverter"));
                }
            }
        });
        // Reverse sets isReverse and targets GalleryVideosActivity with doThis = vReverse, with
        // showAd true.
        reverse.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = true;
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                // isReverse stays true after the fragment resumes unless something outside this
                // class resets it, since onResume here does not assign it.
                isReverse = true;
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new ReverseAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                                .putExtra("doThis", "vReverse"));
                    } else {
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();
                        // The load runs asynchronously, so the listener returns right after this
                        // call with the dialog still showing. ReverseAdLoadCallback takes over
                        // from there.
                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new ReverseAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                            .putExtra("doThis", "vReverse"));
                }
            }
        });
        // Replace audio opens ReplaceAudioActivity with the extra fromWhich = replace_audio
        // instead of doThis and sets no feature flag. Like join, it clears showAd before the
        // debounce check.
        replaceAudio.setOnClickListener(v -> {
            HelperResizer.showAd = false;
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();

                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new ReplaceAudioAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        // ReplaceAudioActivity is told its mode only through fromWhich, which
                        // mixer sets to a different value further down.
                        startActivity(new Intent(getContext(), ReplaceAudioActivity.class)
                                .putExtra("fromWhich", "replace_audio"));
                    } else {

                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        // ReplaceAudioAdLoadCallback receives the dialog shown just above, the
                        // same hand-off used by every other button.
                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new ReplaceAudioAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), ReplaceAudioActivity.class)
                            .putExtra("fromWhich", "replace_audio"));
                }
            }
        });
        // Mixer reuses ReplaceAudioActivity. It differs from replace audio only in fromWhich =
        // mixer and in its own MixerAdCallback and MixerAdLoadCallback pair.
        mixer.setOnClickListener(v -> {
            HelperResizer.showAd = false;
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new MixerAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        // The extra key is fromWhich, not doThis, so the gallery-style doThis
                        // strings do not reach this screen.
                        startActivity(new Intent(getContext(), ReplaceAudioActivity.class)
                                .putExtra("fromWhich", "mixer"));
                    } else {

                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new MixerAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), ReplaceAudioActivity.class)
                            .putExtra("fromWhich", "mixer"));
                }
            }
        });
        // Extract audio sets isExtractAudio and targets GalleryVideosActivity with doThis =
        // vExtractAudio, with showAd true.
        extractAudio.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = true;
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                // The flag is set only after the permission check passes. A click that ends in a
                // permission request leaves isExtractAudio as it was.
                isExtractAudio = true;
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new ExtractAudioAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                                .putExtra("doThis", "vExtractAudio"));
                    } else {

                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new ExtractAudioAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                            .putExtra("doThis", "vExtractAudio"));
                }
            }
        });
        // Speed sets isSpeedChange and targets GalleryVideosActivity with doThis = vSpeed, with
        // showAd true.
        speed.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = true;
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                isSpeedChange = true;
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        // SpeedAdCallback replaces whatever full-screen callback the shared cached
                        // ad held before. The last button tapped decides which callback receives
                        // that ad's events.
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new SpeedAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                                .putExtra("doThis", "vSpeed"));
                    } else {
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new SpeedAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                            .putExtra("doThis", "vSpeed"));
                }
            }
        });
        // Mirror sets isMirror and targets GalleryVideosActivity with doThis = vMirror, with
        // showAd true.
        mirror.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = true;
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                isMirror = true;
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new MirrorAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                                .putExtra("doThis", "vMirror"));
                    } else {
                        // The dialog text is a fixed English string rather than a string resource.
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new MirrorAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                            .putExtra("doThis", "vMirror"));
                }
            }
        });
        // Mute sets isMute and targets GalleryVideosActivity with doThis = vMute, with showAd
        // true.
        mute.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = true;
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                isMute = true;
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new MuteAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                                .putExtra("doThis", "vMute"));
                    } else {
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        // The ad request is built fresh from ConsentSDK on every on-demand load,
                        // not reused from an earlier click.
                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new MuteAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                            .putExtra("doThis", "vMute"));
                }
            }
        });
        // Gif sets isGif and targets GalleryVideosActivity with doThis = vGif, with showAd true.
        gif.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = true;
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                isGif = true;
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        // GifAdCallback is built around this fragment at click time, so it refers
                        // to the fragment instance that was on screen when the ad was shown.
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new GifAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                                .putExtra("doThis", "vGif"));
                    } else {
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new GifAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                            .putExtra("doThis", "vGif"));
                }
            }

        });
        // Collage opens SelectCollageActivity with no extras and sets no feature flag. showAd is
        // set to false, but only after the debounce passes, unlike join and replace audio.
        collage.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = false;
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new CollageAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        // No extra is attached, because SelectCollageActivity is a screen of its
                        // own and not one of the shared gallery or audio screens.
                        startActivity(new Intent(getContext(), SelectCollageActivity.class));
                    } else {
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new CollageAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), SelectCollageActivity.class));
                }
            }
        });
        // Resize sets isResize and targets GalleryVideosActivity with doThis = vResize, with
        // showAd true.
        resize.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = true;
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                isResize = true;
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new ResizeAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                                .putExtra("doThis", "vResize"));
                    } else {
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new ResizeAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    // The fallback Intent is identical to branch two's, only written on one line.
                    startActivity(new Intent(getContext(), GalleryVideosActivity.class).putExtra("doThis", "vResize"));
                }
            }
        });
        // Rotate sets isRotate and targets GalleryVideosActivity with doThis = vRotate, with
        // showAd true.
        rotate.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = true;
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                isRotate = true;
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        // RotateAdCallback is set on the same shared HelperResizer.interstitialAd
                        // object that every other button uses.
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new RotateAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                                .putExtra("doThis", "vRotate"));
                    } else {
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new RotateAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                            .putExtra("doThis", "vRotate"));
                }
            }
        });
        // Black-and-white sets isBW and targets GalleryVideosActivity with doThis = vBW, with
        // showAd true. It writes mLastClickTime only once, before the permission check.
        blackWhite.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = true;
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                isBW = true;
                try {
                    // Same three-way choice as every other button, with BlackWhiteAdCallback and
                    // BlackWhiteAdLoadCallback as its callback pair.
                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new BlackWhiteAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                                .putExtra("doThis", "vBW"));
                    } else {
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new BlackWhiteAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                            .putExtra("doThis", "vBW"));
                }
            }
        });
        // Crop sets isCrop and targets GalleryVideosActivity with doThis = vCrop, with showAd
        // true.
        crop.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = true;
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                isCrop = true;
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new CropAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                                .putExtra("doThis", "vCrop"));
                    } else {
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        // CropAdLoadCallback receives the non-cancellable dialog together with
                        // this fragment.
                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new CropAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), GalleryVideosActivity.class).putExtra("doThis", "vCrop"));
                }
            }
        });
        // Watermark sets isWatermark and targets GalleryVideosActivity with doThis = vWatermark,
        // with showAd true. Adding a new button means copying this whole block along with its two
        // callback classes.
        watermark.setOnClickListener(v -> {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            HelperResizer.showAd = true;
            if (Helper.check_permission(getContext())) {
                Helper.request_permission(getContext(), READ_WRITE_PERMISSION);
            } else {
                mLastClickTime = SystemClock.elapsedRealtime();
                isWatermark = true;
                try {

                    if (HelperResizer.interstitialAd != null && !PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11")) {
                        MyApplication.needToShow = true;
                        HelperResizer.interstitialAd.setFullScreenContentCallback(new WatermarkAdCallback(this));
                        HelperResizer.interstitialAd.show(getActivity());
                    } else if (PhotoSlideSplashActivity.fullscreen_videoEdit.equalsIgnoreCase("11") || !PhotoSlideSplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                        startActivity(new Intent(getContext(), GalleryVideosActivity.class)
                                .putExtra("doThis", "vWatermark"));
                    } else {
                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setCancelable(false);
                        dialog.setMessage("Please Wait...");
                        dialog.show();

                        // WatermarkAdLoadCallback takes over the dialog once the load call
                        // returns, as on every other button.
                        InterstitialAd.load (getActivity(), PhotoSlideSplashActivity.fullscreen_videoEdit,
                                ConsentSDK.getAdRequest(getActivity()), new WatermarkAdLoadCallback(this, dialog));
                    }
                } catch (Exception e) {
                    HelperResizer.loadInterstitial(getActivity().getApplicationContext());
                    startActivity(new Intent(getContext(), GalleryVideosActivity.class).putExtra("doThis", "vWatermark"));
                }
            }
        });
    }

    /**
     * Gives every button the same arguments (346, 353, true) in Helper.setSize, so all seventeen
     * tiles come out the same size. A new button needs a line here as well as a lookup and a
     * listener in onViewCreated.
     */
    private void setSize() {
        Helper.setSize(join, 346, 353, true);
        Helper.setSize(cut, 346, 353, true);
        Helper.setSize(convert, 346, 353, true);
        Helper.setSize(reverse, 346, 353, true);
        Helper.setSize(replaceAudio, 346, 353, true);
        Helper.setSize(extractAudio, 346, 353, true);
        Helper.setSize(mirror, 346, 353, true);
        Helper.setSize(speed, 346, 353, true);
        Helper.setSize(mute, 346, 353, true);
        Helper.setSize(gif, 346, 353, true);
        Helper.setSize(collage, 346, 353, true);
        Helper.setSize(resize, 346, 353, true);
        Helper.setSize(rotate, 346, 353, true);
        Helper.setSize(blackWhite, 346, 353, true);
        Helper.setSize(crop, 346, 353, true);
        Helper.setSize(mixer, 346, 353, true);
        Helper.setSize(watermark, 346, 353, true);
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself. Attaching it here as well would give the view a parent before the framework's own
     * add.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_edit, container, false);
    }

    /**
     * Runs on first display and each time the user returns, for example from an editor screen. It
     * calls Constant.clearList and Constant.setAllFalse before the next click. The static flags
     * declared in this class are not assigned here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Constant.clearList();
        Constant.setAllFalse();
    }
}
