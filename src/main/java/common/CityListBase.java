package common;

import java.util.ArrayList;

/**
 * The cities where plans with lock_city 1 show no ads.
 */
public abstract class CityListBase {

    public abstract ArrayList<String> getCities();
}
