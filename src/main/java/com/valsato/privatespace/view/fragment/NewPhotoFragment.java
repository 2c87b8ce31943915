/*
 * Shows the private image root as a two-column grid of folders and images, and runs every file
 * change as a background task. Each change (refresh, import, delete, move, export, rename, new
 * folder) goes to TaskExecutor with a type from 1 to 7. Its id is stored in pendingTasks, and the
 * task ends by re-caching rootPath. onImportTaskEvent then matches the id, rebuilds fileItems from
 * that cache and re-sorts it. Long-press or a SelectModeEvent puts the adapter into edit mode and
 * opens the operation dialog, and each selection change is broadcast as SelectStateEvent and
 * SelectionEvent. initViews must run before any click or event, because it creates the adapter and
 * dialog they use.
 */
package com.valsato.privatespace.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.valsato.privatespace.view.activity.ImagePagerActivity;
import com.valsato.privatespace.widget.GridSpaceItemDecoration;
import com.valsato.privatespace.widget.HintView;
import com.luck.picture.lib.entity.LocalMedia;

import app.dialog.ConfirmDialog;
import app.dialog.CreateFolderDialog;
import app.dialog.FolderListDialog;
import app.dialog.FolderOperationDialog;
import app.dialog.InputSuccessDialog;
import app.dialog.InputTipDialog;
import app.dialog.SelectPhotoDialog;
import app.filetype.ImageFolder;
import app.filetype.ImageMedia;
import app.filetype.MediaItem;
import app.filetype.task.SelectModeEvent;
import app.filetype.task.SelectStateEvent;
import app.filetype.task.SelectionEvent;
import app.filetype.task.TaskEvent;
import app.media.AppSettings;
import app.media.DebugLog;
import app.media.DensityUtils;
import app.media.FileErrorReporter;
import app.media.MediaTypes;
import app.media.PrivateFileManager;
import app.media.TaskExecutor;
import app.media.ToastUtils;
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
import java.util.Map;

/**
 * Keeps the list, selection and task bookkeeping in fields shared by the adapter callbacks, the
 * dialog callbacks, the background lambdas and the EventBus handlers. A lambda captures the
 * fragment rather than a snapshot of the list, so it reads fileItems and each item's checked flag
 * at the moment the task runs, not when the user confirmed.
 */
public class NewPhotoFragment extends BaseMVPFragment<RegisterPresenterImpl> implements RegisterContract.RegisterView, View.OnClickListener {
    public RecyclerView recyclerView;
    public FolderListAdapter adapter;
    /**
     * Backing list handed to the adapter in initViews, so it is always cleared and refilled in
     * place, never replaced. The checked flag on each item is the only record of which entries are
     * selected.
     */
    public List<MediaItem> fileItems = new ArrayList<>();
    public FolderOperationDialog actionDialog;
    public LinearLayout importStateLayout, emptyLayout, closeLayout;
    public TextView importStateText, emptyText, savePathText;
    public ImageView importStateIcon, addButton;
    public ProgressBar loadingBar;
    public boolean allSelected = false;
    /**
     * Read once when the fragment object is constructed. Every refresh task, rename or create name
     * check and result lookup in onImportTaskEvent uses this same path.
     */
    public final String rootPath = PrivateFileManager.INSTANCE.getImagePath();
    /**
     * Passed to sortMediaWithHeader on each rebuild; reloadItems stores whatever mode it was last
     * called with, so a later rebuild keeps that order.
     */
    public int sortMode = 1;
    /**
     * Destination folder for the next picker import. It is set to rootPath or to a tapped folder's
     * path just before the picker opens, and copied into a local when the result arrives.
     */
    public String targetDir = rootPath;
    /**
     * Maps each task id this fragment submitted to the folder whose cache that task refreshes.
     * onImportTaskEvent ignores events whose id is absent and removes the id once it has handled
     * the event, so each task is processed at most once.
     */
    public final HashMap<Integer,String> pendingTasks = new HashMap<>();
    /**
     * Index in fileItems of the first checked item, recomputed by postSelectionEvents; onRename
     * reads the item at this index and casts it to ImageFolder.
     */
    public int firstSelectedPosition;
    /**
     * Set when the picker returns, so the onResume that follows does not queue a second refresh.
     * That onResume clears it.
     */
    public boolean importPicked = false;
    /**
     * Paths of the image-file items in list order, rebuilt by reloadItems and sent whole to
     * ImagePagerActivity together with a start index.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Written only through setUserVisibleHint; onSelectModeEvent returns at once while it is
     * false.
     */
    public boolean visibleToUser = false; // 是否在当前页面
    /**
     * Number of folder items found by the last reloadItems; subtracted from an adapter position to
     * get an index into imagePaths.
     */
    public int folderCount = 0;
    public HintView maskHint;
    public View hintAnchor;
    /**
     * Stops the first-item hint from being shown more than once by the same fragment instance,
     * even if the first cell is bound again.
     */
    public boolean hintShown;
    /**
     * Static, so every instance shares it; newInstance writes the path here instead of into the
     * arguments bundle.
     */
    public static String initialPath;

    /**
     * Puts an item whose getItemType() returns 200 at index 0, ahead of everything else in the list.
     */
    private void addCameraEntry(List<MediaItem> items) {
        MediaItem cameraItem = new MediaItem() {
            @Override
            public int getItemType() {
                return FolderListAdapter.TYPE_CREATE;
            }
        };

        items.add(0,cameraItem);
    }

    /**
     * Re-sorts the current fileItems with sortMediaWithHeader, writes the result back into the
     * same list, and recounts folders and image paths from it. The sorted list is obtained before
     * fileItems is cleared, so the sort reads the entries just built by onImportTaskEvent.
     */
    private void reloadItems(int sortMode) {
        List<MediaItem> items = PrivateFileManager.INSTANCE.sortMediaWithHeader(sortMode,fileItems);

        // Both derived collections are reset together, so they always describe the list that was
        // just sorted; for example two folders and three images give folderCount 2 and three
        // paths.
        folderCount = 0;
        fileItems.clear();
        imagePaths.clear();
        fileItems.addAll(items);
        for (int i = 0; i < fileItems.size(); i++) {
            // 图片
            if (fileItems.get(i).getItemType() == FolderListAdapter.TYPE_IMAGE_FILE) {
                imagePaths.add(fileItems.get(i).getFilePath());
            }

            // 文件夹
            if (fileItems.get(i).getItemType() == FolderListAdapter.TYPE_IMAGE_FOLDER) {
                folderCount += 1;
            }
        }

        // Needed because the adapter holds this same list object and is not told about the
        // in-place changes otherwise.
        adapter.notifyDataSetChanged();
        this.sortMode = sortMode;
    }

    /**
     * 初始化操作弹窗
     */
    private void initActionDialog() {
        // Created once per view. Each of its four callbacks acts on the items that are checked
        // when the chosen task actually runs in the background.
        actionDialog = new FolderOperationDialog(getContext());
        actionDialog.setListener(new FolderOperationDialog.FolderOperationListener() {
            @Override
            public void onDelete() {
                // 删除确认框
                ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setDialogTitle(getString(R.string.del_file));
                dialog.setMessage(getString(R.string.del_file_tip));
                dialog.setPrimaryAction(getString(R.string.cancel), () -> {});

                dialog.setSecondaryAction(getString(R.string.delete), new ConfirmDialog.OnSecondaryClickListener() {
                    @Override
                    public void onSecondaryClick() {
                        // Runs inside TaskExecutor. It deletes every checked item, then re-caches
                        // rootPath so the completion event can rebuild the grid from fresh data.
                        Function0<Unit> task = () -> {
                            // 删除操作结束后，会自动重新导入文件到当前页面
                            for (MediaItem item : fileItems) {
                                if (item.isChecked()) {
                                    PrivateFileManager.INSTANCE.deleteFileOrFolder(item.getFilePath());
                                }
                            }

                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                            return null;
                        };
                        // Submitted as type 3 with rootPath recorded; the resulting TaskEvent
                        // clears the selection and reloads the list.
                        int taskId = TaskExecutor.INSTANCE.submit(task,3);
                        pendingTasks.put(taskId,rootPath);
                    }
                });

                dialog.show();
            }

            @Override
            public void onMove() {
                FolderListDialog dialog = new FolderListDialog(requireContext(),rootPath,"image");
                dialog.setListener(new FolderListDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(String path) {
                        // Move is a copy into the chosen folder under the same file name followed
                        // by deletion of the source, done one checked item at a time.
                        Function0<Unit> task = () -> {
                            // 执行移动（复制-删除）操作
                            for (MediaItem item : fileItems) {
                                if (item.isChecked()) {
                                    PrivateFileManager.INSTANCE.copyToPath(item.getFilePath(),path + File.separator + item.getName());
                                    PrivateFileManager.INSTANCE.deleteFileOrFolder(item.getFilePath());
                                }
                            }

                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                            return null;
                        };
                        // Submitted as type 2; the id goes into pendingTasks like every other task
                        // so onImportTaskEvent accepts its result.
                        int taskId = TaskExecutor.INSTANCE.submit(task,2);
                        pendingTasks.put(taskId,rootPath);
                    }
                });

                dialog.show();
            }

            @Override
            public void onOutput() {
                // Export needs storage permission; without it only the permission dialog is shown
                // and no task is queued.
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    // 导出确认框
                    ConfirmDialog dialog = new ConfirmDialog(getContext());
                    dialog.setDialogTitle(getString(R.string.import_file));
                    dialog.setMessage(getString(R.string.output_tip));
                    dialog.setPrimaryAction(getString(R.string.cancel), () -> {});

                    dialog.setSecondaryAction(getString(R.string.output), new ConfirmDialog.OnSecondaryClickListener() {
                        @Override
                        public void onSecondaryClick() {
                            // With an empty list no task is queued, so no completion event follows
                            // and the selection is not cleared by one.
                            if (fileItems != null && !fileItems.isEmpty()) {
                                Function0<Unit> task = () -> {
                                    // 导出操作结束后，会自动重新导入文件到当前页面
                                    for (MediaItem item : fileItems) {
                                        if (item.isChecked()) {
                                            // Each checked item goes through moveFileWithScan;
                                            // when the type 6 task succeeds, the event handler
                                            // shows the save-path banner.
                                            PrivateFileManager.INSTANCE.moveFileWithScan(item.getFilePath());
                                        }
                                    }

                                    PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                                    return null;
                                };
                                int taskId = TaskExecutor.INSTANCE.submit(task, 6);
                                pendingTasks.put(taskId, rootPath);
                            }
                        }
                    });

                    dialog.show();
                }
                else {
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }
            }

            @Override
            public void onRename() {
                // 重命名框
                ImageFolder folder = (ImageFolder) fileItems.get(firstSelectedPosition);
                // Works on the item at firstSelectedPosition, which postSelectionEvents set to the
                // first checked entry; the cast above requires that entry to be an ImageFolder.
                CreateFolderDialog dialog = new CreateFolderDialog(getContext());
                dialog.setTitleText(getString(R.string.rename));
                dialog.setDefaultName(folder.getName());
                dialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String name) {
                        // 判断是否在当前文件夹路径下已经存在了同名文件夹
                        boolean isExist = new File(rootPath + File.separator + name).exists();
                        // An existing name under rootPath keeps the dialog open with a toast; only
                        // a free name queues the type 5 task and dismisses the dialog.
                        if (isExist) {
                            ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists,name));
                        }
                        else {
                            Function0<Unit> task = () -> {
                                // 重命名操作结束后，会自动重新导入文件到当前页面
                                PrivateFileManager.INSTANCE.renameFile(folder.getFilePath(),name);

                                PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                                return null;
                            };
                            int taskId = TaskExecutor.INSTANCE.submit(task,5);
                            pendingTasks.put(taskId,rootPath);

                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
            }
        });

        // 按键时退出编辑模式
        actionDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Returning false leaves the key unconsumed, so after the selection is cleared the
            // dialog still handles Back in its default way.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                clearSelection();
            }

            return false;
        });
    }

    private void showImportSuccessHint() {
        // Skipped entirely when AppSettings.isNoTip is set; the confirm action's callback is
        // empty.
        if (!AppSettings.isNoTip(getContext())) {
            InputSuccessDialog dialog = new InputSuccessDialog(getContext());
            dialog.setTitleText(getString(R.string.import_succeeded));
            dialog.setMessage(getString(R.string.input_suc_tip));
            dialog.setConfirmAction(getString(R.string.i_know), () -> {

            });
            dialog.show();
        }
    }

    /**
     * Counts checked items and checked folders, records the first checked index, opens the action
     * dialog if anything is checked, and posts the resulting state. Worked case: a folder and an
     * image checked out of five items give selectedNum 2 and folderNum 1, leave allSelected
     * unchanged, and post SelectStateEvent(1) and SelectionEvent(1).
     */
    private void postSelectionEvents() {
        int selectedNum = 0;
        int folderNum = 0;
        for (int i = 0; i < fileItems.size(); i++) {
            if (fileItems.get(i).isChecked()) {
                selectedNum += 1;
                if (fileItems.get(i).getItemType() == FolderListAdapter.TYPE_IMAGE_FOLDER) {
                    folderNum += 1;
                }
            }

            // 取出选中第一项
            if (selectedNum == 1 && fileItems.get(i).isChecked()) {
                // The condition holds only at the index where the count first reaches 1; later
                // checked items have already pushed it past 1. With nothing checked the previous
                // value is kept.
                firstSelectedPosition = i;
            }
        }

        // The dialog is only opened here, never closed; unchecking everything leaves it showing
        // until clearSelection runs.
        if (!actionDialog.isShowing() && selectedNum > 0) {
            actionDialog.show();
        }

        // SelectStateEvent(1) is posted on every call; SelectStateEvent(0) follows it only when
        // every item is checked.
        EventBus.getDefault().post(new SelectStateEvent(1));
        // 判断当前是全选状态还是非全选状态
        if (selectedNum == fileItems.size()) {
            // An empty list also counts as all selected, since 0 equals the size. A partial
            // selection leaves allSelected as it was.
            allSelected = true;
            EventBus.getDefault().post(new SelectStateEvent(0));
        }
        else if (selectedNum == 0) {
            allSelected = false;
        }

        // Exactly one branch matches any pair of counts: one folder alone gives 0, several items
        // including a folder give 1, one or more images only give 2, and nothing checked gives 3.
        if (folderNum == 1 && selectedNum == 1) {
            EventBus.getDefault().post(new SelectionEvent(0));
        }
        else if (folderNum > 0 && selectedNum > 1) {
            EventBus.getDefault().post(new SelectionEvent(1));
        }
        else if (folderNum == 0 && selectedNum > 0) {
            EventBus.getDefault().post(new SelectionEvent(2));
        }
        else if (folderNum == 0 && selectedNum == 0) {
            EventBus.getDefault().post(new SelectionEvent(3));
        }
    }

    /**
     * The arguments bundle is left empty; the path only reaches the static initialPath.
     */
    public static NewPhotoFragment newInstance(String path) {
        Bundle bundle = new Bundle();
        NewPhotoFragment fragment = new NewPhotoFragment();
        initialPath = path;
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Leaves edit mode: posts SelectStateEvent(2), closes the action dialog, shows the add button
     * again and unchecks every item. Requires initViews to have run, since addButton, adapter and
     * actionDialog are used directly.
     */
    private void clearSelection() {
        EventBus.getDefault().post(new SelectStateEvent(2));
        allSelected = false;
        if (actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        addButton.setVisibility(View.VISIBLE);
        adapter.setEditMode(false);
        adapter.setSelectOnClick(false);
        if (fileItems != null && adapter != null && fileItems.size() > 0) {
            for (int i = 0; i < fileItems.size(); i++) {
                fileItems.get(i).setChecked(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called after each rebuild; an empty list swaps the grid for the empty-state layout, any
     * items swap it back.
     */
    private void updateEmptyState() {
        // 判断当前界面是否为空，如果为空则显示说明
        if (fileItems.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showMaskHint() {
        View maskView = getLayoutInflater().inflate(R.layout.main_mask_hint,null,false);
        // The hint points at the first grid cell, offset by half its width, drawn below it as an
        // 8dp rounded rectangle. Dismissing it sets the launcher flag, so later launches skip it.
        maskHint = HintView.HintViewBuilder.newBuilder(getContext())
                .setTargetView(hintAnchor)
                .setHintView(maskView)
                .setOffset(hintAnchor.getWidth() / 2,0)
                .setDirection(HintView.Direction.BOTTOM)
                .setShape(HintView.Shape.RECTANGULAR)
                .setRadius(DensityUtils.dpToPx(getContext(),8.0f))
                .setHintListener(new HintView.HintListener() {
                    @Override
                    public void onDismiss() {
                        AppSettings.setLauncherAlready(getContext(),true);
                    }
                })
                .build();
        maskHint.show();
    }

    @Override
    public void initViews(View v) {
        // Binds views, builds the adapter over fileItems with its callbacks, sets up the
        // two-column grid, and finally creates the action dialog the callbacks rely on.
        recyclerView = v.findViewById(R.id.recyclerview);
        importStateLayout = v.findViewById(R.id.layout_import_state);
        loadingBar = v.findViewById(R.id.pb_loading);
        importStateText = v.findViewById(R.id.tv_import_state);
        importStateIcon = v.findViewById(R.id.iv_import_state);
        emptyLayout = v.findViewById(R.id.layout_empty);
        closeLayout = v.findViewById(R.id.layout_close);
        savePathText = v.findViewById(R.id.tv_save_path);
        emptyText = v.findViewById(R.id.tv_empty);
        addButton = v.findViewById(R.id.iv_add);

        emptyText.setText(getString(R.string.import_img_empty_tip));

        addButton.setOnClickListener(this);
        v.findViewById(R.id.tv_import).setOnClickListener(this);

        adapter = new FolderListAdapter(fileItems, new FolderListAdapter.OnFolderItemListener() {
            @Override
            public void onItemClick(View v, int position) {
                // 判断是否正在编辑中,如果正在编辑中则选中当前item
                if (!actionDialog.isShowing()) {
                    // 关闭选择框
                    adapter.setSelectOnClick(false);
                    // Reached only while the action dialog is closed. Folders open
                    // FileListActivity in mode 1 for images; other item types besides image files
                    // do nothing.
                    if (fileItems.get(position).getItemType() == FolderListAdapter.TYPE_IMAGE_FOLDER) {
                        ImageFolder folder = (ImageFolder) fileItems.get(position);
                        FileListActivity.launch(folder.getName(), folder.getFilePath(), 1, "image",false,requireContext());
                    }
                    else if (fileItems.get(position).getItemType() == FolderListAdapter.TYPE_IMAGE_FILE) {
                        Intent intent = new Intent(getContext(),ImagePagerActivity.class);
                        // 应跳转至对应的图片
                        intent.putExtra("images",imagePaths);
                        // With every folder sorted before the images, position minus folderCount
                        // is the image's index in imagePaths; for example two folders and a tap at
                        // position 4 open index 2.
                        intent.putExtra("position",position - folderCount);

                        startActivity(intent);
                    }
                }
                // 根据选中条目显示不同的项
                else {
                    postSelectionEvents();
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // The item is checked before edit mode is enabled, so postSelectionEvents sees at
                // least one selection and opens the action dialog.
                fileItems.get(position).setChecked(true);
                adapter.setEditMode(true);
                adapter.setSelectOnClick(true);
                addButton.setVisibility(View.GONE);
                postSelectionEvents();
            }

            @Override
            public void onItemRemoved(int position) {
                // Closes the action dialog, points targetDir at the tapped item's path and opens
                // the picker with request code 255, so the import lands in that folder rather than
                // in rootPath.
                if (actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }

                // 判断是否有权限
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    // 在当前文件夹处继续导入内容
                    targetDir = fileItems.get(position).getFilePath();
                    PrivateFileManager.INSTANCE.selectImageForFragment(NewPhotoFragment.this,255);
                }
                else {
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }
            }

            @Override
            public void onCheckClick(View v, int position) {
                postSelectionEvents();
            }

            @Override
            public void onFirstItemShown(View v, int position) {
                // The anchor is kept for showMaskHint. After 600 ms the hint is shown only if this
                // instance has not shown it yet and the launcher flag is still unset.
                hintAnchor = v;
                hintAnchor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!hintShown) {
                            // 判断返回需不需要展示
                            if (!AppSettings.isLauncherAlready(getContext())) {
                                hintShown = true;
                                showMaskHint();
                            }
                        }
                    }
                },600);

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // 设置网格行间距
        GridSpaceItemDecoration decoration = new GridSpaceItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.qb_px_15), true);
        decoration.setHeaderAndFooterCount(0, 0);

        recyclerView.addItemDecoration(decoration);
        recyclerView.setNestedScrollingEnabled(false);

        // Created last; the adapter callbacks above use actionDialog only when the user interacts,
        // which happens after this has run.
        initActionDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_file_main;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showRegisterPage() {

    }

    @Override
    public RegisterPresenterImpl createPresenter() {
        return new RegisterPresenterImpl();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled alike. importPicked is set before anything else, so the
        // onResume after the picker skips its refresh even when nothing was chosen.
        if ((requestCode == 255 || requestCode == 254) && resultCode == Activity.RESULT_OK) {
            importPicked = true;
            List<LocalMedia> selectedMedia = PictureSelector.obtainSelectorList(data); // 被选择的文件

            if (!selectedMedia.isEmpty()) {
                // targetDir is copied now, so both tasks below write to the folder chosen before
                // the picker opened, even if targetDir changes while they run.
                String dir = targetDir;
                InputTipDialog dialog = new InputTipDialog(getContext());
                dialog.setTitleText(getString(R.string.import_file));
                dialog.setMessage(getString(R.string.input_file_num, selectedMedia.size()));
                // The cancel action, labelled delete, copies each image into dir and then deletes
                // the original; the confirm action, labelled retain, only copies it.
                dialog.setCancelAction(getString(R.string.delete), new InputTipDialog.TipCancelListener() {
                    @Override
                    public void onCancel() {
                        Function0<Unit> task = () -> {
                            // Counts existing non-image files; the task throws only when that
                            // count reaches the number picked. For example 3 picked with 2
                            // unsupported imports the single image, while 3 unsupported throws on
                            // the third. Missing files are skipped without being counted.
                            int unSupportedNum = 0;
                            for (LocalMedia localMedia : selectedMedia) {
                                // 选择的照片路径
                                String selectedImagePath = localMedia.getRealPath();

                                // 如果文件路径为空，抛出异常
                                if (selectedImagePath == null || selectedImagePath.isEmpty()) {
                                    // An empty path ends the whole task here; files handled
                                    // earlier in the loop stay imported, and the cache refresh
                                    // after the loop is not reached.
                                    throw new RuntimeException("文件路径解析错误");
                                }

                                File selectedFile = new File(localMedia.getRealPath());
                                // 当文件存在且类型合法时做移动操作
                                if (selectedFile.exists() && MediaTypes.INSTANCE.isImageFile(selectedImagePath)) {
                                    PrivateFileManager.INSTANCE.copyToPath(selectedImagePath,dir + File.separator + selectedFile.getName());
                                    // 删除原文件
                                    PrivateFileManager.INSTANCE.deleteFileOrFolder(selectedImagePath);
                                }
                                else if (selectedFile.exists()){
                                    if (!MediaTypes.INSTANCE.isImageFile(selectedImagePath)) {
                                        unSupportedNum += 1;

                                        if (unSupportedNum == selectedMedia.size()) {
                                            // 表明选中的全是不合法的文件
                                            throw new RuntimeException("不支持导入该格式的图片");
                                        }
                                    }
                                }
                            }

                            // 刷新当前列表
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                            return null;
                        };
                        // Both choices submit type 4 and show the spinner banner, which stays
                        // until the matching TaskEvent replaces or hides it.
                        int taskId = TaskExecutor.INSTANCE.submit(task,4);
                        pendingTasks.put(taskId,rootPath);

                        // 显示状态框, 直到导入结束
                        importStateLayout.setVisibility(View.VISIBLE);
                        importStateIcon.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                        importStateText.setText(getString(R.string.importing));
                    }
                });
                dialog.setConfirmAction(getString(R.string.retain), new InputTipDialog.TipConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Function0<Unit> task = () -> {
                            int unSupportedNum = 0;
                            for (LocalMedia localMedia : selectedMedia) {
                                // 选择的照片路径
                                String selectedImagePath = localMedia.getRealPath();

                                // 如果文件路径为空，抛出异常
                                if (selectedImagePath == null || selectedImagePath.isEmpty()) {
                                     throw new RuntimeException("文件路径解析错误");
                                }

                                File selectedFile = new File(selectedImagePath);
                                // 当文件存在且类型合法时做复制操作
                                if (selectedFile.exists() && MediaTypes.INSTANCE.isImageFile(selectedImagePath)) {

                                    PrivateFileManager.INSTANCE.copyToPath(selectedImagePath,dir + File.separator + selectedFile.getName());
                                }
                                else if (selectedFile.exists()){
                                    if (!MediaTypes.INSTANCE.isImageFile(selectedImagePath)) {
                                        unSupportedNum += 1;

                                        if (unSupportedNum == selectedMedia.size()) {
                                            // 表明选中的全是不合法的文件
                                            throw new RuntimeException("不支持导入该格式的图片");
                                        }
                                    }
                                }
                            }

                            // 刷新当前列表
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                            return null;
                        };
                        // Same type 4 submission and spinner banner as the branch that deletes
                        // originals; only the per-file action differs.
                        int taskId = TaskExecutor.INSTANCE.submit(task,4);
                        pendingTasks.put(taskId,rootPath);

                        // 显示状态框, 直到导入结束
                        importStateLayout.setVisibility(View.VISIBLE);
                        importStateIcon.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                        importStateText.setText(getString(R.string.importing));
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // 选择导入的方式
                SelectPhotoDialog dialog = new SelectPhotoDialog(getContext(),0);
                dialog.setListener(new SelectPhotoDialog.PhotoSelectListener() {
                    @Override
                    public void onPhotoSelected() {
                        // 直接选择图片(在当前界面处继续导入)
                        if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                            // Picking photos from the add menu always imports into rootPath,
                            // undoing any folder set earlier by a tap on an item.
                            targetDir = rootPath;
                            PrivateFileManager.INSTANCE.selectImageForFragment(NewPhotoFragment.this,255);
                        }
                        else {
                            PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                        }
                    }

                    @Override
                    public void onCreateSelected() {
                        // 新建文件夹（在当前界面创建文件夹）
                        CreateFolderDialog createFolderDialog = new CreateFolderDialog(getContext());
                        createFolderDialog.setTitleText(getString(R.string.create_folder));
                        createFolderDialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String name) {
                                // An empty name only shows a toast; the dialog stays open for
                                // another try.
                                if (name.isEmpty()) {
                                    ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_name_not_empty));
                                    return;
                                }

                                // 判断是否在当前文件夹路径下已经存在了同名文件夹
                                boolean isExist = new File(rootPath + File.separator + name).exists();
                                if (isExist) {
                                    ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists,name));
                                }
                                else {
                                    Function0<Unit> task = () -> {
                                        // 新建操作结束后，会自动重新导入文件到当前页面
                                        PrivateFileManager.INSTANCE.createFolder(rootPath,name,true);

                                        PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                                        return null;
                                    };
                                    // Submitted as type 7; createFolder runs with its third
                                    // argument true, then rootPath is re-cached so the new folder
                                    // appears.
                                    int taskId = TaskExecutor.INSTANCE.submit(task,7);
                                    pendingTasks.put(taskId,rootPath);

                                    createFolderDialog.dismiss();
                                }
                            }
                        });

                        createFolderDialog.show();
                    }

                    @Override
                    public void onCameraSelected() {
                        // 拍摄照片
                        showTitle("拍照");
                    }
                });
                dialog.show();
                break;
            case R.id.iv_cancel:
                // 取消编辑
                clearSelection();
                break;
            case R.id.tv_import:
                // 判断是否有权限
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    // 导入图片（在当前界面处导入）
                    targetDir = rootPath;
                    PrivateFileManager.INSTANCE.selectImageForFragment(NewPhotoFragment.this,255);
                }
                else {
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }
                break;
            case R.id.tv_select:
                // Toggles between checking every item and unchecking every item; unchecking keeps
                // edit mode and the action dialog as they are.
                if (!allSelected) {
                    if (!actionDialog.isShowing()) {
                        actionDialog.show();
                    }
                    allSelected = true;
                    adapter.setEditMode(true);
                    adapter.setSelectOnClick(true);
                    addButton.setVisibility(View.GONE);
                }
                else {
                    allSelected = false;
                }

                // Counts stay at zero unless selecting all, so n items with f folders give
                // SelectionEvent 0 for a lone folder, 1 for several items with a folder, 2 for
                // images only, and 3 after unselecting or on an empty list.
                int selectedNum = 0;
                int folderNum = 0;
                for (int i = 0; adapter != null && i < fileItems.size(); i++) {
                    fileItems.get(i).setChecked(allSelected);

                    if (allSelected) {
                        selectedNum += 1;
                        if (fileItems.get(i).getItemType() == FolderListAdapter.TYPE_IMAGE_FOLDER) {
                            folderNum += 1;
                        }
                    }
                }
                if (adapter != null && fileItems.size() > 0) {
                    adapter.notifyDataSetChanged();
                }

                if (folderNum == 1 && selectedNum == 1) {
                    EventBus.getDefault().post(new SelectionEvent(0));
                }
                else if (folderNum > 0 && selectedNum > 1) {
                    EventBus.getDefault().post(new SelectionEvent(1));
                }
                else if (folderNum == 0 && selectedNum > 0) {
                    EventBus.getDefault().post(new SelectionEvent(2));
                }
                else if (folderNum == 0 && selectedNum == 0) {
                    EventBus.getDefault().post(new SelectionEvent(3));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Otherwise each resume queues a type 1 task that only re-caches rootPath; its completion
        // event rebuilds the grid.
        if (!importPicked) {
            // 刷新界面+重新加载内容
            Function0<Unit> task = () -> {
                //加载当前文件夹下的全部文件
                PrivateFileManager.INSTANCE.cacheFolder(rootPath);

                return null;
            };
            int taskId = TaskExecutor.INSTANCE.submit(task,1);
            pendingTasks.put(taskId,rootPath);
        }
        // The flag skips only the resume that follows the picker; a cancelled or failed import
        // must not stop later refreshes.
        importPicked = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visibleToUser = isVisibleToUser;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectModeEvent(SelectModeEvent event) {
        // Events that arrive while this fragment is not the visible page are dropped without
        // touching the selection.
        if (!visibleToUser) {
            return;
        }

        // Mode 0 leaves edit mode, 1 checks everything and enters edit mode, 2 unchecks everything
        // but stays in edit mode; any other mode re-applies the current allSelected to every item.
        if (event.getMode() == 0) {
            clearSelection();
        }
        else {
            if (event.getMode() == 1) {
                if (!actionDialog.isShowing()) {
                    actionDialog.show();
                }
                allSelected = true;
                adapter.setEditMode(true);
                adapter.setSelectOnClick(true);
                addButton.setVisibility(View.GONE);
            }
            else if (event.getMode() == 2) {
                allSelected = false;
            }

            int selectedNum = 0;
            int folderNum = 0;
            for (int i = 0; adapter != null && i < fileItems.size(); i++) {
                fileItems.get(i).setChecked(allSelected);

                if (allSelected) {
                    selectedNum += 1;
                    if (fileItems.get(i).getItemType() == FolderListAdapter.TYPE_IMAGE_FOLDER) {
                        folderNum += 1;
                    }
                }
            }
            if (adapter != null && fileItems.size() > 0) {
                adapter.notifyDataSetChanged();
            }

            if (folderNum == 1 && selectedNum == 1) {
                EventBus.getDefault().post(new SelectionEvent(0));
            }
            else if (folderNum > 0 && selectedNum > 1) {
                EventBus.getDefault().post(new SelectionEvent(1));
            }
            else if (folderNum == 0 && selectedNum > 0) {
                EventBus.getDefault().post(new SelectionEvent(2));
            }
            else if (folderNum == 0 && selectedNum == 0) {
                EventBus.getDefault().post(new SelectionEvent(3));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImportTaskEvent(TaskEvent event) {
        // The id and state are logged before filtering, including for tasks submitted by other
        // pages.
        DebugLog.logDebug("taskEvent:PhotoFragment:taskId" + event.readHashCode() + "  contains:" + pendingTasks.containsKey(event.readHashCode()) + "   taskState:" + event.readTaskState());
        // Accepts types 1 to 7, the range this fragment submits. Every accepted event, success or
        // failure, first clears the selection and drops its id.
        int taskType = event.readTaskType();
        // 只处理本页面提交的任务类型
        if (pendingTasks.containsKey(event.readHashCode()) && taskType >= 1 && taskType <= 7) {
            clearSelection();

            String targetRootPath = pendingTasks.get(event.readHashCode());
            // 任务结束后移除任务
            pendingTasks.remove(event.readHashCode());
            // 任务失败
            if (event.readTaskState() == -1) {
                // 判断错误类型
                int errorCode = FileErrorReporter.INSTANCE.reportError(taskType,event.readErrorStr());
                // Only error code 4 from reportError shows the failed banner, hidden again after 3
                // s; other failures leave any spinner banner as it is.
                if (errorCode == 4) {
                    importStateLayout.setVisibility(View.VISIBLE);
                    importStateIcon.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    importStateText.setText(getString(R.string.import_failed));

                    importStateLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            importStateLayout.setVisibility(View.GONE);
                        }
                    },3000);
                }
            }
            // 任务成功
            else if (event.readTaskState() == 0) {
                // Success needs a recorded path; the cached map for that path is then flattened
                // into one list of files.
                if (targetRootPath == null) {
                    return;
                }

                // The map's values are merged in HashMap iteration order, which is not defined;
                // reloadItems sorts the result afterwards.
                HashMap<String, ArrayList<File>> fileMap = PrivateFileManager.INSTANCE.getFolderCache(targetRootPath);
                if (fileMap != null) {
                    ArrayList<File> files = new ArrayList<>();
                    for (Map.Entry<String, ArrayList<File>> entry : fileMap.entrySet()) {
                        files.addAll(entry.getValue());
                    }
                    fileItems.clear();

                    for (File file : files) {
                        // Directories become ImageFolder items and regular files ImageMedia items;
                        // an entry that is neither is dropped.
                        if (file.isDirectory()) {
                            ImageFolder folder = new ImageFolder();
                            folder.setName(file.getName());
                            folder.setFilePath(file.getPath());
                            folder.setLastModified(file.lastModified());

                            File[] children = file.listFiles();
                            if (children != null) {
                                // Count is the number of direct children and size the sum of their
                                // File.length(); a child directory adds its own length, not its
                                // contents. An unreadable folder gets count 0 and no size.
                                folder.setCount(children.length);

                                if (children.length > 0) {
                                    long size = 0;
                                    for (File child : children) {
                                        size += child.length();
                                    }
                                    folder.setSize(size);
                                }
                            }
                            else {
                                folder.setCount(0);
                            }

                            fileItems.add(folder);
                        }
                        else if (file.isFile()) {
                            MediaItem item = new ImageMedia();
                            item.setName(file.getName());
                            item.setFilePath(file.getPath());
                            item.setLastModified(file.lastModified());
                            item.setSize(file.length());

                            fileItems.add(item);
                        }
                    }

                    // Sorting also recomputes imagePaths and folderCount from the fresh items
                    // before the empty state is checked.
                    reloadItems(sortMode);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    updateEmptyState();
                }
                else {
                    // 当结果为空时，也需要更新状态
                    updateEmptyState();
                }

                // 导入任务
                if (event.readTaskType() == 4) {
                    // Type 4 is what both import choices submit. Success swaps the spinner for the
                    // success icon and hides the banner after 3 s.
                    importPicked = false;

                    // 显示成功弹框
                    showImportSuccessHint();
                    importStateLayout.setVisibility(View.VISIBLE);
                    importStateText.setText(getString(R.string.import_success));
                    importStateIcon.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);

                    importStateLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            importStateLayout.setVisibility(View.GONE);
                        }
                    },3000);
                }
                // 导出任务
                if (event.readTaskType() == 6) {
                    // Type 6 comes from export; the banner shows rootPath through toHiddenPath and
                    // hides after 5 s.
                    savePathText.setText(getString(R.string.save_path) + PrivateFileManager.INSTANCE.toHiddenPath(rootPath));
                    closeLayout.setVisibility(View.VISIBLE);

                    closeLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeLayout.setVisibility(View.GONE);
                        }
                    },5000);
                }
            }
        }
    }
}
