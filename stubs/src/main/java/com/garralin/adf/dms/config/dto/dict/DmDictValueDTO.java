/*
 * STAND-IN for the maker's dictionary entry com.garralin.adf.dms.config.dto.dict.DmDictValueDTO:
 * a node of a dictionary tree (name, code, children).
 */
package com.garralin.adf.dms.config.dto.dict;

import java.util.ArrayList;
import java.util.List;

public class DmDictValueDTO {

    private String name;

    private String code;

    private List<DmDictValueDTO> children = new ArrayList<>();

    public DmDictValueDTO(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public List<DmDictValueDTO> getChildren() {
        return children;
    }
}
