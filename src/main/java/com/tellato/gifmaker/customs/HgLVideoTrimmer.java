/*
 * A FrameLayout that inflates a VideoView, a RangeSeekBarView and an info text, and keeps the
 * chosen span in ms in mStartPosition and mEndPosition. The bar's percent values reach setPosition
 * through its listener and are scaled by mDuration, which setMaxDuration or the player's prepared
 * callback supplies; setting that length re-inits the thumbs and so resets the span to the whole
 * clip. While the clip plays, a main-thread Runnable polls the position and feeds the progress
 * listeners, one of which stops playback at the span's end. Save resolves the source Uri to a file
 * and cuts the span on a background thread with mp4parser, then reports through
 * OnTrimVideoListener.
 */
package com.tellato.gifmaker.customs;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.tellato.gifmaker.R;
import com.tellato.gifmaker.interfaces.OnProgressVideoListener;
import com.tellato.gifmaker.interfaces.OnRangeSeekBarListener;
import com.tellato.gifmaker.interfaces.OnTrimVideoListener;
import com.tellato.gifmaker.utils.GetFolderPath;
import com.tellato.gifmaker.utils.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Trimming view: plays the clip, lets a RangeSeekBarView pick the start and end, shows the clip's
 * length and the chosen span, and on Save cuts that span into a new mp4 file in the app's video
 * folder. The source file is only read.
 */
public class HgLVideoTrimmer extends FrameLayout {

    private static final String TAG = "HgLVideoTrimmer";
    // How often, in ms, the playing position is passed on while the clip plays.
    private static final int PROGRESS_INTERVAL = 100;

    private final VideoView mVideoView;
    private final RangeSeekBarView mRangeSeekBarView;
    private final TextView mTextVideoInfo;
    /**
     * The handler is tied to the main looper, so the progress loop runs on the UI thread and pause
     * can cancel it there.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnProgressVideoListener> mProgressListeners = new ArrayList<>();
    private OnTrimVideoListener mOnTrimVideoListener;
    private Uri mSrc;
    // The length the bar spans, in ms; 0 while unknown.
    private int mDuration;
    /**
     * Both are written only by setPosition; the bar keeps its start value at or below its end
     * value, so start never exceeds end.
     */
    private int mStartPosition;
    private int mEndPosition;

    private final Runnable mProgressUpdate = new Runnable() {
        @Override
        public void run() {
            // The loop ends itself once playback stops, or while the length is unknown, which also
            // avoids dividing by 0.
            if (!mVideoView.isPlaying() || mDuration <= 0) {
                return;
            }
            int position = mVideoView.getCurrentPosition();
            for (OnProgressVideoListener listener : mProgressListeners) {
                // The third argument is a percentage of the clip, e.g. 2500 ms of 10000 gives
                // 25.0.
                listener.updateProgress(position, mDuration, position * 100f / mDuration);
            }
            // Reposting keeps the loop going; pause removes the pending post.
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public HgLVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view lets the findViewById calls below reach the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_video_trimmer, this, true);
        mVideoView = findViewById(R.id.videoView);
        mRangeSeekBarView = findViewById(R.id.timeLineBar);
        mTextVideoInfo = findViewById(R.id.textVideoInfo);
        setUpListeners();
    }

    private void setUpListeners() {
        mRangeSeekBarView.addOnRangeSeekBarListener(new OnRangeSeekBarListener() {
            @Override
            public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
                // initThumbs reports both thumbs through onCreate, so a new duration rewrites both
                // positions and the info text.
                setPosition(index, value);
            }

            @Override
            public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
                setPosition(index, value);
            }

            @Override
            public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
                // Dragging a thumb pauses playback and stops the progress loop.
                pause();
            }

            @Override
            public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
                // The clip shows the frame at the thumb that was let go.
                mVideoView.seekTo(index == RangeSeekBarView.THUMB_START ? mStartPosition : mEndPosition);
            }
        });
        // Playback stops at the chosen end and goes back to the chosen start.
        mProgressListeners.add(new OnProgressVideoListener() {
            @Override
            public void updateProgress(int time, int max, float scale) {
                // Because polling happens every 100 ms, playback can run up to one interval past
                // the end before it stops.
                if (time >= mEndPosition) {
                    pause();
                    mVideoView.seekTo(mStartPosition);
                }
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A duration of 0 is unknown; the player's own length is taken instead.
                if (mDuration <= 0) {
                    // This calls initThumbs, which sets the span to the whole clip before the seek
                    // below.
                    setMaxDuration(mp.getDuration());
                }
                mVideoView.seekTo(mStartPosition);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Once the clip plays out, the view returns to the span's start frame.
                mVideoView.seekTo(mStartPosition);
            }
        });
        // A tap on the clip plays the chosen span or pauses it.
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    pause();
                } else {
                    int position = mVideoView.getCurrentPosition();
                    // E.g. with a span of 2000 to 5000 ms and the playhead stopped at 5000,
                    // playback rewinds to 2000 before it starts.
                    if (position < mStartPosition || position >= mEndPosition) {
                        mVideoView.seekTo(mStartPosition);
                    }
                    mVideoView.start();
                    // The loop checks isPlaying, so it must be started after start.
                    mHandler.post(mProgressUpdate);
                }
            }
        });
        findViewById(R.id.btCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing first also stops the progress loop.
                pause();
                if (mOnTrimVideoListener != null) {
                    mOnTrimVideoListener.cancelAction();
                }
            }
        });
        findViewById(R.id.btSave).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                saveTrimmedVideo();
            }
        });
    }

    private void pause() {
        // Removing the callback ends the progress loop, even if a run is already queued.
        mHandler.removeCallbacks(mProgressUpdate);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    /**
     * Sets the length in ms that the bar spans and puts the thumbs at its two ends.
     */
    public void setMaxDuration(int maxDuration) {
        // A negative length is stored as 0, which the prepared callback treats as unknown and
        // replaces with the player's own length.
        mDuration = Math.max(0, maxDuration);
        mRangeSeekBarView.initThumbs();
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        mOnTrimVideoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        mSrc = uri;
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
    }

    public void setVideoInformationVisibility(boolean visible) {
        mTextVideoInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Turns a thumb's value (percent of the bar) into ms of the clip.
     */
    private void setPosition(int index, float value) {
        // E.g. value 25 with mDuration 8000 gives 2000 ms; with mDuration 0, every position is 0.
        int position = Math.round(value * mDuration / 100f);
        if (index == RangeSeekBarView.THUMB_START) {
            mStartPosition = position;
        } else {
            mEndPosition = position;
        }
        mTextVideoInfo.setText(getContext().getString(R.string.trim_video_info,
                formatTime(mDuration), formatTime(mStartPosition), formatTime(mEndPosition)));
    }

    /**
     * ms as m:ss, e.g. 75000 gives 1:15.
     */
    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        // Minutes are not capped at 59: 3725000 ms gives 62:05.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    private void saveTrimmedVideo() {
        String sourcePath = null;
        try {
            // A conversion failure is only logged; sourcePath stays null, and the no-file error
            // below is reported.
            sourcePath = PathUtil.getPath(getContext(), mSrc);
        } catch (URISyntaxException e) {
            Log.e(TAG, "No path for " + mSrc, e);
        }
        if (sourcePath == null || !new File(sourcePath).isFile()) {
            notifyError(getContext().getString(R.string.trim_error_no_file));
            return;
        }
        final File source = new File(sourcePath);
        final File destination = newVideoFile();
        // The span is copied now, so moving the thumbs during the background cut does not change
        // it.
        final int start = mStartPosition;
        final int end = mEndPosition;
        // The cut runs on the thread pool, and onPostExecute runs on the main thread, so listener
        // calls happen there.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    trim(source, destination, start, end);
                    return true;
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "Trimming " + source + " failed", e);
                    // A partly written output is removed, so only complete cuts stay in the
                    // folder.
                    destination.delete();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean done) {
                if (!done) {
                    notifyError(getContext().getString(R.string.trim_error_failed));
                } else if (mOnTrimVideoListener != null) {
                    mOnTrimVideoListener.getResult(Uri.fromFile(destination));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void notifyError(String message) {
        if (mOnTrimVideoListener != null) {
            mOnTrimVideoListener.onError(message);
        }
    }

    /**
     * A file name in the video folder that is not taken yet, e.g. TRIM_20261218_041500.mp4.
     */
    private static File newVideoFile() {
        String folder = GetFolderPath.getVideoPath();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, "TRIM_" + time + ".mp4");
        // Several saves within the same second get _1, _2 and so on.
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, "TRIM_" + time + "_" + i + ".mp4");
        }
        return file;
    }

    /**
     * Writes the samples of every track from startMs to endMs of source into destination. The cut
     * begins at the last sync sample at or before startMs, so its first frame decodes.
     */
    private static void trim(File source, File destination, long startMs, long endMs) throws IOException {
        FileDataSourceImpl dataSource = new FileDataSourceImpl(source);
        try {
            Movie movie = MovieCreator.build(dataSource);
            List<Track> tracks = movie.getTracks();
            // All tracks are taken out and only their cropped versions are added back, so a track
            // with no samples in the span is left out.
            movie.setTracks(new ArrayList<Track>());
            double start = startMs / 1000.0;
            for (Track track : tracks) {
                // A track without a sync sample table does not move the start. Taking the earliest
                // snapped time over all tracks gives every track the same start, which keeps them
                // in step.
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    start = Math.min(start, syncTimeAtOrBefore(track, start));
                }
            }
            for (Track track : tracks) {
                long timescale = track.getTrackMetaData().getTimescale();
                // Seconds become track units, e.g. 1.5 s at timescale 90000 gives 135000.
                long from = Math.round(start * timescale);
                long to = Math.round(endMs / 1000.0 * timescale);
                long[] durations = track.getSampleDurations();
                // Samples first to last - 1 begin inside [from, to).
                int first = durations.length;
                int last = durations.length;
                long time = 0;
                // With 3000-unit samples, from 135000 and to 270000, first becomes 45 and last 90,
                // so samples 45 to 89 are kept; the last kept sample can end past to by less than
                // one sample.
                for (int i = 0; i < durations.length; i++) {
                    if (time >= to) {
                        last = i;
                        break;
                    }
                    if (first == durations.length && time >= from) {
                        first = i;
                    }
                    time += durations[i];
                }
                if (first < last) {
                    movie.addTrack(new CroppedTrack(track, first, last));
                }
            }
            // The IOException is caught in doInBackground and reported as a failed trim.
            if (movie.getTracks().isEmpty()) {
                throw new IOException("Nothing between " + startMs + " and " + endMs + " ms");
            }
            Container container = new DefaultMp4Builder().build(movie);
            FileOutputStream out = new FileOutputStream(destination);
            try {
                container.writeContainer(out.getChannel());
            } finally {
                // The stream is closed even if writing fails.
                out.close();
            }
        } finally {
            // The source is closed on every path, failures included.
            dataSource.close();
        }
    }

    /**
     * The time in seconds of the track's last sync sample at or before seconds.
     */
    private static double syncTimeAtOrBefore(Track track, double seconds) {
        long timescale = track.getTrackMetaData().getTimescale();
        long limit = Math.round(seconds * timescale);
        // Sync sample numbers count from 1 and go up.
        long[] syncSamples = track.getSyncSamples();
        long[] durations = track.getSampleDurations();
        long time = 0;
        long found = 0;
        int next = 0;
        // The walk stops at the first sample that starts after limit, so a sync sample starting
        // exactly at limit is still taken.
        for (int i = 0; i < durations.length && time <= limit; i++) {
            // next points at the next unseen sync number, so the table is read once, alongside the
            // samples.
            if (next < syncSamples.length && syncSamples[next] == i + 1) {
                found = time;
                next++;
            }
            time += durations[i];
        }
        // E.g. with sync samples 1, 31 and 61, 3000-unit samples at timescale 90000 and 1.5 s,
        // sample 31 starts at 90000 and the walk stops before sample 61, so 1.0 s is returned.
        return (double) found / timescale;
    }
}
