/*
 * Robolectric tests of the details activity verticcc, each built from an intent with the same
 * extras a list tap sends. open can grant both storage permissions before launch. download taps
 * the button once and moves the looper clock two seconds so the delayed copy runs. install taps
 * again and returns the started intent or null. Together they check the shown texts and picture,
 * the permission gate, the copied file, and the three install outcomes: store page, hand-off to
 * the game's package, or a toast when nothing can open it.
 */
package jej.best.mods;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The details screen opened as a list tap opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticccTest {
    /**
     * Order matters for the onRequestPermissionsResult call below, whose results array pairs with
     * these entries.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private verticcc open(String choko, boolean granted) {
        // Granting must happen before the activity is built; without it the activity asks for the
        // permissions when it starts.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), verticcc.class)
                .putExtra("name", "Farm Animals")
                .putExtra("description", "Cows, sheep and pigs that roam the fields.")
                .putExtra("choko", choko)
                .putExtra("filename", "farm.zip");
        return Robolectric.buildActivity(verticcc.class, intent).setup().get();
    }

    private static String label(verticcc activity) {
        return ((TextView) activity.findViewById(R.id.text_download)).getText().toString();
    }

    /** The first tap on the download button, then the 2 s until the copy. */
    private static verticcc download(verticcc activity) {
        activity.findViewById(R.id.download_button).performClick();
        // idleFor advances the paused looper clock and runs work posted with a delay of up to 2 s,
        // which plain idle would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static Intent install(verticcc activity) {
        activity.findViewById(R.id.download_button).performClick();
        // Null when no activity was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheEntryAndBackCloses() {
        verticcc activity = open("farm.png", true);
        assertEquals("Farm Animals", ((TextView) activity.findViewById(R.id.text_name)).getText().toString());
        assertEquals("Cows, sheep and pigs that roam the fields.", ((TextView) activity.findViewById(R.id.text_description)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.large_image)).getDrawable());
        activity.findViewById(R.id.back_image).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPictureStillShowsTheScreen() {
        verticcc activity = open("none.png", true);
        // A missing asset leaves the large image empty but still fills the texts.
        assertNull(((ImageView) activity.findViewById(R.id.large_image)).getDrawable());
        assertEquals("Farm Animals", ((TextView) activity.findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void downloadWaitsForStoragePermissions() {
        verticcc activity = open("farm.png", false);
        // Without the grant the activity asks on start with request code 55, and a tap leaves the
        // label at Download.
        assertEquals(55, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.findViewById(R.id.download_button).performClick();
        assertEquals("Download", label(activity));
        int granted = PackageManager.PERMISSION_GRANTED;
        // Delivering both results as granted makes the next tap start downloading.
        activity.onRequestPermissionsResult(55, STORAGE, new int[]{granted, granted});
        activity.findViewById(R.id.download_button).performClick();
        assertEquals(activity.getString(R.string.title_downloading), label(activity));
    }

    @Test
    public void downloadCopiesTheAssetAfterTwoSeconds() throws Exception {
        verticcc activity = open("farm.png", true);
        activity.findViewById(R.id.download_button).performClick();
        assertEquals(activity.getString(R.string.title_downloading), label(activity));
        download(activity);
        assertEquals(activity.getString(R.string.title_install), label(activity));
        byte[] asset;
        try (InputStream in = activity.getAssets().open("sodova/farm.zip")) {
            asset = in.readAllBytes();
        }
        // The copy goes to the app's external files directory under the filename extra, byte for
        // byte equal to the asset at sodova plus that name.
        assertArrayEquals(asset, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "farm.zip").toPath()));
    }

    @Test
    public void installOpensTheStorePageWithoutTheGame() {
        Intent intent = install(download(open("farm.png", true)));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // With the game's package not installed, install opens its store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe", intent.getDataString());
    }

    @Test
    public void installHandsTheFileToTheGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.mojang.minecraftpe";
        // Registering the package with the shadow package manager makes the activity treat the
        // game as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        Intent intent = install(download(open("farm.png", true)));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The file is handed over as a content URI with read permission granted, not as a file
        // path.
        assertEquals("content://jej.best.mods.fileprovider/files/farm.zip", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installWithNothingToOpenItShowsToast() {
        verticcc activity = download(open("farm.png", true));
        // checkActivities makes startActivity fail when nothing resolves the intent, so no intent
        // is recorded and the toast path runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(install(activity));
        assertEquals(activity.getString(R.string.title_notinstalled), ShadowToast.getTextOfLatestToast());
    }
}
