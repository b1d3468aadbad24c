/*
 * Looks up the code of a named entry in a dictionary tree, matching names case-insensitively, with
 * a Redis cache in front keyed by dictionary key and name.
 */
package com.garralin.onemap4.base.service.impl;

import com.garralin.adf.dms.config.dto.dict.DmDictValueDTO;
import com.garralin.adf.dms.config.service.DictionaryService;
import com.garralin.onemap4.base.utils.RedisUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DictService {

    private String redisKeyPre="Dict_";
    /**
     * Cache lifetime passed to RedisUtil.set: 4 * 60 * 60 = 14400.
     */
    private long expire= 4 * 60 * 60;
    @Autowired
    private DictionaryService dictionaryService;

    @Autowired
    private RedisUtil redisUtil;

    public String getDictValueByRedis(String dictKey,String name,String defaultValue){
        String redisKey=redisKeyPre+dictKey+"_"+name;
        if (redisUtil.hasKey(redisKey)){
            return redisUtil.get(redisKey).toString();
        }
        String value = getDictValue(dictKey, name,defaultValue);
        // The default is cached as well, so a later dictionary change or a different defaultValue
        // for the same key has no effect until the entry expires.
        redisUtil.set(redisKey,value,expire);
        return value;
    }

    public String getDictValue(String dictKey,String name, String defaultValue) {

        DmDictValueDTO dictionaryTree = dictionaryService.getDictionaryTree(dictKey);
        // A blank name, a missing tree or a tree with no children each yield defaultValue;
        // otherwise the first child whose name matches wins.
        if(dictionaryTree==null || StringUtils.isEmpty(name)||dictionaryTree.getChildren()==null||dictionaryTree.getChildren().size()==0)
            return defaultValue;
        for (DmDictValueDTO dictValueDTO:dictionaryTree.getChildren()) {
            if(name.equalsIgnoreCase(dictValueDTO.getName()))
                return dictValueDTO.getCode();
        }
        return defaultValue;
    }
}
