/*
 * Full-screen pager for browsing images one at a time, backed by a cursor that a Loader fetches
 * from MediaStore or from the hidden-file database, depending on the integer "mode" extra, which
 * also serves as the loader id. The adapter's cursor, currentPosition and totalCount are shared by
 * the scroll listener, the slideshow runnable and the click handler, so the indicator and every
 * file action work on the page that last settled after a scroll. Bottom-bar buttons start the
 * delete, bin, recover, unhide, hide-into-folder, share and info flows. Each file operation goes
 * through FilePresenter and reports to a ProcessListenerAdapter that toggles buttons and loading
 * and sends a deleted-path broadcast.
 */
package com.callalin.activities.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.callalin.activities.base.BaseActivity;
import com.callalin.activities.dir.CustomDirPickerActivity;
import com.callalin.activities.setting.FileInfoActivity;
import com.callalin.info.CopyInfo;
import com.callalin.info.FileInfo;
import com.callalin.info.MediaFileInfo;
import com.callalin.interfaces.file.FilePresenter;
import com.callalin.provider.domain.HiddenFileInfo;
import com.callalin.share.ShareCallBack;
import com.callalin.wiget.CustomTextView;
import com.callalin.wiget.SpeedyLinearLayoutManager;

import com.callalin.interfaces.ProcessListenerAdapter;

import com.callalin.provider.helper.DirectoryDao;
import com.callalin.provider.helper.HiddenDBHelper;

import db.PathUtils;

import app.error.StorageException;

import executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import copy.CopyMode;

import presenter.FilePresenterFactory;

import app.resources.AnimRes;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.ViewIds;
import app.resources.DimenRes2;
import app.resources.LayoutRes;
import app.resources.StringRes;

import share.ShareTarget;
import share.ShareHelper;

import app.helper.AppUtils;
import app.helper.AnalyticsUtil;
import utils.FileInfoFactory;
import app.helper.PreferenceHelper;

/**
 * The activity is its own loader callbacks and the click listener for every bottom-bar button, so
 * onClick dispatches by view id.
 */
public class ImagePreviewActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {

    ImageView backButton;
    View titleBarRef;
    RecyclerView recyclerView;
    TextView playButton;
    CustomTextView indicatorText;
    /**
     * Index of the page shown. It is set from the "pos" extra, from loader args, and from the last
     * visible item when scrolling goes idle, then wrapped into range in onLoadFinished.
     */
    int currentPosition;
    /**
     * Number of items in the current cursor. It stays 0 until the first load finishes, and onClick
     * checks it before touching the adapter.
     */
    int totalCount = 0;
    TextView deleteButton, shareButton, unlockButton, infoButton, lockButton, recoverButton;
    TextView downloadButton;
    View titleBar;
    View bottomBar;
    PreviewImageAdapter adapter;
    /**
     * Directory id and name from the last loader args in the MediaStore branch, reused when the
     * loader is created again without args.
     */
    String lastDirectoryName;
    String lastDirectoryId;
    FilePresenter presenter;
    View rootLayout;
    /**
     * True while the slideshow runs; only togglePlayback flips it.
     */
    private boolean isPlaying = false;
    /**
     * Taken from the "mode" extra, default 1. It doubles as the loader id and picks which buttons
     * show and which delete path runs.
     */
    private int mode;
    /**
     * Delay in milliseconds between slideshow steps; initData may replace it with a value from
     * preferences.
     */
    private int slideInterval = AppUtils.secondsToMillis(2);
    private final Handler handler = new Handler();
    /**
     * Slideshow step: it advances one page and reposts itself. On the last page it stops playback
     * through togglePlayback, switches the button to replay and shows both bars. currentPosition
     * is not changed here; the scroll listener updates it once the smooth scroll settles.
     */
    private final Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentPosition < adapter.getItemCount() - 1) {
                recyclerView.smoothScrollToPosition(currentPosition + 1);
                recyclerView.postDelayed(this, slideInterval);
            } else {
                togglePlayback();
                playButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(ImagePreviewActivity.this, DrawableRes.ic_replay_white), null, null);
                playButton.setText(StringRes.replay);
                titleBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                AnalyticsUtil.logEvent("play_slide_end", mActivity);
            }
        }
    };
    /**
     * Posted by showBarsThenHide to run after a delay, and held in a field so the same instance
     * can be removed again.
     */
    private Runnable hideBarsRunnable = this::hideBarsIfAlive;
    /**
     * File picked for hiding, kept across the folder picker round trip because onActivityResult
     * receives only the chosen folder.
     */
    private FileInfo selectedFile;

    @Override
    protected void showLoading(boolean visible) {
        super.showLoading(visible);
    }

    private static void onDownloadClicked() {
    }

    /**
     * Any tap on a page shows or hides both bars.
     */
    private void onItemSelected(FileInfo fileInfo, int position) {
        toggleBars();
    }

    /**
     * A StorageException thrown while starting the unhide is shown as a failed operation; once
     * started, results arrive through UnhideCallback.
     */
    private void unhideFile(HiddenFileInfo hiddenFileInfo, List<HiddenFileInfo> hiddenFileInfos, FileInfo fileInfo,
                            CopyMode option, boolean toCopy) {
        try {
            presenter.unHideFile(hiddenFileInfo.getDestdir_id(), hiddenFileInfos, option, new UnhideCallback(this, fileInfo));
        } catch (StorageException e) {
            e.printStackTrace();
            AppUtils.showOperationFailed(mActivity);
        }
    }

    /**
     * The loader id is the mode, so onCreateLoader picks its query from it, and the intent extras
     * become the loader args.
     */
    private void startLoader() {
        final LoaderManager loaderManager = LoaderManager.getInstance(ImagePreviewActivity.this);
        loaderManager.initLoader(mode, getIntent().getExtras(), this);
    }

    /**
     * Mode 1 hides recover, unlock, download and lock; mode 2 hides recover and lock; mode 3 hides
     * lock and unlock. Any other mode leaves every button visible.
     */
    private void updateButtonVisibility() {
        if (mode == 1) {
            recoverButton.setVisibility(View.GONE);
            unlockButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
        } else if (mode == 2) {
            recoverButton.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
        } else if (mode == 3) {
            lockButton.setVisibility(View.GONE);
            unlockButton.setVisibility(View.GONE);
        }
    }

    private void onSlideStep() {
    }

    /**
     * Starting at the last page rewinds to the first so a replay begins from the start: with 5
     * items and currentPosition 4, play jumps to 0 and shows 1/5. While playing the screen is kept
     * on; pausing removes the pending step and clears that flag.
     */
    private void togglePlayback() {
        isPlaying = !isPlaying;
        AppUtils.logTagged("ImagePreviewActivity1", ("isPlaying =" + isPlaying));

        if (isPlaying) {
            if (currentPosition == (adapter.getItemCount() - 1)) {
                currentPosition = 0;
                recyclerView.scrollToPosition(currentPosition);
                indicatorText.setText(String.format("%s/%s", currentPosition + 1, totalCount));
            }
            playButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(ImagePreviewActivity.this, DrawableRes.ic_pause), null, null);
            playButton.setText(StringRes.pause);
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The first step waits a full interval, so the current page stays on screen before the
            // pager advances.
            recyclerView.postDelayed(slideRunnable, slideInterval);
            AnalyticsUtil.logEvent("play_slide", ImagePreviewActivity.this);
        } else {
            playButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, ContextCompat.getDrawable(ImagePreviewActivity.this, DrawableRes.ic_play2), null, null);
            playButton.setText(StringRes.slide);
            recyclerView.removeCallbacks(slideRunnable);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtils.logTagged("ImagePreviewActivity1", ("finishing"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.logTagged("ImagePreviewActivity1", ("onBackPressed"));
    }

    @Override
    public void onUserInteraction() {
    }

    @Override
    protected void initData() {
        // Mode defaults to 1 and the starting position to 0 when the extras are absent.
        mode = getIntent().getIntExtra("mode", 1);
        currentPosition = getIntent().getIntExtra("pos", 0);
        // The stored interval is in seconds; a stored 0 keeps the field's initial value.
        final int time = PreferenceHelper.getInstance().getInt(getString(StringRes.slide_playing_key), getResources().getInteger(DimenRes2.default_interval));
        if (time != 0)
            slideInterval = AppUtils.secondsToMillis(time);
    }

    @Override
    protected void initView() {
        overridePendingTransition(AnimRes.slide_up, AnimRes.do_nothing);
        final Window window = getWindow();
        // Outside debug builds, FLAG_SECURE blocks screenshots and keeps the window content out of
        // screen recordings and the recent-apps preview.
        if (!AppUtils.isDebug()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(LayoutRes.activity_image_preview);
        this.recyclerView = findViewById(ViewIds.recycle_view);
        this.indicatorText = findViewById(ViewIds.tv_indicator);
        this.deleteButton = findViewById(ViewIds.tvDelete);
        this.shareButton = findViewById(ViewIds.tvShare);
        this.unlockButton = findViewById(ViewIds.tvUnLock);
        this.infoButton = findViewById(ViewIds.tvInfo);
        this.playButton = findViewById(ViewIds.tvPlay);
        this.backButton = findViewById(ViewIds.iv_back);
        this.recoverButton = findViewById(ViewIds.tvRecover);
        this.lockButton = findViewById(ViewIds.tvLock);
        this.titleBar = findViewById(ViewIds.layoutTitleBar);
        this.downloadButton = findViewById(ViewIds.tvDownload);
        this.bottomBar = findViewById(ViewIds.layoutBottomBar);
        this.titleBarRef = titleBar;
        this.rootLayout = findViewById(ViewIds.layoutRoot);
        this.titleBar.setVisibility(View.VISIBLE);
        this.shareButton.setOnClickListener(this);
        this.playButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.unlockButton.setOnClickListener(this);
        this.infoButton.setOnClickListener(this);
        this.lockButton.setOnClickListener(this);
        this.recoverButton.setOnClickListener(this);
        this.downloadButton.setOnClickListener(this);
        // Button visibility depends on mode, which initData has already set by this point.
        updateButtonVisibility();
        // The bars start visible and auto-hide after three seconds.
        showBarsThenHide();
        final SpeedyLinearLayoutManager layoutManager = new SpeedyLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The adapter is created with no cursor; onLoadFinished swaps one in once the loader
        // delivers.
        this.adapter = new PreviewImageAdapter(this, null);
        // Every mode other than 1 marks the adapter as showing hidden files.
        adapter.setHidden(mode != 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setMode(mode);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemSelected);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                AppUtils.logTagged("ImagePreviewActivity1", ("onScrollStateChanged state =" + newState));
                // Only settled positions count. After PagerSnapHelper snaps, the last visible item
                // is the single page on screen, so settling on the fourth of 10 images sets
                // currentPosition to 3 and shows 4/10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager == null) return;
                    currentPosition = (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition());
                    indicatorText.setText(String.format("%s/%s", currentPosition + 1, totalCount));
                    onSlideStep();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Each fling snaps to exactly one page, which the idle-state position lookup above relies
        // on.
        final PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(recyclerView);
        if (this.getActionBar() != null) {
            this.getActionBar().hide();
        }
        // Posting defers the loader start until this setup finishes, and by then presenter below
        // has also been assigned.
        deleteButton.post(this::startLoader);
        this.presenter = FilePresenterFactory.create(ImagePreviewActivity.this);
        AnalyticsUtil.logEvent("img_preview", this);
        AppUtils.setStatusBarColor(this, ContextCompat.getColor(this, ColorRes.black));
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.logTagged("ImagePreviewActivity1", ("result requestCode=" + requestCode + " resultCode=" + resultCode));
        // A cancelled picker returns here, so no hide is attempted.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            // 102 is the request code that startDirPicker uses for the folder picker.
            case 102:
                final String dirId = data.getStringExtra("dir_id");
                final String dirName = data.getStringExtra("dir_name");
                hideFileToDirectory(dirId, dirName, selectedFile);
                break;

        }
    }

    /**
     * The single file is wrapped in a one-element list, so fileCount is 1 in the success message.
     * The callbacks check that the activity is alive before touching views, because the operation
     * can finish after it is gone. The lock button stays disabled from onStart until success or
     * error.
     */
    private void hideFileToDirectory(final String dirId, final String dirName, FileInfo fileInfo) {
        final List<MediaFileInfo> hiddenFileInfos = new ArrayList<>();
        hiddenFileInfos.add(new MediaFileInfo(fileInfo.id, fileInfo.uri, fileInfo.path, fileInfo.isVideo));
        final int fileCount = hiddenFileInfos.size();
        try {
            presenter.hideFile(dirId, hiddenFileInfos, new ProcessListenerAdapter() {
                @Override
                public void onSuccess(boolean b, Object... objects) {
                    if (!AppUtils.isActivityAlive(mActivity)) return;
                    lockButton.setEnabled(true);
                    if (b) {
                        String message = getString(StringRes.add_file_hint, String.valueOf(fileCount), dirName);
                        if (!TextUtils.isEmpty(fileInfo.path)) {
                            // Broadcasting the path lets listeners drop the file that is now
                            // hidden.
                            sendDeletedBroadcast(fileInfo.path);
                        }
                        AppUtils.showSnackbar(mActivity, mActivity.getWindow().getDecorView(), message);
                        AnalyticsUtil.logEvent("hide_success", mActivity);
                        // The operation's result objects are passed on for further processing with
                        // an empty listener.
                        FileInfoFactory.processHiddenFiles(mActivity, new ProcessListenerAdapter() {
                        }, 0, objects);
                    }
                }

                @Override
                public void onError(CopyInfo statusInfo) {
                    if (!AppUtils.isActivityAlive(mActivity)) return;
                    lockButton.setEnabled(true);
                    AnalyticsUtil.logEvent("hide_fail", mActivity);
                    AppUtils.handleCopyError(mActivity, statusInfo);
                }

                @Override
                public void onStart() {
                    lockButton.setEnabled(false);
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        } catch (StorageException e) {
            // A StorageException thrown while starting the hide is shown as a failed operation and
            // never reaches the listener.
            e.printStackTrace();
            AppUtils.showOperationFailed(mActivity);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(final View v) {
        // Any click cancels a pending slideshow step.
        recyclerView.removeCallbacks(slideRunnable);
        // The modulo keeps the index inside the loaded count. fileInfo is null before the first
        // load or when getFileInfo returns null, which each branch checks before using the file.
        final FileInfo fileInfo = totalCount == 0 ? null : adapter.getFileInfo(currentPosition % totalCount);
        if (v.getId() == ViewIds.tvInfo) {
            // Opening details pauses the slideshow so it does not keep advancing behind the
            // details screen.
            if (recyclerView != null && isPlaying) {
                togglePlayback();
            }
            if (fileInfo == null) return;
            final Intent startIntent = new Intent(mActivity, FileInfoActivity.class);
            startIntent.putExtra("file_id", adapter.getFileId(currentPosition % totalCount));
            startIntent.putExtra("file_path", fileInfo);
            // is_hidden tells the details screen whether the file came from the hidden store,
            // which is any mode but 1.
            startIntent.putExtra("is_hidden", mode != 1);
            startActivity(startIntent);
        } else if (v.getId() == ViewIds.tvUnLock) {
            if (fileInfo == null) return;
            promptUnhide(fileInfo);
        } else if (v.getId() == ViewIds.tvDelete) {
            if (fileInfo == null) return;
            // Mode 2 goes through the move-to-bin confirmation by path, modes 1 and 3 go through
            // the delete confirmation, and any other mode does nothing.
            if (mode == 2) {
                confirmMoveToTrash(fileInfo.path);
            } else if (mode == 1 || mode == 3) {
                confirmDelete(fileInfo);
            }
        } else if (v.getId() == ViewIds.tvShare) {
            if (fileInfo == null) return;
            scheduleShare(fileInfo);
        } else if (v.getId() == ViewIds.tvPlay) {
            togglePlayback();
        } else if (v.getId() == ViewIds.tvLock) {
            if (fileInfo == null) return;
            startDirPicker(fileInfo);
        } else if (v.getId() == ViewIds.tvRecover) {
            if (fileInfo == null) return;
            confirmRecover(fileInfo);
        } else if (v.getId() == ViewIds.iv_back) {
            onBackPressed();
        } else if (v.getId() == ViewIds.tvDownload) {
            BackgroundExecutor.INSTANCE.getSerialExecutor().execute(ImagePreviewActivity::onDownloadClicked);
        }
    }

    /**
     * Shows the title bar and restarts the auto-hide timer. After 3000 ms hideBarsRunnable toggles
     * the bars, which hides them because the title bar is visible by then. titleBarRef refers to
     * the same view as titleBar.
     */
    private void showBarsThenHide() {
        titleBar.removeCallbacks(hideBarsRunnable);
        titleBar.setVisibility(View.VISIBLE);
        titleBarRef.setVisibility(View.VISIBLE);
        titleBar.postDelayed(hideBarsRunnable, 3000);
    }

    /**
     * If either bar is visible, both become INVISIBLE; otherwise both become VISIBLE. The pending
     * auto-hide is removed first so it cannot toggle the bars back right after a user tap.
     */
    private void toggleBars() {
        titleBar.removeCallbacks(hideBarsRunnable);
        if (titleBar.getVisibility() == View.VISIBLE
                || bottomBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the bars only if the activity is not finishing.
     */
    private void hideBarsIfAlive() {
        if (isFinishing()) {
            // Activity is finishing, leave the bars alone
            return;
        }
        toggleBars();
    }

    /**
     * Remembers the file, then opens the folder picker; the hide continues in onActivityResult
     * with request code 102.
     */
    private void startDirPicker(FileInfo fileInfo) {
        this.selectedFile = fileInfo;
        final Intent intent = new Intent(ImagePreviewActivity.this, CustomDirPickerActivity.class);
        startActivityForResult(intent, 102);
    }

    /**
     * The id is the mode passed by startLoader. Id 2 reads pos and dir_id and loads that hidden
     * folder's images, id 3 loads the deleted list, and any other id queries MediaStore images.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        AppUtils.logTagged("ImagePreviewActivity1", ("onCreateLoader"));
        String newDirectoryId = "";
        if (id == 2) {

            if (args != null) {
                currentPosition = args.getInt("pos", 0);
                newDirectoryId = args.getString("dir_id", "");
            }

            return HiddenDBHelper.getInstance().createImageCursorLoader(getApplicationContext(), null, newDirectoryId);
        } else if (id == 3) {
            return HiddenDBHelper.getInstance().createDeletedLoader(getApplicationContext());
        } else {
            // Without args the previous directory from lastDirectoryId is reused; with args the
            // new directory is read and remembered for later loads.
            String directoryId = lastDirectoryId;
            String directoryName = lastDirectoryName;
            if (args != null) {
                directoryId = args.getString("dir_id", "");
                directoryName = args.getString("dir_name");
                currentPosition = args.getInt("pos", 0);
                this.lastDirectoryId = directoryId;
                this.lastDirectoryName = directoryName;
            }

            AppUtils.logTagged("ImagePreviewActivity1", ("directory_id=" + directoryId + "directoryName=" + directoryName));
            AppUtils.logTagged("ImagePreviewActivity1", ("mLastDirectoryId=" + lastDirectoryId));
            // An empty directory id means all external images, newest DATE_TAKEN first. Otherwise
            // the query is limited to that BUCKET_ID, with the id passed as a selection argument.
            if ("".equalsIgnoreCase(directoryId)) {
                return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media._ID,
                                MediaStore.MediaColumns.DISPLAY_NAME,
                                MediaStore.MediaColumns.SIZE},
                        null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

            } else {
                return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media._ID,
                                MediaStore.MediaColumns.DISPLAY_NAME,
                                MediaStore.MediaColumns.SIZE},
                        MediaStore.Images.Media.BUCKET_ID + " = ? ", new String[]{directoryId}, MediaStore.Images.Media.DATE_TAKEN
                        + " DESC ");
            }


        }


    }

    @Override
    public void onLoadFinished(final Loader loader, final Cursor data) {

        AppUtils.logTagged("ImagePreviewActivity1", ("onLoadFinished"));
        // Results that arrive after the activity is gone, or without a cursor, are dropped.
        if (!AppUtils.isActivityAlive(this)) return;
        if (data == null) {
            AppUtils.logTagged("ImagePreviewActivity1", ("returning because data is null"));
            return;
        }
        AppUtils.logTagged("ImagePreviewActivity1", ("cursor count " + data.getCount()));
        final int loaderId = loader.getId();
        // Only the three known loader ids update the pager.
        if (loaderId == 1 || loaderId == 3 || loaderId == 2) {
            if (adapter == null) {
                adapter = new PreviewImageAdapter(this, data);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.swapCursor(data);
            }
            // An empty result closes the screen, since there is nothing left to show.
            totalCount = adapter.getItemCount();
            if (totalCount == 0) {
                finish();
                AppUtils.logTagged("ImagePreviewActivity1", ("count 0 finishing"));
                return;
            }
            // A slideshow needs at least two images, so the play button is hidden when there is
            // only one.
            if (totalCount == 1) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
            // An out-of-range position wraps around instead of clamping: position 12 with 10 items
            // becomes 2.
            if (currentPosition >= totalCount)
                currentPosition = currentPosition % totalCount;
            recyclerView.scrollToPosition(currentPosition);
            indicatorText.setText(String.format("%s/%s", currentPosition + 1, totalCount));
        }
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        AppUtils.logTagged("ImagePreviewActivity1", ("loader reset"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.logTagged("ImagePreviewActivity1", ("onDestroy"));
        // Removes the pending auto-hide so it cannot run against a destroyed activity.
        if (titleBar != null) {
            titleBar.removeCallbacks(hideBarsRunnable);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops the slideshow, which also clears the keep-screen-on flag and
        // removes the pending step.
        if (recyclerView != null && isPlaying) {
            togglePlayback();
        }
    }

    @Override
    protected void recycleData() {
        // Destroys the loader created with the mode as its id, then closes the adapter's cursor.
        LoaderManager.getInstance(this).destroyLoader(mode);
        if (adapter != null) {
            adapter.closeCursor();
        }
    }

    /**
     * Sends a local broadcast, delivered only within this app's process, carrying the removed path
     * so other screens can drop it; an empty path sends nothing. Callers run it after a successful
     * delete, hide, unhide or recover.
     */
    void sendDeletedBroadcast(final String path) {
        AppUtils.logTagged("ImagePreviewActivity1", ("sending broadcast =" + path));
        if (!TextUtils.isEmpty(path)) {
            final Intent intent = new Intent("com.callalin_gif.secret_gallery.IMG_DELETED");
            intent.putExtra("deleted_path", path);
            LocalBroadcastManager.getInstance(ImagePreviewActivity.this).sendBroadcast(intent);
        }
    }

    /**
     * Looks up the hidden-file record by path and returns silently if there is none. The record's
     * destination directory id supplies the folder name shown in the dialog alongside the original
     * source path, and the user's CopyMode choice is forwarded to unhideFile.
     */
    private void promptUnhide(FileInfo fileInfo) {
        List<HiddenFileInfo> hiddenFileInfos = new ArrayList<>();
        final HiddenFileInfo hiddenFileInfo = HiddenDBHelper.getInstance().queryByPath(getContentResolver(), fileInfo.path);
        if (hiddenFileInfo == null) return;
        hiddenFileInfos.add(hiddenFileInfo);
        AppUtils.logTagged("ImagePreviewActivity1", (" hidden path =" + hiddenFileInfo.getPath()));
        String srcPath = hiddenFileInfo.getSrc_path();
        final String directoryPath = DirectoryDao.getInstance()
                .queryDirById(getContentResolver(), hiddenFileInfo.getDestdir_id()).getDirectoryName();
        final String normalPath = PathUtils.getDisplayPath(srcPath);
        final String hiddenPath = PathUtils.getDirectoryDisplayPath(directoryPath);

        AppUtils.showUnhideDialog(this, normalPath, directoryPath, hiddenPath, (option, toCopy) ->
        {
            unhideFile(hiddenFileInfo, hiddenFileInfos, fileInfo, option, toCopy);
        });

    }

    /**
     * Nothing moves until the user accepts the move-to-bin dialog.
     */
    private void confirmMoveToTrash(final String path) {
        AppUtils.logTagged("ImagePreviewActivity1", ("path =" + path));
        AppUtils.showDialogWithMessage(mActivity, getString(StringRes.move_to_bin), getString(StringRes.del_hint), (dialog, action) -> moveFileToTrash(path, dialog, action));
    }

    /**
     * Recovery likewise waits for the user to confirm the dialog.
     */
    private void confirmRecover(FileInfo fileInfo) {
        if (fileInfo == null) return;
        AppUtils.logTagged("ImagePreviewActivity1", ("path =" + fileInfo.path));
        AppUtils.showDialogWithMessage(mActivity, getString(StringRes.sure_to_recover), getString(StringRes.sure_to_recover_hint), (dialog, action) -> recoverFile(fileInfo, dialog, action));
    }

    /**
     * Acts only in mode 2. The hidden record is looked up by path and sent in a one-element list,
     * and MoveToTrashCallback reports the result.
     */
    private void moveFileToTrash(String path, MaterialDialog dialog, DialogAction action) {
        if (mode == 2) {
            final HiddenFileInfo hiddenFileInfo = HiddenDBHelper.getInstance().queryByPath(getContentResolver(), path);
            final List<HiddenFileInfo> hiddenFileInfos = new ArrayList<>();
            hiddenFileInfos.add(hiddenFileInfo);
            try {
                presenter.moveFileToTrash(hiddenFileInfo.getDestdir_id(), hiddenFileInfos, new MoveToTrashCallback(this, path));
            } catch (StorageException e) {
                e.printStackTrace();
                AppUtils.showOperationFailed(mActivity);
            }
        }
    }

    /**
     * Acts only in mode 3. It mirrors moveFileToTrash but recovers the record through
     * RecoverCallback.
     */
    private void recoverFile(FileInfo fileInfo, MaterialDialog dialog, DialogAction action) {
        if (mode == 3) {
            final HiddenFileInfo hiddenFileInfo = HiddenDBHelper.getInstance().queryByPath(getContentResolver(), fileInfo.path);
            final List<HiddenFileInfo> hiddenFileInfos = new ArrayList<>();
            hiddenFileInfos.add(hiddenFileInfo);
            try {
                presenter.recoverFileFromTrash(hiddenFileInfo.getDestdir_id(), hiddenFileInfos, new RecoverCallback(this, fileInfo));
            } catch (StorageException e) {
                e.printStackTrace();
                AppUtils.showOperationFailed(mActivity);
            }
        }
    }

    private void shareFile(FileInfo fileInfo) {
        shareImage(fileInfo);
    }

    /**
     * The delete runs only after the user confirms the dialog.
     */
    private void confirmDelete(FileInfo fileInfo) {
        if (fileInfo == null) return;
        AppUtils.showDialogWithMessage(this, getString(StringRes.delete_file), getString(StringRes.delete_hint), (dialog, action) -> deleteFile(fileInfo, dialog, action));
    }

    /**
     * The share is posted to the main-thread handler so it runs after the click handling returns.
     */
    private void scheduleShare(FileInfo fileInfo) {
        if (fileInfo == null) return;
        handler.post(() -> shareFile(fileInfo));
    }

    /**
     * Mode 3 deletes the hidden record found by path, and mode 1 deletes the media file through
     * deleteNormalFile. Both report through the same DeleteCallback, which restores the delete
     * button and the loading state.
     */
    private void deleteFile(final FileInfo fileInfo, MaterialDialog dialog, DialogAction action) {
        final DeleteCallback deleteCallback = new DeleteCallback(this, fileInfo);
        if (mode == 3) {
            final HiddenFileInfo hiddenFileInfo = HiddenDBHelper.getInstance().queryByPath(getContentResolver(), fileInfo.path);
            final List<HiddenFileInfo> hiddenFileInfos = new ArrayList<>();
            hiddenFileInfos.add(hiddenFileInfo);
            try {
                presenter.deleteHiddenFile(hiddenFileInfo.getDestdir_id(), hiddenFileInfos, deleteCallback);
            } catch (StorageException e) {
                AppUtils.showOperationFailed(mActivity);
            }
        } else if (mode == 1) {
            final List<MediaFileInfo> fileInfos = new ArrayList<>();
            fileInfos.add(new MediaFileInfo(fileInfo.id, fileInfo.uri, fileInfo.path, fileInfo.isVideo));
            presenter.deleteNormalFile("", fileInfos, deleteCallback, 0);
        }
    }

    /**
     * Files with a path are shared through ShareHelper, with a loading overlay that is hidden on
     * completion or error if the activity is still alive. Files without a path are shared by their
     * uri instead.
     */
    private void shareImage(FileInfo fileInfo) {
        if (fileInfo == null) return;
        AnalyticsUtil.logEvent("share_img", this);
        if (!TextUtils.isEmpty(fileInfo.path)) {
            showLoading(true);
            ShareHelper.shareImage(this, fileInfo.path, "", ShareTarget.MORE, new ShareCallBack() {
                @Override
                public void onComplete() {
                    if (AppUtils.isActivityAlive(mActivity)) {
                        showLoading(false);
                    }
                }

                @Override
                public void onError(String s) {
                    if (AppUtils.isActivityAlive(mActivity)) {
                        showLoading(false);
                    }
                }

            });
        } else {
            AppUtils.shareUri(this, fileInfo.uri);
        }
    }
}
