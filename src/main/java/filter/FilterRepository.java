/*
 * Supplies a fixed catalogue of filters through a lazily created single instance. getFilters
 * builds a new ArrayList on every call, pairing each FilterRegistry type with a raw resource and a
 * running string id. The order of the additions is the order of the returned list, so a caller
 * that passes it to FilterAdapter gets rows in this order, with position 0 holding the NORMAL
 * type.
 */
package filter;

import java.util.ArrayList;
import java.util.List;

import gpufilter.FilterRegistry;
import silent.bestphotoeditor.com.R;

public class FilterRepository {
    /**
     * Created on the first getInstance call and reused after that; the class keeps no other state.
     */
    private static FilterRepository instance;

    /**
     * Private, so instances come only from getInstance.
     */
    private FilterRepository() {}
    public static FilterRepository getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test under the class lock stops two threads that both saw null from each creating
        // one.
        if (instance == null) {
            synchronized (FilterRepository.class) {
                if (instance == null) {
                    instance = new FilterRepository();
                }
            }
        }
        return instance;
    }

    public List<FilterItem> getFilters() {
        // A new list on each call with nothing cached, so every call allocates all 46 entries
        // again.
        List<FilterItem> filterItems = new ArrayList<>();
        // The NORMAL entry reuses the afterglow resource that entry 2 also uses, so resource ids
        // are not unique across the list. The name argument is 0 for every entry, and FilterItem
        // keeps neither it nor the string id.
        filterItems.add(new FilterItem("1", FilterRegistry.FilterType.NORMAL, 0, R.raw.afterglow));
        // Each ACV_ type is paired with the raw resource of the same suffix, so a new entry needs
        // both a FilterRegistry.FilterType value and a raw resource with the matching name, plus
        // one line here.
        filterItems.add(new FilterItem("2", FilterRegistry.FilterType.ACV_afterglow, 0, R.raw.afterglow));
        filterItems.add(new FilterItem("3", FilterRegistry.FilterType.ACV_alice_in_wonderland, 0, R.raw.alice_in_wonderland));
        filterItems.add(new FilterItem("4", FilterRegistry.FilterType.ACV_ambers, 0, R.raw.ambers));
        filterItems.add(new FilterItem("5", FilterRegistry.FilterType.ACV_august_march, 0, R.raw.august_march));
        filterItems.add(new FilterItem("6", FilterRegistry.FilterType.ACV_aurora, 0, R.raw.aurora));
        filterItems.add(new FilterItem("7", FilterRegistry.FilterType.ACV_blood_orange, 0, R.raw.blood_orange));
        filterItems.add(new FilterItem("8", FilterRegistry.FilterType.ACV_blue_poppies, 0, R.raw.blue_poppies));
        filterItems.add(new FilterItem("9", FilterRegistry.FilterType.ACV_carousel, 0, R.raw.carousel));
        filterItems.add(new FilterItem("10", FilterRegistry.FilterType.ACV_cold_desert, 0, R.raw.cold_desert));
        filterItems.add(new FilterItem("11", FilterRegistry.FilterType.ACV_cold_heart, 0, R.raw.cold_heart));
        filterItems.add(new FilterItem("12", FilterRegistry.FilterType.ACV_digital_film, 0, R.raw.digital_film));
        filterItems.add(new FilterItem("13", FilterRegistry.FilterType.ACV_documentary, 0, R.raw.documentary));
        filterItems.add(new FilterItem("14", FilterRegistry.FilterType.ACV_electric, 0, R.raw.electric));
        filterItems.add(new FilterItem("15", FilterRegistry.FilterType.ACV_ghosts_in_your_head, 0, R.raw.ghosts_in_your_head));
        filterItems.add(new FilterItem("16", FilterRegistry.FilterType.ACV_good_luck_charm, 0, R.raw.good_luck_charm));
        filterItems.add(new FilterItem("17", FilterRegistry.FilterType.ACV_green_envy, 0, R.raw.green_envy));
        filterItems.add(new FilterItem("18", FilterRegistry.FilterType.ACV_humming_bees, 0, R.raw.humming_bees));
        filterItems.add(new FilterItem("19", FilterRegistry.FilterType.ACV_hummingbirds, 0, R.raw.hummingbirds));
        filterItems.add(new FilterItem("20", FilterRegistry.FilterType.ACV_kiss_kiss, 0, R.raw.kiss_kiss));
        filterItems.add(new FilterItem("21", FilterRegistry.FilterType.ACV_left_hand_blues, 0, R.raw.left_hand_blues));
        filterItems.add(new FilterItem("22", FilterRegistry.FilterType.ACV_light_parades, 0, R.raw.light_parades));
        filterItems.add(new FilterItem("23", FilterRegistry.FilterType.ACV_lullabye, 0, R.raw.lullabye));
        filterItems.add(new FilterItem("24", FilterRegistry.FilterType.ACV_midnight_hour, 0, R.raw.midnight_hour));
        filterItems.add(new FilterItem("25", FilterRegistry.FilterType.ACV_moth_wings, 0, R.raw.moth_wings));
        filterItems.add(new FilterItem("26", FilterRegistry.FilterType.ACV_old_postcards, 0, R.raw.old_postcards));
        filterItems.add(new FilterItem("27", FilterRegistry.FilterType.ACV_old_postcards_ii, 0, R.raw.old_postcards_ii));
        filterItems.add(new FilterItem("28", FilterRegistry.FilterType.ACV_peacock_feathers, 0, R.raw.peacock_feathers));
        filterItems.add(new FilterItem("29", FilterRegistry.FilterType.ACV_pistol, 0, R.raw.pistol));
        filterItems.add(new FilterItem("30", FilterRegistry.FilterType.ACV_ragdoll, 0, R.raw.ragdoll));
        filterItems.add(new FilterItem("31", FilterRegistry.FilterType.ACV_rivers_and_rain, 0, R.raw.rivers_and_rain));
        filterItems.add(new FilterItem("32", FilterRegistry.FilterType.ACV_rose_thorns_one, 0, R.raw.rose_thorns_one));
        filterItems.add(new FilterItem("33", FilterRegistry.FilterType.ACV_rose_thorns_two, 0, R.raw.rose_thorns_two));
        filterItems.add(new FilterItem("34", FilterRegistry.FilterType.ACV_set_you_free, 0, R.raw.set_you_free));
        filterItems.add(new FilterItem("35", FilterRegistry.FilterType.ACV_snow_white, 0, R.raw.snow_white));
        filterItems.add(new FilterItem("36", FilterRegistry.FilterType.ACV_sparks, 0, R.raw.sparks));
        filterItems.add(new FilterItem("37", FilterRegistry.FilterType.ACV_toes_in_the_ocean, 0, R.raw.toes_in_the_ocean));
        filterItems.add(new FilterItem("38", FilterRegistry.FilterType.ACV_twin_lungs, 0, R.raw.twin_lungs));
        // The ids run from "1" to "46", always list position plus one; for example, index 38 holds
        // id "39".
        filterItems.add(new FilterItem("39", FilterRegistry.FilterType.ACV_tz_curves_s, 0, R.raw.tz_curves_s));
        filterItems.add(new FilterItem("40", FilterRegistry.FilterType.ACV_wild_at_heart, 0, R.raw.wild_at_heart));
        filterItems.add(new FilterItem("41", FilterRegistry.FilterType.ACV_window_warmth, 0, R.raw.window_warmth));
        filterItems.add(new FilterItem("42", FilterRegistry.FilterType.ACV_daisyspell, 0, R.raw.daisyspell));
        filterItems.add(new FilterItem("43", FilterRegistry.FilterType.ACV_goldvase, 0, R.raw.goldvase));
        filterItems.add(new FilterItem("44", FilterRegistry.FilterType.ACV_lemonpell, 0, R.raw.lemonpell));
        filterItems.add(new FilterItem("45", FilterRegistry.FilterType.ACV_oldpoppy, 0, R.raw.oldpoppy));
        filterItems.add(new FilterItem("46", FilterRegistry.FilterType.ACV_ivorybow, 0, R.raw.ivorybow));

        // Callers may add or remove entries in the returned list without affecting what later
        // calls return.
        return filterItems;
    }
}
