/*
 * STAND-IN for the maker's dictionary service com.garralin.adf.dms.config.service.DictionaryService.
 * It builds a dictionary tree from the program's settings: "dictionary.<key>.<name>: <code>"
 * gives the dictionary <key> with one child (name, code) per entry.
 */
package com.garralin.adf.dms.config.service;

import com.garralin.adf.dms.config.dto.dict.DmDictValueDTO;

import java.util.Map;

import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class DictionaryService {

    private final Environment environment;

    public DictionaryService(Environment environment) {
        this.environment = environment;
    }

    public DmDictValueDTO getDictionaryTree(String dictKey) {
        Map<String, String> values = Binder.get(environment)
                .bind("dictionary." + dictKey, Bindable.mapOf(String.class, String.class)).orElse(null);
        if (values == null) {
            return null;
        }
        DmDictValueDTO tree = new DmDictValueDTO(dictKey, dictKey);
        values.forEach((name, code) -> tree.getChildren().add(new DmDictValueDTO(name, code)));
        return tree;
    }
}
