/*
 * Lists the files of one private folder for one media type ("image", "video", "audio" or "doc") in
 * a three-column grid, and runs import, delete, move, export and rename on them. Every file
 * operation is a lambda handed to TaskExecutor.submit with a type code; the returned id is stored
 * in taskMap with the folder path. onTaskEvent later matches the id on the main thread and
 * rebuilds fileList from PrivateFileManager's folder cache, which each task refreshes with
 * cacheFolder as its last step. Select mode is shared state: actionDialog showing, checkboxes
 * visible, the cancel button in place of the add button, and each row's checked flag, all reset
 * together by exitSelectMode.
 */
package com.valsato.privatespace.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsato.privatespace.R;
import com.valsato.privatespace.adater.FileListAdapter;
import com.valsato.privatespace.base.BaseMvpActivity;
import com.valsato.privatespace.widget.SpaceItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;

import app.dialog.ConfirmDialog;
import app.dialog.CreateFolderDialog;
import app.dialog.FileOperationDialog;
import app.dialog.FolderListDialog;
import app.dialog.InputSuccessDialog;
import app.dialog.InputTipDialog;
import app.dialog.SortPopupWindow;
import app.filetype.AudioMedia;
import app.filetype.DocMedia;
import app.filetype.ImageMedia;
import app.filetype.MediaItem;
import app.filetype.VideoMedia;
import app.filetype.task.SelectionEvent;
import app.filetype.task.TaskEvent;
import app.media.AppSettings;
import app.media.DebugLog;
import app.media.DensityUtils;
import app.media.FileErrorReporter;
import app.media.MediaTypes;
import app.media.PrivateFileManager;
import app.media.StatusBarUtils;
import app.media.TaskExecutor;
import app.media.ToastUtils;
import app.mvp2.LoginContract;
import app.mvp2.LoginPresenterImpl;

import kotlin.jvm.functions.Function0;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileListActivity extends BaseMvpActivity<LoginPresenterImpl> implements LoginContract.LoginView, View.OnClickListener {
        public RecyclerView recyclerView;
        public ImageView addButton;
        public TextView titleText;
        public TextView savePathText;
        public TextView selectText;
        public TextView importStateText;
        public ImageView importStateIcon;
        public TextView emptyView;
        public ImageView sortButton;
        public ImageView cancelButton;
        public LinearLayout closeLayout;
        public LinearLayout tipLayout;
        public ImageView closeButton;
        public ProgressBar loadingBar;
        public FileListAdapter fileAdapter;
        /**
         * Rows shown by the grid, always in the order of the current sortType; it is cleared and
         * refilled in place, never reassigned, so the list object given to FileListAdapter stays
         * the same one.
         */
        public List<MediaItem> fileList = new ArrayList<>();
        /**
         * True after "select all" or when updateSelection counts every row checked; a partial
         * selection leaves the previous value in place.
         */
        public boolean allSelected = false;
        /**
         * Drives item creation, row-click handling, the import picker and which cache bucket is
         * read; initData replaces this default with the "fileType" extra.
         */
        public String fileType = "unknown";
        /**
         * Its showing state doubles as the select-mode flag for row clicks, so it must be built in
         * initData before any click or task event arrives.
         */
        public FileOperationDialog actionDialog;
        /**
         * Task id returned by TaskExecutor.submit to the folder path that task refreshes.
         * onTaskEvent only handles ids found here and removes each one, so every task is handled
         * once and events from other screens are ignored.
         */
        public final HashMap<Integer, String> taskMap = new HashMap<>();
        public String path = "";
        public int formType;
        /**
         * Kept so every reload after a task re-sorts with the user's last choice.
         */
        public int sortType = PrivateFileManager.SORT_TIME_DESC;
        public SortPopupWindow sortPopup;
        /**
         * Set in onActivityResult so the onResume that follows a picker does not submit a
         * competing refresh.
         */
        public boolean importing = false;
        /**
         * Passed unchanged to the FileOperationDialog constructor.
         */
        public boolean isRename = false;
        /**
         * Set by updateSelection to the index of the first checked row; onRename acts on this row
         * only.
         */
        public int selectedIndex = 0;//重命名的文件位置
        /**
         * Absolute paths in the same order as fileList, rebuilt by applySort, so a grid position
         * is also an index into this list.
         */
        public ArrayList<String> imagePaths = new ArrayList<>();

        @Override
        public LoginPresenterImpl createPresenter() {
            return new LoginPresenterImpl();
        }

        /**
         * 打开FileListActivity的便捷方法
         *
         * @param title    标题
         * @param path     文件夹路径
         * @param formType 来源类型
         * @param fileType 文件类型
         * @param context  上下文
         */
        public static void launch(String title, String path, int formType, String fileType,boolean isRename, Context context) {
            // Each extra key written here is read back by the same name in initData.
            Intent intent = new Intent(context, FileListActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("path", path);
            intent.putExtra("formType", formType);
            intent.putExtra("fileType", fileType);
            intent.putExtra("isRename", isRename);
            context.startActivity(intent);
        }

        /**
         * Main-thread handler for finished background tasks. Type codes come from the submit calls
         * on this screen: 1 refresh (onResume), 2 move, 3 delete, 4 import, 5 rename, 6 export. A
         * state of -1 is a failure and 0 a success.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onTaskEvent(TaskEvent event) {
            int taskType = event.readTaskType();
            DebugLog.logDebug("taskEvent:FileListActivity:taskId" + event.readHashCode() + "  contains:" + this.taskMap.containsKey(event.readHashCode()));
            // Codes outside 1 to 7 are ignored even when the id is known, and the id then stays in
            // taskMap.
            if (this.taskMap.containsKey(event.readHashCode()) && taskType >= 1 && taskType <= 7) {
                // Any matching completion, including the plain refresh, leaves select mode and
                // unchecks all rows.
                this.exitSelectMode();
                String taskPath = this.taskMap.get(event.readHashCode());
                // Removed before the branches run, so an early return below still consumes the id.
                this.taskMap.remove(event.readHashCode());
                if (event.readTaskState() == -1) {
                    // Only when reportError returns 4 does the tip bar switch to the failure text;
                    // it hides itself after 3000 ms.
                    if (FileErrorReporter.INSTANCE.reportError(taskType, event.readErrorStr()) == 4) {
                        this.tipLayout.setVisibility(View.VISIBLE);
                        this.importStateIcon.setVisibility(View.GONE);
                        this.loadingBar.setVisibility(View.GONE);
                        this.importStateText.setText(this.getString(R.string.import_failed));
                        this.tipLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipLayout.setVisibility(View.GONE);
                            }
                        }, 3000L);
                    }
                } else if (event.readTaskState() == 0) {
                    // Every submit on this screen stores the folder path; a null one ends handling
                    // here, skipping both the reload and the tips.
                    if (taskPath == null) {
                        return;
                    }

                    // On success the list is rebuilt from the folder cache for this screen's
                    // fileType. Nothing is reloaded when fileType is empty or "unknown". A cache
                    // with no entry for the type empties the list.
                    HashMap<String, ArrayList<File>> fileCache = PrivateFileManager.INSTANCE.getFolderCache(taskPath);

                    // fileType is compared with equals, so it has to be non-null when this runs.
                    if (fileCache != null && !this.fileType.isEmpty() && !this.fileType.equals("unknown")) {

                        // The cache is keyed by type name; a missing key gives an empty list,
                        // which clears the grid and shows the empty view.
                        ArrayList<File> targetList = fileCache.getOrDefault(this.fileType, new ArrayList<>());

                        fileList.clear();
                        // One player serves the whole loop and is released after it, instead of
                        // one per video.
                        MediaPlayer mediaPlayer = new MediaPlayer();

                        for (File file : targetList) {
                            // Only regular files become rows; subfolders in the bucket are
                            // skipped.
                            if(file.isFile()) {
                                // Only "video" creates a VideoMedia, so the duration probe below
                                // runs for video screens only.
                                MediaItem item = createFileItem(this.fileType);
                                item.setName(file.getName());
                                // Field mapping used across this screen: filePath holds the
                                // absolute file path, lastModified the time in ms, size
                                // holds the byte length, and path holds the type key. Open,
                                // delete, move, rename and output all read the file location
                                // from getFilePath().
                                item.setFilePath(file.getPath());
                                item.setLastModified(file.lastModified());
                                item.setSize(file.length());
                                item.setPath(this.fileType);


                                if (item instanceof VideoMedia) {
                                    VideoMedia videoItem = (VideoMedia) item;
                                    // reset returns the player to its idle state, which
                                    // setDataSource needs for every file after the first.
                                    mediaPlayer.reset();
                                    try {
                                        mediaPlayer.setDataSource(videoItem.getFilePath());
                                        mediaPlayer.prepare();
                                    } catch (IOException e) {
                                        // An unreadable video keeps its row; the loop goes on.
                                        e.printStackTrace();
                                    } finally {
                                        // duration receives the video length in ms as
                                        // reported by the prepared player.
                                        videoItem.setDuration(mediaPlayer.getDuration());
                                    }
                                }

                                // Items are added unsorted; applySort below puts them in sortType
                                // order.
                                fileList.add(item);
                            }

                        }
                        mediaPlayer.release();

                        // Re-sorting also rebuilds imagePaths and notifies the adapter, so the
                        // pager indexes match the new rows.
                        applySort(this.sortType);
                        // Switches between grid and empty view and enables or disables the sort
                        // and select controls by row count.
                        this.updateEmptyState();
                    }

                    // Import finished: the next onResume may refresh again, and the tip bar shows
                    // success for 3000 ms.
                    if (event.readTaskType() == 4) {
                        this.importing = false;
                        this.showImportSuccess();
                        this.tipLayout.setVisibility(View.VISIBLE);
                        this.importStateText.setText(this.getString(R.string.import_success));
                        this.importStateIcon.setVisibility(View.VISIBLE);
                        this.loadingBar.setVisibility(View.GONE);
                        this.tipLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipLayout.setVisibility(View.GONE);
                            }
                        }, 3000L);

                    }

                    // Export finished: a banner shows the folder's path as returned by
                    // toHiddenPath for 5000 ms, unless the close button hides it sooner.
                    if (event.readTaskType() == 6) {
                        this.savePathText.setText(this.getString(R.string.save_path) + PrivateFileManager.INSTANCE.toHiddenPath(path));
                        this.closeLayout.setVisibility(View.VISIBLE);
                        this.closeLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeLayout.setVisibility(View.GONE);
                            }
                        }, 5000L);
                        this.exitSelectMode();
                    }

                    // Delete finished; select mode was already left at the top of this handler.
                    if (event.readTaskType() == 3) {
                        this.exitSelectMode();
                    }
                }


            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.activity_filelist;
        }

        @Override
        public void initData() {
            // These are the extras written by launch. formType falls back to 0 and isRename to
            // false when missing.
            path = this.getIntent().getStringExtra("path");
            formType = this.getIntent().getIntExtra("formType", 0);
            fileType = getIntent().getStringExtra("fileType");
            isRename = getIntent().getBooleanExtra("isRename",false);


            // White status bar with the light-status-bar flag off.
            StatusBarUtils.setStatusBarColor(this, this.getResources().getColor(R.color.white));
            StatusBarUtils.setLightStatusBar(this, false);

            this.closeLayout = this.findViewById(R.id.layout_close);
            this.closeButton = this.findViewById(R.id.iv_close);
            this.recyclerView = this.findViewById(R.id.recyclerview);
            this.titleText = this.findViewById(R.id.tv_context);
            this.selectText = this.findViewById(R.id.tv_select);
            this.emptyView = this.findViewById(R.id.tv_empty);
            this.savePathText = this.findViewById(R.id.tv_save_path);
            this.sortButton = this.findViewById(R.id.iv_sort);
            this.cancelButton = this.findViewById(R.id.iv_cancel);
            this.tipLayout = this.findViewById(R.id.layout_tip);
            this.loadingBar = this.findViewById(R.id.pb_loading);
            this.addButton = this.findViewById(R.id.iv_add);
            this.importStateText = this.findViewById(R.id.tv_import_state);
            this.importStateIcon = this.findViewById(R.id.iv_import_state);

            this.titleText.setText(this.getIntent().getStringExtra("title"));
            // The add button starts visible; select mode swaps it for the cancel button.
            this.findViewById(R.id.iv_add).setVisibility(View.VISIBLE);

            this.addButton.setOnClickListener(this);
            this.findViewById(R.id.iv_back).setOnClickListener(this);
            this.sortButton.setOnClickListener(this);
            this.cancelButton.setOnClickListener(this);
            this.selectText.setOnClickListener(this);
            this.closeButton.setOnClickListener(this);

            // The adapter gets the shared fileList, so later clear and addAll calls are followed
            // by notifyDataSetChanged.
            this.fileAdapter = new FileListAdapter(fileList, new FileListAdapter.OnFileActionListener() {
                @Override
                public void onRowChecked(int position) {

                }

                @Override
                public void onRowClick(View view, int position) {

                    // A hidden action dialog means normal mode, so a tap opens the file; in select
                    // mode the tap only recounts the checked rows.
                    if (!actionDialog.isShowing()) {
                        Intent intent = new Intent(activity, ImagePagerActivity.class);
                        // Video and audio open a player with the file path, its name as title, and
                        // the tapped position.
                        if (fileType.equals("video")) {
                            Intent playerIntent = new Intent(activity, VideoPlayerActivity.class);
                            playerIntent.putExtra("videoPath", fileList.get(position).getFilePath());
                            playerIntent.putExtra("title", fileList.get(position).getName());
                            playerIntent.putExtra("position", position);
                            startActivity(playerIntent);
                        } else if (fileType.equals("image")) {
                            // 直接传递预先构建的路径列表
                            intent.putExtra("images", imagePaths);
                            // The position is valid for imagePaths because applySort fills that
                            // list in fileList order; for 10 images, tapping position 3 opens the
                            // fourth path.
                            intent.putExtra("position", position);
                            startActivity(intent);
                        } else if (fileType.equals("audio")) {
                            Intent playerIntent = new Intent(activity, AudioPlayerActivity.class);
                            playerIntent.putExtra("audioPath", fileList.get(position).getFilePath());
                            playerIntent.putExtra("title", fileList.get(position).getName());
                            playerIntent.putExtra("position", position);
                            startActivity(playerIntent);
                        } else if (fileType.equals("doc")) {
                            // Documents are handed to DensityUtils.openDocument with the absolute
                            // path.
                            DensityUtils.openDocument(fileList.get(position).getFilePath(), activity);

                        }
                    } else {
                        // No checked flag is changed here; the count reflects whatever state the
                        // adapter holds.
                        updateSelection();
                    }

                }

                @Override
                public void onRowLongClick(int position) {
                    // A long press enters select mode with the pressed row already checked;
                    // updateSelection then shows the action dialog because the count is at least
                    // 1.
                    fileList.get(position).setChecked(true);
                    fileAdapter.setCheckBoxVisible(true);
                    fileAdapter.setToggleOnClick(true);
                    cancelButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    updateSelection();

                }

                @Override
                public void onCheckBoxClick(View view, int position) {
                    // The count is recomputed after each checkbox change, so the dialog and the
                    // SelectionEvent follow the current count.
                    updateSelection();
                }
            });

            this.recyclerView.setAdapter(this.fileAdapter);
            // Three-column grid; the item decoration adds qb_px_4 spacing between cells.
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            int spacingInPixels = this.getResources().getDimensionPixelSize(R.dimen.qb_px_4);
            this.recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
            // Nested scrolling is turned off for the grid.
            this.recyclerView.setNestedScrollingEnabled(false);


            // The popup and dialog are built before updateEmptyState and before any click can
            // reach them. The list stays empty here until the refresh task submitted in onResume
            // reports back.
            this.initSortPopup();
            this.setupActionDialog();
            this.updateEmptyState();
        }

        /**
         * Handles picker results only when the user confirmed. The request codes match the ones
         * sent from the add button: 0xFF image, 0xFD video, 0xFB audio, 0xFA document list.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // 0xFF/0xFE 图片, 0xFD/0xFC 视频, 0xFB 音频, 0xFA 文档
            if ((requestCode == 0xFF || requestCode == 0xFE || requestCode == 0xFD || requestCode == 0xFC || requestCode == 0xFB || requestCode == 0xFA) && resultCode == RESULT_OK) {
                // Setting importing suppresses the onResume refresh while a picker result is
                // handled. The next onResume clears it.
                importing = true;
                // Source paths collected from the result; the background task reads this list
                // after the dialog choice is made.
                ArrayList<String> selectImportList = new ArrayList<>();
                // Copied into a local so the task lambda writes into the folder that was open when
                // the result arrived.
                String targetPath = this.path;

                // Every code except 0xFA comes from the media picker, so its list is read with
                // PictureSelector; 0xFA comes from DocImportListActivity.
                if (requestCode == 0xFF || requestCode == 0xFE || requestCode == 0xFD || requestCode == 0xFC|| requestCode == 0xFB) {
                    List<LocalMedia> resultList = com.luck.picture.lib.basic.PictureSelector.obtainSelectorList(data);

                    if (!resultList.isEmpty()) {
                        for (LocalMedia media : resultList) {
                            // This local path shadows the field only inside the loop. Entries with
                            // a null or empty real path are dropped.
                            String path = media.getRealPath();
                            if (path != null && !path.isEmpty()) {
                                selectImportList.add(path);
                            }
                        }
                    } else {
                        // An empty selection ends here; importing stays true, so the next onResume
                        // skips one refresh and then clears the flag.
                        return;
                    }
                } else if (data != null) {
                    // DocImportListActivity returns its choices as the "doc_import_list" string
                    // array extra; null or empty ends handling.
                    ArrayList<String> docs = data.getStringArrayListExtra("doc_import_list");
                    if (docs != null && !docs.isEmpty()) {
                        selectImportList.addAll(docs);
                    } else {
                        return;
                    }
                }
                if (selectImportList.isEmpty()) {
                    return;
                }
                // The dialog reports how many files will be imported and asks whether to keep the
                // originals.
                InputTipDialog inputTipDialog = new InputTipDialog(this.activity);
                inputTipDialog.setTitleText(this.getString(R.string.import_file));
                inputTipDialog.setMessage(this.getString(R.string.input_file_num, selectImportList.size()));
                // The cancel-side button, labelled with the delete string, imports by copy then
                // deletion of each source, which moves the files into the folder.
                inputTipDialog.setCancelAction(this.getString(R.string.delete), new InputTipDialog.TipCancelListener() {
                    @Override
                    public void onCancel() {
                        // Runs on the executor. Each existing source is checked against the type
                        // that matches the request code; a mismatch is counted and skipped.
                        Function0 task = () -> {
                            int errorCount = 0;
                            for (String sourcePath : selectImportList) {
                                File file = new File(sourcePath);
                                if (requestCode == 0xFF || requestCode == 0xFE) {
                                    if (file.exists()) {
                                        if (!MediaTypes.INSTANCE.isImageFile(sourcePath)) {
                                            errorCount++;
                                            // The exception is thrown only when every selected
                                            // path has failed the type check: with 3 selected and
                                            // 3 rejected it throws, while with 2 of 3 rejected the
                                            // third is still imported.
                                            if (errorCount == selectImportList.size()) {

                                                throw new RuntimeException("不支持导入该格式的图片");
                                            }
                                            continue;
                                        }
                                    }
                                } else if (requestCode == 0xFD || requestCode == 0xFC) {
                                    if (file.exists()) {
                                        if (!MediaTypes.INSTANCE.isVideoFile(sourcePath)) {
                                            errorCount++;
                                            if (errorCount == selectImportList.size()) {

                                                throw new RuntimeException("不支持导入该格式的视频");
                                            }
                                            continue;
                                        }
                                    }
                                } else if (requestCode == 0xFB) {
                                    if (file.exists()) {
                                        if (!MediaTypes.INSTANCE.isAudioFile(sourcePath)) {
                                            errorCount++;
                                            if (errorCount == selectImportList.size()) {

                                                throw new RuntimeException("不支持导入该格式的音频");
                                            }
                                            continue;
                                        }
                                    }
                                }else {
                                    if (file.exists()) {
                                        if (!MediaTypes.INSTANCE.isDocumentFile(sourcePath)) {
                                            errorCount++;
                                            if (errorCount == selectImportList.size()) {

                                                throw new RuntimeException("不支持导入该格式的文档");
                                            }
                                            continue;
                                        }
                                    }
                                }

                                // The target keeps the source file name inside targetPath. The
                                // source is deleted only after its copy call returns.
                                PrivateFileManager.INSTANCE.copyToPath(sourcePath, targetPath + File.separator + file.getName());
                                PrivateFileManager.INSTANCE.deleteFileOrFolder(sourcePath);
                            }

                            // The folder cache is refreshed last, so the success event reads a
                            // cache that already holds the new files.
                            PrivateFileManager.INSTANCE.cacheFolder(path);

                            return null;
                        };

                        // Type 4 marks an import for onTaskEvent, which shows the success tip and
                        // clears importing.
                        taskMap.put(TaskExecutor.INSTANCE.submit(task, 4), path);

                        // The tip bar shows a spinner and the importing text until onTaskEvent
                        // replaces it with the result.
                        tipLayout.setVisibility(View.VISIBLE);
                        importStateIcon.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                        importStateText.setText(FileListActivity.this.getString(R.string.importing));
                    }
                });

                // The confirm button, labelled retain, runs the same checks but only copies,
                // leaving the source files where they were.
                inputTipDialog.setConfirmAction(this.getString(R.string.retain), new InputTipDialog.TipConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Function0 task = () -> {
                            int errorCount = 0;
                            for (String sourcePath : selectImportList) {
                                File file = new File(sourcePath);
                                if (requestCode == 0xFF || requestCode == 0xFE) {
                                    if (file.exists()) {
                                        if (!MediaTypes.INSTANCE.isImageFile(sourcePath)) {
                                            errorCount++;
                                            if (errorCount == selectImportList.size()) {

                                                throw new RuntimeException("不支持导入该格式的图片");
                                            }
                                            continue;
                                        }
                                    }
                                } else if (requestCode == 0xFD || requestCode == 0xFC) {
                                    if (file.exists()) {
                                        if (!MediaTypes.INSTANCE.isVideoFile(sourcePath)) {
                                            errorCount++;
                                            if (errorCount == selectImportList.size()) {

                                                throw new RuntimeException("不支持导入该格式的视频");
                                            }
                                            continue;
                                        }
                                    }
                                }else if (requestCode == 0xFB) {
                                    if (file.exists()) {
                                        if (!MediaTypes.INSTANCE.isAudioFile(sourcePath)) {
                                            errorCount++;
                                            if (errorCount == selectImportList.size()) {

                                                throw new RuntimeException("不支持导入该格式的音频");
                                            }
                                            continue;
                                        }
                                    }
                                } else {
                                    if (file.exists()) {
                                        if (!MediaTypes.INSTANCE.isDocumentFile(sourcePath)) {
                                            errorCount++;
                                            if (errorCount == selectImportList.size()) {

                                                throw new RuntimeException("不支持导入该格式的文档");
                                            }
                                            continue;
                                        }
                                    }
                                }

                                // Unlike the delete choice, no deleteFileOrFolder follows the copy
                                // here.
                                PrivateFileManager.INSTANCE.copyToPath(sourcePath, targetPath + File.separator + file.getName());
                            }

                            PrivateFileManager.INSTANCE.cacheFolder(path);

                            return null;
                        };

                        taskMap.put(TaskExecutor.INSTANCE.submit(task, 4), path);

                        tipLayout.setVisibility(View.VISIBLE);
                        importStateIcon.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                        importStateText.setText(FileListActivity.this.getString(R.string.importing));
                    }
                });
                // Nothing is imported until one of the two buttons is pressed.
                inputTipDialog.show();
            }
        }

        /**
         * Single click handler for the toolbar views registered in initData.
         */
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.iv_close:
                    // Hides the export banner before its 5000 ms timer would.
                    this.closeLayout.setVisibility(View.GONE);
                    break;
                case R.id.iv_back:
                    this.finish();
                    break;
                case R.id.iv_add:

                    // Without storage permission no picker opens and the permission dialog is
                    // shown instead.
                    if (PrivateFileManager.INSTANCE.hasStoragePermission(this)) {
                        if (this.fileType.equals("image")) {
                            // Each request code is the one onActivityResult expects for that type;
                            // 0xFE and 0xFC, which it also accepts, are not sent from here.
                            PrivateFileManager.INSTANCE.selectImageForActivity(this,0xFF);//图片选择
                        } else if (this.fileType.equals("video")) {
                            PrivateFileManager.INSTANCE.selectVideoForActivity(this,0xFD);//视频选择
                        } else if (this.fileType.equals("doc")) {
                            Intent intent = new Intent(activity, DocImportListActivity.class);
                            startActivityForResult(intent,0xFA);
                        }else if (this.fileType.equals("audio")) {
                            PrivateFileManager.INSTANCE.selectMediaForActivity(this,0xFB);//音频选择

                        }
                    } else {
                        PrivateFileManager.INSTANCE.showPermissionDialog(this);
                    }
                    break;
                case R.id.iv_sort:
                    // Opens the popup only if it exists and is not already showing; any exception
                    // from showing it is swallowed.
                    if (sortPopup != null && !sortPopup.isShowing()) {
                        try {
                            // Offsets shift the popup left by qb_px_80 and up by qb_px_6 relative
                            // to the sort button.
                            sortPopup.showAsDropDown(this.sortButton, -(int) getResources().getDimension(R.dimen.qb_px_80), -(int) getResources().getDimension(R.dimen.qb_px_6));
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                case R.id.iv_cancel:
                    this.exitSelectMode();
                    break;
                case R.id.tv_select:
                    // Toggles between checking every row and unchecking every row. Selecting all
                    // also enters select mode; unselecting all keeps checkboxes and the dialog as
                    // they are.
                    if (!allSelected) {
                        if (!actionDialog.isShowing()) {
                            actionDialog.show();
                        }
                        allSelected = true;
                        selectText.setText(this.getString(R.string.select_no));
                        fileAdapter.setCheckBoxVisible(true);
                        fileAdapter.setToggleOnClick(true);
                        cancelButton.setVisibility(View.VISIBLE);
                        addButton.setVisibility(View.GONE);
                    } else {
                        allSelected = false;
                        selectText.setText(this.getString(R.string.select_all));
                    }
                    // 更新adapter中的选中状态
                    if (fileList != null && fileAdapter != null && !fileList.isEmpty()) {
                        // Every row's checked flag is set to match allSelected, then the adapter
                        // is refreshed once.
                        for (int i = 0; i < fileList.size(); i++) {
                            MediaItem item = fileList.get(i);
                            if (!allSelected) {
                                item.setChecked(false);
                            } else {
                                item.setChecked(true);
                            }
                        }

                        // 通知适配器数据变化
                        fileAdapter.notifyDataSetChanged();
                    }
                    // The count is derived from the flag rather than counted: with 4 rows,
                    // selecting all gives 4 and posts SelectionEvent(1); one row gives 1 and
                    // SelectionEvent(0); unselecting posts SelectionEvent(3).
                    int checkedCount = allSelected ? this.fileList.size() : 0;
                    if (checkedCount == 1) {
                        EventBus.getDefault().post(new SelectionEvent(0));
                    } else if (checkedCount > 1) {
                        EventBus.getDefault().post(new SelectionEvent(1));
                    } else {
                        EventBus.getDefault().post(new SelectionEvent(3));
                    }

                // The tv_select case has no break and falls into this empty default.
                default:
                    break;
            }
        }

        /**
         * Refreshes the folder cache in the background on each resume; the list only fills when
         * the type-1 event for this task comes back.
         */
        @Override
        public void onResume() {
            super.onResume();
            if (!importing) {
                Function0 task = () -> {
                    PrivateFileManager.INSTANCE.cacheFolder(this.path);
                    return null;
                };

                // Registering the id lets onTaskEvent rebuild the list when this refresh
                // completes.
                this.taskMap.put(TaskExecutor.INSTANCE.submit(task, 1), this.path);
            }
            // The flag skips only the resume that follows the picker; a cancelled or failed import
            // must not stop later refreshes.
            importing = false;
        }

        @Override
        public void showMessage(int code, String message) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void showLoginPage() {

        }

        @Override
        public boolean useEventBus() {
            return true;
        }

        /**
         * Sort codes are PrivateFileManager's SORT_* constants (1, date descending, is the
         * default). The chosen code is stored so later reloads keep the same order.
         */
        private void applySort(int sortType) {
            // sortMediaWithHeader returns the rows in the order for the given sort code; the
            // result replaces the contents of fileList.
            List<MediaItem> sortedList = PrivateFileManager.INSTANCE.sortMediaWithHeader(sortType, this.fileList);
            this.fileList.clear();
            // imagePaths is cleared with fileList so both are rebuilt in the same order.
            this.imagePaths.clear();
            this.fileList.addAll(sortedList);
            for(int i=0; i<this.fileList.size(); i++) {
                this.imagePaths.add(this.fileList.get(i).getFilePath());
            }
            // The null check covers calls made before initData has created the adapter.
            if (fileAdapter != null) {
                fileAdapter.notifyDataSetChanged();
            }
            // Stored last, so the next reload in onTaskEvent sorts with this code.
            this.sortType = sortType;
        }

        /**
         * Maps the type key to its MediaItem subclass; any other value, including "unknown", gives
         * a plain MediaItem.
         */
        private MediaItem createFileItem(String fileType) {
            if (fileType.equals("image")) {
                return new ImageMedia();
            } else if (fileType.equals("video")) {
                return new VideoMedia();
            } else if (fileType.equals("audio")) {
                return new AudioMedia();
            } else if (fileType.equals("doc")) {
                return new DocMedia();
            } else {
                return new MediaItem();
            }
        }

        /**
         * Wires the bottom action dialog shown in select mode. Each action submits a background
         * task over the checked rows and registers it in taskMap with its type code.
         */
        private void setupActionDialog() {
            actionDialog = new FileOperationDialog(this, isRename);
            actionDialog.setListener(new FileOperationDialog.FileOperationListener() {
                @Override
                public void onDelete() {
                    // Deletion waits for a second confirmation; the cancel button does nothing and
                    // the delete button starts the task.
                    ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                    confirmDialog.setDialogTitle(getString(R.string.del_file));
                    confirmDialog.setMessage(getString(R.string.del_file_tip));
                    confirmDialog.setPrimaryAction(getString(R.string.cancel), () -> {

                    });
                    confirmDialog.setSecondaryAction(getString(R.string.delete), new ConfirmDialog.OnSecondaryClickListener() {
                        @Override
                        public void onSecondaryClick() {
                            // With an empty list no task is submitted and select mode stays on.
                            if (fileList != null && !fileList.isEmpty()) {
                                Function0 task = () -> {
                                    // The task reads checked flags from fileList when it runs, so
                                    // the selection must stay unchanged until the type-3 event
                                    // arrives.
                                    for (com.chad.library.adapter.base.entity.MultiItemEntity item : fileList) {
                                        if (item instanceof MediaItem) {
                                            MediaItem mediaItem = (MediaItem) item;
                                            if (mediaItem.isChecked()) {
                                                PrivateFileManager.INSTANCE.deleteFileOrFolder(mediaItem.getFilePath());
                                            }
                                        }
                                    }
                                    // Each task refreshes the cache of the current folder, not the
                                    // target, so this screen's reload drops the removed rows.
                                    PrivateFileManager.INSTANCE.cacheFolder(path);
                                    return null;
                                };
                                taskMap.put(TaskExecutor.INSTANCE.submit(task, 3), path);
                            }
                        }
                    });
                    confirmDialog.show();
                }

                @Override
                public void onMove() {
                    // The folder picker gets the current folder and type; the chosen folder
                    // arrives as targetPath.
                    FolderListDialog folderListDialog = new FolderListDialog(activity, path, fileType);
                    folderListDialog.setListener(new FolderListDialog.FolderSelectListener() {
                        @Override
                        public void onFolderSelected(String targetPath) {
                            Function0 task = () -> {
                                for (com.chad.library.adapter.base.entity.MultiItemEntity item : fileList) {
                                    if (item instanceof MediaItem) {
                                        MediaItem mediaItem = (MediaItem) item;
                                        if (mediaItem.isChecked()) {
                                            // Each checked file is copied under its own name into
                                            // the target and then deleted here, so it moves; type
                                            // 2 reports the result.
                                            PrivateFileManager.INSTANCE.copyToPath(mediaItem.getFilePath(), targetPath + File.separator + mediaItem.getName());
                                            PrivateFileManager.INSTANCE.deleteFileOrFolder(mediaItem.getFilePath());
                                        }
                                    }
                                }
                                PrivateFileManager.INSTANCE.cacheFolder(path);
                                return null;
                            };
                            taskMap.put(TaskExecutor.INSTANCE.submit(task, 2), path);
                        }
                    });
                    folderListDialog.show();
                }

                @Override
                public void onOutput() {
                    // Export needs storage permission; without it only the permission dialog
                    // appears.
                    if (PrivateFileManager.INSTANCE.hasStoragePermission(FileListActivity.this)) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(FileListActivity.this);
                        confirmDialog.setDialogTitle(getString(R.string.import_file));
                        confirmDialog.setMessage(getString(R.string.output_tip));
                        confirmDialog.setPrimaryAction(getString(R.string.cancel), () -> {
                        });
                        confirmDialog.setSecondaryAction(getString(R.string.output), new ConfirmDialog.OnSecondaryClickListener() {
                            @Override
                            public void onSecondaryClick() {
                                if (fileList != null && !fileList.isEmpty()) {
                                    Function0 task = () -> {
                                        for (com.chad.library.adapter.base.entity.MultiItemEntity item : fileList) {
                                            if (item instanceof MediaItem) {
                                                MediaItem mediaItem = (MediaItem) item;
                                                if (mediaItem.isChecked()) {
                                                    // moveFileWithScan receives each checked file's
                                                    // path; the type-6 event then shows the saved-path
                                                    // banner.
                                                    PrivateFileManager.INSTANCE.moveFileWithScan(mediaItem.getFilePath());
                                                }
                                            }
                                        }
                                        PrivateFileManager.INSTANCE.cacheFolder(path);
                                        return null;
                                    };
                                    taskMap.put(TaskExecutor.INSTANCE.submit(task, 6), path);
                                }
                                // The action dialog is dismissed after the confirm, even when the
                                // list is empty and nothing is submitted.
                                actionDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    } else {
                        PrivateFileManager.INSTANCE.showPermissionDialog(FileListActivity.this);
                    }
                }

                @Override
                public void onRename() {
                    // Rename only has branches for "audio" and "doc"; on other types nothing
                    // happens. It always acts on fileList[selectedIndex], the first checked row.
                    MediaItem mediaItem;
                    String extension;
                    if(fileType.equals("audio")) {
                        // The cast matches createFileItem, which makes AudioMedia rows on audio
                        // screens.
                        mediaItem = (AudioMedia)fileList.get(selectedIndex);
                        extension = PrivateFileManager.INSTANCE.getFileSuffix(((AudioMedia)mediaItem).getName());
                        // The dialog offers the name without its suffix; the suffix is added back
                        // so the type does not change.
                        CreateFolderDialog createFolderDialog = new CreateFolderDialog(activity);
                        createFolderDialog.setTitleText(getString(R.string.rename));
                        createFolderDialog.setDefaultName(PrivateFileManager.INSTANCE.getFileNameWithoutSuffix(((AudioMedia)mediaItem).getName()));
                        createFolderDialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String newName) {
                                // The collision check builds the new path in the current folder:
                                // renaming "a.mp3" to "b" checks "b.mp3". If it exists a toast
                                // shows and the dialog stays open for another try.
                                File targetFile = new File(path + File.separator + newName + extension);
                                if (targetFile.exists()) {
                                    ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, newName));
                                } else {
                                    // The task re-reads the suffix from the item's current name
                                    // and renames the file at its path; type 5 reports back.
                                    Function0 task = () -> {
                                        String targetName = newName + PrivateFileManager.INSTANCE.getFileSuffix(((AudioMedia)mediaItem).getName());
                                        PrivateFileManager.INSTANCE.renameFile(((AudioMedia)mediaItem).getFilePath(), targetName);
                                        PrivateFileManager.INSTANCE.cacheFolder(path);
                                        return null;
                                    };
                                    taskMap.put(TaskExecutor.INSTANCE.submit(task, 5), path);
                                    // The dialog closes only once a task is submitted.
                                    createFolderDialog.dismiss();
                                }
                            }
                        });
                        createFolderDialog.show();
                    }else if (fileType.equals("doc")){
                        // The document branch repeats the audio steps with DocMedia rows.
                        mediaItem = (DocMedia)fileList.get(selectedIndex);
                        extension = PrivateFileManager.INSTANCE.getFileSuffix(((DocMedia)mediaItem).getName());
                        CreateFolderDialog createFolderDialog = new CreateFolderDialog(activity);
                        createFolderDialog.setTitleText(getString(R.string.rename));
                        createFolderDialog.setDefaultName(PrivateFileManager.INSTANCE.getFileNameWithoutSuffix(((DocMedia)mediaItem).getName()));
                        createFolderDialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String newName) {
                                File targetFile = new File(path + File.separator + newName + extension);
                                if (targetFile.exists()) {
                                    ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, newName));
                                } else {
                                    Function0 task = () -> {
                                        String targetName = newName + PrivateFileManager.INSTANCE.getFileSuffix(((DocMedia)mediaItem).getName());
                                        PrivateFileManager.INSTANCE.renameFile(((DocMedia)mediaItem).getFilePath(), targetName);
                                        PrivateFileManager.INSTANCE.cacheFolder(path);
                                        return null;
                                    };
                                    taskMap.put(TaskExecutor.INSTANCE.submit(task, 5), path);
                                    createFolderDialog.dismiss();
                                }
                            }
                        });
                        createFolderDialog.show();
                    }

                }
            });
            // A back press while the action dialog is up also leaves select mode; returning false
            // leaves the key unconsumed so the dialog's own handling still runs.
            this.actionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        exitSelectMode();
                    }
                    return false;
                }
            });
        }

        /**
         * Shows the import-succeeded dialog unless AppSettings.isNoTip returns true for this
         * activity.
         */
        private void showImportSuccess() {
            if (!AppSettings.isNoTip(activity) && !AppSettings.isNoTip(activity)) {

                InputSuccessDialog inputSuccessDialog = new InputSuccessDialog(activity);
                inputSuccessDialog.setTitleText(getString(R.string.import_succeeded));
                inputSuccessDialog.setMessage(getString(R.string.input_suc_tip));
                inputSuccessDialog.setConfirmAction(getString(R.string.i_know), () -> {
                });
                inputSuccessDialog.show();

            }
        }

        /**
         * Counts the checked rows and updates selectedIndex, the select-all label and the action
         * dialog, then posts SelectionEvent(0) for one checked row, SelectionEvent(1) for more and
         * SelectionEvent(3) for none.
         */
        private void updateSelection() {
            int count = 0;
            for (int i = 0; i < this.fileList.size(); i++) {
                if (this.fileList.get(i).isChecked()) {
                    count++;
                }
                // Only the row that brings the count to 1 matches: with rows 2 and 5 checked, i =
                // 2 sets selectedIndex to 2 and row 5 is seen at count 2.
                if (count == 1 && this.fileList.get(i).isChecked()) {
                    selectedIndex = i;
                }
            }

            // allSelected and the label change only when all rows or none are checked; a partial
            // count keeps the previous state.
            if (count == this.fileList.size()) {
                this.allSelected = true;
                this.selectText.setText(this.getString(R.string.select_no));
            } else if (count == 0) {
                this.allSelected = false;
                this.selectText.setText(this.getString(R.string.select_all));
            }

            // The dialog is shown on the first checked row but never hidden here; leaving select
            // mode goes through exitSelectMode.
            if (!actionDialog.isShowing() && count > 0) {
                actionDialog.show();
            }
            if (count == 1) {
                EventBus.getDefault().post(new SelectionEvent(0));
            } else if (count > 1) {
                EventBus.getDefault().post(new SelectionEvent(1));
            } else {
                EventBus.getDefault().post(new SelectionEvent(3));
            }
        }

        /**
         * Hides the sort popup if showing; exceptions from dismiss are swallowed, as in the show
         * path.
         */
        private void dismissSortPopup() {
            if (sortPopup != null && sortPopup.isShowing()) {
                try {
                    sortPopup.dismiss();
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Resets every part of select mode together: flag, dialog, label, buttons, adapter
         * checkbox and toggle modes, and each row's checked flag.
         */
        private void exitSelectMode() {
            this.allSelected = false;
            if (actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
            selectText.setText(this.getString(R.string.select_all));
            cancelButton.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            fileAdapter.setCheckBoxVisible(false);
            fileAdapter.setToggleOnClick(false);
            // Rows are unchecked so that tasks and later counts do not see a stale selection.
            if (fileList != null && fileAdapter != null && fileList.size() > 0) {
                for (int i = 0; i < fileList.size(); i++) {
                    fileList.get(i).setChecked(false);
                }
                fileAdapter.notifyDataSetChanged();
            }
        }

        /**
         * With no rows, the sort and select controls stop taking clicks, so neither can act on an
         * empty list.
         */
        private void updateEmptyState() {
            if (this.fileList.size() > 0) {
                this.recyclerView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
                this.sortButton.setClickable(true);
                this.selectText.setClickable(true);
            } else {
                this.emptyView.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
                this.sortButton.setClickable(false);
                this.selectText.setClickable(false);
            }
        }

        /**
         * Built once; each of the six choices applies its PrivateFileManager sort code and then
         * closes the popup.
         */
        private void initSortPopup() {
            if (sortPopup == null) {
                View popupView = LayoutInflater.from(this).inflate(R.layout.view_popup_sort_layout, null);
                sortPopup = new SortPopupWindow(popupView);
                sortPopup.setListener(new SortPopupWindow.SortListener() {
                    @Override
                    public void onDateAscending() {
                        applySort(PrivateFileManager.SORT_TIME_ASC);
                        dismissSortPopup();
                    }

                    @Override
                    public void onDateDescending() {
                        applySort(PrivateFileManager.SORT_TIME_DESC);
                        dismissSortPopup();
                    }

                    @Override
                    public void onNameAscending() {
                        applySort(PrivateFileManager.SORT_NAME_ASC);
                        dismissSortPopup();
                    }

                    @Override
                    public void onNameDescending() {
                        applySort(PrivateFileManager.SORT_NAME_DESC);
                        dismissSortPopup();
                    }

                    @Override
                    public void onSizeAscending() {
                        applySort(PrivateFileManager.SORT_SIZE_ASC);
                        dismissSortPopup();
                    }

                    @Override
                    public void onSizeDescending() {
                        applySort(PrivateFileManager.SORT_SIZE_DESC);
                        dismissSortPopup();
                    }

                });
            }
        }
    }
