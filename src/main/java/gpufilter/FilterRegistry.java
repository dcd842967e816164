/*
 * Turns list entries into GPUImage filters. NORMAL passes the image through unchanged, and each
 * other type becomes a tone curve filter loaded from its raw curve resource. FilterParameter then
 * drives one filter's main setting from a slider percentage by checking the filter's class and
 * scaling the value into that filter's range.
 */
package gpufilter;

import android.content.Context;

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

import silent.bestphotoeditor.com.R;

/**
 * Creates the filter of each list entry and maps the sliders' percentages onto filter values.
 */
public class FilterRegistry {

    /**
     * NORMAL draws the image unchanged; every ACV_ type is the tone curve of the raw file of the
     * same name.
     */
    public enum FilterType {
        /**
         * Its 0 is never opened as a resource, because createFilter returns before reading
         * curveResId for NORMAL.
         */
        NORMAL(0),
        ACV_afterglow(R.raw.afterglow),
        ACV_alice_in_wonderland(R.raw.alice_in_wonderland),
        ACV_ambers(R.raw.ambers),
        ACV_august_march(R.raw.august_march),
        ACV_aurora(R.raw.aurora),
        ACV_blood_orange(R.raw.blood_orange),
        ACV_blue_poppies(R.raw.blue_poppies),
        ACV_carousel(R.raw.carousel),
        ACV_cold_desert(R.raw.cold_desert),
        ACV_cold_heart(R.raw.cold_heart),
        ACV_digital_film(R.raw.digital_film),
        ACV_documentary(R.raw.documentary),
        ACV_electric(R.raw.electric),
        ACV_ghosts_in_your_head(R.raw.ghosts_in_your_head),
        ACV_good_luck_charm(R.raw.good_luck_charm),
        ACV_green_envy(R.raw.green_envy),
        ACV_humming_bees(R.raw.humming_bees),
        ACV_hummingbirds(R.raw.hummingbirds),
        ACV_kiss_kiss(R.raw.kiss_kiss),
        ACV_left_hand_blues(R.raw.left_hand_blues),
        ACV_light_parades(R.raw.light_parades),
        ACV_lullabye(R.raw.lullabye),
        ACV_midnight_hour(R.raw.midnight_hour),
        ACV_moth_wings(R.raw.moth_wings),
        ACV_old_postcards(R.raw.old_postcards),
        ACV_old_postcards_ii(R.raw.old_postcards_ii),
        ACV_peacock_feathers(R.raw.peacock_feathers),
        ACV_pistol(R.raw.pistol),
        ACV_ragdoll(R.raw.ragdoll),
        ACV_rivers_and_rain(R.raw.rivers_and_rain),
        ACV_rose_thorns_one(R.raw.rose_thorns_one),
        ACV_rose_thorns_two(R.raw.rose_thorns_two),
        ACV_set_you_free(R.raw.set_you_free),
        ACV_snow_white(R.raw.snow_white),
        ACV_sparks(R.raw.sparks),
        ACV_toes_in_the_ocean(R.raw.toes_in_the_ocean),
        ACV_twin_lungs(R.raw.twin_lungs),
        ACV_tz_curves_s(R.raw.tz_curves_s),
        ACV_wild_at_heart(R.raw.wild_at_heart),
        ACV_window_warmth(R.raw.window_warmth),
        ACV_daisyspell(R.raw.daisyspell),
        ACV_goldvase(R.raw.goldvase),
        ACV_lemonpell(R.raw.lemonpell),
        ACV_oldpoppy(R.raw.oldpoppy),
        ACV_ivorybow(R.raw.ivorybow);

        /**
         * Raw resource holding the curve file for this type.
         */
        private final int curveResId;

        FilterType(int curveResId) {
            this.curveResId = curveResId;
        }
    }

    public static GPUImageFilter createFilter(Context context, FilterType type) {
        if (type == FilterType.NORMAL) {
            return new GPUImageFilter();
        }
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        // The tone curve filter reads the raw curve file from this stream.
        filter.setFromCurveFileInputStream(context.getResources().openRawResource(type.curveResId));
        return filter;
    }

    /**
     * Wraps one filter; adjust(0..100) sets its main value across the filter's own range.
     * A filter of another kind is left unchanged.
     */
    public static class FilterParameter {
        private final GPUImageFilter filter;

        public FilterParameter(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percent) {
            // The percent is not clamped, so values outside 0..100 go past the range ends. At 50,
            // brightness becomes 0, contrast 1, hue 180 and temperature 5000. For colour balance,
            // integer division gives red 0.5, green 0.25 and blue 0.16 at 50. For levels, the
            // percent sets the middle of setMin while its ends stay at 0 and 1. An unmatched
            // filter class leaves the filter unchanged.
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percent, -1.0F, 1.0F));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percent, 0.0F, 2.0F));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percent, 0.0F, 2.0F));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percent, -4.0F, 4.0F));
            } else if (filter instanceof GPUImageHueFilter) {
                ((GPUImageHueFilter) filter).setHue(range(percent, 0.0F, 360.0F));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percent, -10.0F, 10.0F));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percent, 2000.0F, 8000.0F));
            } else if (filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter).setVignetteStart(range(percent, 0.0F, 1.0F));
            } else if (filter instanceof GPUImageColorBalanceFilter) {
                // Warms the midtones: red rises fastest, then green, then blue.
                ((GPUImageColorBalanceFilter) filter).setMidtones(new float[]{
                        range(percent, 0.0F, 1.0F), range(percent / 2, 0.0F, 1.0F), range(percent / 3, 0.0F, 1.0F)});
            } else if (filter instanceof GPUImageLevelsFilter) {
                ((GPUImageLevelsFilter) filter).setMin(0.0F, range(percent, 0.0F, 1.0F), 1.0F);
            }
        }

        /**
         * 0 gives start, 100 gives end; for example 50 on -1..1 gives 0.
         */
        private static float range(int percent, float start, float end) {
            // Linear map: on 2000..8000, 25 gives 6000 * 0.25 + 2000 = 3500.
            return (end - start) * percent / 100.0F + start;
        }
    }
}
