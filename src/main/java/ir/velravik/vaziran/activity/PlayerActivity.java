/*
 * Plays a course's locally stored audio files one after another and keeps the list, the seek bar
 * and the time labels in step with the player. onCreate turns the intent's file list into
 * PlayModel rows for files present on the device, starts the chosen file through play, wires the
 * controls, and only then builds the adapter that shares the same list. play replaces the
 * MediaPlayer each time, so every handler reads the current one from the field, and the row whose
 * audio session id matches that player is the one toggled as playing. Two background loops post
 * position updates to the UI thread while flagExit is true, and back or destroy releases the
 * player and ends them.
 */
package ir.velravik.vaziran.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ir.velravik.vaziran.MyApplication;
import ir.velravik.vaziran.PersianUtils;
import ir.velravik.vaziran.R;
import ir.velravik.vaziran.adapter.PlayerAdapter;
import ir.velravik.vaziran.model.FileModel;
import ir.velravik.vaziran.model.PlayModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.layout_music)
    LinearLayout layoutMusic;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.img_next)
    ImageView imgNext;
    @BindView(R.id.seek_music)
    SeekBar seekMusic;
    @BindView(R.id.txt_time_current)
    TextView txtTimeCurrent;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.txt_title)
    TextView txtTitle;


    private MediaController mediaController;
    /**
     * Replaced on every play and set to null on release, and the UI runnables check for null
     * before reading it.
     */
    private MediaPlayer mediaPlayer;

    private PlayerAdapter playerAdapter;

    /**
     * Set on the UI thread just before the seek loop moves the seek bar, so the change listener
     * can tell that move from a user drag.
     */
    private boolean flag = false;
    private Thread seekThread, timeThread;
    /**
     * Loop condition of both update threads; false makes each of them finish after its current
     * sleep.
     */
    private boolean flagExit = true;
    private FileModel fileModel;
    /**
     * Also handed to PlayerAdapter, so indexes here are adapter positions, and edits made here
     * show after notifyDataSetChanged.
     */
    private List<PlayModel> playModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        ButterKnife.bind(this);
        // Keeps the display from turning off while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        fileModel = (FileModel) getIntent().getSerializableExtra("fileModel");

        // Both extras are required, because the loop below and firstPlay use them without null
        // checks.
        List<FileModel> fileModels = (List<FileModel>) getIntent().getSerializableExtra("files");

        // Only files that exist locally become rows, so a row's index can differ from its file's
        // index in the intent's list. The row whose id equals the chosen file's id starts marked
        // as playing.
        for (int i = 0; i < fileModels.size(); i++) {
            if (MyApplication.fileExist(this, fileModels.get(i).getFileName())) {
                boolean isPlaying = false;
                if (fileModels.get(i).getId().equals(fileModel.getId())) {
                    isPlaying = true;
                }
                playModels.add(new PlayModel(fileModels.get(i).getFileName(), fileModels.get(i).getCaption(),
                        fileModels.get(i).getTime(), fileModels.get(i).getId(), isPlaying));

            }

        }

        setSupportActionBar(toolbar);
        // Shows only the custom view, which replaces the default title with a back button and a
        // fixed caption.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        View mActionBarView = getLayoutInflater().inflate(R.layout.actionbar_back, null);
        getSupportActionBar().setCustomView(mActionBarView);
        ImageButton btnBackPage = mActionBarView.findViewById(R.id.btn_back);
        // This local view is the action bar's title and hides the txtTitle field, which holds the
        // track title that play sets.
        TextView txtTitle = mActionBarView.findViewById(R.id.txt_title);
        txtTitle.setText("فایل های دوره");
        btnBackPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // firstPlay runs before initRecyclerView, so playerAdapter is still null here. play is
        // given a null position so it does not touch the adapter, and the starting row was already
        // marked in the loop above.
        firstPlay();

        initRecyclerView();
    }

    private void firstPlay() {
        play(fileModel.getId(), fileModel.getFileName(), fileModel.getCaption(), null);
        // The play, next and back buttons are wired only after the first player exists.
        initController();
    }


    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter gets the player current at this moment, and each newly prepared player is
        // passed to it later through setMediaPlayer.
        playerAdapter = new PlayerAdapter(mediaPlayer, this, playModels, new PlayerAdapter.OnItemClicked() {
            @Override
            public void onPlay() {
                // Resumes the current player and marks as playing the row whose saved session id
                // matches it.
                imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));
                mediaPlayer.start();
                for (int i = 0; i < playModels.size(); i++) {
                    if (mediaPlayer.getAudioSessionId() == playModels.get(i).getAudioSessionId()) {
                        playModels.get(i).setPlaying(true);
                    }
                }
                playerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNewPlay(PlayModel playModel, int position) {

                imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));

                // Clears the row of the player about to be replaced; play then marks the row at
                // the given position and redraws the list.
                for (int i = 0; i < playModels.size(); i++) {
                    if (mediaPlayer.getAudioSessionId() == playModels.get(i).getAudioSessionId()) {
                        playModels.get(i).setPlaying(false);
                    }
                }
                play(playModel.getId(), playModel.getFileName(), playModel.getCaption(), position);
            }

            @Override
            public void onPause() {
                imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));

                // Pauses without releasing, so a later onPlay or play-button click resumes from
                // the same position.
                mediaPlayer.pause();
                for (int i = 0; i < playModels.size(); i++) {
                    if (mediaPlayer.getAudioSessionId() == playModels.get(i).getAudioSessionId()) {
                        playModels.get(i).setPlaying(false);
                    }
                }
                playerAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(playerAdapter);

    }

    /**
     * Switches playback to the given file. It marks the row at position when one is given,
     * releases the previous player, and prepares a new one from the local copy of fileName. It
     * then resets the seek bar and labels and restarts the update threads. It returns early,
     * without starting anything, if the file cannot be set or prepared.
     */
    private void play(final int id, String fileName, String title, @Nullable Integer position) {
        if (position != null) {
            playModels.get(position).setPlaying(true);
            playerAdapter.notifyDataSetChanged();
        }

        // Stops the old player only when it is playing, then resets and releases it so two players
        // never run at once.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(MyApplication.getFile(this, fileName).getPath());
        } catch (IOException e) {
            // A file that cannot be opened is not prepared or played.
            e.printStackTrace();
            return;
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts here. This player's session id is stored on the row with the
                // same id, which is how later handlers find the current row.
                mediaPlayer = mp;
                mediaPlayer.start();
                playerAdapter.setMediaPlayer(mp);

                for (int i = 0; i < playModels.size(); i++) {
                    if (playModels.get(i).getId() == id) {
                        playModels.get(i).setAudioSessionId(mp.getAudioSessionId());
                    }
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On finish this acts like the next button: it moves to the following row, or
                // wraps to the first row after the last.
                imgNext.performClick();
            }
        });

        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        // Duration and position are both in milliseconds, so progress values can go straight to
        // seekTo.
        seekMusic.setMax(mediaPlayer.getDuration());
        seekMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // User changes seek; a change made by the seek thread has flag set and just clears
                // it. A flag left set by an unchanged position does not swallow the user's seek.
                if (!flag || b) {
                    mediaPlayer.seekTo(seekMusic.getProgress());
                }
                flag = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekMusic.setProgress(0);

        txtTitle.setText(PersianUtils.toFarsiForText(title));
        // Duration in whole seconds; for example 185000 ms gives 185, shown as 03:05.
        txtTime.setText(PersianUtils.toFarsiForText(getTime(mediaPlayer.getDuration() / 1000)));

        // Stops the current seek and time threads. They wake every 100 or 500 ms, so the
        // one-second wait lets them end before new ones start with flagExit true again. Only the
        // first wait to end starts them, and none does once the activity is destroyed.
        flagExit = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flagExit || isDestroyed()) return;
                        flagExit = true;
                        initTime();
                        initSeekBar();

                    }
                });
            }
        });
        thread.start();


    }

    /**
     * Every 100 ms posts the current position to the seek bar, and because the bar's max is the
     * duration, the thumb follows playback.
     */
    private void initSeekBar() {
        seekThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (flagExit) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            flag = true;
                            // The player can be released by onBackPressed or onDestroy while this
                            // loop is still running.
                            if (mediaPlayer != null) {
                                seekMusic.setProgress(mediaPlayer.getCurrentPosition());
                            }
                        }
                    });
                }

            }
        });
        seekThread.start();
    }

    /**
     * Refreshes the current-time label every 500 ms from the player position, truncated to whole
     * seconds.
     */
    private void initTime() {
        timeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (flagExit) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer != null) {
                                txtTimeCurrent.setText(PersianUtils.toFarsiForText(getTime(mediaPlayer.getCurrentPosition() / 1000)));

                            }
                        }
                    });
                }

            }
        });
        timeThread.start();
    }


    /**
     * Wires the transport buttons. Next and back both find the first row marked playing and move
     * one step with wrap-around, and if no row is marked they do nothing.
     */
    private void initController() {
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the current player, matching rows by saved session id so the row's icon
                // follows the button.
                if (mediaPlayer.isPlaying()) {
                    imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                    mediaPlayer.pause();
                    for (int i = 0; i < playModels.size(); i++) {
                        if (playModels.get(i).getAudioSessionId() == mediaPlayer.getAudioSessionId()) {
                            playModels.get(i).setPlaying(false);
                        }
                    }
                    playerAdapter.notifyDataSetChanged();
                } else {
                    imgPlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));
                    mediaPlayer.start();
                    for (int i = 0; i < playModels.size(); i++) {
                        if (playModels.get(i).getAudioSessionId() == mediaPlayer.getAudioSessionId()) {
                            playModels.get(i).setPlaying(true);
                        }
                    }
                    playerAdapter.notifyDataSetChanged();
                }
            }
        });
        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < playModels.size(); i++) {
                    if (playModels.get(i).isPlaying()) {

                        playModels.get(i).setPlaying(false);

                        // Wrap-around: with three rows, next from index 2 plays index 0.
                        if (i == playModels.size() - 1) {
                            play(playModels.get(0).getId(), playModels.get(0).getFileName(), playModels.get(0).getCaption(), 0);
                        } else {
                            play(playModels.get(i + 1).getId(), playModels.get(i + 1).getFileName(), playModels.get(i + 1).getCaption(), i + 1);
                        }
                        break;
                    }
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < playModels.size(); i++) {
                    if (playModels.get(i).isPlaying()) {

                        playModels.get(i).setPlaying(false);

                        // With three rows, back from index 0 plays index 2.
                        if (i == 0) {
                            play(playModels.get(playModels.size() - 1).getId(), playModels.get(playModels.size() - 1).getFileName(), playModels.get(playModels.size() - 1).getCaption(), playModels.size() - 1);
                        } else {
                            play(playModels.get(i - 1).getId(), playModels.get(i - 1).getFileName(), playModels.get(i - 1).getCaption(), i - 1);
                        }
                        break;
                    }
                }
            }
        });
    }


    /**
     * Formats seconds as minutes:seconds with two-digit padding, and minutes are not split into
     * hours. For example 0 gives 00:00, 7 gives 00:07, 120 gives 02:00, 125 gives 02:05 and 3725
     * gives 62:05.
     */
    private String getTime(int time) {
        if (time == 0) {
            return "00:00";
        }
        if (time < 60) {
            return "00:" + ((time < 10) ? "0" + time : time + "");
        } else if (time % 60 == 0) {
            return ((time / 60 < 10) ? "0" + time / 60 : time / 60 + "") + ":" + "00";
        } else if (time > 60) {
            return ((time / 60 < 10) ? "0" + time / 60 : time / 60 + "") + ":" + (((time % 60) < 10) ? "0" + time % 60 : time % 60 + "");
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Stops the update loops and frees the player before the activity finishes.
        flagExit = false;
        releaseMediaPalyer();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Also when destroyed without back, such as by a rotation.
        flagExit = false;
        releaseMediaPalyer();
        super.onDestroy();
    }

    /**
     * Does nothing once the field is null, so running it from both onBackPressed and onDestroy
     * releases the player only once.
     */
    private void releaseMediaPalyer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Interrupts each thread given and skips null entries. An interrupt wakes a sleeping loop
     * early, but the loops above end only when flagExit is false.
     */
    private void stopThread(Thread... threads) {
        for (Thread thread : threads) {
            if (thread != null) {
                thread.interrupt();
            }
        }

    }

    /**
     * Returns the index of the first file whose id equals that of fileModel, compared with equals
     * rather than by reference, or -1 if none matches.
     */
    private int findFileModel(List<FileModel> fileModels, FileModel fileModel) {
        for (int i = 0; i < fileModels.size(); i++) {
            if (fileModels.get(i).getId().equals(fileModel.getId())) {
                return i;
            }
        }
        return -1;
    }

}
