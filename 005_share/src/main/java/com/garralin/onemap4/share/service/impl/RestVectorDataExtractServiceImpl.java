/*
 * Turns one vector extraction request into the payload for the export engine: createLayer fills
 * one flat map that mixes layer keys with extent, clip and export type, while createTaskParams
 * builds JSON with a "layers" list of one map per table and top-level "Blocks", "clip" and
 * "exportType". Both split the comma-separated table ids and names, pair them by position, and
 * look up each table's filter and field list by id in JSON parsed from the request.
 */
package com.garralin.onemap4.share.service.impl;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap4.share.constant.EnumExtractTaskType;
import com.garralin.onemap4.share.entity.RestDataExtractInfo;
import com.garralin.onemap4.share.entity.RestServiceApplyInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Bean name used for registration; the dispatcher injects this class by type for Wkt-range
 * requests.
 */
@Service("RestVectorDataExtractServiceImpl")
public class RestVectorDataExtractServiceImpl extends RestVectorDataExtractBaseServiceImpl {

	/**
	 * Returns an empty map when table ids or table names are blank.
	 */
	@Override
	public HashMap<Object, Object> createLayer(RestDataExtractInfo dataExtract,
			RestServiceApplyInfo restServiceApplyInfo) throws Exception {
		HashMap<Object, Object> layers  = new HashMap<>();
        //需要导出时的表id
        if (StrUtil.isNotBlank(dataExtract.getTableIds())
                && StrUtil.isNotBlank(dataExtract.getTableNames())) {
            // Names are matched to ids by index, so table names must hold at least as many entries
            // as table ids; ids "a,b" with names "roads,rivers" give b the name rivers.
            String[] tableIds = dataExtract.getTableIds().split(",");
            String[] tableNames = dataExtract.getTableNames().split(",");
            JSONObject fieldObject = new JSONObject();
            JSONObject filterObject = new JSONObject();
            // Fields and filters are JSON objects keyed by table id; when blank they stay empty
            // objects, which the isNotEmpty checks below skip.
            if (StrUtil.isNotBlank(dataExtract.getFields())) {
                fieldObject = JSONObject.parseObject(dataExtract.getFields());
            }
            if (StrUtil.isNotBlank(dataExtract.getFilters())) {
                filterObject = JSONObject.parseObject(dataExtract.getFilters());
            }
            for (int i = 0; i < tableIds.length; i++) {
            	Map<String, Object> Block = new HashMap<>();
            	List<Map<String, Object>> Blocks  = new ArrayList<Map<String,Object>>(); 
            	Block.put("WKT", dataExtract.getExtent());
            	Block.put("WKID", "4490");
            	Blocks.add(Block);
            	layers.put("Blocks",Blocks);
            	layers.put("exportType",dataExtract.getDataType());
            	//数据裁剪
            	layers.put("clip",dataExtract.getClip() == 1);
            	
            	layers.put("sourceDatasetId", tableIds[i]);
            	layers.put("format", dataExtract.getFormat());
                if (ObjectUtil.isNotEmpty(filterObject) && StrUtil.isNotBlank(filterObject.getString(tableIds[i]))) {
                    layers.put("filter", filterObject.getString(tableIds[i]));
                }
                // "*" is treated like no field list, so the key is left out; any other list is
                // split, "name,code" becoming ["name","code"].
                if (ObjectUtil.isNotEmpty(fieldObject) && StrUtil.isNotBlank(fieldObject.getString(tableIds[i])) && !"*".equals(fieldObject.getString(tableIds[i]))) {
                    layers.put("fields", fieldObject.getString(tableIds[i]).split(","));
                }
                // With apply name "demo", table "roads" and format "shp" this is "/demo/roads.shp"
                // where the separator is "/".
                layers.put( "outPath", File.separator + restServiceApplyInfo.getName() + File.separator + tableNames[i] + "." + dataExtract.getFormat());
                layers.put("outName", tableNames[i]);
            }
        }
		
		return layers;
	}

	/**
	 * Every table gets its own map in layers, and exportType is always the Vector type, not the
	 * request's data type; blank ids or names send an empty list.
	 */
	@Override
    public JSONObject createTaskParams(RestDataExtractInfo dataExtract, RestServiceApplyInfo restServiceApplyInfo) {
        JSONObject jsonObject = new JSONObject();
        List<Map<String,Object>> layers =  new ArrayList<>(8);

        //需要导出时的表id
        if (StrUtil.isNotBlank(dataExtract.getTableIds())
                && StrUtil.isNotBlank(dataExtract.getTableNames())) {
            String[] tableIds = dataExtract.getTableIds().split(",");
            String[] tableNames = dataExtract.getTableNames().split(",");
            JSONObject fieldObject = new JSONObject();
            JSONObject filterObject = new JSONObject();
            if (StrUtil.isNotBlank(dataExtract.getFields())) {
                fieldObject = JSONObject.parseObject(dataExtract.getFields());
            }
            if (StrUtil.isNotBlank(dataExtract.getFilters())) {
                filterObject = JSONObject.parseObject(dataExtract.getFilters());
            }
            for (int i = 0; i < tableIds.length; i++) {
                Map<String,Object> layer = new HashMap<>(8);
                layer.put("sourceDatasetId", tableIds[i]);
                layer.put("format", dataExtract.getFormat());
                if (ObjectUtil.isNotEmpty(filterObject) && StrUtil.isNotBlank(filterObject.getString(tableIds[i]))) {
                    layer.put("filter", filterObject.getString(tableIds[i]));
                }
                if (ObjectUtil.isNotEmpty(fieldObject) && StrUtil.isNotBlank(fieldObject.getString(tableIds[i])) && !"*".equals(fieldObject.getString(tableIds[i]))) {
                    // A single field stays a plain string while a list becomes an array: "name"
                    // stays "name", "name,code" becomes ["name","code"].
                    layer.put("fields", fieldObject.getString(tableIds[i]).contains(",") ? fieldObject.getString(tableIds[i]).split(",") : fieldObject.getString(tableIds[i]));
                }
                layer.put( "outPath", File.separator + restServiceApplyInfo.getName() + File.separator + tableNames[i] + "." + dataExtract.getFormat());
                layer.put("outName", tableNames[i]);
                layers.add(layer);
            }
        }

        jsonObject.put("layers", layers);

        // One block built from the request extent covers every layer.
        List<Map<String, Object>> Blocks = new ArrayList<>();
        Map<String, Object> Block = new HashMap<>();
        Block.put("WKT", dataExtract.getExtent());
        Block.put("WKID", "4490");
        Blocks.add(Block);
        jsonObject.put("Blocks", Blocks);

        // 数据裁剪
        jsonObject.put("clip",dataExtract.getClip() == 1);
        jsonObject.put("exportType",EnumExtractTaskType.Vector.value);

        return jsonObject;
    }
}
