/*
 * Robolectric test of ShowImages. Two images are stored as Base64 text under
 * Images/annexamplecom/a and /b, one PNG and one JPEG. Each must become an ImageView child of the
 * images layout, in key order. Widths of 4 and 6 pixels tell the two apart, since both are 3
 * pixels high and filled with the same colour. Native graphics mode runs real bitmap encoding and
 * decoding, so the sizes survive compression.
 */
package com.bratetra.rashik.fire_base_1;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowImagesTest extends AppTest {
    @Test
    public void showsEachStoredImageInAColumn() {
        db("Images/annexamplecom/a").setValue(image(Bitmap.CompressFormat.PNG, 4));
        db("Images/annexamplecom/b").setValue(image(Bitmap.CompressFormat.JPEG, 6));
        Intent start = new Intent(context(), ShowImages.class).putExtra("Email", "annexamplecom");
        ShowImages activity = Robolectric.buildActivity(ShowImages.class, start).setup().get();
        idle();

        LinearLayout images = activity.findViewById(R.id.images);
        assertEquals(2, images.getChildCount());
        assertEquals(4, width(images, 0));
        assertEquals(6, width(images, 1));
    }

    private static int width(LinearLayout images, int index) {
        // Throws ClassCastException if the child is not an ImageView holding a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) images.getChildAt(index)).getDrawable()).getBitmap().getWidth();
    }

    private static String image(Bitmap.CompressFormat format, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFCC0000);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The quality of 90 affects only the JPEG; PNG is lossless and ignores it.
        bitmap.compress(format, 90, bytes);
        // Base64.DEFAULT wraps its output at 76 characters, so the stored text contains line
        // breaks that decoding must accept.
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }
}
