package app.filetype;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import f.f.a.q.r.d.e0;

public class ImageLoader implements f.o.a.a.g.d_2 {

    public static ImageLoader instance;

    /**
     * Created lazily on the first call. Later calls return the same instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void a(Context context) {
        f.f.a.b.E(context).T();
    }

    @Override
    public void b(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Loads only when f.o.a.a.s.c_2.a(context) holds; otherwise the view is left unchanged.
        // e() and f() use the same guard.
        if (f.o.a.a.s.c_2.a(context)) {
            f.f.a.b.E(context).t(url).G1(imageView);
        }
    }

    @Override
    public void c(Context context) {
        f.f.a.b.E(context).V();
    }

    @Override
    public void d(@NonNull Context context, @NonNull String url, int maxWidth, int maxHeight, f.o.a.a.j.c_2<Bitmap> call) {
        if (f.o.a.a.s.c_2.a(context)) {
            // A null callback is allowed, since both result paths check it. j() does nothing.
            f.f.a.b.E(context).w().K0(maxWidth, maxHeight).t(url).D1(new f.f.a.u.m.e_2<Bitmap>() {
                @Override
                public void j(@Nullable Drawable drawable) {

                }

                @Override
                public void n(@Nullable Drawable errorDrawable) {
                    // On failure the callback gets the bundled default image, so callers receive a
                    // bitmap on both success and failure.
                    if (call != null) {
                        call.a(BitmapFactory.decodeResource(context.getResources(),
                                com.valsato.privatespace.R.drawable.ic_default_unknown));
                    }
                }

                @Override
                public void k(@NonNull Bitmap bitmap, @Nullable f.f.a.u.n.f_2<? super Bitmap> transition) {
                    if (call != null) {
                        call.a(bitmap);
                    }
                }
            });
        }
    }

    @Override
    public void e(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (f.o.a.a.s.c_2.a(context)) {
            f.f.a.b.E(context).w().t(url).K0(180, 180).b1(0.5f).k1(new f.f.a.q.r.d.l_2(), new e0(8)).M0(com.luck.picture.lib.R.drawable.ps_image_placeholder).G1(imageView);
        }
    }

    @Override
    public void f(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (f.o.a.a.s.c_2.a(context)) {
            f.f.a.b.E(context).t(url).K0(200, 200).h().M0(com.luck.picture.lib.R.drawable.ps_image_placeholder).G1(imageView);
        }
    }
}
