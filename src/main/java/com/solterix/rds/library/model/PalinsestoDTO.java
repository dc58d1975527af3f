/*
 * A show that carries only a title, read through its getter.
 */
package com.solterix.rds.library.model;

/**
 * A show of the schedule.
 */
public class PalinsestoDTO {
    private String title;

    public String getTitle() {
        return title;
    }
}
