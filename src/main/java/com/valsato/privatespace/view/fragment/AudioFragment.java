/*
 * Shows the audio items kept under the private audio root as a two-column grid of folders and
 * files, and lets the user open, select, delete, move, export, rename, import and create them.
 * Each change is wrapped in a lambda and submitted to TaskExecutor with a task type from 1 to 7.
 * The returned id is recorded in pendingTasks, and each lambda's last step is cacheFolder on the
 * root. onTaskEvent, on the main thread, handles only those ids: it clears the selection and, on
 * success, rebuilds items from getFolderCache, sorts them and updates the grid, the empty state
 * and the import or export banners. Selection mode is signalled by the action dialog showing, and
 * updateSelectionState recounts checked items, remembers the first checked position for rename and
 * posts a SelectionEvent code. initViews must run before any click or task event, since it creates
 * the action dialog, adapter and sort popup the handlers use.
 */
package com.valsato.privatespace.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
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

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valsato.privatespace.R;
import com.valsato.privatespace.adater.FolderListAdapter;
import com.valsato.privatespace.base.BaseMVPFragment;
import com.valsato.privatespace.view.activity.AudioPlayerActivity;
import com.valsato.privatespace.view.activity.FileListActivity;
import com.valsato.privatespace.widget.SpaceItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;

import app.dialog.ConfirmDialog;
import app.dialog.CreateFolderDialog;
import app.dialog.FolderListDialog;
import app.dialog.FolderOperationDialog;
import app.dialog.InputSuccessDialog;
import app.dialog.SelectPhotoDialog;
import app.dialog.SortPopupWindow;
import app.filetype.AudioFolder;
import app.filetype.AudioMedia;
import app.filetype.MediaItem;
import app.filetype.task.SelectionEvent;
import app.filetype.task.TaskEvent;
import app.media.DebugLog;
import app.media.FileErrorReporter;
import app.media.MediaTypes;
import app.media.PrivateFileManager;
import app.media.TaskExecutor;
import app.media.ToastUtils;
import app.media.AppSettings;
import app.mvp2.RegisterContract;
import app.mvp2.RegisterPresenterImpl;

import com.luck.picture.lib.basic.PictureSelector;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 音频
 */
public class AudioFragment extends BaseMVPFragment<RegisterPresenterImpl> implements RegisterContract.RegisterView, View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView contentText;
    private TextView selectText;
    private ImageView sortIcon;
    private ImageView cancelIcon;
    private LinearLayout importStateLayout;
    private ImageView importStateIcon;
    private TextView importStateText;
    private ProgressBar loadingBar;
    private LinearLayout emptyLayout;
    private TextView emptyText;
    private LinearLayout closeLayout;
    private TextView savePathText;
    private ImageView addIcon;

    /**
     * Backing list for the grid. The same object is handed to FolderListAdapter in initViews, and
     * refreshes and sorts change it in place with clear and addAll rather than reassigning it.
     * Checked flags live on the items themselves, so selection counts are always recomputed by
     * scanning this list.
     */
    private List<MediaItem> items = new ArrayList<>();
    /**
     * Mirrors the select-all label and decides whether a tv_select click checks or unchecks
     * everything. updateSelectionState sets it only when every item is checked or none is, so a
     * partial selection keeps whatever value it had before.
     */
    private boolean allSelected = false;
    /**
     * Every task in this class calls cacheFolder for this path, and every value put into
     * pendingTasks is this path.
     */
    private final String rootPath = PrivateFileManager.INSTANCE.getAudioPath();
    /**
     * Directory that imports copy into, captured when the import prompt opens; nothing in this
     * class assigns it anything but rootPath.
     */
    private String currentPath = rootPath;
    //用于绑定任务,key:任务id,value:文件夹
    private final HashMap<Integer, String> pendingTasks = new HashMap<>();
    /**
     * Built once by initSortPopup; each of its choices re-sorts items through loadSorted and then
     * closes it.
     */
    private SortPopupWindow sortPopup;
    /**
     * Order applied after every successful reload; loadSorted overwrites it, so a chosen order
     * survives later refreshes.
     */
    private int sortType = PrivateFileManager.SORT_TIME_DESC;
    /**
     * Raised in onActivityResult, which Android calls before onResume when the picker returns, so
     * the resume right after picking does not submit its own refresh task.
     */
    private boolean importing = false;

    public static AudioFragment newInstance(String title) {
        Bundle args = new Bundle();
        AudioFragment fragment = new AudioFragment();
        // The title is kept in the arguments, so each instance keeps its own, also when restored.
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Index of the first checked item, written by updateSelectionState when the count reaches one.
     * onRename reads it, so it is meaningful only while exactly one item is checked; with nothing
     * checked it keeps its previous value.
     */
    private int selectedPosition;
    /**
     * Its showing state doubles as the selection-mode flag tested by item taps and
     * updateSelectionState.
     */
    private FolderOperationDialog actionDialog;
    private FolderListAdapter folderAdapter;

    /**
     * Wires the action dialog's four operations. Delete, move and output act on every checked
     * item; rename acts only on items.get(selectedPosition). Each operation submits its work and
     * maps the task id to rootPath, so onTaskEvent can recognise the result, clear the selection
     * and reload.
     */
    private void initActionDialog() {
        actionDialog = new FolderOperationDialog(getContext());
        actionDialog.setListener(new FolderOperationDialog.FolderOperationListener() {
            @Override
            public void onDelete() {
                ConfirmDialog deleteTip = new ConfirmDialog(getContext());
                deleteTip.setDialogTitle(getString(R.string.del_file));
                deleteTip.setMessage(getString(R.string.del_file_tip));
                // The cancel callback touches neither the selection nor the action dialog.
                deleteTip.setPrimaryAction(getString(R.string.cancel), new ConfirmDialog.OnPrimaryClickListener() {
                    @Override
                    public void onPrimaryClick() {

                    }
                });
                deleteTip.setSecondaryAction(getString(R.string.delete), new ConfirmDialog.OnSecondaryClickListener() {
                    @Override
                    public void onSecondaryClick() {
                        // Type 3 task. The checked flags are read when the lambda runs, not when
                        // Delete is tapped, and cacheFolder runs once after all deletions rather
                        // than after each one.
                        Function0<Unit> callable = () -> {
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).isChecked()) {
                                    PrivateFileManager.INSTANCE.deleteFileOrFolder(items.get(i).getFilePath());
                                }
                            }
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        // The id returned by submit is the key that onTaskEvent later matches
                        // against readHashCode, which is how this fragment tells its own
                        // completions from others.
                        pendingTasks.put(TaskExecutor.INSTANCE.submit(callable, 3), rootPath);
                    }
                });
                deleteTip.show();
            }

            @Override
            public void onMove() {
                // 创建目录选择器
                FolderListDialog folderDialog = new FolderListDialog(requireContext(), rootPath, "audio");
                folderDialog.setListener(new FolderListDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(String folderPath) {
                        // Type 2 task: a move is a copy to folderPath plus the item's name,
                        // followed by deleting the source, for each checked item. For a checked
                        // a.mp3 and folder /x, it copies to /x/a.mp3 and then deletes the
                        // original.
                        Function0<Unit> callable = () -> {
                            for (MultiItemEntity item : items) {
                                if (item instanceof MediaItem) {
                                    MediaItem mediaItem = (MediaItem) item;
                                    if (mediaItem.isChecked()) {
                                        PrivateFileManager.INSTANCE.copyToPath(mediaItem.getFilePath(), folderPath + File.separator + mediaItem.getName());
                                        PrivateFileManager.INSTANCE.deleteFileOrFolder(mediaItem.getFilePath());
                                    }
                                }
                            }
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        pendingTasks.put(TaskExecutor.INSTANCE.submit(callable, 2), rootPath);
                    }
                });
                folderDialog.show();

            }

            @Override
            public void onOutput() {
                // Export needs storage permission. Without it, only the permission dialog is shown
                // and nothing is submitted.
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    // 显示确认对话框
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.setDialogTitle(getString(R.string.import_file));
                    confirmDialog.setMessage(getString(R.string.output_tip));
                    confirmDialog.setPrimaryAction(getString(R.string.cancel), new ConfirmDialog.OnPrimaryClickListener() {
                        @Override
                        public void onPrimaryClick() {
                            actionDialog.dismiss();
                        }
                    });
                    confirmDialog.setSecondaryAction(getString(R.string.output), new ConfirmDialog.OnSecondaryClickListener() {
                        @Override
                        public void onSecondaryClick() {
                            // The empty check is made when the user confirms; with no items at
                            // all, no task is queued.
                            if (items == null || items.isEmpty()) {
                                return;
                            }
                            // Type 6 task: moveFileWithScan is called on each checked item's path.
                            // On success, onTaskEvent shows the save-path banner for five seconds.
                            Function0<Unit> callable = () -> {
                                for (int i = 0; i < items.size(); i++) {
                                    if (items.get(i).isChecked()) {
                                        PrivateFileManager.INSTANCE.moveFileWithScan(items.get(i).getFilePath());
                                    }
                                }
                                PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                return null;
                            };
                            pendingTasks.put(TaskExecutor.INSTANCE.submit(callable, 6), rootPath);
                        }
                    });
                    confirmDialog.show();
                } else {
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }
            }

            @Override
            public void onRename() {
                // Rename branches on the type of the single remembered item; folders and files
                // differ only in how the suffix is handled.
                if (items.get(selectedPosition).getItemType() == FolderListAdapter.TYPE_AUDIO_FOLDER) {
                    AudioFolder audioFolder = (AudioFolder) items.get(selectedPosition);
                    CreateFolderDialog createFolderDialog = new CreateFolderDialog(getContext());
                    createFolderDialog.setTitleText(audioFolder.getName());
                    createFolderDialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String folderName) {
                            // The clash check looks for the new name directly under rootPath. On a
                            // clash the dialog stays open and a toast is shown; otherwise the task
                            // is queued and the dialog closed.
                            if (new File(rootPath + File.separator + folderName).exists()) {
                                ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, folderName));
                            } else {
                                Function0<Unit> callable = () -> {
                                    PrivateFileManager.INSTANCE.renameFile(audioFolder.getFilePath(), folderName);
                                    PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                    return null;
                                };
                                pendingTasks.put(TaskExecutor.INSTANCE.submit(callable, 5), rootPath);

                                createFolderDialog.dismiss();
                            }
                        }
                    });
                    createFolderDialog.show();
                } else if (items.get(selectedPosition).getItemType() == FolderListAdapter.TYPE_AUDIO_FILE) {
                    AudioMedia videoMedia = (AudioMedia) items.get(selectedPosition);
                    // For files the suffix is split off, only the base name is offered for
                    // editing, and the suffix is appended again for both the clash check and the
                    // rename. If getFileSuffix returns ".mp3" for song.mp3 and the user types
                    // demo, the file becomes demo.mp3.
                    String suffix = PrivateFileManager.INSTANCE.getFileSuffix(videoMedia.getName());
                    CreateFolderDialog createFolderDialog = new CreateFolderDialog(getContext());
                    createFolderDialog.setTitleText(PrivateFileManager.INSTANCE.getFileNameWithoutSuffix(videoMedia.getName()));
                    createFolderDialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String folderName) {
                            if (new File(rootPath + File.separator + folderName + suffix).exists()) {
                                ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, folderName));
                            } else {
                                Function0<Unit> callable = () -> {
                                    PrivateFileManager.INSTANCE.renameFile(videoMedia.getFilePath(), folderName + suffix);
                                    PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                    return null;
                                };
                                pendingTasks.put(TaskExecutor.INSTANCE.submit(callable, 5), rootPath);

                                createFolderDialog.dismiss();
                            }
                        }
                    });
                    createFolderDialog.show();
                }
            }

        });
        actionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back clears the selection. Returning false leaves the key unconsumed, so the
                // dialog still gets its normal handling, such as closing on back.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    clearSelection();
                }
                return false;
            }
        });
    }

    /**
     * Recounts checked items and checked folders in one pass, opens the action dialog once
     * anything is checked, syncs the select-all label and posts exactly one SelectionEvent.
     */
    private void updateSelectionState() {
        int total = 0;
        int folderCount = 0;
        // 统计选中的项目数量
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                total++;
                if (items.get(i).getItemType() == FolderListAdapter.TYPE_AUDIO_FOLDER) {
                    folderCount++;
                }
            }
            // Stores the index at which the count first reaches one. With items 2 and 5 checked,
            // total becomes 1 at i = 2 and 2 at i = 5, so position 2 is stored.
            if (total == 1 && items.get(i).isChecked()) {
                selectedPosition = i;
            }
        }

        // 显示操作弹窗
        if (!actionDialog.isShowing() && total > 0) {
            actionDialog.show();
        }

        // 更新全选按钮状态
        if (total == items.size()) {
            // 全部选中时的逻辑...
            allSelected = true;
            selectText.setText(getString(R.string.select_no));
        } else if (total == 0) {
            allSelected = false;
            selectText.setText(getString(R.string.select_all));
        }
        // folderCount never exceeds total, so these branches cover every case and exactly one code
        // is posted. Example: one folder and two files checked give total 3 and folderCount 1, so
        // code 1 is posted.
        if (folderCount == 1 && total == 1) {
            // 单个文件夹
            EventBus.getDefault().post(new SelectionEvent(0));
        } else if (folderCount > 0 && total > 1) {
            // 多个含有文件夹
            EventBus.getDefault().post(new SelectionEvent(1));

        } else if (folderCount == 0 && total == 1) {
            // 单个文件
            EventBus.getDefault().post(new SelectionEvent(4));

        } else if (folderCount == 0 && total > 1) {
            // 多个文件
            EventBus.getDefault().post(new SelectionEvent(2));

        } else if (folderCount == 0 && total == 0) {
            // 无文件
            EventBus.getDefault().post(new SelectionEvent(3));
        }

    }

    /**
     * Shares the fragment_main layout; the audio-specific parts are the title argument and the
     * empty-state text set in initViews.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;

    }

    @Override
    public RegisterPresenterImpl createPresenter() {
        return new RegisterPresenterImpl();
    }

    @Override
    public void showRegisterPage() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Any exception from dismiss is swallowed, so closing the popup never propagates an error into
     * the sort callbacks.
     */
    private void dismissSortPopup() {
        if (sortPopup != null && sortPopup.isShowing()) {
            try {
                sortPopup.dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Leaves selection mode: closes the action dialog, restores the select-all label, swaps the
     * cancel icon back to add, turns off the adapter's edit and select-on-click modes and unchecks
     * every item. onTaskEvent calls it for each event it handles, so a finished operation ends
     * with nothing selected.
     */
    private void clearSelection() {
        allSelected = false;
        if (actionDialog.isShowing()) {
            actionDialog.dismiss();
        }

        selectText.setText(getString(R.string.select_all));
        cancelIcon.setVisibility(View.GONE);
        addIcon.setVisibility(View.VISIBLE);
        folderAdapter.setEditMode(false);
        folderAdapter.setSelectOnClick(false);
        // Items are unchecked only when there are any; the adapter still leaves edit mode on an
        // empty list.
        if (items != null && folderAdapter != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(false);
            }
            folderAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Looks up the views, sets the title from the arguments, routes the clickable views to
     * onClick, and creates the action dialog, adapter and sort popup that the other handlers use
     * without null checks.
     */
    @Override
    public void initViews(View contentView) {
        recyclerView = contentView.findViewById(R.id.recyclerview);
        contentText = contentView.findViewById(R.id.tv_context);
        selectText = contentView.findViewById(R.id.tv_select);
        sortIcon = contentView.findViewById(R.id.iv_sort);
        cancelIcon = contentView.findViewById(R.id.iv_cancel);
        importStateLayout = contentView.findViewById(R.id.layout_import_state);
        importStateIcon = contentView.findViewById(R.id.iv_import_state);
        importStateText = contentView.findViewById(R.id.tv_import_state);
        loadingBar = contentView.findViewById(R.id.pb_loading);
        emptyLayout = contentView.findViewById(R.id.layout_empty);
        emptyText = contentView.findViewById(R.id.tv_empty);
        closeLayout = contentView.findViewById(R.id.layout_close);
        savePathText = contentView.findViewById(R.id.tv_save_path);
        addIcon = contentView.findViewById(R.id.iv_add);
        // Arguments must be present, so instances are expected to come from newInstance.
        contentText.setText(getArguments().getString("title"));
        emptyText.setText(getString(R.string.import_audio_empty_tip));
        sortIcon.setOnClickListener(this::onClick);
        selectText.setOnClickListener(this::onClick);
        cancelIcon.setOnClickListener(this::onClick);
        addIcon.setOnClickListener(this::onClick);
        contentView.findViewById(R.id.tv_import).setOnClickListener(this::onClick);
        initActionDialog();
        folderAdapter = new FolderListAdapter(items, new FolderListAdapter.OnFolderItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A showing action dialog means selection mode: a tap then only recounts the
                // selection instead of opening the item.
                if (!actionDialog.isShowing()) {
                    if (items.get(position).getItemType() == FolderListAdapter.TYPE_AUDIO_FOLDER) {
                        AudioFolder audioFolder = (AudioFolder) items.get(position);
                        // Folders open FileListActivity with the folder's name and path together
                        // with the fixed arguments passed here.
                        FileListActivity.launch(audioFolder.getName(), audioFolder.getFilePath(), 1, "audio", true, requireContext());
                    } else if (items.get(position).getItemType() == FolderListAdapter.TYPE_AUDIO_FILE) {
                        // Files open the player with the file's path, display name and grid
                        // position as extras.
                        Intent open = new Intent(getContext(), AudioPlayerActivity.class);
                        open.putExtra("audioPath", items.get(position).getFilePath());
                        open.putExtra("title", items.get(position).getName());
                        open.putExtra("position", position);
                        startActivity(open);
                    }
                } else {
                    updateSelectionState();
                }
            }

            @Override
            public void onItemRemoved(int position) {

            }

            @Override
            public void onItemLongClick(int position) {
                // A long press enters selection mode: it checks the pressed item, switches the
                // adapter to edit and select-on-click, swaps add for cancel, and the recount then
                // shows the action dialog.
                items.get(position).setChecked(true);
                folderAdapter.setEditMode(true);
                folderAdapter.setSelectOnClick(true);
                cancelIcon.setVisibility(View.VISIBLE);
                addIcon.setVisibility(View.GONE);
                updateSelectionState();
            }

            @Override
            public void onCheckClick(View view, int position) {
                // Only recounts; the checked flag itself is not changed here.
                updateSelectionState();
            }


            @Override
            public void onFirstItemShown(View itemView, int position) {

            }
        });
        recyclerView.setAdapter(folderAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // 将像素值转换为px
        int spacing = getResources().getDimensionPixelSize(R.dimen.qb_px_12);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        recyclerView.setNestedScrollingEnabled(false);
        initSortPopup();
    }

    /**
     * Handles the picker opened with request code 251. On OK it asks whether to delete or keep the
     * picked originals, then submits a type 4 task that copies the audio files into currentPath.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == 251) {
            if (resultCode == Activity.RESULT_OK) {
                // 文件选择成功
                importing = true;
                List<LocalMedia> selected = PictureSelector.obtainSelectorList(data);
                // 处理选中的文件列表
                if (!selected.isEmpty()) {
                    // Captured now, so both choices import into the directory that was current
                    // when the picker returned.
                    String targetDir = currentPath;
                    // 删除或保留选中的文件
                    ConfirmDialog importTips = new ConfirmDialog(getContext());
                    importTips.setDialogTitle(getString(R.string.import_file));
                    // The prompt shows how many entries were picked, counted before any filtering
                    // by existence or type.
                    importTips.setMessage(getString(R.string.input_file_num, selected.size()));
                    // The primary button is the delete choice: originals are removed after
                    // copying. The secondary button keeps them.
                    importTips.setPrimaryAction(getString(R.string.delete), new ConfirmDialog.OnPrimaryClickListener() {
                        @Override
                        public void onPrimaryClick() {
                            // 处理选中的文件列表
                            Function0<Unit> callable = () -> {
                                // i counts existing non-audio entries, and the task fails only
                                // when every picked entry is such a file. With three picks of
                                // which two are not audio, i ends at 2, the one audio file is
                                // imported and the task succeeds; if all three are not audio, i
                                // reaches 3 on the last entry and the exception is thrown.
                                int i = 0;
                                for (LocalMedia src : selected) {
                                    String path = src.getRealPath();
                                    // A missing real path aborts the task at that entry; copies
                                    // made before it are not undone, and cacheFolder is not
                                    // reached.
                                    if (path == null || path.isEmpty()) {
                                        throw new RuntimeException("文件路径解析错误");
                                    }

                                    File file = new File(path);
                                    // Entries whose file does not exist match neither branch and
                                    // are skipped without being counted.
                                    if (file.exists() && MediaTypes.INSTANCE.isAudioFile(path)) {
                                        // Copied under its own file name into targetDir; the
                                        // source is deleted only after copyToPath returns.
                                        PrivateFileManager.INSTANCE.copyToPath(path, targetDir + File.separator + file.getName());
                                        PrivateFileManager.INSTANCE.deleteFileOrFolder(path);
                                    } else if (file.exists() && !MediaTypes.INSTANCE.isAudioFile(path)) {
                                        i++;
                                        if (i == selected.size()) {
                                            throw new RuntimeException("不支持导入该格式的音频");
                                        }
                                    }
                                }

                                PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                return null;
                            };
                            pendingTasks.put(TaskExecutor.INSTANCE.submit(callable, 4), rootPath);
                            // The banner switches to its spinner state right after queuing;
                            // onTaskEvent later replaces it with a success or failure state.
                            importStateLayout.setVisibility(View.VISIBLE);
                            importStateIcon.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.VISIBLE);
                            importStateText.setText(getString(R.string.importing));
                        }
                    });
                    importTips.setSecondaryAction(getString(R.string.retain), new ConfirmDialog.OnSecondaryClickListener() {
                        @Override
                        public void onSecondaryClick() {
                            // 处理选中的文件列表
                            Function0<Unit> callable = () -> {
                                // Same checks and counting as the delete choice, but the originals
                                // are left in place.
                                int i = 0;
                                for (LocalMedia src : selected) {
                                    String path = src.getRealPath();
                                    if (path == null || path.isEmpty()) {
                                        throw new RuntimeException("文件路径解析错误");
                                    }

                                    File file = new File(path);
                                    if (file.exists() && MediaTypes.INSTANCE.isAudioFile(path)) {
                                        PrivateFileManager.INSTANCE.copyToPath(path, targetDir + File.separator + file.getName());
                                    } else if (file.exists() && !MediaTypes.INSTANCE.isAudioFile(path)) {
                                        i++;
                                        if (i == selected.size()) {
                                            throw new RuntimeException("不支持导入该格式的音频");
                                        }
                                    }
                                }

                                PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                return null;
                            };
                            pendingTasks.put(TaskExecutor.INSTANCE.submit(callable, 4), rootPath);
                            importStateLayout.setVisibility(View.VISIBLE);
                            importStateIcon.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.VISIBLE);
                            importStateText.setText(getString(R.string.importing));
                        }
                    });
                    importTips.show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sort:
                // Opens only when the popup is built and not already showing. The negative offsets
                // move it left by qb_px_80 and up by qb_px_6 from the icon's bottom-left corner,
                // and any error while showing is swallowed.
                if (sortPopup != null && !sortPopup.isShowing()) {
                    try {
                        sortPopup.showAsDropDown(sortIcon, -(int) getResources().getDimension(R.dimen.qb_px_80), -(int) getResources().getDimension(R.dimen.qb_px_6));
                    } catch (Exception e) {

                    }

                }
                break;
            case R.id.tv_select:
                // Select-all enters selection mode the same way a long press does. Deselect only
                // flips the flag and label, leaving edit mode and the action dialog as they are.
                if (!allSelected) {//全选
                    if (!actionDialog.isShowing()) {
                        actionDialog.show();
                    }
                    allSelected = true;
                    selectText.setText(getString(R.string.select_no));
                    folderAdapter.setEditMode(true);
                    folderAdapter.setSelectOnClick(true);
                    cancelIcon.setVisibility(View.VISIBLE);
                    addIcon.setVisibility(View.GONE);
                } else {//取消选择
                    allSelected = false;
                    selectText.setText(getString(R.string.select_all));
                }
                // Counts are built only while selecting, so deselecting leaves both at zero and
                // posts code 3. Example: four items including one folder give total 4 and
                // folderCount 1 on select-all, posting code 1.
                int total = 0;
                int folderCount = 0;
                if (folderAdapter != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(allSelected);
                        if (allSelected) {
                            total++;
                            if (items.get(i).getItemType() == FolderListAdapter.TYPE_AUDIO_FOLDER) {
                                folderCount++;
                            }
                        }
                    }
                    folderAdapter.notifyDataSetChanged();
                }
                if (folderCount == 1 && total == 1) {
                    // 单个文件夹
                    EventBus.getDefault().post(new SelectionEvent(0));
                } else if (folderCount > 0 && total > 1) {
                    // 多个含有文件夹
                    EventBus.getDefault().post(new SelectionEvent(1));

                } else if (folderCount == 0 && total == 1) {
                    // 单个文件
                    EventBus.getDefault().post(new SelectionEvent(4));

                } else if (folderCount == 0 && total > 1) {
                    // 多个文件
                    EventBus.getDefault().post(new SelectionEvent(2));

                } else if (folderCount == 0 && total == 0) {
                    // 无文件
                    EventBus.getDefault().post(new SelectionEvent(3));
                }
                break;
            case R.id.iv_cancel:
                clearSelection();
                break;
            // tv_import goes straight to the picker; iv_add first opens a chooser whose callbacks
            // cover importing, creating a folder and the camera entry.
            case R.id.tv_import:
            case R.id.iv_add:
                if (v.getId() == R.id.iv_add) {
                    SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(getContext(), 3);
                    selectPhotoDialog.setListener(new SelectPhotoDialog.PhotoSelectListener() {
                        @Override
                        public void onPhotoSelected() {
                            // Both import paths check storage permission first and use request
                            // code 251, which onActivityResult matches.
                            if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                                PrivateFileManager.INSTANCE.selectMediaForFragment(AudioFragment.this, 251);
                            } else {
                                PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                            }
                        }

                        @Override
                        public void onCreateSelected() {
                            CreateFolderDialog importTips = new CreateFolderDialog(getContext());
                            importTips.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(String folderName) {
                                    // The dialog stays open on an empty or clashing name; only a
                                    // valid name queues the type 7 task and closes the dialog.
                                    if (folderName.isEmpty()) {
                                        ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_name_not_empty));
                                    } else if (new File(rootPath + File.separator + folderName).exists()) {
                                        ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, folderName));
                                    } else {
                                        Function0<Unit> callable = () -> {
                                            PrivateFileManager.INSTANCE.createFolder(rootPath, folderName, true);
                                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                            return null;
                                        };
                                        pendingTasks.put(TaskExecutor.INSTANCE.submit(callable, 7), rootPath);

                                        importTips.dismiss();
                                    }
                                }
                            });
                            importTips.show();
                        }

                        @Override
                        public void onCameraSelected() {
                            showTitle("拍照");

                        }
                    });
                    selectPhotoDialog.show();
                } else {
                    if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                        PrivateFileManager.INSTANCE.selectMediaForFragment(AudioFragment.this, 251);
                    } else {
                        PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                    }
                }
                break;
        }
    }

    /**
     * Swaps the grid and the empty view by item count. It also makes tv_select unclickable on an
     * empty list, so its taps do not reach onClick while there is nothing to select.
     */
    private void updateEmptyState() {
        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            selectText.setClickable(true);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            selectText.setClickable(false);
        }
    }

    /**
     * Skipped entirely when AppSettings.isNoTip is set; the confirm action has an empty body.
     */
    private void showImportSuccessDialog() {
        boolean noTip = AppSettings.isNoTip(getContext());
        if (!noTip) {
            InputSuccessDialog inputSuccessDialog = new InputSuccessDialog(getContext());
            inputSuccessDialog.setTitleText(getString(R.string.import_succeeded));
            inputSuccessDialog.setMessage(getString(R.string.input_suc_tip));
            inputSuccessDialog.setConfirmAction(getString(R.string.i_know), () -> {
            });
            inputSuccessDialog.show();
        }
    }

    /**
     * Each resume, apart from the one right after picking, submits a type 1 task that only calls
     * cacheFolder, so returning from the player or a folder screen reloads the grid when that
     * task's event arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!importing) {
            Function0<Unit> callable = () -> {
                PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                return null;
            };
            pendingTasks.put(TaskExecutor.INSTANCE.submit(callable, 1), rootPath);
        }
        // The flag skips only the resume that follows the picker; a cancelled or failed import
        // must not stop later refreshes.
        importing = false;
    }

    /**
     * Handles task completions on the main thread. Only ids in pendingTasks with a type from 1 to
     * 7 are handled, so tasks submitted elsewhere are ignored. State -1 goes through
     * FileErrorReporter. State 0 reloads items from the folder cache, then runs the extra UI for
     * type 4 and type 6.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskEvent(TaskEvent taskEvent) {
        DebugLog.logDebug("taskEvent:AudioFragment:taskId" + taskEvent.readHashCode() + "  contains:" + pendingTasks.containsKey(taskEvent.readHashCode()));
        int type = taskEvent.readTaskType();
        if (pendingTasks.containsKey(taskEvent.readHashCode()) && type >= 1 && type <= 7) {//清空列表选择状态
            // The selection is cleared before the state is checked, so it is reset on failure as
            // well as on success.
            clearSelection();
            String folderPath = pendingTasks.get(taskEvent.readHashCode());
            pendingTasks.remove(taskEvent.readHashCode());
            // The entry has already been removed, so a state other than -1 or 0 drops the task
            // without changing the list.
            if (taskEvent.readTaskState() == -1) {
                int t = FileErrorReporter.INSTANCE.reportError(type, taskEvent.readErrorStr());
                // Only a reportError result of 4 updates the banner: the spinner is hidden and the
                // failure text is shown.
                if (t == 4) {
                    importStateLayout.setVisibility(View.VISIBLE);
                    importStateIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    importStateText.setText(getString(R.string.import_failed));
                    // The delayed hide sets the banner to GONE no matter what state it is in, so a
                    // newer state set within those three seconds is hidden as well.
                    importStateLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            importStateLayout.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            } else if (taskEvent.readTaskState() == 0) {//加载成功
                if (folderPath == null) {
                    return;
                }
                // The cache is read for the path stored with the task, which every put in this
                // class sets to rootPath. A null map skips the rebuild and only refreshes the
                // empty state.
                HashMap<String, ArrayList<File>> map = PrivateFileManager.INSTANCE.getFolderCache(folderPath);
                // The list is rebuilt from the cache even when it is empty, so removed entries go
                // and the empty-state view shows.
                if (map != null) {
                    ArrayList<File> allFiles = new ArrayList<>();
                    // Map keys are ignored and all file lists are flattened into one. Their order
                    // follows HashMap iteration until loadSorted reorders them.
                    for (HashMap.Entry<String, ArrayList<File>> entry : map.entrySet()) {
                        allFiles.addAll(entry.getValue());
                    }
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    items.clear();
                    for (File file : allFiles) {
                        // Entries that are neither a directory nor a regular file, such as ones
                        // deleted since caching, match no branch and are dropped.
                        if (file.isDirectory()) {
                            // 文件夹实体
                            AudioFolder audioFolder = new AudioFolder();
                            audioFolder.setName(file.getName());
                            audioFolder.setFilePath(file.getPath());
                            audioFolder.setLastModified(file.lastModified());
                            // Folders get their direct child count and the summed length of direct
                            // children only; nested folders are not walked. Example: a.mp3 of 1000
                            // bytes and b.mp3 of 2000 bytes give count 2 and size 3000. An empty
                            // or unlistable folder gets count 0 and no size.
                            File[] files = file.listFiles();
                            if (files != null) {
                                audioFolder.setCount(files.length);
                                if (files.length > 0) {
                                    long folderSize = 0;
                                    for (File subFile : files) {
                                        folderSize += subFile.length();
                                    }
                                    audioFolder.setSize(folderSize);
                                }
                            } else {
                                audioFolder.setCount(0);
                            }
                            items.add(audioFolder);

                        } else if (file.isFile()) {
                            // 媒体实体
                            MediaItem mediaItem = new AudioMedia();
                            mediaItem.setName(file.getName());
                            mediaItem.setFilePath(file.getPath());
                            mediaItem.setLastModified(file.lastModified());
                            mediaItem.setSize(file.length());
                            items.add(mediaItem);
                        }
                    }

                    // Reapplies the last chosen sort order to the rebuilt list.
                    loadSorted(sortType);
                    if (folderAdapter != null) {
                        folderAdapter.notifyDataSetChanged();
                    }

                    updateEmptyState();
                    mediaPlayer.release();
                } else {

                    updateEmptyState();

                }
                pendingTasks.remove(taskEvent.readHashCode());
                // Type 4 is submitted only by the two import choices. This clears the flag, shows
                // the success dialog unless it is turned off, and switches the banner to its
                // success icon for three seconds.
                if (taskEvent.readTaskType() == 4) {
                    importing = false;
                    showImportSuccessDialog();
                    importStateLayout.setVisibility(View.VISIBLE);
                    importStateText.setText(getString(R.string.import_success));
                    importStateIcon.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    importStateLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            importStateLayout.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
                // Type 6 is submitted only by export. The banner shows the root in its
                // toHiddenPath form and hides after five seconds.
                if (taskEvent.readTaskType() == 6) {
                    savePathText.setText(getString(R.string.save_path) + PrivateFileManager.INSTANCE.toHiddenPath(rootPath));
                    closeLayout.setVisibility(View.VISIBLE);
                    closeLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeLayout.setVisibility(View.GONE);
                        }
                    }, 5000);
                }
            }
        }

    }

    /**
     * The popup is built once. Sort codes are PrivateFileManager's SORT_* constants (1, date
     * descending, is the default).
     */
    private void initSortPopup() {
        if (sortPopup == null) {
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.view_popup_sort_layout, null);
            sortPopup = new SortPopupWindow(popupView);
            // Each choice sorts and then closes the popup; loadSorted remembers the chosen code
            // for later reloads.
            sortPopup.setListener(new SortPopupWindow.SortListener() {
                @Override
                public void onNameAscending() {
                    loadSorted(PrivateFileManager.SORT_NAME_ASC);
                    dismissSortPopup();
                }

                @Override
                public void onDateAscending() {
                    loadSorted(PrivateFileManager.SORT_TIME_ASC);
                    dismissSortPopup();
                }

                @Override
                public void onSizeAscending() {
                    loadSorted(PrivateFileManager.SORT_SIZE_ASC);
                    dismissSortPopup();
                }

                @Override
                public void onSizeDescending() {
                    loadSorted(PrivateFileManager.SORT_SIZE_DESC);
                    dismissSortPopup();
                }

                @Override
                public void onDateDescending() {
                    loadSorted(PrivateFileManager.SORT_TIME_DESC);
                    dismissSortPopup();
                }

                @Override
                public void onNameDescending() {
                    loadSorted(PrivateFileManager.SORT_NAME_DESC);
                    dismissSortPopup();
                }
            });
        }
    }

    /**
     * Replaces the contents of items with the list from sortMediaWithHeader, notifies the adapter
     * and stores the code, so onTaskEvent reloads in the same order. It uses folderAdapter without
     * a check, so it can run only after initViews.
     */
    private void loadSorted(int sortType) {
        List<MediaItem> mediaItemList = PrivateFileManager.INSTANCE.sortMediaWithHeader(sortType, items);
        items.clear();
        items.addAll(mediaItemList);
        folderAdapter.notifyDataSetChanged();
        this.sortType = sortType;
    }
}
