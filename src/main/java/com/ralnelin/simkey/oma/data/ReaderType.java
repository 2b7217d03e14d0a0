/*
 * Lists three reader kinds, each paired with the name string that getValue returns.
 */
package com.ralnelin.simkey.oma.data;

public enum ReaderType {
    READER_TYPE_SIM("SIM1"),
    READER_TYPE_ESE("eSE"),
    READER_TYPE_SD("SD");

    private String value;


    ReaderType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
