/*
 * Shows the folders and videos under the private video root in a two-column grid and runs every
 * change to them as a background task. Import, create, rename, move, delete, output and plain
 * refresh are each wrapped in a Function0 and submitted to TaskExecutor under a type number from 1
 * to 7. Each returned id is stored in pendingTasks against rootPath, and each task, if it
 * finishes, ends with cacheFolder(rootPath). onImportTaskEvent receives the completion on the main
 * thread, rebuilds items from that folder cache and shows the import or output status. Selection
 * state lives in the adapter's edit mode, the checked flags of items and actionDialog, and is
 * broadcast as SelectStateEvent and SelectionEvent posts.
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
import com.valsato.privatespace.view.activity.FileListActivity;
import com.valsato.privatespace.view.activity.VideoPlayerActivity;
import com.valsato.privatespace.widget.GridSpaceItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;

import app.dialog.ConfirmDialog;
import app.dialog.CreateFolderDialog;
import app.dialog.FolderListDialog;
import app.dialog.FolderOperationDialog;
import app.dialog.InputSuccessDialog;
import app.dialog.InputTipDialog;
import app.dialog.SelectPhotoDialog;
import app.filetype.MediaItem;
import app.filetype.VideoFolder;
import app.filetype.VideoMedia;
import app.filetype.task.SelectModeEvent;
import app.filetype.task.SelectStateEvent;
import app.filetype.task.SelectionEvent;
import app.filetype.task.TaskEvent;
import app.media.AppSettings;
import app.media.DebugLog;
import app.media.FileErrorReporter;
import app.media.MediaTypes;
import app.media.PrivateFileManager;
import app.media.TaskExecutor;
import app.media.ToastUtils;
import app.mvp2.RegisterContract;
import app.mvp2.RegisterPresenterImpl;

import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewVideoFragment extends BaseMVPFragment<RegisterPresenterImpl> implements RegisterContract.RegisterView, View.OnClickListener {
    /**
     * Static, so every instance shares it; each newInstance call overwrites the value set by the
     * previous one.
     */
    public static String savePath;
    /**
     * The same list object is passed to the adapter's constructor, so every refresh mutates it in
     * place and then calls notifyDataSetChanged rather than assigning a new list.
     */
    public List<MediaItem> items = new ArrayList<>();
    public RecyclerView recyclerView;

    public boolean selectMode = false;

    public ImageView addButton;
    /**
     * Read once when the fragment object is built. It is the folder that every task re-caches and
     * the only key ever stored in pendingTasks.
     */
    public final String rootPath = PrivateFileManager.INSTANCE.getVideoPath();
    /**
     * The destination folder for picked videos; onActivityResult reads it into a local when the
     * picker result arrives.
     */
    public String currentPath = rootPath;
    public LinearLayout closeLayout;
    public LinearLayout importStateLayout;
    public LinearLayout emptyLayout;
    public TextView emptyText;
    public TextView savePathText;
    public ImageView importStateIcon;
    public TextView importStateText;
    public ProgressBar loadingBar;
    /**
     * Maps the id returned by TaskExecutor.submit to the folder whose cache should be read on
     * completion. A TaskEvent whose id is missing here is ignored, which keeps events for tasks
     * that other code submitted out of this list.
     */
    public final HashMap<Integer, String> pendingTasks = new HashMap<>();

    /**
     * The bottom menu of bulk actions. Whether it is showing also decides whether an item click
     * opens the item or only updates the selection.
     */
    public FolderOperationDialog actionDialog;

    public FolderListAdapter adapter;

    /**
     * The last order passed to loadItems; it is reused on each rebuild so a refresh keeps the
     * current sort.
     */
    public int sortType = PrivateFileManager.SORT_TIME_DESC;

    /**
     * Index of the first checked item, as set by updateSelectionState; onRename reads it.
     */
    public int selectedIndex;

    /**
     * Set when the picker returns a result and cleared by the next onResume or by a successful
     * import event.
     */
    public boolean awaitingImport = false;

    /**
     * Sorts the current items and writes the result back into the same list. clear() runs before
     * addAll(data), so the order is only correct if sortMediaWithHeader returns a separate list.
     * It also records sortType for later rebuilds.
     */
    private void loadItems(int sortType) {
        List<MediaItem> data = PrivateFileManager.INSTANCE.sortMediaWithHeader(sortType, items);
        items.clear();
        items.addAll(data);
        adapter.notifyDataSetChanged();
        this.sortType = sortType;
    }

    /**
     * Inserts an anonymous MediaItem of type TYPE_CREATE at index 0 of the given list. Every later
     * position in that list shifts up by one.
     */
    private void addHeaderItem(List<MediaItem> items){
        items.add(0,new MediaItem(){
            @Override
            public int getItemType() {
                return FolderListAdapter.TYPE_CREATE;
            }
        });
    }

    /**
     * Wires the four bulk actions to background tasks. Each action reads the checked flags only
     * when the task runs, not when the dialog is confirmed. The selection is cleared later in
     * onImportTaskEvent, once the task reports back, so the flags stay set while the task is
     * working.
     */
    private void setupActionDialog() {
        actionDialog = new FolderOperationDialog(getContext());
        actionDialog.setListener(new FolderOperationDialog.FolderOperationListener() {
            @Override
            public void onOutput() {
                // Output is only offered with storage permission; without it only the permission
                // prompt is shown and nothing is queued.
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    ConfirmDialog dialog = new ConfirmDialog(getContext());
                    dialog.setDialogTitle(getString(R.string.import_file));
                    dialog.setMessage(getString(R.string.output_tip));
                    // Cancel here closes the action dialog as well, not just this confirmation.
                    dialog.setPrimaryAction(getString(R.string.cancel), new ConfirmDialog.OnPrimaryClickListener() {
                        @Override
                        public void onPrimaryClick() {
                            // 取消操作
                            actionDialog.dismiss();
                        }
                    });
                    dialog.setSecondaryAction(getString(R.string.output), new ConfirmDialog.OnSecondaryClickListener() {
                        @Override
                        public void onSecondaryClick() {
                            if (items != null&&!items.isEmpty()) {


                                // Task type 6. Each checked item is handed to moveFileWithScan,
                                // and the type-6 branch of onImportTaskEvent then shows the save
                                // path for five seconds.
                                Function0<Object> task = () -> {
                                    for (int i = 0; i < items.size(); i++) {
                                        if(items.get(i).isChecked()){
                                            PrivateFileManager.INSTANCE.moveFileWithScan(items.get(i).getFilePath());
                                        }
                                    }
                                    PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                    return null;
                                };
                                // 提交任务
                                pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 6), rootPath);
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // 未授予外部存储权限，显示申请权限弹窗
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }
            }

            @Override
            public void onDelete() {
                // Delete needs no permission check, unlike output. Its cancel listener is empty,
                // so the action dialog and the selection stay as they were.
                ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setDialogTitle(getString(R.string.del_file));
                dialog.setMessage(getString(R.string.del_file_tip));
                dialog.setPrimaryAction(getString(R.string.cancel), new ConfirmDialog.OnPrimaryClickListener() {
                    @Override
                    public void onPrimaryClick() {
                    }
                });
                dialog.setSecondaryAction(getString(R.string.delete), new ConfirmDialog.OnSecondaryClickListener() {
                    @Override
                    public void onSecondaryClick() {
                        // Task type 3. Checked folders and files alike go through
                        // deleteFileOrFolder.
                        Function0<Object> task = () -> {
                            for (MediaItem item : items) {
                                if (item.isChecked()) {
                                    PrivateFileManager.INSTANCE.deleteFileOrFolder(item.getFilePath());
                                }
                            }
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        // 提交任务
                        pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 3), rootPath);
                    }
                });
                dialog.show();

            }

            @Override
            public void onMove() {
                // The folder picker is opened on rootPath with the "video" kind, and the chosen
                // path arrives in onFolderSelected.
                FolderListDialog dialog = new FolderListDialog(requireContext(), rootPath, "video");
                dialog.setListener(new FolderListDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(String path) {
                        // Task type 2. A move is a copy to path/name followed by deletion of the
                        // source. For example, a checked a.mp4 and a chosen path P give a copy to
                        // P/a.mp4, and only then is the original deleted.
                        Function0<Object> task = () -> {
                            for (com.chad.library.adapter.base.entity.MultiItemEntity item : items) {
                                if (item instanceof MediaItem) {
                                    if (((MediaItem) item).isChecked()) {
                                        PrivateFileManager.INSTANCE.copyToPath(((MediaItem) item).getFilePath(), path + File.separator + ((MediaItem) item).getName());
                                        PrivateFileManager.INSTANCE.deleteFileOrFolder(((MediaItem) item).getFilePath());
                                    }
                                }
                            }
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        // 提交任务
                        pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 2), rootPath);
                    }
                });
                dialog.show();
            }

            @Override
            public void onRename() {
                // Assumes the item at selectedIndex is a VideoFolder; the cast throws a
                // ClassCastException for a video file. The item is captured before the dialog
                // opens, so the rename applies to that item even if the list changes meanwhile.
                VideoFolder item = (VideoFolder) items.get(selectedIndex);
                CreateFolderDialog dialog = new CreateFolderDialog(getContext());
                dialog.setTitleText(getString(R.string.rename));
                dialog.setDefaultName(item.getName());
                dialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String folderName) {
                        // The name is checked against rootPath. Returning before dismiss() leaves
                        // the dialog open so the user can type another name.
                        if (new File(rootPath + File.separator + folderName).exists()) {
                            ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, folderName));
                            return;
                        }
                        // Task type 5. The old path and the new bare name are passed to
                        // renameFile.
                        Function0<Object> task = () -> {
                            PrivateFileManager.INSTANCE.renameFile(item.getFilePath(), folderName);
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        // 提交任务
                        pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 5), rootPath);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Lets the back key clear the selection while the action dialog has focus.
        actionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancelSelection();
                }
                // Returning false leaves the key unconsumed, so the dialog still handles back in
                // its default way after the selection is cleared.
                return false;
            }
        });
    }

    private void showImportSuccessDialog() {
        // When the user has turned tips off, the dialog is skipped; the status bar set in
        // onImportTaskEvent still appears.
        if (AppSettings.isNoTip(getContext())) {
            return;
        }
        InputSuccessDialog dialog = new InputSuccessDialog(getContext());
        dialog.setTitleText(getString(R.string.import_succeeded));
        dialog.setMessage(getString(R.string.input_suc_tip));
        dialog.setConfirmAction(getString(R.string.i_know), () -> {
        });

        dialog.show();
    }

    /**
     * Recounts the checked items and broadcasts the result. For example, one checked folder and
     * two checked videos give selectedCount 3 and folderCount 1, which posts SelectionEvent(1).
     */
    private void updateSelectionState() {
        int selectedCount = 0;
        int folderCount = 0;

        // selectedIndex is written only when the running count first reaches 1. With items 2 and 5
        // checked, it ends as 2.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked()) {
                selectedCount++;
                if (items.get(i).getItemType() == FolderListAdapter.TYPE_VIDEO_FOLDER) {
                    folderCount++;
                }
            }
            if (selectedCount == 1 && items.get(i).isChecked()) {
                selectedIndex = i;
            }
        }

        // Any selection opens the action menu, and it stays open when the count drops back to
        // zero.
        if (!actionDialog.isShowing() && selectedCount > 0) {
            // 显示编辑菜单
            actionDialog.show();
        }
        EventBus.getDefault().post(new SelectStateEvent(1));
        // This branch is tested before the zero case. With an empty items list, 0 equals 0, so
        // selectMode becomes true and SelectStateEvent(0) is posted.
        if (selectedCount == items.size()) {
            // 全选情况下进入编辑模式
            selectMode = true;
            EventBus.getDefault().post(new SelectStateEvent(0));
        } else if (selectedCount == 0) {
            selectMode = false;
        }
        // The four branches cover every case: 0 is exactly one folder and nothing else, 1 is
        // several items including a folder, 2 is files only, and 3 is nothing checked.
        if (folderCount == 1 && selectedCount == 1) {
            EventBus.getDefault().post(new SelectionEvent(0));
        } else if (folderCount > 0 && selectedCount > 1) {
            EventBus.getDefault().post(new SelectionEvent(1));
        } else if (folderCount == 0 && selectedCount > 0) {
            EventBus.getDefault().post(new SelectionEvent(2));
        } else if (folderCount == 0 && selectedCount == 0) {
            EventBus.getDefault().post(new SelectionEvent(3));
        }

    }

    /**
     * The argument is stored in the static savePath rather than in the Bundle, which stays empty.
     */
    public static NewVideoFragment newInstance(String param1) {
        Bundle args = new Bundle();
        NewVideoFragment fragment = new NewVideoFragment();
        savePath = param1;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves selection completely: posts SelectStateEvent(2), closes the menu, restores the add
     * button, switches the adapter out of edit and select-on-click mode, and unchecks every item.
     * Repeated calls only re-post the event and re-clear flags that are already clear.
     */
    private void cancelSelection() {
        EventBus.getDefault().post(new SelectStateEvent(2));
        selectMode = false;
        if (actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        addButton.setVisibility(View.VISIBLE);
        adapter.setEditMode(false);
        adapter.setSelectOnClick(false);
        if (items != null && adapter != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the grid and the empty placeholder on the current size of items; it does not reload
     * anything.
     */
    private void updateEmptyState() {
        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_main;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }


    /**
     * Binds the views and sets up the grid. setupActionDialog runs before the adapter is created
     * because the item callbacks call actionDialog.isShowing() and actionDialog.show().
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
        emptyText.setText(getString(R.string.import_video_empty_tip));
        addButton.setOnClickListener(this);
        view.findViewById(R.id.tv_import).setOnClickListener(this);
        setupActionDialog();
        adapter = new FolderListAdapter(items, new FolderListAdapter.OnFolderItemListener() {
            @Override
            public void onFirstItemShown(View leftView, int leftPosition) {
            }

            // While the action dialog is hidden, a click opens the item. While it is showing, the
            // click counts as a selection change and the selection is only recounted.
            @Override
            public void onItemClick(View view, int position) {
                if (!actionDialog.isShowing()) {
                    // 207: 文件夹, 208: 视频
                    if (items.get(position).getItemType() == FolderListAdapter.TYPE_VIDEO_FOLDER) {
                        VideoFolder folder = (VideoFolder) items.get(position);
                        FileListActivity.launch(folder.getName(), folder.getFilePath(), 1, "video", false, requireContext());
                    } else if (items.get(position).getItemType() == FolderListAdapter.TYPE_VIDEO_FILE) {
                        // VideoPlayerActivity receives the file path, the display name and the
                        // adapter position as extras.
                        Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                        intent.putExtra("videoPath", items.get(position).getFilePath());
                        intent.putExtra("title", items.get(position).getName());
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                } else {
                    updateSelectionState();
                }
            }

            // A long press checks the pressed item and switches the adapter into edit mode before
            // recounting, so the recount sees at least one checked item and opens the menu.
            @Override
            public void onItemLongClick(int position) {
                items.get(position).setChecked(true);
                adapter.setEditMode(true);
                adapter.setSelectOnClick(true);
                addButton.setVisibility(View.GONE);
                updateSelectionState();
            }

            @Override
            public void onCheckClick(View view, int position) {
                updateSelectionState();
            }

            @Override
            public void onItemRemoved(int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        // The decoration is given the same span count of 2 as the layout manager, with spacing
        // from qb_px_15 and no header or footer rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.qb_px_15), true).setHeaderAndFooterCount(0, 0);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setNestedScrollingEnabled(false);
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

    /**
     * Handles the result of the video picker by asking whether to delete or keep the originals,
     * then queues an import task of type 4.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both 253 and 254 are accepted; onClick starts the picker only with 253.
        if ((requestCode == 253 || requestCode == 254) && resultCode == Activity.RESULT_OK) {
            // onActivityResult runs before the fragment's onResume, so setting this flag first
            // keeps onResume from queuing a refresh while the picked files are still being
            // imported. The next onResume clears it.
            awaitingImport=true;
            List<LocalMedia> medias = com.luck.picture.lib.basic.PictureSelector.obtainSelectorList(data);
            // On an empty selection no task is queued, but awaitingImport stays true, so the next
            // onResume clears it without refreshing.
            if (medias.isEmpty()) {
                return;
            }
            // The destination is captured now, so both tasks copy into the folder that was current
            // when the result arrived.
            String path = currentPath;
            InputTipDialog dialog = new InputTipDialog(getContext());
            dialog.setTitleText(getString(R.string.import_file));
            dialog.setMessage(getString(R.string.input_file_num, medias.size()));
            // The button labelled delete copies each video and then deletes the source, which
            // turns the import into a move.
            dialog.setCancelAction(getString(R.string.delete), new InputTipDialog.TipCancelListener() {
                @Override
                public void onCancel() {
                    // The path check throws on the first media without a real path. This ends the
                    // whole batch, including the cacheFolder call, and files already copied stay
                    // where they are.
                    Function0<Object> task = () -> {
                        int error_count = 0;
                        for (LocalMedia media : medias) {
                            String sourcePath = media.getRealPath();
                            if (sourcePath == null || sourcePath.isEmpty()) {
                                // 无法解析文件路径时抛出异常
                                throw new RuntimeException("文件路径解析错误");
                            }
                            File file = new File(sourcePath);
                            // Existing video files are imported, existing non-video files are
                            // counted, and paths that no longer exist are skipped without being
                            // counted.
                            if (file.exists() && MediaTypes.INSTANCE.isVideoFile(sourcePath)) {
                                String targetPath = path + File.separator + file.getName();
                                PrivateFileManager.INSTANCE.copyToPath(sourcePath, targetPath);
                                PrivateFileManager.INSTANCE.deleteFileOrFolder(sourcePath);
                            } else if (file.exists() && !MediaTypes.INSTANCE.isVideoFile(sourcePath)) {
                                //失败计数
                                error_count++;
                                // The error is raised only when every picked file is a non-video.
                                // Three non-videos out of three throw on the third; two non-videos
                                // plus one missing file stop the count at 2 of 3, so nothing is
                                // thrown and nothing is imported.
                                if (error_count == medias.size()) {
                                    throw new RuntimeException("不支持导入该格式的视频");
                                }
                            }
                        }

                        PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                        return null;
                    };
                    // The progress bar is shown right after submit. The type-4 branch of
                    // onImportTaskEvent replaces it with the success icon, or with the failure
                    // text if the reporter returns code 4.
                    int taskId = TaskExecutor.INSTANCE.submit(task, 4);
                    pendingTasks.put(taskId, rootPath); // 将任务ID和路径保存到HashMap中
                    // 显示未完成提示框
                    importStateLayout.setVisibility(View.VISIBLE);
                    importStateIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    importStateText.setText(getString(R.string.importing));
                }
            });
            // The button labelled retain runs the same import without deleting the sources.
            dialog.setConfirmAction(getString(R.string.retain), new InputTipDialog.TipConfirmListener() {
                @Override
                public void onConfirm() {
                    // Same validation and counting as the delete variant above; only the deletion
                    // of each source is absent.
                    Function0<Object> task = () -> {
                        int error_count = 0;

                        for (LocalMedia media : medias) {
                            String sourcePath = media.getRealPath();
                            if (sourcePath == null || sourcePath.isEmpty()) {
                                // 无法解析文件路径时抛出异常
                                throw new RuntimeException("文件路径解析错误");
                            }
                            File file = new File(sourcePath);
                            if (file.exists() && MediaTypes.INSTANCE.isVideoFile(sourcePath)) {
                                String targetPath = path + File.separator + file.getName();
                                PrivateFileManager.INSTANCE.copyToPath(sourcePath, targetPath);
                            } else if (file.exists() && !MediaTypes.INSTANCE.isVideoFile(sourcePath)) {
                                //失败计数
                                error_count++;
                                if (error_count == medias.size()) {
                                    throw new RuntimeException("不支持导入该格式的视频");
                                }
                            }
                        }

                        PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                        return null;
                    };
                    int taskId = TaskExecutor.INSTANCE.submit(task, 4);
                    pendingTasks.put(taskId, rootPath); // 将任务ID和路径保存到HashMap中
                    // 处理选择保留事件
                    importStateLayout.setVisibility(View.VISIBLE);
                    importStateIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    importStateText.setText(getString(R.string.importing));
                }

            });
            dialog.show();


        }
    }

    /**
     * Routes taps on the import link, the add button, select-all and cancel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_import:
                // Both picker entry points here use request code 253 and show the permission
                // prompt instead when storage access is missing.
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    PrivateFileManager.INSTANCE.selectVideoForFragment(NewVideoFragment.this, 253);
                } else {
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }

                break;
            case R.id.iv_add:
                // The add menu offers three options: pick videos, create a folder, or the camera
                // entry, which only shows a title.
                SelectPhotoDialog dialog = new SelectPhotoDialog(getContext(), 1);
                dialog.setListener(new SelectPhotoDialog.PhotoSelectListener() {
                    @Override
                    public void onPhotoSelected() {
                        // 检查是否已经授予外部存储权限
                        if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                            // 已授予外部存储权限，执行选择文件操作
                            PrivateFileManager.INSTANCE.selectVideoForFragment(NewVideoFragment.this, 253);
                        } else {
                            // 未授予外部存储权限，显示申请权限弹窗
                            PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                        }
                    }

                    @Override
                    public void onCreateSelected() {
                        //创建文件夹
                        CreateFolderDialog dialog = new CreateFolderDialog(getContext());
                        dialog.setTitleText(getString(R.string.create_folder));
                        dialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String folderName) {
                                // An empty name is rejected before the duplicate check. The dialog
                                // stays open because return comes before dismiss().
                                if (folderName.isEmpty()) {
                                    // 文件夹名称不能为空
                                    ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_name_not_empty));
                                    return;
                                }
                                // Duplicates are checked against rootPath, which is also the
                                // folder createFolder writes into.
                                if (new File(rootPath + File.separator + folderName).exists()) {
                                    // 文件夹名称不能重复
                                    ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, folderName));
                                    return;
                                }
                                // Task type 7. The grid is refreshed from the cache when the
                                // completion event arrives.
                                Function0<Object> task = () -> {
                                    PrivateFileManager.INSTANCE.createFolder(rootPath, folderName, true);
                                    PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                    return null;
                                };
                                // 提交任务
                                pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 7), rootPath);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onCameraSelected() {
                        showTitle("拍照");
                    }
                });
                dialog.show();
                break;
            // Toggles select-all. Entering checks every item and opens the menu. Leaving only
            // unchecks items: edit mode, the hidden add button and the open menu are left as they
            // are, which cancelSelection handles.
            case R.id.tv_select:
                if(!selectMode){
                    if(!actionDialog.isShowing()){
                        actionDialog.show();
                    }
                    selectMode = true;
                    adapter.setEditMode(true);
                    adapter.setSelectOnClick(true);
                    addButton.setVisibility(View.GONE);
                }else{
                    selectMode = false;
                }

                // Counts come straight from selectMode, because every item is set to the same
                // checked state. Two folders and three videos give 5 and 2, which posts
                // SelectionEvent(1); leaving, or an empty list, gives 0 and 0, which posts
                // SelectionEvent(3).
                int selectedCount = 0;
                int folderCount = 0;
                if (adapter != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(selectMode);
                        if (selectMode) {
                            selectedCount++;
                            if (items.get(i).getItemType() == FolderListAdapter.TYPE_VIDEO_FOLDER) {
                                folderCount++;
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
                if (folderCount == 1 && selectedCount == 1) {
                    EventBus.getDefault().post(new SelectionEvent(0));
                } else if (folderCount > 0 && selectedCount > 1) {
                    EventBus.getDefault().post(new SelectionEvent(1));
                } else if (folderCount == 0 && selectedCount > 0) {
                    EventBus.getDefault().post(new SelectionEvent(2));
                } else if (folderCount == 0 && selectedCount == 0) {
                    EventBus.getDefault().post(new SelectionEvent(3));
                }
                break;
            // Cancel drops out of selection completely through cancelSelection.
            case R.id.iv_cancel:
                cancelSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Queues a refresh task of type 1 on each resume, except the one that directly follows a
     * picker result.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!awaitingImport){
            // 添加任务
            Function0<Object> task = () -> {
                PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                return null;
            };
            int taskId = TaskExecutor.INSTANCE.submit(task, 1);
            pendingTasks.put(taskId, rootPath); // 将任务ID和路径保存到HashMap中
        }
        // The flag skips only the resume that follows the picker; a cancelled or failed import
        // must not stop later refreshes.
        awaitingImport = false;
    }

    /**
     * Applies a select mode broadcast over EventBus, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectionEvent(SelectModeEvent event) {
        // visibleToUser starts false and is only set through setUserVisibleHint, so until that
        // hint arrives every mode event is dropped.
        if (!visibleToUser) {
            return;
        }
        // 0: 取消选择, 1: 进入选择, 2: 退出选择
        if (event.getMode() == 0) {
            cancelSelection();
        } else {
            // A mode other than 0, 1 or 2 changes nothing here, but the loop below still applies
            // the current selectMode to every item.
            if (event.getMode() == 1) {
                if(!actionDialog.isShowing()){
                    actionDialog.show();
                }
                selectMode = true;
                adapter.setEditMode(true);
                adapter.setSelectOnClick(true);
                addButton.setVisibility(View.GONE);
            } else if (event.getMode() == 2) {
                selectMode = false;
            }

            // Same counting as the select-all case in onClick: with every item set alike,
            // selectedCount equals items.size() or 0.
            int selectedCount = 0;
            int folderCount = 0;
            if (adapter != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setChecked(selectMode);
                    if (selectMode) {
                        selectedCount++;
                        if (items.get(i).getItemType() == FolderListAdapter.TYPE_VIDEO_FOLDER) {
                            folderCount++;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
            if (folderCount == 1 && selectedCount == 1) {
                EventBus.getDefault().post(new SelectionEvent(0));
            } else if (folderCount > 0 && selectedCount > 1) {
                EventBus.getDefault().post(new SelectionEvent(1));
            } else if (folderCount == 0 && selectedCount > 0) {
                EventBus.getDefault().post(new SelectionEvent(2));
            } else if (folderCount == 0 && selectedCount == 0) {
                EventBus.getDefault().post(new SelectionEvent(3));
            }
        }

    }

    /**
     * Handles the completion of any queued task, rebuilding the grid on success and updating the
     * status views for import (4) and output (6).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImportTaskEvent(TaskEvent event) {
        DebugLog.logDebug("taskEvent:VideoFragment:taskId" + event.readHashCode() + "  contains:" + pendingTasks.containsKey(event.readHashCode()));
        int taskType = event.readTaskType();
        // Unknown ids and types outside 1 to 7 are dropped before anything changes, including the
        // selection.
        if (!pendingTasks.containsKey(event.readHashCode()) || taskType < 1 || taskType > 7) {
            return;
        }
        // Every accepted event, success or failure, ends the selection, because the tasks read the
        // checked flags only while they run.
        cancelSelection();
        String state_path = pendingTasks.get(event.readHashCode());

        // The id is removed before the state is checked, so a second event with the same id is
        // ignored by the filter above.
        pendingTasks.remove(event.readHashCode());
        // State 0 means success, -1 means failure, and any other state only gets the selection
        // reset and removal done above.
        if (event.readTaskState() == 0) {
            // An event stops here only if it matched an id stored with a null path; every put in
            // this class stores rootPath.
            if (state_path == null) {
                return;
            }


            // When the cache is null, items are left unchanged and only the empty-state views are
            // recomputed.
            HashMap<String, ArrayList<File>> result = PrivateFileManager.INSTANCE.getFolderCache(state_path);
            // 遍历 Map，获取所有键对应的值
            if (result != null) {
                // The cache groups files under keys; the keys are ignored and all the files are
                // joined into one list before the sort.
                ArrayList<File> files = new ArrayList<>();
                for (Map.Entry<String, ArrayList<File>> entry : result.entrySet()) {
                    files.addAll(entry.getValue());
                }
                // One player is reused for every video's duration and released after the loop.
                // prepare() is synchronous and this handler runs on the main thread, so its cost
                // grows with the number of videos.
                MediaPlayer mediaPlayer = new MediaPlayer();
                // An empty file list clears the items too, and the empty-state views follow.
                items.clear();
                for (File file : files) {
                    // A folder's count and size cover its direct children only. For children of 3
                    // and 5 bytes, the count is 2 and the size is 8; an empty folder gets no
                    // setSize call.
                    if (file.isDirectory()) {
                        VideoFolder folder = new VideoFolder();
                        folder.setName(file.getName());
                        folder.setFilePath(file.getPath());
                        folder.setLastModified(file.lastModified());
                        // listFiles() returns null when the directory cannot be listed, and the
                        // count is then set to 0.
                        File[] children = file.listFiles();
                        if (children != null) {
                            folder.setCount(children.length);
                            if (children.length > 0) {
                                long size = 0;
                                for (File f : children) {
                                    size += f.length();
                                }
                                folder.setSize(size);
                            }
                        } else {
                            folder.setCount(0);
                        }

                        items.add(folder);
                    } else if (file.isFile()) {
                        VideoMedia video = new VideoMedia();
                        video.setName(file.getName());
                        video.setFilePath(file.getPath());
                        video.setLastModified(file.lastModified());
                        video.setSize(file.length());
                        // reset() returns the player to its idle state so setDataSource can be
                        // called again for the next file.
                        mediaPlayer.reset();
                        try {
                            mediaPlayer.setDataSource(video.getFilePath());
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The duration is read in finally, so a video whose prepare fails is
                            // still added, with whatever getDuration returns.
                            video.setDuration(mediaPlayer.getDuration());
                        }
                        items.add(video);
                    }

                }
                // loadItems re-sorts the freshly filled list in the stored order before the views
                // are updated.
                loadItems(sortType); // 加载项目数据
                if (adapter != null) adapter.notifyDataSetChanged();
                // 更新视图
                updateEmptyState();
                // Released only on this path; the null-cache branch below creates no player.
                mediaPlayer.release();
            } else {
                updateEmptyState();
            }
            pendingTasks.remove(event.readHashCode());
            // 导入任务
            if (event.readTaskType() == 4) {
                // A successful import also clears awaitingImport, shows the tip dialog unless tips
                // are off, and switches the status bar to success for 3000 ms.
                awaitingImport=false;
                showImportSuccessDialog();
                importStateLayout.setVisibility(View.VISIBLE);
                importStateText.setText(getString(R.string.import_success));
                importStateIcon.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
                // 延迟3秒后隐藏importStateLayout
                importStateLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importStateLayout.setVisibility(View.GONE);
                    }
                }, 3000); // 延迟3秒
            }

            // 导出任务
            if (event.readTaskType() == 6) {
                // After an output, the hidden form of rootPath is shown as the save location for
                // 5000 ms.
                savePathText.setText(getString(R.string.save_path)+PrivateFileManager.INSTANCE.toHiddenPath(rootPath));
                closeLayout.setVisibility(View.VISIBLE);
                closeLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeLayout.setVisibility(View.GONE);
                    }
                }, 5000); // 延迟5秒
            }

        } else if (event.readTaskState() == -1) {
            // The reporter maps the task type and error text to a code, and only code 4 changes
            // views here. A failed import does not clear awaitingImport; the next onResume does.
            int state_code = FileErrorReporter.INSTANCE.reportError(taskType, event.readErrorStr());
            // The spinner and the icon are both hidden, so only the failure text shows until the
            // 3000 ms hide runs.
            if (state_code == 4) {

                importStateLayout.setVisibility(View.VISIBLE);
                importStateIcon.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                importStateText.setText(getString(R.string.import_failed));
                // 延迟3秒后隐藏importStateLayout
                importStateLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importStateLayout.setVisibility(View.GONE);
                    }
                }, 3000); // 延迟3秒
            }
        }

    }

    /**
     * Mirrors the hint into visibleToUser, which onSelectionEvent checks before it acts.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }

    /**
     * Defaults to false, so a fragment that never receives a visible hint ignores every
     * SelectModeEvent.
     */
    public boolean visibleToUser = false;
}
