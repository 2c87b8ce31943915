/*
 * Node-item provider whose adapter getter yields null unless the attached adapter is a
 * BaseNodeAdapter.
 */
package app.adapter.base

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.BaseNodeAdapter

abstract class BaseNodeProvider : BaseProvider<BaseNode>() {


    override fun getAdapter(): BaseNodeAdapter? = super.getAdapter() as? BaseNodeAdapter

}
