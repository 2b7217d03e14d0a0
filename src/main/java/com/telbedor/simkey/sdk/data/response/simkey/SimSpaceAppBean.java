/*
 * Mutable view of the card space's applications: their names and a size as a long. The list is
 * stored and returned as given, without copying.
 */
package com.telbedor.simkey.sdk.data.response.simkey;

import java.util.List;

/**
 * The applications in the card's space.
 */
public class SimSpaceAppBean {
    private List<String> spaceAppNames;
    private long spaceAppSize;

    public List<String> getSpaceAppNames() {
        return spaceAppNames;
    }

    public void setSpaceAppNames(List<String> spaceAppNames) {
        this.spaceAppNames = spaceAppNames;
    }

    public long getSpaceAppSize() {
        return spaceAppSize;
    }

    public void setSpaceAppSize(long spaceAppSize) {
        this.spaceAppSize = spaceAppSize;
    }
}
