/*
 * Supplies a fixed list of eight city names: getCities fills the shared static list on its first
 * call while it is empty, then returns that same list on every call.
 */
package ad.mimo.adapter;

import common.CityListBase;

import java.util.ArrayList;

public final class CityListProvider extends CityListBase {

    public static final ArrayList<String> CITIES = new ArrayList<>();

    @Override
    public final ArrayList<String> getCities() {
        if (CITIES.isEmpty()) {
            CITIES.add("北京");
            CITIES.add("上海");
            CITIES.add("武汉");
            CITIES.add("南京");
            CITIES.add("深圳");
            CITIES.add("西安");
            CITIES.add("苏州");
            CITIES.add("广州");
        }
        return CITIES;
    }
}
