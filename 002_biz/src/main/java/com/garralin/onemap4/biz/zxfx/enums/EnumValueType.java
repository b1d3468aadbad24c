/*
 * Relates value type names to parameter type strings. Every non-empty relation equals a type
 * string in ModelParamTypeEnum, while Byte, File, Folder and SimpleTable have an empty relation.
 */
package com.garralin.onemap4.biz.zxfx.enums;

public enum EnumValueType {
    Boolean("Boolean","Boolean"),
    Byte("Byte",""),
    Int32("Int32","Int"),
    Double("Double","Number"),
    String("String","String"),
    DateTime("DateTime","Datetime"),
    Enum("Enum","Combo"),
    File("File",""),
    Folder("Folder",""),
    SpatialFeatures("SpatialFeatures","Node"),
    SimpleTable("SimpleTable",""),
    Field("Field","Field"),
    FieldList("FieldList","Fields"),
    Options("Options","Combo");
    EnumValueType(String type, String relation) {
        this.type = type;
        this.relation = relation;
    }
    public String type;
    public String relation;

    /**
     * The match on type is exact and case-sensitive, e.g. "Int32" gives "Int". A matched empty
     * relation is returned as is and does not fall back.
     */
    public static String getRelation(String val){
        for (EnumValueType x : EnumValueType.values()) {
            if(x.type.equals(val)){
                return x.relation;
            }
        }

        // Here String is the enum constant, not java.lang.String, so an unmatched or null input
        // gives "String".
        return String.relation;
    }
}
