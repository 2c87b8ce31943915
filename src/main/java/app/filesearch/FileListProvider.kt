/*
 * Lists document files lying directly inside the subfolders of fixed WeChat, QQ or DingDing
 * storage folders for the file picker's listener. getQWFilePathArray chooses the folders and
 * getFilterArray supplies ChatStorage's extensions. getQWFileDatas then scans each folder through
 * NameFilter, skips hidden entries, wraps the rest as ZFileBean and sorts them.
 */
package app.filesearch

import app.media.ChatStorage
import com.zp.z_file.content.ZFileBean
import com.zp.z_file.listener.ZQWFileLoadListener
import com.zp.z_file.util.ZFileHelp
import java.io.File
import java.io.FileFilter
import java.util.Locale

/**
 * 加载微信、QQ、钉钉目录下的文件
 */
class FileListProvider : ZQWFileLoadListener() {

    /**
     * An unknown qwType returns an empty list, so nothing is scanned.
     */
    override fun getQWFilePathArray(qwType: String, type: Int): List<String> {
        val list = ArrayList<String>()
        when (qwType) {
            "WeChat" -> list.addAll(ChatStorage.listSubDirectories("/storage/emulated/0/tencent/MicroMsg/"))
            "QQ" -> list.addAll(ChatStorage.listSubDirectories("/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/"))
            "DingDing" -> list.addAll(ChatStorage.listSubDirectories("/storage/emulated/0/Android/data/com.alibaba.android.rimet/"))
        }
        return list
    }

    override fun getFilterArray(type: Int): Array<String> = ChatStorage.getDocumentExtensions()

    override fun getQWFileDatas(type: Int, qwFilePathArray: List<String>, filterArray: Array<String>): List<ZFileBean> {
        val arrayList = ArrayList<Array<File>?>()
        for (str in qwFilePathArray) {
            val dir = File(str)
            // Missing folders are skipped. Listing goes only one level deep, and directories whose
            // names match are kept too.
            if (dir.exists()) arrayList.add(dir.listFiles(NameFilter(filterArray)))
        }
        if (arrayList.isEmpty()) return ArrayList()

        val qwBeanList = ArrayList<ZFileBean>()
        for (fileArr in arrayList) {
            // listFiles returns null for unreadable or non-directory paths, and those are skipped
            // here.
            if (fileArr == null) continue
            for (file in fileArr) {
                if (!file.isHidden) {
                    qwBeanList.add(
                        ZFileBean(
                            file.name, file.isFile, file.path,
                            ZFileHelp.getFormatFileDate(file),
                            file.lastModified().toString(),
                            ZFileHelp.getFileSize(file.path),
                            file.length()
                        )
                    )
                }
            }
        }
        // Results are ordered by originalDate in descending order. Lists with zero or one entry are left as
        // they are.
        if (!qwBeanList.isEmpty() && qwBeanList.size > 1) qwBeanList.sortWith(DescendingKeyComparator())
        return qwBeanList
    }

    private class DescendingKeyComparator : Comparator<ZFileBean> {
        /**
         * Swapping the arguments puts the larger originalDate first.
         */
        override fun compare(first: ZFileBean, second: ZFileBean) = compareValues(second.originalDate, first.originalDate)
    }

    private inner class NameFilter(private val filters: Array<String>) : FileFilter {
        /**
         * True if the name contains the filter fully lowercased or fully uppercased, anywhere in
         * the name. For example, ".pdf" matches "a.pdf", "A.PDF" and "a.pdf.bak" but not "a.Pdf".
         */
        private fun matchesFilter(str: String, filter: String) = !(!str.contains(filter.lowercase(Locale.CHINA), false) && !str.contains(filter.uppercase(Locale.CHINA), false))

        override fun accept(file: File): Boolean {
            for (filter in filters) if (matchesFilter(file.name, filter)) return true
            return false
        }
    }
}
