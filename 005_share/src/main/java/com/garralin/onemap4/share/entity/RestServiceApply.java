package com.garralin.onemap4.share.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 服务申请
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("tb_share_service_apply")
public class RestServiceApply extends RestServiceApplyInfo {
}
