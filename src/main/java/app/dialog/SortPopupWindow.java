/*
 * A pop-up menu of six sort choices, built around a view the caller inflates: date, size and name,
 * each ascending and descending. A tap in onClick marks the tapped choice selected, clears the
 * other five and calls the matching SortListener method. selectIndex lets the caller mark a choice
 * without a callback, and setColumnsVisible hides some rows. Date descending starts as the
 * selected choice.
 */
package app.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsato.privatespace.R;

public class SortPopupWindow extends PopupWindow implements View.OnClickListener {
    public SortListener listener;
    public TextView mDateAscending;
    public TextView mDateDescending;
    public TextView mSizeAscending;
    public TextView mSizeDescending;
    public TextView mNameAscending;
    public TextView mNameDescending;

    /**
     * The view must contain all six ids; the final true makes the popup focusable, so it receives
     * key events such as back.
     */
    public SortPopupWindow(View view) {
        super(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mDateAscending = view.findViewById(R.id.pop_layout_date);
        mDateDescending = view.findViewById(R.id.pop_layout_date_reverse);
        mSizeAscending = view.findViewById(R.id.pop_layout_size1);
        mSizeDescending = view.findViewById(R.id.pop_layout_size2);
        mNameAscending = view.findViewById(R.id.pop_layout_name1);
        mNameDescending = view.findViewById(R.id.pop_layout_name2);

        mDateDescending.setOnClickListener(this);
        mDateAscending.setOnClickListener(this);
        mSizeAscending.setOnClickListener(this);
        mSizeDescending.setOnClickListener(this);
        mNameAscending.setOnClickListener(this);
        mNameDescending.setOnClickListener(this);

        mDateDescending.setSelected(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // With outside touch enabled, a background drawable is set so that touches outside dismiss
        // the popup, which older platform versions require.
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Maps 0 to date ascending, 1 to size ascending, 2 to name ascending and 3 to date descending,
     * without calling the listener; any other value changes nothing. Only four views are written,
     * so mSizeDescending and mNameDescending keep whatever selected state they had.
     */
    public void selectIndex(int index) {
        if (index == 0) {
            mDateAscending.setSelected(true);
            mDateDescending.setSelected(false);
            mSizeAscending.setSelected(false);
            mNameAscending.setSelected(false);
        } else if (index == 1) {
            mDateDescending.setSelected(false);
            mDateAscending.setSelected(false);
            mSizeAscending.setSelected(true);
            mNameAscending.setSelected(false);
        } else if (index == 2) {
            mDateDescending.setSelected(false);
            mDateAscending.setSelected(false);
            mSizeAscending.setSelected(false);
            mNameAscending.setSelected(true);
        } else if (index == 3) {
            mDateAscending.setSelected(false);
            mDateDescending.setSelected(true);
            mSizeAscending.setSelected(false);
            mNameAscending.setSelected(false);
        }
    }

    /**
     * Flags apply by position rather than by parameter name: the first controls mDateAscending,
     * the second mDateDescending, the third mSizeAscending and the fourth mNameAscending. False
     * sets GONE, so the row takes no space; the size and name descending rows are never changed
     * here.
     */
    public void setColumnsVisible(boolean jumpClass, boolean dateAscending, boolean sizeAscending, boolean nameAscending) {
        if( jumpClass ) {
            mDateAscending.setVisibility(View.VISIBLE);
        }else{
            mDateAscending.setVisibility(View.GONE);
        }
        if( dateAscending ) {
            mDateDescending.setVisibility(View.VISIBLE);
        }else{
            mDateDescending.setVisibility(View.GONE);
        }
        if( sizeAscending ) {
            mSizeAscending.setVisibility(View.VISIBLE);
        }else{
            mSizeAscending.setVisibility(View.GONE);
        }
        if( nameAscending ){
            mNameAscending.setVisibility(View.VISIBLE);
        }else{
            mNameAscending.setVisibility(View.GONE);
        }
    }

    /**
     * Each effective tap calls exactly one of these methods, matching the row that was tapped.
     */
    public interface SortListener {
        void onDateAscending();

        void onDateDescending();

        void onSizeAscending();

        void onSizeDescending();

        void onNameAscending();

        void onNameDescending();
    }

    public void setListener(SortListener listener) {
        this.listener = listener;
    }

    /**
     * Each branch needs a listener to be set and the tapped row to be unselected, so re-tapping
     * the current choice, or tapping any row while no listener is set, neither changes the marks
     * nor calls back. The popup is not dismissed here. For example, with date descending marked, a
     * tap on pop_layout_size1 clears date descending, marks mSizeAscending and calls
     * onSizeAscending.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // These ids match the fields assigned in the constructor: pop_layout_date is the view held
        // in mDateAscending, and so on for the other five.
        if (id == R.id.pop_layout_date && listener != null && !mDateAscending.isSelected()) {
            mDateAscending.setSelected(true);
            mDateDescending.setSelected(false);
            mSizeAscending.setSelected(false);
            mSizeDescending.setSelected(false);
            mNameAscending.setSelected(false);
            mNameDescending.setSelected(false);
            listener.onDateAscending();
        }

        if (id == R.id.pop_layout_date_reverse && listener != null && !mDateDescending.isSelected()) {
            mDateAscending.setSelected(false);
            mDateDescending.setSelected(true);
            mSizeAscending.setSelected(false);
            mSizeDescending.setSelected(false);
            mNameAscending.setSelected(false);
            mNameDescending.setSelected(false);
            listener.onDateDescending();
        }

        if (id == R.id.pop_layout_size1 && listener != null && !mSizeAscending.isSelected()) {
            mDateDescending.setSelected(false);
            mDateAscending.setSelected(false);
            mSizeAscending.setSelected(true);
            mSizeDescending.setSelected(false);
            mNameAscending.setSelected(false);
            mNameDescending.setSelected(false);
            listener.onSizeAscending();
        }

        if (id == R.id.pop_layout_size2 && listener != null && !mSizeDescending.isSelected()) {
            mDateDescending.setSelected(false);
            mDateAscending.setSelected(false);
            mSizeAscending.setSelected(false);
            mSizeDescending.setSelected(true);
            mNameAscending.setSelected(false);
            mNameDescending.setSelected(false);
            listener.onSizeDescending();
        }

        if (id == R.id.pop_layout_name1 && listener != null && !mNameAscending.isSelected()) {
            mDateDescending.setSelected(false);
            mDateAscending.setSelected(false);
            mSizeAscending.setSelected(false);
            mSizeDescending.setSelected(false);
            mNameAscending.setSelected(true);
            mNameDescending.setSelected(false);
            listener.onNameAscending();
        }

        if (id == R.id.pop_layout_name2 && listener != null && !mNameDescending.isSelected()) {
            mDateDescending.setSelected(false);
            mDateAscending.setSelected(false);
            mSizeAscending.setSelected(false);
            mSizeDescending.setSelected(false);
            mNameAscending.setSelected(false);
            mNameDescending.setSelected(true);
            listener.onNameDescending();
        }
    }
}
