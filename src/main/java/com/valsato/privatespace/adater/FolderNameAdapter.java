/*
 * Lists folder names from MultiItemEntity values that are cast to ImageMedia. Each row shows the
 * name and, on tap, passes its position and that folder object to OnFolderSelectListener.
 */
package com.valsato.privatespace.adater;

import android.content.Context;
import android.view.View;

import com.valsato.privatespace.R;

import app.filetype.ImageMedia;

public class FolderNameAdapter extends BaseListAdapter<com.chad.library.adapter.base.entity.MultiItemEntity> {
    /**
     * Shadows the base class context field; the constructor sets both to the same object.
     */
    public Context context;
    public int itemIndex;
    public OnFolderSelectListener listener;

    public FolderNameAdapter(Context context, OnFolderSelectListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_folder_name;
    }

    @Override
    public BaseListHolder createViewHolder(View view, int viewType) {
        return new BaseListHolder(view);
    }

    @Override
    public void bindItem(BaseListHolder holder, com.chad.library.adapter.base.entity.MultiItemEntity item, int viewType, int position) {
        // A null item leaves the row as it was last bound, including an earlier item's text and
        // click listener, because nothing is cleared.
        if(null != item){
            // Every non-null item must be an ImageMedia, or this cast throws ClassCastException.
            ImageMedia image = (ImageMedia) item;
            holder.setText(R.id.tv_file_name,image.getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v ){
                    if(listener != null){
                        // Position is captured at bind time and can be stale if rows shift without
                        // a rebind; the folder passed is the object this row shows.
                        listener.onFolderSelected(position,image);
                    }
                }
            });
        }


    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface OnFolderSelectListener {
        void onFolderSelected(int position, ImageMedia folder);
    }
}
