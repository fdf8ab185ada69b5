/*
 * Terrain resource bundle whose contents are exactly the inherited DataObjectRB entries.
 */
package com.belteza.terrain;

import com.belteza.api.data.DataObjectRB;

public class TerrainObjectRB extends DataObjectRB {

    /* (non-Javadoc)
     * @see java.util.ListResourceBundle#getContents()
     */
    @Override
    protected Object[][] getContents() {
        // Adds no terrain-specific keys, so lookups use the parent's strings.
        return super.getContents();
    }
    
}
