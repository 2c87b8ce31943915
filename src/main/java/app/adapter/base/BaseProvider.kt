/*
 * Base for one item type in a multi-type adapter: subclasses supply the item type and layout, and
 * fill views in convert. The adapter is held only weakly after setAdapter, so getAdapter returns
 * null before it is set or once the adapter has been collected. View ids registered through the
 * add methods collect in lists that the getters hand out directly. The open callbacks do nothing
 * by default, and the long-click ones return false, leaving the event unconsumed.
 */
package app.adapter.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import app.adapter.util.inflateItemView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

/**
 * Item view provider for a [BaseProviderMultiAdapter].
 */
@Suppress("UNUSED_PARAMETER")
abstract class BaseProvider<T> {

    fun addChildClickViewIds(@IdRes vararg ids: Int) {
        for (id in ids) {
            childClickIdsHolder.add(id)
        }
    }

    fun addLongClickViewIds(@IdRes vararg ids: Int) {
        for (id in ids) {
            longClickIdsHolder.add(id)
        }
    }

    /** View ids registered for child click and child long-click events. */
    private val childClickIdsHolder by lazy(LazyThreadSafetyMode.NONE) { arrayListOf<Int>() }
    /**
     * Lazy without synchronization, so both lists are built on first use and must only be touched
     * from one thread, such as the main thread.
     */
    private val longClickIdsHolder by lazy(LazyThreadSafetyMode.NONE) { arrayListOf<Int>() }

    private var weakAdapter: WeakReference<BaseProviderMultiAdapter<T>>? = null

    open fun getAdapter(): BaseProviderMultiAdapter<T>? = weakAdapter?.get()

    fun setAdapter(adapter: BaseProviderMultiAdapter<T>) {
        weakAdapter = WeakReference(adapter)
    }

    /**
     * Returns the live list, not a copy, so any change a caller makes alters what is registered.
     */
    fun getChildClickViewIds(): ArrayList<Int> = childClickIdsHolder
    fun getLongClickViewIds(): ArrayList<Int> = longClickIdsHolder

    abstract fun getItemType(): Int

    @LayoutRes
    abstract fun getLayoutId(): Int

    open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(parent.inflateItemView(getLayoutId()))

    open fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {}

    abstract fun convert(helper: BaseViewHolder, item: T)

    open fun onViewAttachedToWindow(holder: BaseViewHolder) {}
    open fun onViewDetachedFromWindow(holder: BaseViewHolder) {}

    open fun convertWithPayloads(helper: BaseViewHolder, item: T, payloads: List<Any>) {}

    open fun onItemClick(helper: BaseViewHolder, view: View, item: T, position: Int) {}
    open fun onItemChildClick(helper: BaseViewHolder, view: View, item: T, position: Int) {}

    open fun onItemLongClick(helper: BaseViewHolder, view: View, item: T, position: Int): Boolean = false
    open fun onItemChildLongClick(helper: BaseViewHolder, view: View, item: T, position: Int): Boolean = false


    /**
     * Must be assigned before it is first read, or the read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context

}
