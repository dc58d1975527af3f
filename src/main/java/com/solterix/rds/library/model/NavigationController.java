/*
 * Starts with an empty HashMap. setFragmentList replaces the whole map, and getFragmentList
 * returns the map itself, so a caller's puts change it in place.
 */
package com.solterix.rds.library.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each fragment type name to its fragment class.
 */
public class NavigationController {

    private Map<String, Class> fragmentList = new HashMap<>();

    public Map<String, Class> getFragmentList() {
        return fragmentList;
    }

    public void setFragmentList(HashMap<String, Class> fragmentList) {
        this.fragmentList = fragmentList;
    }
}
