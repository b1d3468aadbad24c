/*
 * Classifies shared services into data, analysis, component and cloud-resource kinds. Each kind
 * carries a short code, an alias, a primary number from 0 to 3 and a second number from 4 to 7.
 * Lookups by constant name, code or primary number return the constant or NotSupport, while
 * getByValues translates the second number into the primary one.
 */
package com.garralin.onemap4.share.enums;

/**
 * 共享服务类型
 *
 */
public enum ServiceType {
    //不支持/数据/分析/组件/云资源
    NotSupport("不支持","WZ","not",-1,-1),
    MAP("数据服务","SJ","mapService",0,4),
    ANALYS("分析服务","FX","analysService",1,5),
    COMPONENT("组件服务","ZJ","compentService",2,6),
    CLOUD("云资源服务","YUN","cloudService",3,7);

    public String description;
    public String alias;
    public String type;
    public int value;
    public int values;

    /**
     * The second argument is stored as type and the third as alias, so MAP has type "SJ" and alias
     * "mapService".
     */
    ServiceType(String description, String type, String alias, int value, int values) {
        this.description = description;
        this.type = type;
        this.alias = alias;
        this.value = value;
        this.values = values;
    }

    public static ServiceType getByEnumStr(String enumStr){
        for (ServiceType serviceTypeEnum : ServiceType.values()) {
            if (serviceTypeEnum.toString().equals(enumStr)) {
                return serviceTypeEnum;
            }
        }
        return NotSupport;
    }

    public static ServiceType getByType(String type){
        for(ServiceType serviceTypeEnum : ServiceType.values()) {
            if (serviceTypeEnum.type.equals(type)) {
                return serviceTypeEnum;
            }
        }
        return NotSupport;
    }

    public static ServiceType getByValue(int value){
        for(ServiceType serviceTypeEnum : ServiceType.values()){
            if(serviceTypeEnum.value == value){
                return serviceTypeEnum;
            }
        }
        return NotSupport;
    }

    /**
     * Returns a number, not a constant: getByValues(5) matches ANALYS and returns 1, while an
     * unknown number such as 9 returns -1, which is NotSupport's values. getByValues(-1) matches
     * NotSupport and returns its value of -1.
     */
    public static Integer getByValues(int values){
        for(ServiceType serviceTypeEnum : ServiceType.values()){
            if(serviceTypeEnum.values == values){
                return serviceTypeEnum.value;
            }
        }
        return NotSupport.values;
    }
}
