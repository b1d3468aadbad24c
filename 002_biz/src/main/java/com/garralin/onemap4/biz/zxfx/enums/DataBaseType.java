/*
 * Maps numeric database type codes to a display name and a lowercase identifier string.
 */
package com.garralin.onemap4.biz.zxfx.enums;

public enum DataBaseType {

    OracleSpatial(0,"OracleSpatial","oracle"),
    PostgreSQL(1,"PostgreSQL","postgresql"),
    KingBase(2,"KingBase","kingbase8"),
    HighGo(3,"HighGo","highgo"),
    SqlServer(5,"SqlServer","sqlserver"),
    MySql(6,"MySql","mysql");

    DataBaseType(int type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public int type;
    public String name;
    public String value;


    /**
     * Scans the constants in declaration order and returns the value of the first one whose type
     * matches, e.g. 5 gives "sqlserver". No constant has code 4, so 4 and any other unlisted code
     * give an empty string.
     */
    public static String getValue(int type){
        for (DataBaseType dataBaseType : DataBaseType.values()) {
            if (dataBaseType.type==type){
                return dataBaseType.value;
            }
        }
        return "";
    }
}
