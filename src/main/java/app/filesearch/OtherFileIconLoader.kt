package app.filesearch

import android.widget.ImageView
import com.valsato.privatespace.R
import f.f.a.u.i_2
import f.y.a.f.c_2
import java.io.File

class OtherFileIconLoader : c_2() {
    override fun a(imageView: ImageView, file: File) {
        // The same ic_zfile_other drawable is passed to both option calls, and the file is the
        // load source.
        f.f.a.b.E(imageView.context).f(file).a(i_2().M0(R.drawable.ic_zfile_other).z(
                R.drawable.ic_zfile_other)).G1(imageView)
    }
}
