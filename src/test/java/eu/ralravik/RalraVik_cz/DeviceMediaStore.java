package eu.ralravik.RalraVik_cz;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Lets MediaStore.Images.Media run its own code, as on a device: getBitmap decodes the image.
 * Robolectric's default shadow answers a blank 100x100 bitmap, whatever the file holds. Set for
 * every test in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class DeviceMediaStore {
}
