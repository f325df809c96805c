// Stand-in for the image loader's entry point: j.a(context).a(uri).b().a(target) opens the Uri
// through the ContentResolver, decodes it with BitmapFactory at its original size and hands the
// bitmap, or the failure, to the target.
package b.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import b.b.a.u.h.d;
import b.b.a.u.h.e;

public class j {
    private final Context context;
    private Uri uri;

    private j(Context context) {
        this.context = context;
    }

    public static j a(Context context) {
        return new j(context);
    }

    public j a(Uri uri) {
        this.uri = uri;
        return this;
    }

    /**
     * Loads as a bitmap, the only kind this stand-in loads.
     */
    public j b() {
        return this;
    }

    public void a(final e<Bitmap> target) {
        target.a(new d() {
            @Override
            public void a(int width, int height) {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null)
                        throw new IOException("cannot decode " + uri);
                    target.a(bitmap, b.b.a.u.g.e.<Bitmap>b());
                } catch (Exception ex) {
                    target.a(ex, null);
                }
            }
        });
    }
}
