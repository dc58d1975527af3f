package com.solterix.rds.library.model;

/**
 * An entry of a literal menu; the menus here come with no items.
 */
public class MenuItemDTO {
}
