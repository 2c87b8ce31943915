/*
 * Shows the hidden video area as a two-column grid of folders and video files, and runs every file
 * action through background tasks. Each action (refresh, move, delete, import, rename, export,
 * create folder) is wrapped in a task that changes files and then calls cacheFolder on rootPath.
 * The action is submitted to TaskExecutor with a type code from 1 to 7, and the returned task id
 * goes into pendingTasks. When the matching TaskEvent arrives on the main thread, onTaskEvent
 * rebuilds items from the folder cache, re-sorts with the last sortType and updates the list and
 * the banners. Selection state lives in the items' checked flags, which updateSelection and the
 * select-all handler turn into SelectionEvent codes and which the background tasks read to pick
 * their targets.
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

import com.valsato.privatespace.R;
import com.valsato.privatespace.adater.FolderListAdapter;
import com.valsato.privatespace.base.BaseMVPFragment;
import com.valsato.privatespace.view.activity.FileListActivity;
import com.valsato.privatespace.view.activity.VideoPlayerActivity;
import com.valsato.privatespace.widget.SpaceItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;

import app.filetype.MediaItem;
import app.filetype.VideoFolder;
import app.filetype.VideoMedia;
import app.filetype.task.SelectionEvent;
import app.filetype.task.TaskEvent;
import app.dialog.ConfirmDialog;
import app.dialog.CreateFolderDialog;
import app.dialog.FolderListDialog;
import app.dialog.FolderOperationDialog;
import app.dialog.InputSuccessDialog;
import app.dialog.SelectPhotoDialog;
import app.dialog.SortPopupWindow;
import app.mvp2.RegisterContract;
import app.mvp2.RegisterPresenterImpl;
import app.media.AppSettings;
import app.media.DebugLog;
import app.media.FileErrorReporter;
import app.media.MediaTypes;
import app.media.PrivateFileManager;
import app.media.TaskExecutor;
import app.media.ToastUtils;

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

public class VideoFragment extends BaseMVPFragment<RegisterPresenterImpl> implements
        RegisterContract.RegisterView, View.OnClickListener{

    // Lists and Data Models
    public List<MediaItem> items = new ArrayList<>();
    /**
     * True after "select all" or when every item is checked. It decides whether the select text
     * offers select-all or select-none.
     */
    public boolean allSelected = false;

    // File Paths
    public final String rootPath = PrivateFileManager.INSTANCE.getVideoPath();
    /**
     * Directory that picked videos are copied into. It is read when the picker result arrives and
     * starts out equal to rootPath.
     */
    public String currentPath = rootPath;

    // Async Tasks & Misc
    public final HashMap<Integer, String> pendingTasks = new HashMap<>();
    /**
     * Sort code last applied, reused after every reload. The default 1 is SORT_TIME_DESC, date
     * descending.
     */
    public int sortType = PrivateFileManager.SORT_TIME_DESC;
    /**
     * Set when a picker result arrives, so the onResume that follows it skips its refresh. That
     * onResume clears it.
     */
    public boolean importPending = false;
    /**
     * Index of the first checked item, as updateSelection records it. Rename reads it to pick its
     * target.
     */
    public int selectedIndex;

    // UI Components - Lists & Adapters
    public RecyclerView recyclerView;
    /**
     * Built over the same items list object. Sorting and reloading refill that list in place, so
     * the adapter keeps seeing the current data.
     */
    public FolderListAdapter folderAdapter;
    /**
     * Created once by initSortPopup. Each of its six callbacks re-sorts and then closes it.
     */
    public SortPopupWindow sortPopup;

    // UI Components - Labels
    public TextView contextText;
    public TextView selectText;
    public TextView importStateText;
    public TextView emptyText;
    public TextView savePathText;

    // UI Components - Layouts
    public LinearLayout importStateLayout;
    public LinearLayout emptyLayout;
    public LinearLayout closeLayout;

    // UI Components - Icons
    public ImageView sortIcon;
    public ImageView cancelIcon;
    public ImageView importStateIcon;
    public ImageView addIcon;

    // UI Components - Dialogs
    public FolderOperationDialog actionDialog;

    // Loading Indicator
    public ProgressBar loadingBar;


    /**
     * The title is kept in the arguments bundle, so each instance keeps its own, also when
     * restored.
     */
    public static VideoFragment newInstance(String param1) {
        // The title is read back from these arguments in initViews and shown in the header text.
        Bundle args = new Bundle();
        VideoFragment fragment = new VideoFragment();
        args.putString("title", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * Binds the views, wires the click handlers and builds the action dialog, the adapter and the
     * sort popup. initActionDialog must run before the adapter callbacks can fire, because they
     * read actionDialog.isShowing().
     */
    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        contextText = view.findViewById(R.id.tv_context);
        selectText = view.findViewById(R.id.tv_select);
        sortIcon = view.findViewById(R.id.iv_sort);
        cancelIcon = view.findViewById(R.id.iv_cancel);
        importStateLayout = view.findViewById(R.id.layout_import_state);
        importStateIcon = view.findViewById(R.id.iv_import_state);
        importStateText = view.findViewById(R.id.tv_import_state);
        loadingBar = view.findViewById(R.id.pb_loading);
        emptyLayout = view.findViewById(R.id.layout_empty);
        emptyText = view.findViewById(R.id.tv_empty);
        closeLayout = view.findViewById(R.id.layout_close);
        savePathText = view.findViewById(R.id.tv_save_path);
        addIcon = view.findViewById(R.id.iv_add);

        //设置界面各文字
        contextText.setText(getArguments().getString("title"));
        // The empty-state text is fixed to the video-import hint; updateEmptyState decides when it
        // is visible.
        emptyText.setText(getString(R.string.import_video_empty_tip));

        sortIcon.setOnClickListener(this);
        selectText.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        addIcon.setOnClickListener(this);
        view.findViewById(R.id.tv_import).setOnClickListener(this);
        initActionDialog();
        // While the action dialog is showing, the grid acts as a selection list, so taps recount
        // the selection instead of opening items.
        folderAdapter = new FolderListAdapter(items, new FolderListAdapter.OnFolderItemListener() {
            @Override
            public void onItemRemoved(int position) {

            }

            // A folder opens in FileListActivity with its name and path. A video file opens in
            // VideoPlayerActivity, whose intent carries the path, the display name and the tapped
            // position.
            @Override
            public void onItemClick(View view, int position) {
                if (!actionDialog.isShowing()) {
                    // 207: folder, 208: video file
                    if (items.get(position).getItemType() == FolderListAdapter.TYPE_VIDEO_FOLDER) {
                        VideoFolder videoFolder = (VideoFolder) items.get(position);
                        FileListActivity.launch(videoFolder.getName(), videoFolder.getFilePath(),
                                1, "video", false, requireContext());
                    } else if (items.get(position).getItemType() == FolderListAdapter.TYPE_VIDEO_FILE) {
                        // The extras keys "videoPath", "title" and "position" are what the player
                        // activity reads.
                        Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                        intent.putExtra("videoPath", items.get(position).getFilePath());
                        intent.putExtra("title", items.get(position).getName());
                        intent.putExtra("position", position);
                        startActivity(intent);
                    }
                } else {
                    updateSelection();
                }
            }

            // A long press checks the pressed item and enters edit mode. Cancel replaces add in
            // the header, and updateSelection then shows the action dialog because at least one
            // item is checked.
            @Override
            public void onItemLongClick(int position) {
                items.get(position).setChecked(true);
                folderAdapter.setEditMode(true);
                folderAdapter.setSelectOnClick(true);
                cancelIcon.setVisibility(View.VISIBLE);
                addIcon.setVisibility(View.GONE);
                updateSelection();
            }

            @Override
            public void onCheckClick(View view, int position) {
                updateSelection();
            }

            @Override
            public void onFirstItemShown(View view, int position) {

            }
        });
        // The grid has two columns, with a qb_px_12 gap added by SpaceItemDecoration. Nested
        // scrolling is turned off for the RecyclerView.
        recyclerView.setAdapter(folderAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        int spacing = getResources().getDimensionPixelSize(R.dimen.qb_px_12);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        recyclerView.setNestedScrollingEnabled(false);

        initSortPopup();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showRegisterPage() {

    }

    /**
     * Returns true. onTaskEvent is an EventBus subscriber, and it receives task results only while
     * this fragment is registered with EventBus.
     */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public RegisterPresenterImpl createPresenter() {
        return new RegisterPresenterImpl();
    }

    /**
     * Builds the sort popup on first call only, so repeated calls keep the same instance and
     * listener.
     */
    private void initSortPopup() {
        if (sortPopup == null) {
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.view_popup_sort_layout, null);
            sortPopup = new SortPopupWindow(popupView);
            // Each option maps to one PrivateFileManager sort code. sortItems stores that code in
            // sortType, so later reloads keep the chosen order.
            sortPopup.setListener(new SortPopupWindow.SortListener() {
                @Override
                public void onNameAscending() {
                    sortItems(PrivateFileManager.SORT_NAME_ASC);
                    dismissSortPopup();
                }

                @Override
                public void onNameDescending() {
                    sortItems(PrivateFileManager.SORT_NAME_DESC);
                    dismissSortPopup();
                }

                @Override
                public void onDateAscending() {
                    sortItems(PrivateFileManager.SORT_TIME_ASC);
                    dismissSortPopup();
                }

                @Override
                public void onDateDescending() {
                    sortItems(PrivateFileManager.SORT_TIME_DESC);
                    dismissSortPopup();
                }

                @Override
                public void onSizeDescending() {
                    sortItems(PrivateFileManager.SORT_SIZE_DESC);
                    dismissSortPopup();
                }

                @Override
                public void onSizeAscending() {
                    sortItems(PrivateFileManager.SORT_SIZE_ASC);
                    dismissSortPopup();
                }
            });
        }
    }

    /**
     * The action dialog stays open while items are selected and offers delete, move, export and
     * rename for the checked items. Each operation submits a task whose result comes back through
     * onTaskEvent.
     */
    private void initActionDialog() {
        actionDialog = new FolderOperationDialog(getContext());
        actionDialog.setListener(new FolderOperationDialog.FolderOperationListener() {
            // Deletion runs only after the user confirms in a ConfirmDialog. The primary button
            // cancels and does nothing.
            @Override
            public void onDelete() {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                confirmDialog.setDialogTitle(getString(R.string.del_file));
                confirmDialog.setMessage(getString(R.string.del_file_tip));
                confirmDialog.setPrimaryAction(getString(R.string.cancel), () -> {

                });
                confirmDialog.setSecondaryAction(getString(R.string.delete), () -> {
                    // Runs on the executor. It deletes every item still checked when the task
                    // runs, then rebuilds the cache for rootPath so the reload sees the change.
                    Function0 task = () -> {
                        for(MediaItem mediaItem:items){
                            if(mediaItem.isChecked()){
                                PrivateFileManager.INSTANCE.deleteFileOrFolder(mediaItem.getFilePath());
                            }
                        }
                        PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                        return null;
                    };
                    // Task type 3. The task id is the key that lets onTaskEvent recognise the
                    // completion as this fragment's.
                    pendingTasks.put(TaskExecutor.INSTANCE.submit(task,
                            3), rootPath);
                });
                confirmDialog.show();
            }

            @Override
            public void onMove() {
                // The folder picker lists folders under rootPath for the "video" kind. The chosen
                // path comes back in onFolderSelected.
                FolderListDialog folderListDialog = new FolderListDialog(requireContext(), rootPath, "video");
                folderListDialog.setListener(new FolderListDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(String newPath) {
                        // A move is a copy to newPath/name followed by deleting the source. With
                        // newPath "/v/A" and an item named "x.mp4", the copy goes to "/v/A" +
                        // separator + "x.mp4".
                        Function0 task = () -> {
                            for (MediaItem mediaItem : items) {
                                if (mediaItem instanceof MediaItem) {
                                    MediaItem folder = mediaItem;
                                    if (folder.isChecked()) {
                                        PrivateFileManager.INSTANCE.copyToPath(folder.getFilePath(), newPath + File.separator + folder.getName());
                                        PrivateFileManager.INSTANCE.deleteFileOrFolder(folder.getFilePath());
                                    }
                                }
                            }

                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        // Task type 2.
                        pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 2), rootPath);
                    }
                });
                folderListDialog.show();
            }

            // Exporting needs storage permission. Without it, only the permission dialog is shown.
            @Override
            public void onOutput() {
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.setDialogTitle(getString(R.string.import_file));
                    confirmDialog.setMessage(getString(R.string.output_tip));
                    confirmDialog.setPrimaryAction(getString(R.string.cancel), () -> {
                        actionDialog.dismiss();
                    });
                    confirmDialog.setSecondaryAction(getString(R.string.output), () -> {
                        // An empty list gives the export nothing to do, so no task is submitted.
                        if (items == null || items.isEmpty()) return;
                        Function0 task = () -> {
                            for (MediaItem mediaItem : items) {
                                if (mediaItem.isChecked()) {
                                    // moveFileWithScan runs for each checked item. The success
                                    // branch for type 6 then shows the save-path banner for 5
                                    // seconds.
                                    PrivateFileManager.INSTANCE.moveFileWithScan(mediaItem.getFilePath());
                                }
                            }
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 6), rootPath);
                    });
                    confirmDialog.show();
                } else {
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }
            }

            // Renames the item at selectedIndex, so it relies on updateSelection having run since
            // the last selection change. The dialog opens prefilled with the current name.
            @Override
            public void onRename() {
                VideoFolder folder = (VideoFolder) items.get(selectedIndex);
                CreateFolderDialog createFolderDialog = new CreateFolderDialog(getContext());
                createFolderDialog.setTitleText(folder.getName());
                createFolderDialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String name) {
                        // The name clash is checked under rootPath. For example, an existing
                        // "rootPath/Trips" refuses the name "Trips" with a toast and leaves the
                        // dialog open.
                        if (new File(rootPath + File.separator + name).exists()) {
                            ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, name));
                        } else {
                            Function0 task = () -> {
                                PrivateFileManager.INSTANCE.renameFile(folder.getFilePath(), name);
                                PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                return null;
                            };
                            // Task type 5. The dialog is dismissed only once a task has been
                            // submitted, so a rejected name keeps it on screen.
                            pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 5), rootPath);
                            createFolderDialog.dismiss();
                        }
                    }
                });
                createFolderDialog.show();
            }
        });
        // Pressing back while the action dialog has focus also leaves select mode. Returning false
        // lets the dialog still handle the key in its usual way.
        actionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
     * Handles the video picker result. Request code 253 is what this fragment passes to
     * selectVideoForFragment; 254 is accepted as well. Other codes and non-OK results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 253 || requestCode == 254) &&
                resultCode == Activity.RESULT_OK) {
            // Set before the empty check, so even an empty selection makes the next onResume skip
            // its refresh.
            importPending = true;
            List<LocalMedia> selectedMedia = com.luck.picture.lib.basic.PictureSelector.obtainSelectorList(data);
            if (selectedMedia.isEmpty()) {
                return;
            }

            // The target directory is captured now, so the task copies into the directory that was
            // current when the result arrived.
            String targetDir = currentPath;
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
            confirmDialog.setDialogTitle(getString(R.string.import_file));
            confirmDialog.setMessage(getString(R.string.input_file_num, selectedMedia.size()));
            // Both buttons import. The primary one, labelled delete, copies each video and then
            // deletes the original. The secondary one, labelled retain, only copies.
            confirmDialog.setPrimaryAction(getString(R.string.delete), new ConfirmDialog.OnPrimaryClickListener() {
                @Override
                public void onPrimaryClick() {
                    Function0 task = () -> {
                        int failureCount = 0;
                        for (com.luck.picture.lib.entity.LocalMedia localMedia : selectedMedia) {
                            String filePath = localMedia.getRealPath();
                            // A media entry without a real path fails the whole task. Files
                            // already copied stay copied, and the event reports the failure.
                            if (filePath == null || filePath.isEmpty()) {
                                throw new RuntimeException("文件路径解析错误");
                            }
                            File sourceFile = new File(filePath);
                            // Existing video files are copied under targetDir with their own
                            // names. Missing files match neither branch and are skipped silently.
                            if (sourceFile.exists() && MediaTypes.INSTANCE.isVideoFile(filePath)) {
                                PrivateFileManager.INSTANCE.copyToPath(filePath, targetDir + File.separator + sourceFile.getName());
                                PrivateFileManager.INSTANCE.deleteFileOrFolder(filePath);
                            } else if (sourceFile.exists() && !MediaTypes.INSTANCE.isVideoFile(filePath)) {
                                failureCount++;
                                // The task fails only when every selected entry is an existing
                                // non-video file. With 3 selected and 2 of them non-video, the one
                                // video is imported and no error is raised; with 3 non-video
                                // files, the third one throws.
                                if (failureCount == selectedMedia.size()) {
                                    throw new RuntimeException("不支持导入该格式的视频");
                                }
                            }
                        }
                        // Refreshes the rootPath cache even though the import went to targetDir;
                        // the reload in onTaskEvent reads the rootPath cache.
                        PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                        return null;
                    };
                    // Task type 4. onTaskEvent uses this type to switch the banner to success or
                    // failure.
                    pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 4),
                            rootPath);
                    // Shows the import banner in its busy state: spinner on, icon hidden,
                    // "importing" text.
                    importStateLayout.setVisibility(View.VISIBLE);
                    importStateIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    importStateText.setText(getString(R.string.importing));
                }
            });
            // Same loop as the delete variant, except that the originals are kept.
            confirmDialog.setSecondaryAction(getString(R.string.retain), new ConfirmDialog.OnSecondaryClickListener() {
                @Override
                public void onSecondaryClick() {
                    Function0 task = () -> {
                        int failureCount = 0;
                        for (com.luck.picture.lib.entity.LocalMedia localMedia : selectedMedia) {
                            String filePath = localMedia.getRealPath();
                            if (filePath == null || filePath.isEmpty()) {
                                throw new RuntimeException("文件路径解析错误");
                            }
                            File sourceFile = new File(filePath);
                            if (sourceFile.exists() && MediaTypes.INSTANCE.isVideoFile(filePath)) {
                                PrivateFileManager.INSTANCE.copyToPath(filePath, targetDir + File.separator + sourceFile.getName());
                            } else if (sourceFile.exists() && !MediaTypes.INSTANCE.isVideoFile(filePath)) {
                                failureCount++;
                                if (failureCount == selectedMedia.size()) {
                                    throw new RuntimeException("不支持导入该格式的视频");
                                }
                            }
                        }
                        PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                        return null;
                    };
                    // Also task type 4, so both variants share the same completion handling.
                    pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 4),
                            rootPath);
                    importStateLayout.setVisibility(View.VISIBLE);
                    importStateIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.VISIBLE);
                    importStateText.setText(getString(R.string.importing));
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * Dispatches the header buttons: sort, select all/none, cancel selection, add and import.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sort:
                if (sortPopup != null && !sortPopup.isShowing()) {
                    try {
                        // The negative offsets move the popup left and up from its anchor on the
                        // sort icon. Any exception from showing it is ignored.
                        sortPopup.showAsDropDown(sortIcon, -(int) getResources().getDimension(R.dimen.qb_px_80), -(int) getResources().getDimension(R.dimen.qb_px_6));
                    } catch (Exception e) {
                    }
                }
                break;
            // Toggles between selecting every item and clearing every check. Selecting also enters
            // edit mode and shows the action dialog.
            case R.id.tv_select:
                if(!allSelected){
                    if(!actionDialog.isShowing()){
                        actionDialog.show();
                    }
                    allSelected = true;
                    selectText.setText(getString(R.string.select_no));
                    folderAdapter.setEditMode(true);
                    folderAdapter.setSelectOnClick(true);
                    cancelIcon.setVisibility(View.VISIBLE);
                    addIcon.setVisibility(View.GONE);
                }else{
                    // Clearing leaves edit mode on. Only exitSelectMode turns it off.
                    allSelected = false;
                    selectText.setText(getString(R.string.select_all));
                }
                // The counts are filled only when selecting. Clearing leaves both at zero, so the
                // chain below posts code 3.
                int folderCount = 0;
                int checkedCount = 0;
                if(folderAdapter != null && items.size() > 0){
                    for(int i=0;i<items.size();i++){
                        items.get(i).setChecked(allSelected);
                        if(allSelected){
                            checkedCount++;
                            if(items.get(i).getItemType() == FolderListAdapter.TYPE_VIDEO_FOLDER){
                                folderCount++;
                            }
                        }
                    }
                    folderAdapter.notifyDataSetChanged();
                }
                //如果选择了一个文件夹单选
                if(folderCount == 1 && checkedCount == 1){
                    // Exactly one of these four branches matches, because folderCount never
                    // exceeds checkedCount. Selecting all of 3 folders and 2 files gives 3 and 5,
                    // which posts code 1.
                    EventBus.getDefault().post(new SelectionEvent(0));
                }
                //如果选择存在文件夹且多选
                else if(folderCount > 0 && checkedCount > 1){
                    EventBus.getDefault().post(new SelectionEvent(1));
                }
                //如果都是文件的多选
                else if(folderCount == 0 && checkedCount > 0){
                    EventBus.getDefault().post(new SelectionEvent(2));
                }
                //如果没有选中任何项
                else if(folderCount == 0 && checkedCount == 0){
                    EventBus.getDefault().post(new SelectionEvent(3));
                }
                break;
            case R.id.iv_cancel:
                exitSelectMode();
                break;
            // The add dialog offers creating a folder, the camera (which only shows a title here)
            // or picking videos from the device.
            case R.id.iv_add:
                SelectPhotoDialog selectPhotoDialog = new SelectPhotoDialog(getContext(), 1);
                selectPhotoDialog.setListener(new SelectPhotoDialog.PhotoSelectListener() {
                    @Override
                    public void onCreateSelected() {
                        CreateFolderDialog dialog = new CreateFolderDialog(getContext());
                        dialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String name) {
                                // Empty names and names that already exist under rootPath are
                                // rejected with a toast, and the dialog stays open.
                                if(name.isEmpty()){
                                    ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_name_not_empty));
                                }else if(new File(rootPath + File.separator + name).exists()){
                                    ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, name));
                                }else{
                                    // Task type 7 creates the folder under rootPath and then
                                    // refreshes the cache.
                                    Function0 task = () -> {
                                        PrivateFileManager.INSTANCE.createFolder(rootPath, name, true);
                                        PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                        return null;
                                    };
                                    pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 7),
                                            rootPath);
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.show();
                    }
                    @Override
                    public void onCameraSelected() {
                        showTitle("拍照");
                    }
                    @Override
                    public void onPhotoSelected() {
                        // Opens the same video picker as the import button, with request code 253,
                        // when storage permission is granted.
                        if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                            PrivateFileManager.INSTANCE.selectVideoForFragment(VideoFragment.this, 253);
                        } else {
                            PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                        }
                    }
                });
                selectPhotoDialog.show();
                break;
            // Direct import. Its result returns through onActivityResult with code 253.
            case R.id.tv_import:
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    PrivateFileManager.INSTANCE.selectVideoForFragment(VideoFragment.this, 253);
                } else {
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }
                break;
        }
    }

    /**
     * Each resume reloads the list through a type 1 task, unless it is the resume right after a
     * picker result. In that case the import task triggers the reload instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!importPending){
            Function0 task = () -> {
                PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                return null;
            };
            pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 1),
                    rootPath);
        }
        // The flag skips only the resume that follows the picker; a cancelled or failed import
        // must not stop later refreshes.
        importPending = false;
    }

    /**
     * Runs on the main thread. It handles only events whose task id is in pendingTasks and whose
     * type is 1 to 7, so tasks submitted elsewhere are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskEvent(TaskEvent event) {
        DebugLog.logDebug("taskEvent:VideoFragment:taskId"+ event.readHashCode()+"  contains:"+ pendingTasks.containsKey(event.readHashCode()));
        // The type is read once here. The success branch reads it again from the event for its
        // type 4 and type 6 banners.
        int taskType = event.readTaskType();
        // task types 1..7 are the ones this fragment submits
        if (pendingTasks.containsKey(event.readHashCode()) &&
                (taskType >= 1 && taskType <= 7)) {
            // Any completed action from this fragment, whether it succeeded or failed, ends select
            // mode and clears every check.
            exitSelectMode();
            // This local rootPath shadows the field. It is the path stored when the task was
            // submitted.
            String rootPath = pendingTasks.get(event.readHashCode());
            // The id is dropped before the state is checked, so a failed task is not matched again
            // either.
            pendingTasks.remove(event.readHashCode());
            // State -1 means failure. FileErrorReporter reports it per task type and returns a
            // code; only 4 switches the import banner to its failed state.
            if (event.readTaskState() == -1) {
                int action = FileErrorReporter.INSTANCE.reportError(taskType, event.readErrorStr());
                if(action == 4) {
                    importStateLayout.setVisibility(View.VISIBLE);
                    importStateIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    importStateText.setText(getString(R.string.import_failed));
                    // The failed banner is hidden after 3 seconds.
                    importStateLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            importStateLayout.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            } else if (event.readTaskState() == 0) {
                // State 0 means success. The folder cache is a map of file lists that is flattened
                // into one list before the items are rebuilt.
                if (rootPath == null) return;
                //获取该目录下的文件
                HashMap<String, ArrayList<File>> list = PrivateFileManager.INSTANCE.getFolderCache(rootPath);
                if (list != null) {
                    // Map entries are read in the map's own order. sortItems then puts them into
                    // the order of sortType.
                    ArrayList<File> files = new ArrayList<>();
                    for (Map.Entry<String, ArrayList<File>> entry : list.entrySet()) {
                        files.addAll(entry.getValue());
                    }
                    // One MediaPlayer is reused for every file through reset() to read durations,
                    // and it is released after the rebuild. Each prepare() is a blocking call on
                    // the main thread.
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    // Cleared in place, so the adapter's list stays the same object.
                    items.clear();
                    for (File file : files) {
                        if (file.isDirectory()) {
                            VideoFolder item = new VideoFolder();
                            item.setName(file.getName());
                            item.setFilePath(file.getPath());
                            item.setLastModified(file.lastModified());
                            // A folder's count is its number of direct children, and its size is
                            // the sum of their length() values. A folder with 2 files of 100 and
                            // 300 bytes shows count 2 and size 400.
                            File[] children = file.listFiles();
                            // listFiles can return null, for example when the folder cannot be
                            // read; the count is then 0 and no size is set.
                            if(children != null){
                                item.setCount(children.length);
                                // An empty folder keeps whatever size VideoFolder starts with,
                                // because none is set here.
                                if(children.length > 0){
                                    long size = 0;
                                    for (File child : children) {
                                        size += child.length();
                                    }
                                    item.setSize(size);
                                }
                            }else{
                                item.setCount(0);
                            }
                            items.add(item);
                        } else {
                            if (file.isFile()) {
                                // Entries that are neither a directory nor a file are skipped.
                                VideoMedia item = new VideoMedia();
                                item.setName(file.getName());
                                item.setFilePath(file.getPath());
                                item.setLastModified(file.lastModified());
                                item.setSize(file.length());
                                // reset() returns the player to its idle state so that
                                // setDataSource can be called again for the next file.
                                mediaPlayer.reset();
                                // An IOException from an unplayable file is only printed, and the
                                // item is still added with whatever duration the player then
                                // reports.
                                try {
                                    mediaPlayer.setDataSource(item.getFilePath());
                                    mediaPlayer.prepare();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } finally {
                                    // The duration is set from
                                    // MediaPlayer.getDuration, in milliseconds.
                                    item.setDuration(mediaPlayer.getDuration());
                                }
                                items.add(item);
                            }
                        }
                    }
                    // Re-applies the last chosen order, so a reload does not undo the user's sort.
                    sortItems(sortType);
                    if(folderAdapter != null){
                        folderAdapter.notifyDataSetChanged();
                    }
                    // Shows either the grid or the empty layout, depending on whether the rebuilt
                    // list has any items.
                    updateEmptyState();
                    mediaPlayer.release();
                } else {
                    // With no cache for the path, the items are left as they were and only the
                    // empty state is refreshed.
                    updateEmptyState();
                }
                pendingTasks.remove(event.readHashCode());
                // A successful import also clears importPending and shows the success dialog and
                // banner, which is hidden after 3 seconds.
                if(event.readTaskType() == 4){
                    importPending = false;
                    showImportSuccess();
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
                // After an export (type 6), a banner shows the save path built from rootPath by
                // toHiddenPath for 5 seconds.
                if(event.readTaskType() == 6){
                    savePathText.setText(getString(R.string.save_path)+ PrivateFileManager.INSTANCE.toHiddenPath(this.rootPath));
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
     * Shows the import-succeeded dialog unless AppSettings.isNoTip reports that tips are turned
     * off. Its confirm button does nothing beyond what the dialog itself does.
     */
    private void showImportSuccess(){
        if(!AppSettings.isNoTip(getContext())){
            InputSuccessDialog inputSuccessDialog = new InputSuccessDialog(getContext());
            inputSuccessDialog.setTitleText(getString(R.string.import_succeeded));
            inputSuccessDialog.setMessage(getString(R.string.input_suc_tip));
            inputSuccessDialog.setConfirmAction(getString(R.string.i_know), new InputSuccessDialog.SuccessConfirmListener() {
                @Override
                public void onConfirm() {

                }
            });
            inputSuccessDialog.show();
        }
    }

    private void addHeader(List<MediaItem> list){
        list.add(0, new MediaItem() {
            @Override
            public int getItemType() {
                return FolderListAdapter.TYPE_CREATE;
            }
        });
    }

    /**
     * sortMediaWithHeader returns the sorted list. Copying it back into items keeps the list
     * object the adapter was built with, and sortType records the code for the next reload.
     */
    private void sortItems(int type){
        List<MediaItem> list = PrivateFileManager.INSTANCE.sortMediaWithHeader(type, items);
        items.clear();
        items.addAll(list);
        folderAdapter.notifyDataSetChanged();
        sortType = type;
    }

    /**
     * Recounts the checked items after any selection change. It shows the action dialog, updates
     * allSelected and the select text, and posts one SelectionEvent code.
     */
    private void updateSelection(){
        int folderCount = 0;
        int checkedCount = 0;
        // A single pass counts the checked items and the checked folders, and records the index of
        // the first checked item.
        for(int i=0;i<items.size();i++){
            if(items.get(i).isChecked()){
                checkedCount++;
                if(items.get(i).getItemType() == FolderListAdapter.TYPE_VIDEO_FOLDER){
                    folderCount++;
                }
            }
            // Only the first checked item brings checkedCount to 1 while itself checked. With
            // checks at positions 2 and 5, selectedIndex becomes 2. With nothing checked, it keeps
            // its old value.
            if(checkedCount == 1 && items.get(i).isChecked()){
                selectedIndex = i;
            }
        }
        // The dialog opens only when something is checked. It is never closed here; closing
        // happens in exitSelectMode.
        if(!actionDialog.isShowing() && checkedCount > 0){
            actionDialog.show();
        }
        // A partial selection leaves allSelected and the text unchanged. An empty list matches the
        // first branch because 0 equals its size.
        if(checkedCount == items.size()){
            allSelected = true;
            selectText.setText(getString(R.string.select_no));
        }else if(checkedCount == 0){
            allSelected = false;
            selectText.setText(getString(R.string.select_all));
        }
        // Same code mapping as the select-all handler: 0 for one folder alone, 1 for a folder
        // among several items, 2 for files only and 3 for nothing checked.
        if(folderCount == 1 && checkedCount == 1){
            EventBus.getDefault().post(new SelectionEvent(0));
        }else if(folderCount > 0 && checkedCount > 1){
            EventBus.getDefault().post(new SelectionEvent(1));
        }else if(folderCount == 0 && checkedCount > 0){
            EventBus.getDefault().post(new SelectionEvent(2));
        }else if(folderCount == 0 && checkedCount == 0){
            EventBus.getDefault().post(new SelectionEvent(3));
        }
    }

    private void dismissSortPopup() {
        if (sortPopup != null && sortPopup.isShowing()) {
            // Any exception from dismissing the popup is ignored.
            try {
                sortPopup.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Leaves select mode completely: closes the action dialog, restores the header icons and text,
     * turns edit mode off and unchecks every item.
     */
    private void exitSelectMode() {
        allSelected = false;
        if(actionDialog.isShowing()){
            actionDialog.dismiss();
        }
        selectText.setText(getString(R.string.select_all));
        cancelIcon.setVisibility(View.GONE);
        addIcon.setVisibility(View.VISIBLE);
        folderAdapter.setEditMode(false);
        folderAdapter.setSelectOnClick(false);
        // The adapter is notified only when there are items to uncheck.
        if(items != null && folderAdapter != null && items.size() > 0){
            for(int i=0;i<items.size();i++){
                items.get(i).setChecked(false);
            }
            folderAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The select button only responds while there are items, so select-all cannot be started on an
     * empty list.
     */
    private void updateEmptyState(){
        if(items.size() > 0){
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            selectText.setClickable(true);
        }else{
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            selectText.setClickable(false);
        }
    }
}
