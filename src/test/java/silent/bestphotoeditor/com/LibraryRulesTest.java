/*
 * Checks under Robolectric the library rules the editors rely on.
 * FilterRegistry.FilterParameter.adjust must map 0..100 onto each filter's own range. Every
 * FilterRepository entry must build a tone-curve filter whose points match the raw curve file
 * paired with it. ShayariDatabase must put its shipped database in place when first constructed
 * and answer category queries from it. StorageUtils must unpack sticker zips into per-pack folders
 * and keep sticker files apart from ABC files. The tests share only the application context and
 * read every result through public getters or the file system.
 */
package silent.bestphotoeditor.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.database.ShayariDatabase;
import filter.FilterItem;
import filter.FilterRepository;
import gpufilter.FilterRegistry;
import gpufilter.FilterRegistry.FilterType;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import utils.StorageUtils;

/** The rules the editors rest on: slider mapping, curve loading, the shipped database, sticker packs, blur. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
    /**
     * The Robolectric application; the raw resources, package name and database path all come from
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Slider values 0, 50 and 100 read back from the wrapped filter. */
    private static float[] sweep(GPUImageFilter filter, Supplier<Float> value) {
        // Each adjust call goes through this one wrapper, so the supplier must read the same
        // filter instance that was passed in, or the sweep reads stale values.
        FilterRegistry.FilterParameter parameter = new FilterRegistry.FilterParameter(filter);
        float[] values = new float[3];
        for (int i = 0; i < 3; i++) {
            // i * 50 gives 0, 50 and 100, the bottom, middle and top of the slider; brightness,
            // for example, reads back -1, 0 and 1.
            parameter.adjust(i * 50);
            values[i] = value.get();
        }
        return values;
    }

    @Test
    public void adjustMapsPercentOntoEachFilterRange() {
        // Built with the starting values the editors give them.
        GPUImageBrightnessFilter brightness = new GPUImageBrightnessFilter(0f);
        GPUImageContrastFilter contrast = new GPUImageContrastFilter(1f);
        GPUImageSaturationFilter saturation = new GPUImageSaturationFilter(1f);
        GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter(0f);
        GPUImageHueFilter hue = new GPUImageHueFilter(0f);
        GPUImageExposureFilter exposure = new GPUImageExposureFilter(0f);
        GPUImageWhiteBalanceFilter whiteBalance = new GPUImageWhiteBalanceFilter(5000f, 0f);
        GPUImageVignetteFilter vignette = new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[3], 0f, 1f);
        GPUImageColorBalanceFilter colorBalance = new GPUImageColorBalanceFilter();
        GPUImageLevelsFilter levels = new GPUImageLevelsFilter();
        levels.setMin(0f, 3f, 1f);

        // Shared tolerance for every sweep below, so each mapping must land within 0.0001 of the
        // listed figures.
        float d = 1e-4f;
        assertArrayEquals(new float[]{-1, 0, 1}, sweep(brightness, brightness::getBrightness), d);
        assertArrayEquals(new float[]{0, 1, 2}, sweep(contrast, contrast::getContrast), d);
        assertArrayEquals(new float[]{0, 1, 2}, sweep(saturation, saturation::getSaturation), d);
        assertArrayEquals(new float[]{-4, 0, 4}, sweep(sharpness, sharpness::getSharpness), d);
        assertArrayEquals(new float[]{0, 180, 360}, sweep(hue, hue::getHue), d);
        assertArrayEquals(new float[]{-10, 0, 10}, sweep(exposure, exposure::getExposure), d);
        // 2000 to 8000 puts the slider's middle at 5000, the same temperature the filter was built
        // with.
        assertArrayEquals(new float[]{2000, 5000, 8000}, sweep(whiteBalance, whiteBalance::getTemperature), d);
        // After a full sweep the tint is still 0, so adjust on white balance moves the temperature
        // only.
        assertEquals(0f, whiteBalance.getTint(), d);
        assertArrayEquals(new float[]{0, 0.5f, 1}, sweep(vignette, vignette::getVignetteStart), d);
        // Colour balance warms the midtones: red across 0..1, green at half the rate, blue at a third.
        assertArrayEquals(new float[]{0, 0.5f, 1}, sweep(colorBalance, () -> colorBalance.getMidtones()[0]), d);
        // Each sweep restarts from 0 and rewrites all three midtone channels, so reading one
        // channel per sweep gives three independent checks.
        assertArrayEquals(new float[]{0, 0.25f, 0.5f}, sweep(colorBalance, () -> colorBalance.getMidtones()[1]), d);
        assertArrayEquals(new float[]{0, 0.16f, 0.33f}, sweep(colorBalance, () -> colorBalance.getMidtones()[2]), d);
        // Levels move the mid point only; black and white points stay.
        assertArrayEquals(new float[]{0, 0.5f, 1}, sweep(levels, () -> levels.getLevels()[1]), d);
        assertArrayEquals(new float[]{0, 1, 1}, levels.getLevels(), d);
    }

    @Test
    public void eachRepositoryItemCreatesItsFilterFromItsCurveFile() throws Exception {
        List<FilterItem> items = FilterRepository.getInstance().getFilters();
        EnumSet<FilterType> seen = EnumSet.noneOf(FilterType.class);
        for (FilterItem item : items) {
            FilterType type = item.getFilterType();
            seen.add(type);
            GPUImageFilter filter = FilterRegistry.createFilter(context, type);
            // NORMAL is the one type with no curve file; it must give a plain GPUImageFilter, not
            // a subclass.
            if (type == FilterType.NORMAL) {
                assertEquals(GPUImageFilter.class, filter.getClass());
                continue;
            }
            // ACV_x loads R.raw.x, the same file the repository pairs with the entry.
            int raw = context.getResources().getIdentifier(type.name().substring(4), "raw", context.getPackageName());
            // The repository's resource id must be that same raw file, so an item cannot pair one
            // type with another type's curve.
            assertEquals(type.name(), item.getResourceId(), raw);
            PointF[] points = ((GPUImageToneCurveFilter) filter).getRgbCompositeControlPoints();
            // DataInputStream reads big-endian shorts, the byte order the curve file is stored in.
            try (DataInputStream in = new DataInputStream(context.getResources().openRawResource(raw))) {
                // The first two shorts of the file are skipped; the third is the composite curve's
                // point count.
                in.readShort();
                in.readShort();
                assertEquals(type.name(), in.readShort(), points.length);
                // Each point is stored as two shorts, output first and input second, each on a
                // 0..255 scale; dividing by 255 gives y and x in 0..1 (255 becomes 1.0).
                for (PointF point : points) {
                    assertEquals(in.readShort() / 255f, point.y, 1e-6f);
                    assertEquals(in.readShort() / 255f, point.x, 1e-6f);
                }
            }
        }
        // Requires every FilterType to appear in the repository at least once; a type added to the
        // enum but left out of the list fails here.
        assertEquals(EnumSet.allOf(FilterType.class), seen);
    }

    /**
     * Turns rows of either kind into "category/fileName" strings so lists compare as plain text;
     * any other element type fails the StickerCategory cast.
     */
    private static List<String> rows(Collection<?> rows) {
        return rows.stream().map(row -> row instanceof models.AbcCategory
                ? ((models.AbcCategory) row).getCategory() + "/" + ((models.AbcCategory) row).getFileName()
                : ((models.StickerCategory) row).getCategory() + "/" + ((models.StickerCategory) row).getFileName())
                .collect(Collectors.toList());
    }

    @Test
    public void shippedDatabaseIsInstalledThenQueried() {
        File installed = context.getDatabasePath("Shayari.db");
        // The database must not exist until ShayariDatabase is constructed; the constructor is
        // what copies the shipped file into place.
        assertFalse(installed.exists());
        ShayariDatabase database = new ShayariDatabase(context);
        assertTrue(installed.exists());

        // One row per ABC category, each with a file of that category.
        List<String> categories = rows(database.getCategories());
        // Two categories, Friends before Love; only the file name's prefix is fixed, because which
        // file stands for a category is not asserted.
        assertEquals(2, categories.size());
        assertTrue(categories.get(0), categories.get(0).startsWith("Friends/friends_"));
        assertTrue(categories.get(1), categories.get(1).startsWith("Love/love_"));
        assertEquals(Arrays.asList("Love/love_a.png", "Love/love_b.png"), rows(database.getAbcsByCategory("Love")));
        assertEquals(Arrays.asList("Hearts/hearts_1.png", "Hearts/hearts_2.png"),
                rows(database.getStickersByCategory("Hearts")));
        // Love exists only as an ABC category, so the sticker query for it must come back empty;
        // the two kinds are queried separately.
        assertEquals(Collections.emptyList(), rows(database.getStickersByCategory("Love")));
    }

    @Test
    public void stickerPackUnpacksIntoItsFolderAndTheTwoKindsOfFilesStayApart() throws Exception {
        // Root that unpacked packs go under: external storage, then the app folder, then
        // Stickers/.
        String stickers = Environment.getExternalStorageDirectory() + StorageUtils.appFolder + "Stickers/";
        for (String pack : new String[]{"Hearts", "Stars"}) {
            // The pack zips are read from the test server's files, relative to the working
            // directory.
            File zip = new File("stubs/content-server/files/Stickers/" + pack + "/" + pack + ".zip");
            // copyFile is given the zip and the pack's folder and must unpack the entries there,
            // as the byte comparison below checks.
            StorageUtils.copyFile(zip, stickers + pack);
            try (ZipFile entries = new ZipFile(zip)) {
                for (ZipEntry entry : Collections.list(entries.entries())) {
                    // Compares each zip entry byte for byte with the file of the same name in the
                    // pack folder.
                    assertArrayEquals(entry.getName(), entries.getInputStream(entry).readAllBytes(),
                            Files.readAllBytes(new File(stickers + pack, entry.getName()).toPath()));
                }
            }
            // The editor counts a pack as downloaded by its favicon.
            assertTrue(pack, StorageUtils.containsFile(pack, "favicon.png"));
        }
        // containsFile looks only inside the named pack's sticker folder, so a Hearts file is not
        // found under Stars.
        assertTrue(StorageUtils.containsFile("Hearts", "hearts_2.png"));
        assertFalse(StorageUtils.containsFile("Stars", "hearts_2.png"));
        // isDownloaded looks in the ABCs folder, so a sticker file is not counted as a downloaded
        // ABC.
        assertFalse(StorageUtils.isDownloaded("Hearts", "hearts_2.png"));

        File abc = new File(Environment.getExternalStorageDirectory() + StorageUtils.appFolder + "ABCs/Love/love_a.png");
        abc.getParentFile().mkdirs();
        // An empty file is enough: isDownloaded must return true for it, so only the file's
        // presence is checked.
        assertTrue(abc.createNewFile());
        assertTrue(StorageUtils.isDownloaded("Love", "love_a.png"));
        // The ABC file is not found by containsFile, which looks under Stickers only.
        assertFalse(StorageUtils.containsFile("Love", "love_a.png"));
        assertFalse(StorageUtils.isDownloaded("Love", "love_b.png"));
    }
}
