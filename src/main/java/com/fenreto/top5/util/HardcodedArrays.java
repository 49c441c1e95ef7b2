/*
 * Supplies fixed string lists: restaurant filters, cities and place categories. Each getter adds
 * its entries to the matching public list field and returns that same list object, so callers
 * share it with this instance.
 */
package com.fenreto.top5.util;

import java.util.ArrayList;

public class HardcodedArrays {


    public ArrayList<String> categoriesTxt = new ArrayList<>();
    public ArrayList<String> restaurants = new ArrayList<>();
    public ArrayList<String> cities = new ArrayList<>();


    /**
     * "All Restaurants" sits at index 0, ahead of the ten cuisine names.
     */
    public ArrayList<String> getRestaurants() {
        restaurants.add("All Restaurants");
        restaurants.add("Fast Food");
        restaurants.add("Breakfast");
        restaurants.add("BBQ");
        restaurants.add("Burger");
        restaurants.add("Pizza");
        restaurants.add("Traditional");
        restaurants.add("Thai");
        restaurants.add("Cafe");
        restaurants.add("Seafood");
        restaurants.add("Chinese");

        return restaurants;
    }

    /**
     * Only one city is listed.
     */
    public ArrayList<String> getCities() {
        cities.add("Karachi");
        return cities;
    }


    /**
     * Six place categories, in the order they are shown here.
     */
    public ArrayList<String> getCategoriesTxt() {
        categoriesTxt.add("Restaurant");
        categoriesTxt.add("Cafe");
        categoriesTxt.add("Bakery");
        categoriesTxt.add("Takeaway");
        categoriesTxt.add("Dhaba");
        categoriesTxt.add("Home Chef");

        return categoriesTxt;
    }
}
