/*
 * STAND-IN for the maker's licence check (com.garralin.adf.gis.basic.LicChecker), which is not
 * available outside the maker. No licence can be had here, so this check always refuses.
 */
package com.garralin.adf.gis.basic;

public class LicChecker {

    public enum EnumModule {
        modCore(1), modMIS(2), modGIS(3);

        public final int value;

        EnumModule(int value) {
            this.value = value;
        }
    }

    public static void check(int module) throws Exception {
        throw new Exception("no licence for module " + module);
    }
}
