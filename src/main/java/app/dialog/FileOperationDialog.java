package app.dialog;

import android.content.Context;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.filetype.task.SelectionEvent;

/**
 * The action bar for the files of one folder. Its screen posts SelectionEvent 0 for one file,
 * 1 for several and 3 for none; one file can be renamed only where isRename allows it.
 */
public class FileOperationDialog extends FolderOperationDialog {

    public final boolean isRename;

    public FileOperationDialog(Context context, boolean isRename) {
        super(context);
        this.isRename = isRename;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateState(SelectionEvent event) {
        int type = event.getType();
        // As folder-list states: 4 one file with rename, 2 files without it, 3 nothing.
        super.updateState(new SelectionEvent(type == 0 && isRename ? 4 : type == 3 ? 3 : 2));
    }

    public interface FileOperationListener extends FolderOperationListener {
    }
}
