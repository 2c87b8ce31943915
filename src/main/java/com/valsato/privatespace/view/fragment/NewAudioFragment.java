/*
 * Shows the audio items stored under the private audio root in a two-column grid and lets the user
 * import, create, rename, move, export and delete them. Every file operation is wrapped in a
 * Function0, handed to TaskExecutor, and its returned id is stored in taskPaths with the root
 * path. When onTaskEvent later receives a TaskEvent carrying that id, it rebuilds mediaList from
 * the folder cache, re-sorts it and updates the empty view and status banners. Selection mode is
 * shared state: the adapter's edit flags, the checked flags on each MediaItem, allSelected,
 * selectedIndex and the visible FolderOperationDialog must change together. Selection counts are
 * published as SelectionEvent and SelectStateEvent codes, and mode changes arrive back through
 * SelectModeEvent.
 */
package com.valsato.privatespace.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valsato.privatespace.R;
import com.valsato.privatespace.adater.FolderListAdapter;
import com.valsato.privatespace.base.BaseMVPFragment;
import com.valsato.privatespace.view.activity.AudioPlayerActivity;
import com.valsato.privatespace.view.activity.FileListActivity;
import com.valsato.privatespace.widget.GridSpaceItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;

import app.dialog.ConfirmDialog;
import app.dialog.CreateFolderDialog;
import app.dialog.FolderListDialog;
import app.dialog.FolderOperationDialog;
import app.dialog.InputSuccessDialog;
import app.dialog.InputTipDialog;
import app.dialog.SelectPhotoDialog;
import app.filetype.AudioFolder;
import app.filetype.AudioMedia;
import app.filetype.MediaItem;
import app.filetype.task.SelectModeEvent;
import app.filetype.task.SelectStateEvent;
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

import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewAudioFragment extends BaseMVPFragment<RegisterPresenterImpl> implements RegisterContract.RegisterView, View.OnClickListener {
    /**
     * Static, so it is shared by every instance, and each newInstance call overwrites the value
     * left by the previous one.
     */
    public static String launchPath;

    public RecyclerView recyclerView;

    public LinearLayout importStateLayout;

    public ImageView importStateIcon;

    public ProgressBar loadingBar;

    public TextView importStateText;

    public LinearLayout emptyLayout;

    public TextView emptyText;

    public LinearLayout closeLayout;

    public TextView savePathText;

    public ImageView addButton;

    /**
     * Backing list handed to the adapter, so the adapter must be notified after every in-place
     * change. Each item's checked flag is the selection state that the file tasks read when they
     * run.
     */
    public List<MediaItem> mediaList = new ArrayList<>();

    public FolderListAdapter adapter;

    /**
     * True after select-all or once every item is checked. onClick and onSelectionEvent copy it
     * onto every item's checked flag.
     */
    public boolean allSelected = false;

    /**
     * Computed once when the fragment is constructed. Every task refreshes this folder's cache,
     * and it is the path stored in taskPaths for onTaskEvent to reload.
     */
    public final String rootPath = PrivateFileManager.INSTANCE.getAudioPath();

    /**
     * Starts at the root. onActivityResult copies its value at result time to use as the import
     * destination.
     */
    public String currentPath = rootPath;

    /**
     * Maps each id returned by TaskExecutor.submit to the folder to reload. onTaskEvent drops any
     * event whose id is not a key, so only tasks started here refresh this list.
     */
    public final HashMap<Integer, String> taskPaths = new HashMap<>();

    /**
     * Sort mode that loadFolder reapplies each time the list is rebuilt. It starts as newest-first
     * by time.
     */
    public int sortType = PrivateFileManager.SORT_TIME_DESC;

    // 功能操作
    public FolderOperationDialog actionDialog;    //动作对话框
    public int selectedIndex;  //选中的文件夹

    /**
     * Set when the picker returns a result, so onResume does not start its own refresh while the
     * import is running. That onResume clears it.
     */
    public boolean importPending = false;
    /**
     * Mirrors setUserVisibleHint. It lets onSelectionEvent ignore broadcast mode changes while
     * another page is on screen.
     */
    public boolean userVisible = false;

    /**
     * The path goes into the static field rather than the Bundle, so the arguments set here are
     * always empty.
     */
    public static NewAudioFragment newInstance(String path) {
        Bundle bundle = new Bundle();
        NewAudioFragment fragment = new NewAudioFragment();

        launchPath = path;

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_main;
    }

    @Override
    public RegisterPresenterImpl createPresenter() {
        return new RegisterPresenterImpl();
    }

    /**
     * Binds the views, wires the add and import buttons, and builds the action dialog before the
     * adapter. The item callbacks check actionDialog.isShowing(), so the dialog must exist first.
     */
    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        importStateLayout = view.findViewById(R.id.layout_import_state);
        importStateIcon = view.findViewById(R.id.iv_import_state);
        importStateText = view.findViewById(R.id.tv_import_state);
        loadingBar = view.findViewById(R.id.pb_loading);
        emptyLayout = view.findViewById(R.id.layout_empty);
        emptyText = view.findViewById(R.id.tv_empty);
        closeLayout = view.findViewById(R.id.layout_close);
        savePathText = view.findViewById(R.id.tv_save_path);
        addButton = view.findViewById(R.id.iv_add);
        emptyText.setText(getString(R.string.import_audio_empty_tip));
        addButton.setOnClickListener(this);

        View importButton = view.findViewById(R.id.tv_import);
        importButton.setOnClickListener(this);

        initActionDialog();

        // Items whose getItemType() returns 216 are cast to AudioFolder and those returning 217 to
        // AudioMedia, here and in every other check on getItemType().
        adapter = new FolderListAdapter(mediaList, new FolderListAdapter.OnFolderItemListener() {

            // A showing action dialog means selection mode is on. In that case the tap counts as a
            // check change and only the counts are recomputed; otherwise a folder opens in
            // FileListActivity and a file opens in AudioPlayerActivity.
            @Override
            public void onItemClick(View view, int position) {
                if (!actionDialog.isShowing()) {
                    if (mediaList.get(position).getItemType() == FolderListAdapter.TYPE_AUDIO_FOLDER) {
                        AudioFolder item = (AudioFolder) mediaList.get(position);
                        FileListActivity.launch(item.getName(), item.getFilePath(), 1, "audio", true, requireContext());
                    } else if (mediaList.get(position).getItemType() == FolderListAdapter.TYPE_AUDIO_FILE) {
                        Intent intent = new Intent(getContext(), AudioPlayerActivity.class);
                        intent.putExtra("audioPath", mediaList.get(position).getFilePath());
                        intent.putExtra("title", mediaList.get(position).getName());
                        intent.putExtra("position", position);

                        startActivity(intent);
                    }
                } else {
                    updateSelectionState();
                }
            }

            // A long press enters selection mode: it checks the pressed item and switches the
            // adapter to edit and select-on-click. updateSelectionState then shows the action
            // dialog because one item is now checked.
            @Override
            public void onItemLongClick(int position) {
                mediaList.get(position).setChecked(true);
                adapter.setEditMode(true);
                adapter.setSelectOnClick(true);
                addButton.setVisibility(View.GONE);

                updateSelectionState();
            }

            @Override
            public void onItemRemoved(int position) {

            }

            // The adapter has already changed the check; this only recomputes counts and events.
            @Override
            public void onCheckClick(View view, int position) {
                updateSelectionState();
            }

            @Override
            public void onFirstItemShown(View view, int height) {

            }
        });

        recyclerView.setAdapter(adapter);
        // Two spans, which matches the spanCount passed to the spacing decoration below. Changing
        // one without the other misaligns the gaps.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        int spanCount = 2;
        int horizontalSpacingPx = getResources().getDimensionPixelSize(R.dimen.qb_px_15);
        boolean includeEdge = true;

        // Applies the dimen spacing between and around cells. Zero header and footer counts mean
        // every adapter position is treated as a grid cell.
        GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(spanCount, horizontalSpacingPx, includeEdge)
                .setHeaderAndFooterCount(0, 0);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Each operation submits a background task that ends by re-caching rootPath. The task id is
     * recorded in taskPaths, so onTaskEvent reloads the list and leaves selection mode when the
     * task finishes.
     */
    private void initActionDialog() {
        actionDialog = new FolderOperationDialog(getContext());
        actionDialog.setListener(new FolderOperationDialog.FolderOperationListener() {
            // Confirms the deletion first; the cancel action does nothing and the delete action
            // starts the work.
            @Override
            public void onDelete() {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                confirmDialog.setDialogTitle(getString(R.string.del_file));
                confirmDialog.setMessage(getString(R.string.del_file_tip));
                confirmDialog.setPrimaryAction(getString(R.string.cancel), new ConfirmDialog.OnPrimaryClickListener() {
                    @Override
                    public void onPrimaryClick() {

                    }
                });
                confirmDialog.setSecondaryAction(getString(R.string.delete), new ConfirmDialog.OnSecondaryClickListener() {
                    @Override
                    public void onSecondaryClick() {
                        // Runs on the executor and deletes every item still checked at run time,
                        // then re-caches the root so onTaskEvent reads fresh contents. The code 3
                        // passed to submit lies inside the 1 to 7 range onTaskEvent accepts.
                        Function0 task = () -> {
                            for (MediaItem item : mediaList) {
                                if (item.isChecked()) {
                                    PrivateFileManager.INSTANCE.deleteFileOrFolder(item.getFilePath());
                                }
                            }

                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                            return null;
                        };

                        // 记录任务 id 对应的目录，任务完成后据此刷新
                        taskPaths.put(TaskExecutor.INSTANCE.submit(task, 3), rootPath);
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void onMove() {
                // The folder picker is rooted at rootPath and limited to the "audio" type. The
                // move only starts once a destination is chosen.
                FolderListDialog folderDialog = new FolderListDialog(requireContext(), rootPath, "audio");
                folderDialog.setListener(new FolderListDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(String path) {
                        Function0 task = () -> {
                            for (Object entry : mediaList) {
                                if (entry instanceof MediaItem) {
                                    MediaItem media = (MediaItem) entry;
                                    if (media.isChecked()) {
                                        // A move is a copy to destination/name followed by
                                        // deleting the source. Moving a.mp3 to folder X gives
                                        // X/a.mp3, and a.mp3 is removed after the copy.
                                        PrivateFileManager.INSTANCE.copyToPath(media.getFilePath(), path + File.separator + media.getName());
                                        PrivateFileManager.INSTANCE.deleteFileOrFolder(media.getFilePath());
                                    }
                                }
                            }

                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                            return null;
                        };

                        taskPaths.put(TaskExecutor.INSTANCE.submit(task, 2), rootPath);
                    }
                });
                folderDialog.show();
            }

            @Override
            public void onOutput() {
                // Without storage permission, the permission dialog is shown instead and nothing
                // is exported.
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.setDialogTitle(getString(R.string.import_file));
                    confirmDialog.setMessage(getString(R.string.output_tip));
                    confirmDialog.setPrimaryAction(getString(R.string.cancel), new ConfirmDialog.OnPrimaryClickListener() {
                        @Override
                        public void onPrimaryClick() {
                            // Cancelling the export also closes the action dialog, but the items
                            // stay checked.
                            actionDialog.dismiss();
                        }
                    });
                    confirmDialog.setSecondaryAction(getString(R.string.output), new ConfirmDialog.OnSecondaryClickListener() {
                        @Override
                        public void onSecondaryClick() {
                            // An empty list submits no task, so no TaskEvent arrives and selection
                            // mode is not exited here.
                            if (mediaList != null && !mediaList.isEmpty()) {
                                Function0 task = () -> {
                                    for (MediaItem item : mediaList) {
                                        if (item.isChecked()) {
                                            PrivateFileManager.INSTANCE.moveFileWithScan(item.getFilePath());
                                        }
                                    }

                                    PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                                    return null;
                                };

                                taskPaths.put(TaskExecutor.INSTANCE.submit(task, 6), rootPath);
                            }
                        }
                    });
                    confirmDialog.show();
                } else {
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }
            }

            // Uses selectedIndex, which updateSelectionState sets to the first checked item.
            // Folders and files take separate paths because files keep their suffix.
            @Override
            public void onRename() {
                // 重命名
                if (mediaList.get(selectedIndex).getItemType() == FolderListAdapter.TYPE_AUDIO_FOLDER) {
                    AudioFolder folder = (AudioFolder) mediaList.get(selectedIndex);
                    CreateFolderDialog renameDialog = new CreateFolderDialog(getContext());
                    renameDialog.setTitleText(getString(R.string.rename));
                    renameDialog.setDefaultName(folder.getName());
                    renameDialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String name) {
                            // The name is checked against rootPath. A taken name shows a toast and
                            // leaves the dialog open so the user can edit it.
                            if (new File(rootPath + File.separator + name).exists()) {
                                ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, name));
                            } else {
                                Function0 task = () -> {
                                    PrivateFileManager.INSTANCE.renameFile(folder.getFilePath(), name);

                                    PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                                    return null;
                                };

                                taskPaths.put(TaskExecutor.INSTANCE.submit(task, 5), rootPath);

                                // The dialog closes only after a task is submitted.
                                renameDialog.dismiss();
                            }
                        }
                    });
                    renameDialog.show();

                } else if (mediaList.get(selectedIndex).getItemType() == FolderListAdapter.TYPE_AUDIO_FILE) {
                    AudioMedia media = (AudioMedia) mediaList.get(selectedIndex);
                    // The dialog shows only the base name and the suffix is appended again on
                    // confirm, so the user cannot change the file extension.
                    String suffix = PrivateFileManager.INSTANCE.getFileSuffix(media.getName());
                    CreateFolderDialog renameDialog = new CreateFolderDialog(getContext());
                    renameDialog.setTitleText(getString(R.string.rename));
                    renameDialog.setDefaultName(PrivateFileManager.INSTANCE.getFileNameWithoutSuffix(media.getName()));
                    renameDialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String name) {
                            // The existence check uses the full new name with its suffix, matching
                            // the name the rename task will produce.
                            if (new File(rootPath + File.separator + name + suffix).exists()) {
                                ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, name));
                            } else {
                                Function0 task = () -> {
                                    PrivateFileManager.INSTANCE.renameFile(media.getFilePath(), name + suffix);

                                    PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                                    return null;
                                };

                                taskPaths.put(TaskExecutor.INSTANCE.submit(task, 5), rootPath);

                                renameDialog.dismiss();
                            }
                        }
                    });
                    renameDialog.show();
                }
            }
        });
        // Back pressed while the action dialog is up leaves selection mode. exitSelectionMode
        // clears all checks and flags again, so running it a second time leaves the same state.
        actionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    exitSelectionMode();
                }

                // Returning false leaves normal key handling to the dialog.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 251 is the request code used by both picker launches in onClick. Other codes, or a
        // cancelled picker, fall through untouched.
        if (requestCode == 251 && resultCode == Activity.RESULT_OK) {
            // Set before the list is checked, so the onResume that follows this result skips its
            // refresh even when nothing was picked.
            importPending = true;
            List<LocalMedia> selected = PictureSelector.obtainSelectorList(data);

            if (!selected.isEmpty()) {
                // Captures the destination now, so the background task uses the folder that was
                // current when the result arrived.
                String currentDir = currentPath;
                InputTipDialog tipDialog = new InputTipDialog(getContext());
                tipDialog.setTitleText(getString(R.string.import_file));
                tipDialog.setMessage(getString(R.string.input_file_num, selected.size()));
                // This action copies each audio file into the private folder and then deletes the
                // original; the confirm action below keeps originals.
                tipDialog.setCancelAction(getString(R.string.delete), new InputTipDialog.TipCancelListener() {
                    @Override
                    public void onCancel() {
                        Function0 task = () -> {
                            int errorIndex = 0;
                            for (LocalMedia media : selected) {
                                String path = media.getRealPath();

                                // A missing path throws and aborts the whole task. Files copied
                                // before that point stay, and onTaskEvent receives state -1.
                                if (path == null || path.isEmpty()) {
                                    throw new RuntimeException("文件路径解析错误");
                                }

                                File localFile = new File(path);

                                // Paths that do not exist are skipped silently and are not counted
                                // as errors.
                                if (localFile.exists() && MediaTypes.INSTANCE.isAudioFile(path)) {

                                    PrivateFileManager.INSTANCE.copyToPath(path, currentDir + File.separator + localFile.getName());
                                    // 删除原文件
                                    PrivateFileManager.INSTANCE.deleteFileOrFolder(path);

                                } else if (localFile.exists() && !MediaTypes.INSTANCE.isAudioFile(path)) {
                                    errorIndex++;

                                    // The task fails only when every picked item is an existing
                                    // non-audio file. With 3 picked and 2 non-audio, errorIndex
                                    // reaches 2, not 3, so the audio file is still imported and
                                    // the task succeeds.
                                    if (errorIndex == selected.size()) {
                                        throw new RuntimeException("不支持导入该格式的音频");
                                    }
                                }
                            }

                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                            return null;
                        };

                        taskPaths.put(TaskExecutor.INSTANCE.submit(task, 4), rootPath);


                        // 显示导入状态
                        importStateLayout.setVisibility(View.VISIBLE);
                        // Shows the spinner banner at once. onTaskEvent swaps it for the success
                        // or failure state when task 4 ends.
                        importStateIcon.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                        importStateText.setText(getString(R.string.importing));
                    }
                });
                // Same loop as the delete action, minus deleting the originals.
                tipDialog.setConfirmAction(getString(R.string.retain), new InputTipDialog.TipConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Function0 task = () -> {
                            int errorIndex = 0;
                            for (LocalMedia media : selected) {
                                String path = media.getRealPath();

                                if (path == null || path.isEmpty()) {
                                    throw new RuntimeException("文件路径解析错误");
                                }

                                File localFile = new File(path);
                                if (localFile.exists() && MediaTypes.INSTANCE.isAudioFile(path)) {

                                    PrivateFileManager.INSTANCE.copyToPath(path, currentDir + File.separator + localFile.getName());

                                } else if (localFile.exists() && !MediaTypes.INSTANCE.isAudioFile(path)) {
                                    errorIndex++;

                                    if (errorIndex == selected.size()) {
                                        throw new RuntimeException("不支持导入该格式的音频");
                                    }
                                }
                            }

                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                            return null;
                        };


                        taskPaths.put(TaskExecutor.INSTANCE.submit(task, 4), rootPath);

                        // 显示导入状态
                        importStateLayout.setVisibility(View.VISIBLE);
                        importStateIcon.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                        importStateText.setText(getString(R.string.importing));
                    }
                });
                tipDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles select-all. Turning it on enters selection mode; turning it off only flips the
        // flag, and the loop below unchecks everything.
        if (v.getId() == R.id.tv_select) {

            if (!allSelected) {
                // 全选
                if (!actionDialog.isShowing()) {
                    actionDialog.show();
                }
                allSelected = true;
                adapter.setEditMode(true);
                adapter.setSelectOnClick(true);
                addButton.setVisibility(View.GONE);
            } else {
                allSelected = false;
            }

            // Counts are only non-zero when selecting all. Example: three items, one of them a
            // folder, gives folderCount 1 and selectedCount 3, so SelectionEvent(1) is posted.
            int folderCount = 0;
            int selectedCount = 0;
            if (adapter != null && mediaList.size() > 0) {
                for (int i = 0; i < mediaList.size(); i++) {
                    mediaList.get(i).setChecked(allSelected);

                    if (allSelected) {
                        selectedCount++;

                        if (mediaList.get(i).getItemType() == FolderListAdapter.TYPE_AUDIO_FOLDER) {
                            folderCount++;
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }

            // A deselect-all leaves both counts at 0 and posts 3. The folderCount == 1 &&
            // selectedCount == 1 case only occurs when the whole list is one folder.
            if (folderCount == 1 && selectedCount == 1) {
                // 只选择一个文件夹
                EventBus.getDefault().post(new SelectionEvent(0));

            } else if (folderCount > 0 && selectedCount > 1) {
                // 选择多个文件或者文件夹
                EventBus.getDefault().post(new SelectionEvent(1));

            } else if (folderCount == 0 && selectedCount == 1) {
                // 选择了一个文件
                EventBus.getDefault().post(new SelectionEvent(4));

            } else if (folderCount == 0 && selectedCount > 1) {
                // 选择多个文件
                EventBus.getDefault().post(new SelectionEvent(2));

            } else if (folderCount == 0 && selectedCount == 0) {
                // 没有选择文件
                EventBus.getDefault().post(new SelectionEvent(3));

            }
        } else if (v.getId() == R.id.iv_cancel) {
            exitSelectionMode();

        } else if (v.getId() == R.id.iv_add) {
            // The dialog offers import from the picker, creating a folder, and a camera entry that
            // only shows a title.
            SelectPhotoDialog photoDialog = new SelectPhotoDialog(getContext(), 3);
            photoDialog.setListener(new SelectPhotoDialog.PhotoSelectListener() {
                @Override
                public void onPhotoSelected() {
                    if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                        // The request code must stay 251 to match the check in onActivityResult.
                        PrivateFileManager.INSTANCE.selectMediaForFragment(NewAudioFragment.this, 251);

                    } else {
                        PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                    }
                }

                @Override
                public void onCreateSelected() {
                    CreateFolderDialog folderDialog = new CreateFolderDialog(getContext());
                    folderDialog.setTitleText(getString(R.string.create_folder));
                    folderDialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String name) {
                            // An empty name and an existing rootPath/name are both rejected with a
                            // toast and leave the dialog open.
                            if (name.isEmpty()) {
                                ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_name_not_empty));

                            } else if (new File(rootPath + File.separator + name).exists()) {
                                ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, name));

                            } else {
                                Function0 task = () -> {
                                    // The folder is always created directly under rootPath.
                                    PrivateFileManager.INSTANCE.createFolder(rootPath, name, true);

                                    PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                                    return null;
                                };

                                taskPaths.put(TaskExecutor.INSTANCE.submit(task, 7), rootPath);

                                folderDialog.dismiss();
                            }

                        }
                    });
                    folderDialog.show();
                }

                @Override
                public void onCameraSelected() {
                    showTitle("拍照");
                }
            });
            photoDialog.show();

        } else if (v.getId() == R.id.tv_import) {
            // Same picker launch as the add dialog's import choice, guarded by the same permission
            // check.
            if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                PrivateFileManager.INSTANCE.selectMediaForFragment(NewAudioFragment.this, 251);
            } else {
                PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
            }
        }

    }

    /**
     * Re-caches the root on every resume, so changes made in the folder or player screens show up.
     * The returned task id is registered like any other task.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!importPending) {
            Function0 task = () -> {
                PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                return null;
            };

            taskPaths.put(TaskExecutor.INSTANCE.submit(task, 1), rootPath);
        }
        // The flag skips only the resume that follows the picker; a cancelled or failed import
        // must not stop later refreshes.
        importPending = false;
    }

    /**
     * The sorted result is computed from the current items before mediaList is cleared and
     * refilled. The list object itself is kept because the adapter holds it.
     */
    private void loadFolder(int sort) {
        List<MediaItem> result = PrivateFileManager.INSTANCE.sortMediaWithHeader(sort, mediaList);
        mediaList.clear();
        mediaList.addAll(result);
        adapter.notifyDataSetChanged();
        this.sortType = sort;
    }

    /**
     * Chooses between the grid and the empty-tip view from the list size alone.
     */
    private void updateEmptyState() {
        if (mediaList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts checked items and checked folders in one pass, shows the action dialog once anything
     * is checked, and publishes the state codes.
     */
    private void updateSelectionState() {
        int selectedCount = 0;
        int folderCount = 0;
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).isChecked()) {
                selectedCount++;

                if (mediaList.get(i).getItemType() == FolderListAdapter.TYPE_AUDIO_FOLDER) {
                    folderCount++;
                }
            }

            // Only the first checked item meets this test, because later checked items have
            // selectedCount of 2 or more. With checks at positions 2 and 5, selectedIndex is 2.
            if (selectedCount == 1 && mediaList.get(i).isChecked()) {
                selectedIndex = i;
            }
        }

        // The dialog is never hidden here when the count drops to 0; exitSelectionMode does that.
        if (!actionDialog.isShowing() && selectedCount > 0) {
            actionDialog.show();
        }

        // Posted on every call, before the all-selected check can also post 0.
        EventBus.getDefault().post(new SelectStateEvent(1));

        // On an empty list, 0 equals the size, so this branch wins and allSelected becomes true.
        if (selectedCount == mediaList.size()) {
            allSelected = true;
            EventBus.getDefault().post(new SelectStateEvent(0));

        } else if (selectedCount == 0) {
            allSelected = false;
        }

        if (folderCount == 1 && selectedCount == 1) {
            // 只选择一个文件夹
            EventBus.getDefault().post(new SelectionEvent(0));

        } else if (folderCount > 0 && selectedCount > 1) {
            // 选择多个文件或者文件夹
            EventBus.getDefault().post(new SelectionEvent(1));

        } else if (folderCount == 0 && selectedCount == 1) {
            // 选择了一个文件
            EventBus.getDefault().post(new SelectionEvent(4));

        } else if (folderCount == 0 && selectedCount > 1) {
            // 选择多个文件
            EventBus.getDefault().post(new SelectionEvent(2));

        } else if (folderCount == 0 && selectedCount == 0) {
            // 没有选择文件
            EventBus.getDefault().post(new SelectionEvent(3));

        }
    }

    /**
     * Skipped entirely when AppSettings.isNoTip is true. The confirm action has an empty body.
     */
    private void showImportSuccessDialog() {
        if (!AppSettings.isNoTip(getContext())) {
            InputSuccessDialog successDialog = new InputSuccessDialog(getContext());
            successDialog.setTitleText(getString(R.string.import_succeeded));
            successDialog.setMessage(getString(R.string.input_suc_tip));
            successDialog.setConfirmAction(getString(R.string.i_know), () -> {
            });
            successDialog.show();
        }
    }

    /**
     * 退出选择模式
     */
    private void exitSelectionMode() {
        // Resets every piece of selection state together: event, flag, action dialog, add button,
        // adapter modes and item checks. A partial reset would leave the adapter out of step with
        // the dialog.
        EventBus.getDefault().post(new SelectStateEvent(2));

        allSelected = false;

        if (actionDialog.isShowing()) {
            actionDialog.dismiss();
        }

        addButton.setVisibility(View.VISIBLE);
        adapter.setEditMode(false);
        adapter.setSelectOnClick(false);

        // Unchecking happens after the adapter leaves edit mode, followed by one full refresh.
        if (mediaList != null && adapter != null && mediaList.size() > 0) {
            for (int i = 0; i < mediaList.size(); i++) {
                mediaList.get(i).setChecked(false);
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRegisterPage() {

    }

    @Override
    public void showProgress() {

    }

    /**
     * Applies mode changes sent from outside: 0 exits selection, 1 selects all, 2 deselects all.
     * Any other mode keeps allSelected and reapplies it to every item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectionEvent(SelectModeEvent event) {
        // Every subscribed page gets the event, so only the one the user can see reacts.
        if (!userVisible) {
            return;
        }

        if (event.getMode() == 0) {
            exitSelectionMode();
        } else {
            if (event.getMode() == 1) {
                // 全选
                if (!actionDialog.isShowing()) {
                    actionDialog.show();
                }
                allSelected = true;
                adapter.setEditMode(true);
                adapter.setSelectOnClick(true);
                addButton.setVisibility(View.GONE);

            } else if (event.getMode() == 2) {
                // 取消全选
                allSelected = false;
            }

            // Same counting as the select-all button. Here any selection with no folders posts 2,
            // and no separate single-file code is used.
            int folderCount = 0;
            int selectedCount = 0;
            if (adapter != null && mediaList.size() > 0) {
                for (int i = 0; i < mediaList.size(); i++) {
                    mediaList.get(i).setChecked(allSelected);

                    if (allSelected) {
                        selectedCount++;

                        if (mediaList.get(i).getItemType() == FolderListAdapter.TYPE_AUDIO_FOLDER) {
                            folderCount++;
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }

            if (folderCount == 1 && selectedCount == 1) {
                // 只选择一个文件夹
                EventBus.getDefault().post(new SelectionEvent(0));
            } else if (folderCount > 0 && selectedCount > 1) {
                // 选择多个文件或者文件夹
                EventBus.getDefault().post(new SelectionEvent(1));
            } else if (folderCount == 0 && selectedCount > 0) {
                // 选择多个文件
                EventBus.getDefault().post(new SelectionEvent(2));
            } else if (folderCount == 0 && selectedCount == 0) {
                // 没有选择文件
                EventBus.getDefault().post(new SelectionEvent(3));
            }
        }
    }

    /**
     * Kept so that onSelectionEvent can tell whether this page is the one on screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    /**
     * Runs on the main thread for each finished task. It ignores ids not in taskPaths and types
     * outside 1 to 7, and otherwise always exits selection mode first, including after a plain
     * onResume refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskEvent(TaskEvent event) {
        DebugLog.logDebug("taskEvent:AudioFragment:taskId" + event.readHashCode() + "  contains:" + taskPaths.containsKey(event.readHashCode()));
        int taskType = event.readTaskType();
        if (!taskPaths.containsKey(event.readHashCode()) || taskType < 1 || taskType > 7) return;

        // 只关注当前页面的任务
        exitSelectionMode();

        // The entry is removed on first handling, so a repeated event with the same id is ignored
        // by the check above.
        String sourcePath = taskPaths.get(event.readHashCode());
        taskPaths.remove(event.readHashCode());

        // State -1 means the task threw. The error goes to FileErrorReporter, and only a return of
        // 4 shows the import-failed banner, hidden after 3000 ms.
        if (event.readTaskState() == -1) {
            int errorIndex = FileErrorReporter.INSTANCE.reportError(taskType, event.readErrorStr());

            if (errorIndex == 4) {
                importStateLayout.setVisibility(View.VISIBLE);
                importStateIcon.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                importStateText.setText(getString(R.string.import_failed));
                importStateLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importStateLayout.setVisibility(View.GONE);
                    }
                }, 3000);
            }

        } else if (event.readTaskState() == 0) {
            // A missing path means there is nothing to reload.
            if (sourcePath == null) {
                return;
            }
            // The cache groups files under string keys; every group is flattened into one list
            // before the items are rebuilt.
            HashMap<String, ArrayList<File>> folderCache = PrivateFileManager.INSTANCE.getFolderCache(sourcePath);

            if (folderCache != null) {
                ArrayList<File> items = new ArrayList<>();
                for (Map.Entry<String, ArrayList<File>> categoryEntry : folderCache.entrySet()) {
                    items.addAll(categoryEntry.getValue());
                }

                MediaPlayer mediaPlayer = new MediaPlayer();

                // An empty cache clears the list too, so removed items go and the empty
                // view shows.
                mediaList.clear();

                for (File file : items) {
                    // A folder's count and size cover its direct children only. Two files of 1000
                    // and 500 bytes give count 2 and size 1500, while an empty folder gets count 0
                    // and no size set.
                    if (file.isDirectory()) {
                        AudioFolder folder = new AudioFolder();
                        folder.setName(file.getName());
                        folder.setFilePath(file.getPath());
                        folder.setLastModified(file.lastModified());

                        // listFiles returns null when the directory cannot be read, which is
                        // treated as zero children.
                        File[] listFiles = file.listFiles();
                        if (listFiles != null) {
                            folder.setCount(listFiles.length);
                            if (listFiles.length > 0) {
                                long size = 0;
                                for (File listFile : listFiles) {
                                    size += listFile.length();
                                }
                                folder.setSize(size);
                            }
                        } else {
                            folder.setCount(0);
                        }

                        mediaList.add(folder);
                    } else if (file.isFile()) {
                        // Plain files become AudioMedia with their own length. Entries that are
                        // neither a file nor a directory, such as ones removed since caching, are
                        // skipped.
                        AudioMedia audioMedia = new AudioMedia();
                        audioMedia.setName(file.getName());
                        audioMedia.setFilePath(file.getPath());
                        audioMedia.setLastModified(file.lastModified());
                        audioMedia.setSize(file.length());

                        mediaList.add(audioMedia);
                    }
                }

                // Reapplies the current sort to the freshly built list. updateEmptyState must
                // follow it so the grid or the empty tip matches the new size.
                loadFolder(sortType);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                updateEmptyState();

                mediaPlayer.release();
            } else {
                updateEmptyState();
            }

            taskPaths.remove(event.readHashCode());

            // Type 4 is the import task. It shows the success dialog and a success banner that
            // hides after 3000 ms.
            if (event.readTaskType() == 4) {
                importPending = false;
                // 显示导入成功对话框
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

            if (event.readTaskType() == 6) {
                // Type 6 is the export task. It shows the save location from
                // toHiddenPath(rootPath) in a bar that hides after 5000 ms.
                savePathText.setText(getString(R.string.save_path) + PrivateFileManager.INSTANCE.toHiddenPath(rootPath));
                // 显示输出状态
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
