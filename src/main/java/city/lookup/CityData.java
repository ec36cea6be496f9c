package city.lookup;

/**
 * The player's city, set by the city look-up; null until it answers.
 */
public final class CityData {

    public String cityName;

    public static final class CityDataHolder {
        public static final CityData instance = new CityData();
    }
}
