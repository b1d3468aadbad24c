/*
 * Shared implementation for project-oriented content views: lists distinct project names from an
 * indicator's dataset and exports one project's rows into an Excel template. Both paths look up
 * the indicator by the config's indexId, take its datasetId, and read the XMConfig already cached
 * in the config's tag. The export queries the rows, appends a totals row, divides indicator values
 * by 10000, fills the template with EasyExcel inside a temporary folder, passes the file with the
 * response to UpAndDownloadUtil.downloadFile and deletes the folder. Subclasses pick the template
 * and output name when calling exportToExcel.
 */
package com.garralin.onemap4.biz.zbgl.service.imp.contentview;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.ExcelWriter;
import com.alibaba.excel.write.metadata.WriteSheet;
import com.alibaba.excel.write.metadata.fill.FillConfig;
import com.alibaba.fastjson.JSONObject;
import com.garralin.adf.dms.charts.dto.StatIndicatorDTO;
import com.garralin.adf.dms.charts.service.StatIndicatorService;
import com.garralin.adf.dms.common.dto.FieldDTO;
import com.garralin.adf.dms.common.util.ListUtil;
import com.garralin.adf.dms.datasource.dto.query.DataQueryResult;
import com.garralin.adf.dms.datasource.dto.query.FeatureResult;
import com.garralin.adf.dms.datasource.dto.query.QueryFilterBasicDTO;
import com.garralin.adf.dms.datasource.dto.query.QueryFilterDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.onemap4.base.utils.UpAndDownloadUtil;
import com.garralin.onemap4.biz.zbgl.dto.XMConfig;
import com.garralin.onemap4.biz.zbgl.entity.TbIndexContentViewConfig;
import com.garralin.onemap4.biz.zbgl.service.IContentViewXM;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.ResourceUtils;

public abstract class BaseContentViewXM implements IContentViewXM {

    /**
     * SimpleDateFormat is not thread-safe and this instance is shared by concurrent exports, hence
     * the synchronized block around format in generateExcel.
     */
    protected final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Resource
    protected StatIndicatorService countStatConfigService;
    @Resource
    protected DataSourceService dataSourceService;

    @Override
    public List listXM(TbIndexContentViewConfig config) {
        // Precondition: the tag already holds the XMConfig that
        // ContentViewXMFactoryImpl.findContentView stores before delegating here.
        XMConfig xmConfig=(XMConfig) config.getTag();

        StatIndicatorDTO indicator=countStatConfigService.getIndicatorDetail(config.getIndexId());
        String datasetId = indicator.getDatasetId();

        QueryFilterBasicDTO filterBasicDTO=new QueryFilterDTO();
        //查询项目名称字段去重列表
        filterBasicDTO.setFields(xmConfig.getXmmcFieldName());
        return dataSourceService.queryDataFieldUniqValues(datasetId,filterBasicDTO,-1);
    }

    protected void exportToExcel(HttpServletResponse response, TbIndexContentViewConfig config, String xmmc, String excelTemplate, String outExcelName) throws Exception{
        // The template stream is opened first and closed in the finally block, even when
        // generation or download throws.
        InputStream templateStream = getExcelTemplateStream(excelTemplate);

        String curProjectPath = System.getProperty("user.dir");
        // A random UUID folder under the working directory keeps concurrent exports with the same
        // output name from overwriting each other.
        String tempDirPath = curProjectPath + File.separator+ UUID.randomUUID().toString();
        File tempDirFile=new File(tempDirPath);
        tempDirFile.mkdir();
        try {
            String outputPath = tempDirPath + File.separator+outExcelName;
            generateExcel(config, xmmc, templateStream, outputPath);
            UpAndDownloadUtil.downloadFile(response,outputPath);
        }finally {
            // Removes the temporary folder with the generated file once the download call returns
            // or fails.
            FileUtils.deleteQuietly(tempDirFile);
            if(templateStream!=null) {
                templateStream.close();
            }
        }

    }

    protected InputStream getExcelTemplateStream(String excelTemplate) throws Exception{
        String curProjectPath = System.getProperty("user.dir");
        InputStream templateStream=null;
        String templatePath = curProjectPath + File.separator+excelTemplate;
        File templateFile=new File(templatePath);
        // A file under the working directory takes precedence; otherwise the same relative path is
        // resolved on the classpath.
        if(templateFile.exists() && templateFile.isFile()) {
            templateStream = new FileInputStream(templateFile);
        }else{
            //如果project目录下无模板文件,则从本身包中查找
            templateStream =ResourceUtils.getURL("classpath:" + excelTemplate).openStream();
        }
        return templateStream;
    }

    private void generateExcel(TbIndexContentViewConfig config,String xmmc,InputStream excelTemplateStream, String outExcelPath )throws Exception {
        XMConfig xmConfig=(XMConfig) config.getTag();

        StatIndicatorDTO indicator=countStatConfigService.getIndicatorDetail(config.getIndexId());
        String datasetId = indicator.getDatasetId();

        QueryFilterDTO filterDTO = new QueryFilterDTO();
        //查询指标以及分组字段
        List<String> indicatorFields=ListUtil.convertAll(indicator.getIndicatorFields(), FieldDTO::getName);
        List<String> groupFields=ListUtil.convertAll(indicator.getGroupFields(), FieldDTO::getName);
        // Columns are the group fields followed by indicator fields not already among them, e.g.
        // group [xzq] and indicator [mj, xzq] give "xzq,mj".
        indicatorFields.forEach(g->{
            if(!groupFields.contains(g)) {
                groupFields.add(g);
            }
        });
        filterDTO.setFields(StringUtils.join(groupFields,","));
        //不返回几何
        filterDTO.setReturnGeometry(false);
        //不返回数量
        filterDTO.setReturnCount(false);
        //查询条件（单引号转义）
        filterDTO.setCondition(String.format("%s = '%s'", xmConfig.getXmmcFieldName(), StringUtils.replace(xmmc, "'", "''")));
        // Rows are limited to one project by the equality condition built above, where single
        // quotes in xmmc are doubled, e.g. a'b becomes 'a''b'.
        DataQueryResult queryResult= dataSourceService.queryData(datasetId,filterDTO);

        //导出提示信息
        JSONObject objResult=new JSONObject();
        objResult.put("xmmc",xmmc);
        synchronized (dateFormat) {
            objResult.put("exportTime",dateFormat.format(new Date()));
        }

        // Null when the query finds no rows; convertUnit then returns early and null is passed on
        // to the list fill.
        List<Map<String, Object>> lstData=commonConvertData(indicator,queryResult);
        //单位转换
        convertUnit(indicator,lstData);

        ExcelWriter excelWriter=null;
        try {
            excelWriter = EasyExcel.write(outExcelPath).withTemplate(excelTemplateStream).build();
            WriteSheet writeSheet = EasyExcel.writerSheet().build();

            // forceNewRow inserts a new sheet row per record instead of writing over rows below
            // the list placeholder, so template content under the table shifts down.
            FillConfig fillConfig = FillConfig.builder().forceNewRow(Boolean.TRUE).build();
            excelWriter.fill(lstData, fillConfig, writeSheet);
            // This second fill writes the single xmmc and exportTime values into their template
            // placeholders.
            excelWriter.fill(objResult, writeSheet);
        }finally {
            if(excelWriter!=null) {
                excelWriter.close();
            }
        }
    }

    private List<Map<String, Object>> commonConvertData(StatIndicatorDTO indicator,DataQueryResult queryResult){
        // An empty result yields null rather than a list holding only a totals row.
        if(queryResult.getData().size()==0){
            return null;
        }
        List<String> indicatorFields=ListUtil.convertAll(indicator.getIndicatorFields(),FieldDTO::getName);
        indicatorFields =ListUtil.convertAll(indicatorFields,String::toLowerCase);

        List<Map<String, Object>> lstData =new ArrayList<>();
        // Totals row: num is one past the last data row and xmc carries the label, e.g. 3 data
        // rows give num 4.
        Map mapZJ=new HashMap<>();
        mapZJ.put("num",queryResult.getData().size()+1);
        mapZJ.put("xmc","总计");

        Map<String, Object> attributes = null;
        Map<String, Object> attributesLower=null;

        for(int i=0;i<queryResult.getData().size();i++){
            attributes=((FeatureResult) queryResult.getData().get(i)).getAttributes();
            attributesLower =new HashMap<>();
            for (Map.Entry<String, Object> entry:attributes.entrySet()) {
                String entryKeyLower=entry.getKey().toLowerCase();
                // Indicator columns are summed with null counted as 0, e.g. mj values 100, null
                // and 250 total 350.0; other columns get "-" in the totals row. Indicator values
                // must parse with Double.parseDouble, or a NumberFormatException aborts the
                // export.
                if(mapZJ.containsKey(entryKeyLower)){
                    if(indicatorFields.contains(entryKeyLower)) {
                        Double curValue = 0.0;
                        if (entry.getValue() != null) {
                            curValue = Double.parseDouble(entry.getValue().toString());
                        }
                        mapZJ.put(entryKeyLower, (Double) mapZJ.get(entryKeyLower) + curValue);
                    }
                }else{
                    if(indicatorFields.contains(entryKeyLower)) {
                        Double curValue = 0.0;
                        if (entry.getValue() != null) {
                            curValue = Double.parseDouble(entry.getValue().toString());
                        }
                        mapZJ.put(entryKeyLower, curValue);
                    }else{
                        mapZJ.put(entryKeyLower, "-");
                    }
                }
                // Keys are lowercased so they match the lowercased indicator field list used here
                // and in convertUnit.
                attributesLower.put(entryKeyLower,entry.getValue());
            }
            attributesLower.put("num",i+1);
            lstData.add(attributesLower);
        }

        // The totals row goes last, so convertUnit scales its sums too.
        lstData.add(mapZJ);

        return lstData;
    }

    private void convertUnit(StatIndicatorDTO indicator,List<Map<String, Object>> lstData){
        if(lstData==null){
            return;
        }
        List<String> indicatorFields=ListUtil.convertAll(indicator.getIndicatorFields(),FieldDTO::getName);
        indicatorFields =ListUtil.convertAll(indicatorFields,String::toLowerCase);
        for(Map<String, Object> data:lstData) {
            for (String indicatorField : indicatorFields) {
                if(!data.containsKey(indicatorField)){
                    continue;
                }

                // Each present indicator value, totals included, is divided by 10000 and rounded
                // to 4 decimals, e.g. 12345.678 becomes 1.2346; a null value becomes 0.0.
                Double curValue = 0.0;
                if (data.get(indicatorField) != null) {
                    curValue = Double.parseDouble(data.get(indicatorField).toString()) / 10000d;
                }

                data.put(indicatorField, setDoubleScale(curValue,4));
            }
        }
    }

    /**
     *
     * value：原始数值
     * scale：精确到小数点后N位
     *
     * */
    private double setDoubleScale(double value,int scale){
        // Building from Double.toString rounds the printed decimal digits rather than the exact
        // binary expansion, e.g. 0.00005 rounds HALF_UP to 0.0001.
        BigDecimal bg = new BigDecimal(Double.toString(value));
        return bg.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
