/*
 * Request body for submitting a service application. The type code, matching EnumServiceType,
 * decides which fields matter: ordinary services use the comma-separated service ids and names,
 * data-center requests use the extractInfos list, and data pushes add a preset review record and
 * the users the data is pushed to. Applicant contact fields and administrative-division limits
 * apply to every type, while userId and userName are hidden from the API docs.
 */
package com.garralin.onemap4.share.dto;

import com.garralin.onemap4.share.entity.RestDataExtractInfo;
import com.garralin.onemap4.share.entity.RestServiceCheck;
import com.garralin.onemap4.share.entity.ShareServiceUser;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

/**
 * 服务申请传输对象：按服务类型转为 RestServiceApply 或 RestDataServiceApply（同名属性复制）
 */
@Data
public class RestServiceApplyInfoDTO {

    /**
     * Short rather than Integer, so any comparison with EnumServiceType's int codes has to convert
     * the value first.
     */
    @ApiModelProperty(value = "服务类型：4代表数据，5代表分析服务，6代表组件服务，8代表数据推送，9代表数据中心数据", required = true)
    private Short type;

    @ApiModelProperty(value = "申请名称")
    private String name;

    @ApiModelProperty(hidden = true)
    private String userId;

    @ApiModelProperty(hidden = true)
    private String userName;

    @ApiModelProperty(value = "申请人单位")
    private String department;

    @ApiModelProperty(value = "负责人")
    private String leaderName;

    @ApiModelProperty(value = "地址")
    private String address;

    @ApiModelProperty(value = "电话")
    private String tel;

    @ApiModelProperty(value = "邮箱")
    private String email;

    @ApiModelProperty(value = "申请说明")
    private String desc;

    @ApiModelProperty(value = "申请的服务id（数据中心数据、数据推送为数据目录树节点id），逗号隔开")
    private String serviceIds;

    /**
     * When this is empty, names are generated from the service ids, so the two lists are expected
     * to line up by position.
     */
    @ApiModelProperty(value = "申请的服务名称，逗号隔开（不传时按服务id生成）")
    private String serviceNames;

    @ApiModelProperty(value = "申请的服务分组名称，逗号隔开")
    private String serviceGroupNames;

    /**
     * Codes in xzqLimit and labels in xzqLimitName are both comma-separated and read side by side.
     */
    @ApiModelProperty(value = "行政区限制，逗号隔开")
    private String xzqLimit;

    @ApiModelProperty(value = "行政区限制名称，逗号隔开")
    private String xzqLimitName;

    @ApiModelProperty(value = "数据提取信息")
    private RestDataExtractInfo extractInfo;

    @ApiModelProperty(value = "数据提取信息（多个，数据中心数据）")
    private List<RestDataExtractInfo> extractInfos;

    @ApiModelProperty(value = "主动推送时的审核信息（数据推送）")
    private RestServiceCheck restServiceCheck;

    @ApiModelProperty(value = "数据推送的使用人（数据推送）")
    private List<ShareServiceUser> shareServiceUserList;
}
