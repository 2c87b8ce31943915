/*
 * Gives grid or staggered-grid RecyclerView items offsets so that the gaps between columns come
 * out equal. Items at header or footer adapter positions get no offset. The reverse flag chooses
 * between spacing on the outer edges too (true, the default) and spacing only between items
 * (false).
 */
package com.valsato.privatespace.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {



    public int spanCount;  //列数
    public int spacing;  //间隔大小
    public boolean reverse; //false 等分GridView叠加  ; true   RecyclerView等分显示

    public int headerCount=0;
    /**
     * Defaults to 1, so the last adapter item is treated as a footer and gets no spacing unless
     * this is changed.
     */
    public int footerCount =1;

    public GridSpaceItemDecoration(int spanCount, int spacing) {
        this(spanCount, spacing, true);
    }

    public GridSpaceItemDecoration setFooterCount(int footerCount){
        this.footerCount = footerCount;
        return this;
    }

    public GridSpaceItemDecoration setHeaderAndFooterCount(int headerCount,int footerCount){
        this.headerCount=headerCount;
        this.footerCount=footerCount;
        return this;
    }

    public GridSpaceItemDecoration setHeaderCount(int headerCount){
        this.headerCount=headerCount;
        return this;
    }


    public GridSpaceItemDecoration(int spanCount, int spacing, boolean reverse) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.reverse = reverse;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This is the last index, not the count. For 10 items with headerCount 0 and footerCount
        // 1, positions 0 to 8 are spaced and position 9 is not. A detached view's NO_POSITION (-1)
        // also fails the test.
        int itemCount = state.getItemCount() - 1;
        int position = parent.getChildAdapterPosition(view);// 获取View 的 position

        if(headerCount <= position && position <= itemCount - footerCount) {
            position=position-headerCount;
            // View的列Position
            int column = position % spanCount;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                // Staggered items can land in any span, so their real span index replaces position
                // % spanCount.
                column = ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex();// 获取View的列Index
            }

            if (reverse) {
                // With spanCount 3 and spacing 30, column 0 gets left 30 and right 10, column 1
                // gets 20 and 20, and column 2 gets 10 and 30. Every inner gap is 10+20=30, and
                // both outer edges are 30.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;



                // Only the first row gets top spacing, while every item gets bottom spacing, so
                // rows are 30 apart without doubling.
                if (position < spanCount) {         // top edge
                    outRect.top = spacing;
                }


                outRect.bottom = spacing;   // item bottom

            } else {
                //等分GridView
                outRect.left = column * spacing / spanCount;
                // With spanCount 3 and spacing 30, the columns get left/right of 0/20, 10/10 and
                // 20/0. That gives 30 between columns and nothing at the outer edges.
                outRect.right = spacing - (column + 1) * spacing / spanCount;

                // Every row except the first gets top spacing, so there is no outer spacing at the
                // top or bottom.
                if (position >= spanCount) {//非第一行
                    outRect.top = spacing;
                }
            }
        }
    }
}
