/*
 * Checks two links the app relies on at run time. Glide's manifest parser must find exactly one
 * module, and it must be GlideConfiguration. The gallery's grid must be a DetachingRecyclerView
 * that drops its adapter once its activity is destroyed.
 */
package com.mivorio.dev623844.app721507;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.*;

/** The parts the screens are built from, as the app's manifest and layouts join them. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    @Test
    public void glideFindsTheAppsModuleInTheManifest() {
        List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
    }

    @Test
    public void theGridReleasesItsAdapterWhenDetached() {
        ActivityController<Gallery204232> controller = Robolectric.buildActivity(Gallery204232.class).setup();
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.recycler);
        assertTrue(grid instanceof DetachingRecyclerView);
        assertNotNull(grid.getAdapter());
        // The activity goes through pause and stop before destroy, as in a real lifecycle. The
        // grid reference taken earlier is kept, so its adapter can still be checked afterwards.
        controller.pause().stop().destroy();
        assertNull(grid.getAdapter());
    }
}
