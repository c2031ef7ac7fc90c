/*
 * Stand-in for a device's runtime resource overlay, with which a phone's image replaces an app's
 * string resources (here the paths of the OEM and product configuration files). A Robolectric
 * shadow of Resources: getString answers the overlaid value of a string named in setString, and
 * the app's own value otherwise. Used by the tests that name it in @Config(shadows = ...).
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashMap;
import java.util.Map;

@Implements(Resources.class)
public class ResourceOverlay extends ShadowResources {

    private static final Map<String, String> sStrings = new HashMap<>();

    @RealObject
    private Resources mResources;

    /** Overlays the string resource of this entry name with the value. */
    public static void setString(String name, String value) {
        sStrings.put(name, value);
    }

    @Implementation
    protected String getString(int id) {
        String name = mResources.getResourceEntryName(id);
        return sStrings.containsKey(name) ? sStrings.get(name)
                : reflector(ResourcesReflector.class, mResources).getString(id);
    }

    @Resetter
    public static void reset() {
        ShadowResources.reset();
        sStrings.clear();
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        String getString(int id);
    }
}
