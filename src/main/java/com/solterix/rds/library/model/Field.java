/*
 * Pairs a parameter name with a value of any type; getValue turns the value into text with
 * String.valueOf, so 42 becomes "42" and true becomes "true".
 */
package com.solterix.rds.library.model;

/**
 * A named request parameter. The value is handed on as text; a null value stays null.
 */
public class Field<T> {
    private String name;
    private T value;

    public Field(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value == null ? null : String.valueOf(value);
    }
}
