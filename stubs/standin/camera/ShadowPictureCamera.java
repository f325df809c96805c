// Stand-in for the camera device: a Robolectric shadow of android.hardware.Camera whose
// takePicture hands the JPEG callback the bytes of the picture file that a test or run names.
package standin.camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
    private static String picture;

    @RealObject
    private Camera camera;

    public static void setPicture(String path) {
        picture = path;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            try {
                jpeg.onPictureTaken(Files.readAllBytes(Paths.get(picture)), camera);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
