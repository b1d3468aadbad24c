/*
 * Declares one operation that takes a database key and returns success.
 */
package com.garralin.onemap4.geoserver3.service;

public interface IDatabaseService {
    boolean addDatabase(String adf_dbKey);
}
