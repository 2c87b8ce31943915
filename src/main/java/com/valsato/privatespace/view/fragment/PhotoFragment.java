/*
 * Shows the private image folder as a two-column grid of folders and pictures, and lets the user
 * sort, select, delete, move, export, rename, create folders and import pictures. Each file
 * operation is a lambda handed to TaskExecutor with a type code, and the returned id is stored in
 * pendingTasks together with the path to reload. Each task that finishes without throwing ends
 * with cacheFolder(rootPath). onTaskEvent receives TaskEvents on the main thread through EventBus,
 * matches the id, rebuilds mediaList from the folder cache, re-sorts it and updates the views.
 * onResume submits a plain refresh unless onActivityResult has just set returnedFromImport.
 */
package com.valsato.privatespace.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.valsato.privatespace.view.activity.ImagePagerActivity;
import com.valsato.privatespace.widget.HintView;
import com.valsato.privatespace.widget.SpaceItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;

import app.dialog.ConfirmDialog;
import app.dialog.CreateFolderDialog;
import app.dialog.FolderListDialog;
import app.dialog.FolderOperationDialog;
import app.dialog.InputSuccessDialog;
import app.dialog.SelectPhotoDialog;
import app.dialog.SortPopupWindow;
import app.filetype.ImageFolder;
import app.filetype.ImageMedia;
import app.filetype.MediaItem;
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

import kotlin.jvm.functions.Function0;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 此页面为文件列表界面
 */
public class PhotoFragment extends BaseMVPFragment<RegisterPresenterImpl> implements View.OnClickListener, RegisterContract.RegisterView {

    /**
     * initViews fills these view references from fragment_main, so any method that touches them
     * assumes initViews has already run.
     */
    public RecyclerView recyclerView;
    public TextView contextText, selectText, importStateText, emptyText,savePathText;
    public ImageView sortButton, cancelButton, importStateImage, addButton;
    public LinearLayout importStateLayout, emptyLayout, closeLayout;
    public ProgressBar progressBar;
    /**
     * 列表
     */
    public List<MediaItem> mediaList = new ArrayList<>();


    /**
     * The adapter is built on the same mediaList object, and the code only changes that list in
     * place with clear and add before calling notifyDataSetChanged. Assigning a new list to the
     * field would leave the adapter on the old one.
     */
    public FolderListAdapter folderAdapter;
    /**
     * 是否全选
     */
    public boolean allSelected = false;

    /**
     * 根目录
     */
    public final String rootPath = PrivateFileManager.INSTANCE.getImagePath();
    /**
     * 当前排序方式
     */
    public int sortType = 1;

    /**
     * 要导入的目标文件夹路径
     */
    public String importTargetPath = rootPath;

    /**
     * 排序的弹出框
     */
    public SortPopupWindow sortPopup;

    /**
     * 已提交任务的id与对应目录
     */
    public final HashMap<Integer, String> pendingTasks = new HashMap<Integer, String>();


    /**
     * 判断是否是从从相册选择 删除或保留后返回界面的
     */
    public boolean returnedFromImport = false;//根据此变量判断是否需要刷新数据

    /**
     * Index in mediaList of the first checked item, set by updateSelectionState. onRename reads it
     * to find the folder to rename.
     */
    public int firstSelectedIndex;

    /**
     * Paths of the image files in mediaList, in list order, rebuilt by loadMediaSorted and passed
     * whole to ImagePagerActivity.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Number of folder items in mediaList. A grid position is turned into an index in imagePaths
     * by subtracting this count, which only lines up if folders sort ahead of images.
     */
    public int folderCount = 0;

    /**
     * Besides offering the operations, whether this dialog is showing decides what a tap means:
     * while it shows, taps only recount the selection instead of opening an item.
     */
    public FolderOperationDialog menuDialog;

    /**
     * The view reported by onFirstItemShown. showMaskHint anchors to it, so it must be set before
     * that method runs.
     */
    public View anchorView;
    public HintView maskHint;

    /**
     * Set the first time the delayed check in onFirstItemShown finds that the launcher hint has
     * not been recorded yet.
     */
    public boolean hintShown;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public RegisterPresenterImpl createPresenter() {
        return new RegisterPresenterImpl();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Switches between the grid and the empty layout by the size of mediaList. It also makes the
     * select-all text unclickable when there is nothing to select.
     */
    private void updateEmptyState() {
        if (mediaList.size() > 0) {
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
     * Builds a rounded rectangular hint below anchorView, shifted right by half the anchor's
     * width. It uses main_mask_hint as its content.
     */
    private void showMaskHint() {
        View customView = getLayoutInflater().inflate(R.layout.main_mask_hint, null, false);
        maskHint = HintView.HintViewBuilder.newBuilder(getContext())
                .setTargetView(anchorView)
                .setHintView(customView)
                .setOffset(anchorView.getWidth() / 2, 0)
                .setDirection(HintView.Direction.BOTTOM)
                .setShape(HintView.Shape.RECTANGULAR)
                .setRadius(DensityUtils.dpToPx(getContext(), 8.0F))
                .setHintListener(new HintView.HintListener() {
                    @Override
                    public void onDismiss() {
                        // Dismissing the hint records the launcher flag. After that, the check in
                        // onFirstItemShown no longer treats the hint as pending.
                        AppSettings.setLauncherAlready(getContext(), true);
                    }
                })
                .build();
        maskHint.show();
    }


    /**
     * Builds the popup only once, so repeated calls keep the same listener.
     */
    private void initSortPopup() {
        if (sortPopup == null) {
            View popupLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_popup_sort_layout, null);
            sortPopup = new SortPopupWindow(popupLayout);
            // Each option maps to a code for sortMediaWithHeader: date ascending 3, date
            // descending 1, name ascending 5, name descending 4, size ascending 0, size descending
            // 2. The popup is closed after each sort, so the default sortType of 1 means newest
            // first.
            sortPopup.setListener(new SortPopupWindow.SortListener() {
                @Override
                public void onDateAscending() {
                    loadMediaSorted(3);
                    dismissSortPopupIfShowing();
                }

                @Override
                public void onDateDescending() {
                    loadMediaSorted(1);
                    dismissSortPopupIfShowing();
                }

                @Override
                public void onNameAscending() {
                    loadMediaSorted(5);
                    dismissSortPopupIfShowing();
                }

                @Override
                public void onNameDescending() {
                    loadMediaSorted(4);
                    dismissSortPopupIfShowing();
                }

                @Override
                public void onSizeAscending() {
                    loadMediaSorted(0);
                    dismissSortPopupIfShowing();
                }

                @Override
                public void onSizeDescending() {
                    loadMediaSorted(2);
                    dismissSortPopupIfShowing();
                }
            });
        }
    }

    /**
     * Re-sorts the current items and rebuilds the data that depends on order. For example, two
     * folders and three images give folderCount 2 and a three-entry imagePaths in the new order.
     */
    private void loadMediaSorted(int sortType) {
        List<MediaItem> mediaList =
                PrivateFileManager.INSTANCE.sortMediaWithHeader(sortType, this.mediaList);
        folderCount = 0;
        // mediaList is cleared before the sorted result is copied back. This requires
        // sortMediaWithHeader to return a separate list; if it returned the same list, the clear
        // would empty it.
        this.mediaList.clear();
        imagePaths.clear();
        this.mediaList.addAll(mediaList);

        for (int i = 0; i < this.mediaList.size(); i++) {
            if (this.mediaList.get(i).getItemType() == FolderListAdapter.TYPE_IMAGE_FILE) {
                imagePaths.add(this.mediaList.get(i).getFilePath());
            }
            // The two type checks are separate ifs, so any other item type is counted in neither.
            if (this.mediaList.get(i).getItemType() == FolderListAdapter.TYPE_IMAGE_FOLDER) {
                folderCount++;
            }
        }
        folderAdapter.notifyDataSetChanged();
        // The code is remembered so that onTaskEvent applies the same order after each reload.
        this.sortType = sortType;
    }

    /**
     * Wires the bulk actions for checked items. Each action submits a task whose id maps to
     * rootPath in pendingTasks, and onTaskEvent then reloads and leaves selection mode.
     */
    private void initMenuDialog() {
        menuDialog = new FolderOperationDialog(getContext());
        menuDialog.setListener(new FolderOperationDialog.FolderOperationListener() {
            @Override
            public void onDelete() {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                confirmDialog.setDialogTitle(getString(R.string.del_file));
                confirmDialog.setMessage(getString(R.string.del_file_tip));
                confirmDialog.setPrimaryAction(getString(R.string.cancel), () -> {
                });
                confirmDialog.setSecondaryAction(getString(R.string.delete), new ConfirmDialog.OnSecondaryClickListener() {
                    @Override
                    public void onSecondaryClick() {
                        // The task reads the checked flags when it runs, not when it is submitted.
                        // The selection is cleared only in onTaskEvent, after this task has
                        // reported back.
                        Function0 task = () -> {
                            for (MediaItem item : mediaList) {
                                if (item.isChecked()) {
                                    PrivateFileManager.INSTANCE.deleteFileOrFolder(item.getFilePath());
                                }
                            }
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        // Type 3 marks a delete. Keying pendingTasks by the id from submit lets
                        // onTaskEvent recognise this task's event.
                        pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 3), rootPath);
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void onMove() {
                // The folder picker is opened on rootPath for the "image" kind. The chosen folder
                // arrives as destPath.
                FolderListDialog folderListDialog = new FolderListDialog(requireContext(), rootPath, "image");
                folderListDialog.setListener(new FolderListDialog.FolderSelectListener() {
                    @Override
                    public void onFolderSelected(String destPath) {
                        Function0 task = () -> {
                            for (MediaItem item : mediaList) {
                                if (item instanceof MediaItem) {
                                    if (item.isChecked()) {
                                        // A move is a copy followed by deletion of the source. For
                                        // example, item a.jpg with destPath /x/Trips is copied to
                                        // /x/Trips/a.jpg and then the original is deleted.
                                        PrivateFileManager.INSTANCE.copyToPath(item.getFilePath(), destPath + File.separator + item.getName());
                                        PrivateFileManager.INSTANCE.deleteFileOrFolder(item.getFilePath());
                                    }
                                }
                            }
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 2), rootPath);
                    }
                });
                folderListDialog.show();
            }

            @Override
            public void onOutput() {
                // Exporting needs storage permission. Without it the permission dialog is shown
                // and nothing is submitted.
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.setDialogTitle(getString(R.string.import_file));
                    confirmDialog.setMessage(getString(R.string.output_tip));
                    confirmDialog.setPrimaryAction(getString(R.string.cancel), () -> {
                    });
                    confirmDialog.setSecondaryAction(getString(R.string.output), new ConfirmDialog.OnSecondaryClickListener() {
                        @Override
                        public void onSecondaryClick() {
                            // An empty list means nothing can be checked, so no task is submitted.
                            if (mediaList == null || mediaList.isEmpty()) {
                                return;
                            }
                            Function0 task = () -> {
                                for (MediaItem item : mediaList) {
                                    if (item.isChecked()) {
                                        PrivateFileManager.INSTANCE.moveFileWithScan(item.getFilePath());
                                    }
                                }
                                PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                return null;
                            };
                            // Type 6 is what makes onTaskEvent show the save-path banner after a
                            // successful export.
                            pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 6), rootPath);
                        }
                    });
                    confirmDialog.show();
                } else {
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }
            }

            @Override
            public void onRename() {
                // The cast assumes the first checked item is an ImageFolder, since
                // firstSelectedIndex points at the first checked item of any type.
                ImageFolder item = (ImageFolder) mediaList.get(firstSelectedIndex);
                CreateFolderDialog dialog = new CreateFolderDialog(getContext());
                dialog.setTitleText(item.getName());
                dialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String folderName) {
                        // The clash check looks only under rootPath. Renaming to "Trips" is
                        // refused if rootPath/Trips already exists, and the dialog then stays
                        // open.
                        File folder = new File(rootPath + File.separator + folderName);
                        if (folder.exists()) {
                            ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, folderName));
                            return;
                        }
                        Function0 task = () -> {
                            PrivateFileManager.INSTANCE.renameFile(item.getFilePath(), folderName);
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 5), rootPath);
                        // The dialog is dismissed only once a task is submitted, so a refused name
                        // leaves it open for another try.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // Returning false lets the dialog still handle the back key itself after the selection has
        // been cleared.
        menuDialog.setOnKeyListener((dialog, keyCode, event) -> {
            //菜单弹窗收到按键时清除选中
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                clearSelection();
            }
            return false;
        });
    }

    private void showImportSuccessDialog() {
        // The dialog is skipped when the no-tip setting is on, but the import banner in
        // onTaskEvent is shown either way.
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
     * 统计选中的文件及文件夹数量并通过eventbus发送选择状态
     */
    private void updateSelectionState() {
        // Counts every checked item and, separately, how many of them are folders. These two
        // counts pick the SelectionEvent to post.
        int selectedCount = 0;
        int selectedFolderCount = 0;
        for (int i = 0; i < mediaList.size(); i++) {
            boolean checked = mediaList.get(i).isChecked();
            if (checked) {
                selectedCount++;
                if (mediaList.get(i).getItemType() == FolderListAdapter.TYPE_IMAGE_FOLDER) {
                    selectedFolderCount++;
                }
            }
            // selectedCount reaches 1 only at the first checked item and later checked items push
            // it past 1. So this records the index of the first checked item in list order.
            if (selectedCount == 1 && mediaList.get(i).isChecked()) {
                firstSelectedIndex = i;
            }
        }

        // Any selection brings up the operation menu, which also puts tap handling into selection
        // mode.
        if (!menuDialog.isShowing() && selectedCount > 0) {
            menuDialog.show();
        }
        // The full-selection test comes first. A partial selection matches neither branch and
        // leaves allSelected and the label as they were.
        if (selectedCount == mediaList.size()) {
            allSelected = true;
            selectText.setText(getString(R.string.select_no));
        } else if (selectedCount == 0) {
            allSelected = false;
            selectText.setText(getString(R.string.select_all));
        }

        // One folder alone posts 0, folders among several items post 1, only files posts 2, and
        // nothing posts 3. For example, one folder with two images gives counts 1 and 3, which
        // posts 1.
        if (selectedFolderCount == 1 && selectedCount == 1) {
            EventBus.getDefault().post(new SelectionEvent(0));
        } else if (selectedFolderCount > 0 && selectedCount > 1) {
            EventBus.getDefault().post(new SelectionEvent(1));
        } else if (selectedFolderCount == 0 && selectedCount > 0) {
            EventBus.getDefault().post(new SelectionEvent(2));
        } else if (selectedFolderCount == 0 && selectedCount == 0) {
            EventBus.getDefault().post(new SelectionEvent(3));
        }
    }

    /**
     * initViews reads the "title" argument without a null check, so the fragment has to be created
     * through this factory.
     */
    public static PhotoFragment newInstance(String title) {
        Bundle args = new Bundle();
        PhotoFragment fragment = new PhotoFragment();
        // The title is kept in the arguments, so each instance keeps its own, also when restored.
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    private void dismissSortPopupIfShowing() {
        // Dismissing only when the popup is showing avoids a second dismiss, and any exception
        // from dismiss is dropped.
        if (sortPopup != null && sortPopup.isShowing()) {
            try {
                sortPopup.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 清除选中的item项 并隐藏编辑模式的控件
     */
    private void clearSelection() {
        // Also runs from onTaskEvent, so every tracked task that reports back leaves edit mode and
        // unchecks all items.
        allSelected = false;
        if (menuDialog.isShowing()) {
            menuDialog.dismiss();
        }

        selectText.setText(getString(R.string.select_all));
        cancelButton.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        folderAdapter.setEditMode(false);
        folderAdapter.setSelectOnClick(false);
        if (mediaList != null && folderAdapter != null && mediaList.size() > 0) {
            for (int i = 0; i < mediaList.size(); i++) {
                mediaList.get(i).setChecked(false);
            }
            folderAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Runs on the main thread, so it can update views directly. Tasks submitted from elsewhere can
     * post events here too, which is why events are filtered by id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskEvent(TaskEvent taskEvent) {
        DebugLog.logDebug("taskEvent:PhotoFragment:taskId" + taskEvent.readHashCode()
                + "  contains:" + pendingTasks.containsKey(taskEvent.readHashCode())
                + "   taskState:" + taskEvent.readTaskState());
        int taskType = taskEvent.readTaskType();

        // Events are ignored unless their id is in pendingTasks and their type lies in 1..7, the
        // codes this fragment submits: 1 refresh, 2 move, 3 delete, 4 import, 5 rename, 6 export,
        // 7 create folder.
        if (!pendingTasks.containsKey(taskEvent.readHashCode())
                || taskType < 1
                || taskType > 7) {
            return;
        }
        // The selection is cleared for every matched event, whatever its state, so the checked
        // flags only change after the task that read them has reported back.
        clearSelection();

        String currentPath = pendingTasks.get(taskEvent.readHashCode());

        // The id is removed at once, so a later event with the same id returns at the filter
        // above. A state other than -1 or 0 only clears the selection and drops the id.
        pendingTasks.remove(taskEvent.readHashCode());

        if (taskEvent.readTaskState() == -1) {
            // The failure is handed to FileErrorReporter with the task type. Only a return value
            // of 4 shows the failed banner here.
            int state = FileErrorReporter.INSTANCE.reportError(taskType, taskEvent.readErrorStr());
            if (state == 4) {
                importStateLayout.setVisibility(View.VISIBLE);
                importStateImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                importStateText.setText(getString(R.string.import_failed));
                // The banner hides itself after 3000 ms. This post does not cancel an earlier one,
                // so an older delay can hide a newer banner early.
                importStateLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importStateLayout.setVisibility(View.GONE);
                    }
                }, 3000);
            }

        } else if (taskEvent.readTaskState() == 0) {
            // A null here means the entry had no path, so there is nothing to reload.
            if (currentPath == null) {
                return;
            }
            // The cache for the path is a map of file lists. All lists are merged, and their order
            // does not matter because loadMediaSorted re-sorts the result afterwards.
            HashMap<String, ArrayList<File>> folderCache = PrivateFileManager.INSTANCE.getFolderCache(currentPath);
            if (folderCache != null) {
                ArrayList<File> fileList = new ArrayList<File>();
                for (Map.Entry<String, ArrayList<File>> entry : folderCache.entrySet()) {
                    fileList.addAll(entry.getValue());
                }
                // An empty merged list clears mediaList too, and the views follow.
                this.mediaList.clear();
                for (File file : fileList) {
                    // Each directory becomes an ImageFolder whose count is the number of its
                    // direct children.
                    if (file.isDirectory()) {
                        ImageFolder folder = new ImageFolder();
                        folder.setName(file.getName());
                        folder.setFilePath(file.getPath());
                        folder.setLastModified(file.lastModified());
                        File[] files = file.listFiles();
                        // listFiles returns null when the directory cannot be read, and the count
                        // then falls back to 0.
                        if (files != null) {
                            folder.setCount(files.length);
                            //计算总大小
                            if (files.length > 0) {
                                // The size is the sum of the direct children's lengths. For
                                // example, children of 100 and 250 bytes give 350. Subfolder
                                // contents are not walked, and an empty folder never has its size
                                // set.
                                long totalSize = 0L;
                                for (File f : files) {
                                    totalSize += f.length();
                                }
                                folder.setSize(totalSize);
                            }
                        } else {
                            folder.setCount(0);
                        }
                        mediaList.add(folder);
                    } else if (file.isFile()) {
                        // Anything that is neither a directory nor a regular file is skipped.
                        MediaItem mediaItem = new ImageMedia();
                        mediaItem.setName(file.getName());
                        mediaItem.setFilePath(file.getPath());
                        mediaItem.setLastModified(file.lastModified());
                        mediaItem.setSize(file.length());
                        mediaList.add(mediaItem);
                    }
                }

                // Re-sorting with the remembered sortType rebuilds imagePaths and folderCount, and
                // this already notifies the adapter.
                loadMediaSorted(sortType);
                if (folderAdapter != null) {
                    folderAdapter.notifyDataSetChanged();
                }
                updateEmptyState();
            } else {
                // If there is no cache for the path, the old items stay in place and only the
                // empty state is refreshed.
                updateEmptyState();
            }

            // A finished import resets returnedFromImport, shows the optional tip dialog and swaps
            // the progress bar for the success icon for 3000 ms.
            if (taskEvent.readTaskType() == 4) {
                returnedFromImport = false;
                showImportSuccessDialog();
                importStateLayout.setVisibility(View.VISIBLE);
                importStateText.setText(getString(R.string.import_success));
                importStateImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                importStateLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importStateLayout.setVisibility(View.GONE);
                    }
                }, 3000);
            }
            if (taskEvent.readTaskType() == 6) {
                // After an export, the banner shows the save path as converted by
                // toHiddenPath(rootPath) and disappears after 5000 ms.
                savePathText.setText(getString(R.string.save_path)+ PrivateFileManager.INSTANCE.toHiddenPath(rootPath));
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


    @Override
    public void initViews(View container) {
        recyclerView = container.findViewById(R.id.recyclerview);
        contextText = container.findViewById(R.id.tv_context);
        selectText = container.findViewById(R.id.tv_select);
        sortButton = container.findViewById(R.id.iv_sort);
        cancelButton = container.findViewById(R.id.iv_cancel);//清除已选
        importStateLayout = container.findViewById(R.id.layout_import_state);
        progressBar = container.findViewById(R.id.pb_loading);
        importStateText = container.findViewById(R.id.tv_import_state);
        importStateImage = container.findViewById(R.id.iv_import_state);
        emptyLayout = container.findViewById(R.id.layout_empty);
        closeLayout = container.findViewById(R.id.layout_close);
        savePathText = container.findViewById(R.id.tv_save_path);
        emptyText = container.findViewById(R.id.tv_empty);
        addButton = container.findViewById(R.id.iv_add);

        //设置标题
        contextText.setText(getArguments().getString("title"));
        //设置列表为空的text
        emptyText.setText(getString(R.string.import_img_empty_tip));

        sortButton.setOnClickListener(this);
        selectText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        container.findViewById(R.id.tv_import).setOnClickListener(this);

        // The adapter reports taps, long presses, check toggles and the first visible item. The
        // fragment turns these into selection changes, navigation or imports.
        folderAdapter = new FolderListAdapter(mediaList, new FolderListAdapter.OnFolderItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                // While the menu is showing, a tap only recounts the selection, because the
                // adapter has been set to select on click.
                if (menuDialog.isShowing()) {
                    updateSelectionState();
                } else {
                    folderAdapter.setSelectOnClick(false);
                    //跳转到文件列表或者大图浏览
                    if (mediaList.get(position).getItemType() == FolderListAdapter.TYPE_IMAGE_FOLDER) {
                        ImageFolder imageFolder = (ImageFolder) mediaList.get(position);
                        FileListActivity.launch(imageFolder.getName(), imageFolder.getFilePath(), 1, "image", false, requireContext());
                    } else if (mediaList.get(position).getItemType() == FolderListAdapter.TYPE_IMAGE_FILE) {
                        Intent intent = new Intent(getContext(), ImagePagerActivity.class);
                        intent.putExtra("images", imagePaths);
                        // The pager index skips the folders ahead of the images. For example, with
                        // two folders, tapping position 3 opens imagePaths index 1.
                        intent.putExtra("position", position - folderCount);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // A long press checks the item and switches the adapter into edit mode.
                // updateSelectionState then shows the menu and posts the selection event.
                mediaList.get(position).setChecked(true);
                folderAdapter.setEditMode(true);
                folderAdapter.setSelectOnClick(true);
                cancelButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                updateSelectionState();
            }

            @Override
            public void onItemRemoved(int position) {//抛出点击 ADDIMAGE 的事件
                if (menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    // The import goes into the tapped item's path rather than rootPath.
                    // onActivityResult copies importTargetPath, so this choice holds for that
                    // picker round.
                    importTargetPath = mediaList.get(position).getFilePath();
                    PrivateFileManager.INSTANCE.selectImageForFragment(PhotoFragment.this, 255);
                } else {
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }
            }

            @Override
            public void onCheckClick(View view, int position) {
                updateSelectionState();
            }

            @Override
            public void onFirstItemShown(View view, int position) {
                anchorView = view;
                // The check runs 600 ms later, presumably so the anchor has been laid out. It only
                // sets hintShown when the launcher flag is still unset.
                anchorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!hintShown && !AppSettings.isLauncherAlready(getContext())) {
                            hintShown = true;
                        }
                    }
                }, 600L);

            }
        });
        recyclerView.setAdapter(folderAdapter);
        // Two columns, with spacing taken from qb_px_12 and applied by SpaceItemDecoration.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        int spacingInPx = getResources().getDimensionPixelSize(R.dimen.qb_px_12);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPx));
        recyclerView.setNestedScrollingEnabled(false);

        initSortPopup();
        initMenuDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 255 || requestCode == 254) {
            if (resultCode == Activity.RESULT_OK) {
                // onActivityResult runs before onResume, so this flag stops onResume from
                // submitting a reload. That onResume clears it.
                returnedFromImport = true;
                // If nothing was picked, the method returns with the flag already set, and the
                // next onResume skips one refresh and clears the flag.
                List<LocalMedia> medias = PictureSelector.obtainSelectorList(data);
                if (medias.isEmpty()) {
                    return;
                }
                // The target path is copied now because importTargetPath can change before the
                // dialog is answered or the task runs.
                final String tmpPath = importTargetPath;
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                confirmDialog.setDialogTitle(getString(R.string.import_file));
                confirmDialog.setMessage(getString(R.string.input_file_num, medias.size()));
                // The "delete" choice copies each picture into the target folder and then deletes
                // the original.
                confirmDialog.setPrimaryAction(getString(R.string.delete), new ConfirmDialog.OnPrimaryClickListener() {
                    @Override
                    public void onPrimaryClick() {
                        Function0 task = () -> {
                            int i = 0;
                            for (LocalMedia media : medias) {
                                String path = media.getRealPath();
                                // A missing real path aborts the whole task. Items handled earlier
                                // stay copied, and cacheFolder is not reached.
                                if (path == null || path.isEmpty()) {
                                    throw new RuntimeException("文件路径解析错误");
                                }
                                File file = new File(media.getRealPath());
                                if (file.exists() && MediaTypes.INSTANCE.isImageFile(path)) {
                                    //副本导入
                                    PrivateFileManager.INSTANCE.copyToPath(path, tmpPath + File.separator + file.getName());
                                    PrivateFileManager.INSTANCE.deleteFileOrFolder(path);
                                } else if (file.exists() && !MediaTypes.INSTANCE.isImageFile(path)) {
                                    // Only existing non-image files are counted, and the task
                                    // fails only when every picked item was one. For example,
                                    // three picks with two non-images give i = 2, so the image is
                                    // still imported.
                                    i++;
                                    if (i == medias.size()) {
                                        throw new RuntimeException("不支持导入该格式的图片");
                                    }
                                }
                            }
                            // The reload always targets rootPath, even when tmpPath is a
                            // subfolder.
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        // Type 4 is the import code. The banner shows a spinner until onTaskEvent
                        // reports success or failure.
                        pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 4), rootPath);
                        importStateLayout.setVisibility(View.VISIBLE);
                        importStateImage.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        importStateText.setText(getString(R.string.importing));

                    }
                });
                // The "retain" choice keeps the originals and only copies them into the target
                // folder.
                confirmDialog.setSecondaryAction(getString(R.string.retain), new ConfirmDialog.OnSecondaryClickListener() {
                    @Override
                    public void onSecondaryClick() {
                        Function0 task = () -> {
                            int i = 0;
                            for (LocalMedia media : medias) {
                                String path = media.getRealPath();
                                if (path == null || path.isEmpty()) {
                                    throw new RuntimeException("文件路径解析错误");
                                }
                                File file = new File(path);
                                if (file.exists() && MediaTypes.INSTANCE.isImageFile(path)) {
                                    PrivateFileManager.INSTANCE.copyToPath(path, tmpPath + File.separator + file.getName());
                                } else if (file.exists() && !MediaTypes.INSTANCE.isImageFile(path)) {
                                    //所有图片格式都不支持时抛出异常
                                    i++;
                                    if (i == medias.size()) {
                                        throw new RuntimeException("不支持导入该格式的图片");
                                    }
                                }
                            }
                            PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                            return null;
                        };
                        pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 4), rootPath);
                        importStateLayout.setVisibility(View.VISIBLE);
                        importStateImage.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        importStateText.setText(getString(R.string.importing));
                    }
                });
                confirmDialog.show();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_import: {//检查权限
                if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                    // The plain import button always targets rootPath. This resets any path left
                    // over from an import into a folder item.
                    importTargetPath = rootPath;
                    PrivateFileManager.INSTANCE.selectImageForFragment(this, 255);
                } else {
                    PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                }
                break;
            }
            case R.id.iv_add: {//弹出底部弹窗
                // The bottom sheet offers picking photos, taking a photo, or creating a folder in
                // rootPath.
                SelectPhotoDialog dialog = new SelectPhotoDialog(getContext(), 0);
                dialog.setListener(new SelectPhotoDialog.PhotoSelectListener() {
                    @Override
                    public void onPhotoSelected() {
                        if (PrivateFileManager.INSTANCE.hasStoragePermission(requireContext())) {
                            importTargetPath = rootPath;
                            PrivateFileManager.INSTANCE.selectImageForFragment(PhotoFragment.this, 255);
                        } else {
                            PrivateFileManager.INSTANCE.showPermissionDialog(requireContext());
                        }
                    }

                    @Override
                    public void onCameraSelected() {
                        showTitle("拍照");
                    }

                    @Override
                    public void onCreateSelected() {
                        CreateFolderDialog createDialog = new CreateFolderDialog(getContext());
                        createDialog.setConfirmListener(new CreateFolderDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String folderName) {
                                // An empty name is refused with a toast and an existing folder
                                // with a message, and in both cases the dialog stays open.
                                if (folderName.isEmpty()) {
                                    ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_name_not_empty));
                                } else {
                                    File folder = new File(rootPath + File.separator + folderName);
                                    if (folder.exists()) {
                                        ToastUtils.showToastText(getString(R.string.error_toast_tip_folder_exists, folderName));
                                        return;
                                    }
                                    Function0 task = () -> {
                                        // Type 7 marks folder creation. The folder is created in
                                        // rootPath and rootPath is then reloaded.
                                        PrivateFileManager.INSTANCE.createFolder(rootPath, folderName, true);
                                        PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                                        return null;
                                    };
                                    pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 7), rootPath);
                                    createDialog.dismiss();
                                }
                            }
                        });
                        createDialog.show();
                    }
                });
                dialog.show();
                break;
            }
            case R.id.iv_sort: {
                if (sortPopup != null && !sortPopup.isShowing()) {
                    try {
                        // The popup is shifted left by qb_px_80 and up by qb_px_6 from the sort
                        // icon. Exceptions while showing it are dropped.
                        sortPopup.showAsDropDown(sortButton, -(int) getResources().getDimension(R.dimen.qb_px_80), -(int) getResources().getDimension(R.dimen.qb_px_6));
                    } catch (Exception ignore) {
                    }
                }
                break;
            }
            case R.id.iv_cancel: {
                clearSelection();
                break;
            }
            case R.id.tv_select: {
                // Selecting all enters edit mode and shows the menu. Deselecting only flips the
                // flag and label, and the menu and edit mode stay as they were.
                if (!allSelected) {
                    if (!menuDialog.isShowing()) {
                        menuDialog.show();
                    }
                    allSelected = true;
                    selectText.setText(getString(R.string.select_no));
                    folderAdapter.setEditMode(true);
                    folderAdapter.setSelectOnClick(true);
                    cancelButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                } else {
                    allSelected = false;
                    selectText.setText(getString(R.string.select_all));
                }
                // Every item gets the new checked state. The counts stay zero when deselecting, so
                // that case posts 3.
                int selectedCount = 0;
                int selectedFolderCount = 0;
                if (folderAdapter != null && mediaList.size() > 0) {
                    for (int i = 0; i < mediaList.size(); i++) {
                        mediaList.get(i).setChecked(allSelected);
                        if (allSelected) {
                            selectedCount++;
                            if (mediaList.get(i).getItemType() == FolderListAdapter.TYPE_IMAGE_FOLDER) {
                                selectedFolderCount++;
                            }
                        }
                    }
                    folderAdapter.notifyDataSetChanged();
                }
                // Uses the same event mapping as updateSelectionState. For example, selecting all
                // of one folder and four images gives counts 1 and 5, which posts 1.
                if (selectedFolderCount == 1 && selectedCount == 1) {
                    EventBus.getDefault().post(new SelectionEvent(0));
                } else if (selectedFolderCount > 0 && selectedCount > 1) {
                    EventBus.getDefault().post(new SelectionEvent(1));
                } else if (selectedFolderCount == 0 && selectedCount > 0) {
                    EventBus.getDefault().post(new SelectionEvent(2));
                } else if (selectedFolderCount == 0 && selectedCount == 0) {
                    EventBus.getDefault().post(new SelectionEvent(3));
                }
            }
        }
    }

    /**
     * Inserts at index 0 an anonymous MediaItem whose only override reports TYPE_CREATE, so the
     * adapter can render it as its own item type.
     */
    private void addHeaderItem(List<MediaItem> newItems) {
        int headerPosition = 0;
        MediaItem headerItem = new MediaItem() {
            @Override
            public int getItemType() {
                return FolderListAdapter.TYPE_CREATE;
            }
        };
        newItems.add(headerPosition, headerItem);
    }

    @Override
    public void showRegisterPage() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新列表
        if (!returnedFromImport) {
            Function0 task = () -> {
                PrivateFileManager.INSTANCE.cacheFolder(rootPath);
                return null;
            };
            pendingTasks.put(TaskExecutor.INSTANCE.submit(task, 1), rootPath);
        }
        // The flag skips only the resume that follows the picker; a cancelled or failed import
        // must not stop later refreshes.
        returnedFromImport = false;
    }
}
